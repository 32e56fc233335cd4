/*
 * Check-change listener that stores each new checked state in the factory's showTipsOverride flag,
 * reached through the owning ManageTipsContentInitializer, and mirrors that state onto the held
 * check box.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private ManageTipsContentInitializer owner;
	private CheckBox checkBox;

	CheckBoxCheckedListener(final ManageTipsContentInitializer owner, final CheckBox checkBox) {
		this.owner = owner;
		this.checkBox = checkBox;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton reference, final boolean checked) {
		this.owner.factory.showTipsOverride = checked;
		this.checkBox.setChecked(checked);
	}
}
