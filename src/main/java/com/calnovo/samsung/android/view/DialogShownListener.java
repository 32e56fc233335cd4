/*
 * Callback interface through which a CalnovoDialog is passed once it is shown.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

public interface DialogShownListener {

    void onDialogShown(CalnovoDialog dialog);
}
