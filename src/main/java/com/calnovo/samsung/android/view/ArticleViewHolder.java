/*
 * Caches the title, summary and start-page-number text views found once in an article row view, so
 * an adapter can fill a row through the getters without looking the views up again on every bind.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

final class ArticleViewHolder
{
  private TOCArticlesAdapter owner;
  private final TextView startPageView;
  private final TextView summaryView;
  private final TextView titleView;
  
  /**
   * The row view must contain all three ids, because findViewById returns null for any id it
   * cannot find and that getter would then return null.
   */
  ArticleViewHolder(TOCArticlesAdapter paramTOCArticlesAdapter, View paramView)
  {
    owner = paramTOCArticlesAdapter;
    titleView = ((TextView)paramView.findViewById(R.id.article_title));
    summaryView = ((TextView)paramView.findViewById(R.id.article_summary));
    startPageView = ((TextView)paramView.findViewById(R.id.article_start_page_number));
  }

  final TextView getTitleView()
  {
    return titleView;
  }
  
  final TextView getSummaryView()
  {
    return summaryView;
  }
  
  final TextView getStartPageNumberView()
  {
    return startPageView;
  }
}
