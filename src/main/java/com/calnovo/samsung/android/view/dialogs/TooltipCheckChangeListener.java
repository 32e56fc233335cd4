/*
 * Writes the inverse of the checkbox to every tooltip type. The box means hide tips, so checking
 * it disables all tooltips and unchecking it enables them.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.widget.CompoundButton;

final class TooltipCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private TooltipContentInitializer owner;

    TooltipCheckChangeListener(TooltipContentInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        TooltipPreferences.setAllTooltipsEnabled(!isChecked);
    }
}
