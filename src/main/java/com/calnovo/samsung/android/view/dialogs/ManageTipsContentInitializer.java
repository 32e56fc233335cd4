/*
 * Runs when the manage-tips dialog is shown and sets up its show-tips checkbox. The initial state
 * comes from the factory's showTipsOverride when set, otherwise from whether any tooltip is
 * enabled. Row clicks go to ManageTipsRowClickListener, direct checkbox clicks to
 * NoOpClickListener, and check changes to CheckBoxCheckedListener.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.widget.CheckBox;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.DialogShownListener;

final class ManageTipsContentInitializer implements DialogShownListener {
    final DialogFactory factory;

    ManageTipsContentInitializer(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onDialogShown(CalnovoDialog dialog) {
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.manage_tips_show_tips);
        // Null means nothing was toggled since the factory was created or the last cancel, so
        // preferences decide. For example, with every tooltip disabled the box starts unchecked.
        if (factory.showTipsOverride == null) {
            checkBox.setChecked(TooltipPreferences.isAnyTooltipEnabled());
        } else {
            checkBox.setChecked(factory.showTipsOverride);
        }
        dialog.findViewById(R.id.manage_tips_content).setOnClickListener(new ManageTipsRowClickListener(this, checkBox));
        dialog.findViewById(R.id.manage_tips_show_tips).setOnClickListener(new NoOpClickListener(this));
        checkBox.setOnCheckedChangeListener(new CheckBoxCheckedListener(this, checkBox));
    }
}
