package com.calnovo.samsung.android.view;

/**
 * Tarea que llama a deleteIssues en el gestor de la actividad.
 */
final class LibraryDeleteSelectRunnable implements Runnable
{
  private LibraryDeleteListActivity activity;
  private boolean selected;

  /**
   * Constructor. Allows for direct injection.
   */
  LibraryDeleteSelectRunnable(
      LibraryDeleteListActivity theActivity, final boolean wasSelected)
  {
    this.activity = theActivity;
    this.selected = wasSelected;
  }

  @Override
  public final void run()
  {
    // The flag captured at construction is passed unchanged; the manager is read from the activity
    // only when this runs.
    activity.manager.deleteIssues(selected);
  }
}
