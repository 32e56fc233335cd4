/*
 * Builds each row of the library delete list from a DocumentPage, showing its title, page label,
 * cached cover, downloaded size and a selection badge. Rows are recycled through a
 * LibraryIssueViewHolder stored as the view's tag, and each child view is looked up once and then
 * kept in that holder. A new click listener is attached on every bind, chosen by whether the page
 * is restricted. setIssueSelected is the shared way to draw the badge state.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.util.List;

/**
 * Custom adapter that builds the items on the LibraryDeleteListActivity.
 */
final class LibraryIssueAdapter extends ArrayAdapter
{
  final LibraryDeleteListActivity activity;
  private String sortOrder = "date";

  /**
   * Constructor. Allows for direct injection.
   */
  public LibraryIssueAdapter(LibraryDeleteListActivity theActivity,
      final Context context, final int textViewResourceId,
      final List pubIssues, String sortMode)
  {
    // getView inflates lib_delete_list_item itself, so the layout given to super does not shape
    // the rows.
    super(context, android.R.layout.simple_list_item_1, pubIssues);
    this.activity = theActivity;
    this.sortOrder = sortMode;
  }

  @Override
  public final View getView(final int position, final View view,
      final ViewGroup parent)
  {
    LibraryIssueViewHolder viewHolder = null;
    View usedView = view;

    if (usedView == null)
    {
      usedView = activity.layoutInflater.inflate(
          R.layout.lib_delete_list_item, null);
      // A holder is created only for a newly inflated view. A recycled view keeps the holder from
      // its earlier bind, so the tag read below works in both cases.
      viewHolder = new LibraryIssueViewHolder(this, usedView);
      usedView.setTag(viewHolder);
    }

    viewHolder = (LibraryIssueViewHolder)usedView.getTag();
    DocumentPage page = (DocumentPage)getItem(position);

    // Each child lookup runs only while the holder field is null. Later binds of the same row
    // reuse the cached reference.
    if (viewHolder.titleView == null)
    {
      viewHolder.titleView = (TextView)viewHolder.rootView.findViewById(
          R.id.publication_title);
    }
    viewHolder.titleView.setText(page.getDocumentName());

    if (viewHolder.subtitleView == null)
    {
      viewHolder.subtitleView = (TextView)viewHolder.rootView.findViewById(
          R.id.issue_title);
    }
    viewHolder.subtitleView.setText(page.getPageLabel());

    Bitmap cover = IssueBitmapLoader.loadCachedBitmap(page);

    if (viewHolder.thumbnailView == null)
    {
      viewHolder.thumbnailView = (ImageView)viewHolder.rootView.findViewById(
          R.id.issue_cover);
    }
    viewHolder.thumbnailView.setImageBitmap(cover);

    if (viewHolder.pageView == null)
    {
      viewHolder.pageView = (TextView)viewHolder.rootView.findViewById(
          R.id.issue_size);
    }

    // We need to truncate the values for displaying.
    viewHolder.pageView.setText(StorageUtils.formatSize(
        (long)(page.getTotalSize() * page.getProgress())));

    if (viewHolder.badgeView == null)
    {
      viewHolder.badgeView = (ImageView)viewHolder.rootView.findViewById(
          R.id.issue_selected);
    }

    final ImageView selection = viewHolder.badgeView;

    // With an action bar, or on a low-spec device, only restricted pages get the plus icon and
    // other pages leave the badge as it is. In every other case the badge shows whether the page
    // is queued.
    if (ActionBarCompat.isActionBarAvailable()
        || DeviceInfo.isBelowMinimumSpec())
    {
      if (page.isRestricted())
      {
        selection.setImageResource(R.drawable.btn_plus);
      }
    }
    else
    {
      // Shows whether the issue is selected.
      setIssueSelected(selection, page.isQueued());
    }

    // Restricted pages get the favorite toggle and all others get the selection toggle. The
    // listener is replaced on every bind, so a recycled row never keeps the page it showed before.
    if (page.isRestricted())
    {
      usedView.setOnClickListener(new FavoriteToggleClickListener(this, page));
    }
    else
    {
      usedView.setOnClickListener(new IssueSelectClickListener(this, page));
    }

    return usedView;
  }

  /**
   * Sets the state of the item on screen, depending on whether or not it has
   * been selected.
   *
   * @param view
   *          the view representing the selection.
   * @param selected
   *          true if the item should be marked as selected; false otherwise.
   */
  static void setIssueSelected(final ImageView view, final boolean selected)
  {
    if (selected)
    {
      view.setImageResource(R.drawable.delete_issue_selected);
    }
    else
    {
      view.setImageResource(R.drawable.delete_issue_not_selected);
    }
  }
}
