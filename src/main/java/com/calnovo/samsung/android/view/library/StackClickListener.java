/*
 * Opens the issue of the stacked cell through showIssue, reading the holder's issue at click time
 * rather than at creation.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;

final class StackClickListener implements android.view.View.OnClickListener {

    private LibraryAdapter adapter;

    private IssueViewHolder holder;

    StackClickListener(final LibraryAdapter a, final IssueViewHolder h) {
        adapter = a;
        holder = h;
    }

    @Override
    public final void onClick(View v) {
        adapter.showIssue(holder.getIssue());
    }
}
