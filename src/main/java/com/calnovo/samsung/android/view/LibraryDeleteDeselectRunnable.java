package com.calnovo.samsung.android.view;

/**
 * Tarea que llama a unhideIssues en el gestor de la actividad.
 */
final class LibraryDeleteDeselectRunnable implements Runnable
{
  private LibraryDeleteListActivity activity;
  private boolean selected;

  /**
   * Constructor. Allows for direct injection.
   */
  LibraryDeleteDeselectRunnable(
      LibraryDeleteListActivity theActivity, final boolean wasSelected)
  {
    this.activity = theActivity;
    this.selected = wasSelected;
  }

  @Override
  public final void run()
  {
    // Calls unhideIssues with the flag fixed at construction; the manager is read from the
    // activity only when this runs.
    activity.manager.unhideIssues(selected);
  }
}
