/*
 * Click listener with an empty body, attached to the hide-tips checkbox so clicks there trigger no
 * extra action.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.view.View;

final class TooltipNoopClickListener implements View.OnClickListener {
    private TooltipContentInitializer owner;

    TooltipNoopClickListener(TooltipContentInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}
