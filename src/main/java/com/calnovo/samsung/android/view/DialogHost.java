package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

/**
 * Implemented by screens that keep track of their dialogs and report whether they are paused.
 */
public interface DialogHost {

    /**
     * Registers a dialog to the host.
     * @param dialog The dialog
     */
    void registerDialog(CalnovoDialog dialog);
    
    /**
     * Checks if the host is in paused state.
     * @return a boolean telling if the host is paused
     */
    boolean isPaused();
}
