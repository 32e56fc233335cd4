/*
 * Fills in a tooltip dialog once it is shown. It inflates the chosen tip layout into the
 * tooltip_content stub, sets the tip text for the text layout, and wires the hide-tips checkbox
 * and its panel. State changes are saved for all tooltip types through TooltipPreferences.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.DialogShownListener;

final class TooltipContentInitializer implements DialogShownListener {
    private int layoutRes;
    private String text;
    private DialogFactory factory;

    TooltipContentInitializer(DialogFactory factory,
                              int layoutRes, String text) {

        this.factory = factory;
        this.layoutRes = layoutRes;
        this.text = text;
    }

    @Override
    public final void onDialogShown(CalnovoDialog dialog) {
        ViewStub tooltipContent = (ViewStub) dialog
                .findViewById(R.id.tooltip_content);
        tooltipContent.setLayoutResource(layoutRes);
        // A ViewStub can be inflated only once, because inflate replaces the stub in the view
        // hierarchy with the inflated layout.
        tooltipContent.inflate();

        // Only the text_tip layout is filled with text. Other layouts ignore it, and a null text
        // leaves the text view empty.
        if (layoutRes == R.layout.text_tip) {
            TextView textView = (TextView) dialog
                    .findViewById(R.id.tooltip_text);
            textView.setText(text);
        }

        CheckBox checkbox = (CheckBox) dialog
                .findViewById(R.id.tooltip_hide);
        // The box starts checked when no tooltip is enabled. The change listener is attached
        // afterwards, so this initial setChecked does not write preferences.
        checkbox
                .setChecked(!TooltipPreferences.isAnyTooltipEnabled());
        // Tapping the checkbox still toggles it, because CompoundButton toggles itself before
        // calling the click listener. The change listener then saves the new state.
        checkbox.setOnClickListener(new TooltipNoopClickListener(this));
        ((LinearLayout) dialog.findViewById(R.id.tooltip_hide_panel)).setOnClickListener(new TooltipPanelClickListener(this, checkbox));
        checkbox.setOnCheckedChangeListener(new TooltipCheckChangeListener(this));
    }
}
