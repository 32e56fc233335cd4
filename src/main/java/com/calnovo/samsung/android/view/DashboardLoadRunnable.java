/*
 * When run, gets the user library from the LibraryManager singleton and passes it to the dashboard
 * activity's onAttach, so the attach happens on whichever thread runs this runnable.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.LibraryManager;

final class DashboardLoadRunnable implements Runnable {
    private DashboardActivity activity;

    DashboardLoadRunnable(DashboardActivity paramDashboardActivity)
    {
      activity = paramDashboardActivity;
    }

    @Override
    public final void run()
    {
      IssueManager localBookcase = LibraryManager.getInstance().getUserLibrary();
      activity.onAttach(localBookcase);
    }
  }
