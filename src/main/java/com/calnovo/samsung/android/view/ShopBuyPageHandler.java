package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovo.samsung.android.api.model.IssueResponse;

/**
 * Handler para recibir los mensajes del servidor.
 */
final class ShopBuyPageHandler extends Handler
{
  private ShopBuyPageActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopBuyPageHandler(ShopBuyPageActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * Maneja los casos en los que se recibe un mensaje en esta actividad.
   */
  @Override
  public final void handleMessage(final Message message)
  {
    message.toString();
    String statusMessage = null;
    // what 0 binds the returned IssueResponse; 1 and 3 produce a toast; any other value goes to
    // the base Handler.
    switch (message.what)
    {
      case 0:
        IssueResponse issueData = (IssueResponse)message.obj;
        activity.bindIssue(issueData);
        break;
      case 1:
        // Server error
        statusMessage = "Server error";
        break;
      case 3:
        statusMessage = "No such issue";
        break;
      default:
        super.handleMessage(message);
        break;
    }

    // Runs for every message, known or not, so this handler is unregistered from the purchase
    // after the first message it receives.
    if (activity.purchasedIssue != null)
    {
      activity.purchasedIssue.removeListener(this);
    }

    // Case 0 sets no text, so a successful bind shows no toast.
    if (statusMessage != null)
    {
      Toast.makeText(activity, statusMessage, Toast.LENGTH_LONG).show();
    }
  }
}
