package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

/**
 * Listener for the delete and cancel buttons.
 */
final class LibraryDeleteButtonsListener implements View.OnClickListener
{
  private LibraryDeleteListActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  LibraryDeleteButtonsListener(LibraryDeleteListActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * Maneja los eventos de clic en los botones de eliminación.
   */
  @Override
  public final void onClick(final View button)
  {
    // Delete starts the delete task with false as its argument; cancel closes the screen without
    // deleting; other ids do nothing.
    switch (button.getId())
    {
      case (R.id.button_delete):
        activity.startDeleteTask(false);
        break;
      case (R.id.button_cancel):
        activity.finish();
        break;
      default:
    }
  }
}
