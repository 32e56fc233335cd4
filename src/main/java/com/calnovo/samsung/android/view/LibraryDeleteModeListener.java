package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Listener from the "mode"-buttons (restore or remove the issues).
 */
final class LibraryDeleteModeListener implements View.OnClickListener
{
  private LibraryDeleteListActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  LibraryDeleteModeListener(LibraryDeleteListActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * Procesa los eventos de clic en delete/restore.
   */
  @Override
  public final void onClick(final View button)
  {
    // Mode 0 is remove and 1 is restore. LibraryDeleteListActionListener reads the static deleteMode
    // and treats any nonzero value as restore.
    switch (button.getId())
    {
      case (R.id.delete_top_btn_remove):
        activity.setDeleteMode(0);
        break;
      case (R.id.delete_top_btn_restore):
        activity.setDeleteMode(1);
        break;
      default:
    }
  }
}
