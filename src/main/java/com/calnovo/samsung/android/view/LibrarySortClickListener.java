package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles clicks on the library sort options
 */
final class LibrarySortClickListener implements AdapterView.OnItemClickListener {

    /** Reference to the parent activity */
    private LibraryActivity activity;

    /**
     * Constructor with the parent activity reference
     * @param parentActivity Parent activity reference
     */
    LibrarySortClickListener(LibraryActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * Applies the chosen option and hides the list
     * @param parent the list of options
     * @param view the clicked view
     * @param position the clicked position
     * @param id the clicked item id
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 sorts by title, 1 by date and 2 opens the sort options; any other position
        // only hides the list.
        if (position == 0) {
            this.activity.setSortKey("title");
        }
        if (position == 1) {
            this.activity.setSortKey("date");
        }
        if (position == 2) {
            this.activity.openSortOptions();
        }
        // The option list is hidden after every click, whatever was chosen.
        parent.setVisibility(View.INVISIBLE);
    }

}
