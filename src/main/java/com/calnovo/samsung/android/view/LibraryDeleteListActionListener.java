/*
 * Handles the delete and cancel buttons of the library delete list by asking for confirmation
 * rather than acting at once. The static LibraryDeleteListActivity.deleteMode picks the dialog: 0
 * builds the multi-delete dialog and any other value builds the multi-restore dialog. Both dialogs
 * get a LibraryDeleteConfirmListener on the activity. Cancel finishes the activity.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Listener that asks for confirmation before deleting or restoring the
 * issues.
 */
final class LibraryDeleteListActionListener implements View.OnClickListener
{
  private LibraryDeleteListActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  LibraryDeleteListActionListener(LibraryDeleteListActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * Process click events.
   */
  @Override
  public final void onClick(final View button)
  {
    DialogFactory factory = new DialogFactory(activity);
    switch (button.getId())
    {
      case (R.id.button_delete):
        // deleteMode is static, so it is read from the class and not from this activity;
        // LibraryDeleteModeListener sets it to 0 or 1.
        if (LibraryDeleteListActivity.deleteMode == 0)
        {
          factory.buildMultiDeleteDialog(
              new LibraryDeleteDismissListener(activity),
              new LibraryDeleteConfirmListener(activity)).showIn(
              activity);
        }
        else
        {
          factory.buildMultiRestoreDialog(
              new LibraryDeleteListClickListener(activity),
              new LibraryDeleteConfirmListener(activity)).showIn(
              activity);
        }
        break;
      case (R.id.button_cancel):
        activity.finish();
        break;
      default:
    }
  }
}
