/*
 * Row of page indicator dots. setPageCount inflates one indicator per page, giving the current
 * page the light drawable and the rest the dark one, and setCurrentPage later moves the light dot.
 * Any page-count change rebuilds the row with page 0 selected.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.R;

public class IndicatorGroup extends LinearLayout implements PageCountListener {

  private int pageCount = 0;
  private int currentPage;

  public IndicatorGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setPageCount(int pages, int curPage) {
    pageCount = pages;
    currentPage = curPage;
    // With one page or none the group becomes INVISIBLE, so it still keeps its space in the
    // layout.
    if (pageCount > 1)
      setVisibility(View.VISIBLE);
    else
      setVisibility(View.INVISIBLE);
    removeAllViews();
    for (int i = 0; i < pageCount; i++) {
      LayoutInflater.from(getContext()).inflate(R.layout.indicator, this, true);
      getChildAt(i).setBackgroundResource(i == currentPage ?
          R.drawable.pagination_light : R.drawable.pagination_dark);
    }
  }

  public final void setCurrentPage(int page) {
    // Both indexes are checked against the child count, so an out-of-range page lights no dot but
    // is still stored; e.g. with 3 dots, setCurrentPage(5) darkens the lit dot and leaves all of
    // them dark.
    if (currentPage >= 0 && currentPage < getChildCount()) {
      getChildAt(currentPage).setBackgroundResource(R.drawable.pagination_dark);
    }
    if (page >= 0 && page < getChildCount()) {
      getChildAt(page).setBackgroundResource(R.drawable.pagination_light);
    }
    currentPage = page;
  }

  @Override
  public final void onPageCountChanged(int newPageCount) {
    setPageCount(newPageCount, 0);
  }

  public final void resetCurrentPage(int pageCount) {
    setCurrentPage(0);
  }
}
