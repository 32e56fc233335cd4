/*
 * Starts a purchase on its own thread. On a carrier-restricted network it shows a wifi-only
 * warning dialog. Otherwise, if the activity reports a connection, it shows progress, makes the
 * activity listen to the purchased issue, marks the library section and registers the issue with
 * the LibraryManager singleton; without a connection it dismisses the progress dialog. A
 * ServerException marks the shop section and then either reports a known code or posts message 1
 * to the activity's handler.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Thread that starts a purchase.
 */
final class ShopBuyThread extends Thread
{
  final ShopBuyPageActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopBuyThread(ShopBuyPageActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      // Keeps the checked exception reachable for the catch below.
      if (false)
      {
        throw (ServerException)null;
      }
      if (NetworkUtil.isCarrierRestricted())
      {
        new DialogFactory(activity).buildOkDialog(R.string.dialog_warning_title,
            R.string.dialog_download_carrier_restricted_wifi_only_msg,
            new ProgressDialogCancelListener(this)).showIn(
            activity);
      }
      else if (activity.checkHasConnectionOrShowOfflineMessage())
      {
        activity.showActivityProgressDialog();

        // purchasedIssue must already be set on the activity when this runs, because it is
        // dereferenced here without a check.
        activity.purchasedIssue.addListener(activity);

        LibraryManager libraryManager = LibraryManager.getInstance();
        BaseActivity.setInLibrarySection();
        libraryManager.addListener(activity.purchasedIssue);
      }
      else
      {
        activity.dismissActivityProgressDialog();
      }
    }
    catch (ServerException exc)
    {
      BaseActivity.setInShopSection();
      if (ServerException.isKnownCode(exc.getDetail()))
      {
        /* Envia el error. */
        ErrorReporter.report(exc);

        // Sacamos el manejador de shop
        activity.purchasedIssue.removeListener(this);
      }
      else
      {
        // Message 1 makes ShopBuyPageHandler show its "Server error" toast.
        activity.handler.sendMessage(activity.handler.obtainMessage(1));
      }
    }
  }
}
