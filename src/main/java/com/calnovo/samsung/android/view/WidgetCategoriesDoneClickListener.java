/*
 * Saves the category adapter's current selection as the "WidgetCategories" setting, then refreshes
 * the widgets and finishes the activity, in that order.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.config.SessionManager;

final class WidgetCategoriesDoneClickListener implements View.OnClickListener {

    private WidgetCategoriesActivity activity;

    WidgetCategoriesDoneClickListener(WidgetCategoriesActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        App.cacheSetting("WidgetCategories", activity.categoryAdapter.getSelection());
        SessionManager.updateWidgets();
        activity.finish();
    }
}
