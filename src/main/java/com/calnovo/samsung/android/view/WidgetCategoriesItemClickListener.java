/*
 * Toggles the category at the tapped position in WidgetCategoriesActivity's adapter; the selection
 * is saved later by WidgetCategoriesDoneClickListener.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.AdapterView;

final class WidgetCategoriesItemClickListener implements AdapterView.OnItemClickListener {

    private WidgetCategoriesActivity activity;

    WidgetCategoriesItemClickListener(WidgetCategoriesActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.categoryAdapter.toggleItem(i);
    }
}
