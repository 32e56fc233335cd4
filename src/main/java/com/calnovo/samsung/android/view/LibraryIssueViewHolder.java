/*
 * Groups the views of one library row. Only the root view is set when the holder is built, so the
 * title, subtitle, page, thumbnail and badge fields stay null until code in this package assigns
 * them.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a library list item.
 */
final class LibraryIssueViewHolder
{

   TextView titleView;

   TextView subtitleView;

   TextView pageView;

   ImageView thumbnailView;

   ImageView badgeView;

   /** Root view. */
   View rootView;

   private LibraryIssueAdapter owner;

   LibraryIssueViewHolder(LibraryIssueAdapter paramLibraryIssueAdapter, View paramView)
   {
      owner = paramLibraryIssueAdapter;
      rootView = paramView;
   }
}
