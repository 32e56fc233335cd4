/*
 * Search bar inflated from search_bar_layout, with an auto-complete field, a search icon, a
 * progress bar and a clear button. It registers with DownloadManager as a ListingListener while
 * being built. On an updated listing it shows the search icon again, hides the progress bar and
 * refills the field's suggestions with the autocomplete matches. Both callbacks unregister it, and
 * in this class registration happens only in init.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.SearchResultsResponse;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.ListingListener;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

public class SearchBarLayout extends RelativeLayout implements ListingListener {
  SearchAutoCompleteView searchField;
  ImageView searchIcon;
  ProgressBar progressBar;
  Button clearButton;
  /**
   * Field initializers run before the constructor body, so both listeners exist by the time init
   * attaches them.
   */
  private final TextWatcher searchTextWatcher = new SearchBarTextWatcher(this);
  private final OnClickListener clearListener = new ClearSearchListener(this);

  public SearchBarLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    DownloadManager.getInstance().register(this);

    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    View rootView = inflater.inflate(R.layout.search_bar_layout, this, true);

    searchField =
        (SearchAutoCompleteView) rootView.findViewById(R.id.search_field);
    searchIcon = (ImageView) findViewById(R.id.search_icon);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    clearButton = (Button) findViewById(R.id.clear_button);
    searchField.addTextChangedListener(searchTextWatcher);
    clearButton.setOnClickListener(clearListener);
  }


  @Override
  public final void onListingLoaded(SearchResultsResponse result) {
    DownloadManager.getInstance().unregister(this);
  }

  @Override
  public final void onListingUpdated(SearchResultsResponse result) {
    DownloadManager.getInstance().unregister(this);
    searchIcon.setVisibility(VISIBLE);
    progressBar.setVisibility(INVISIBLE);
    ArrayList<ShopItemInfo> matches = result.getAutocompleteMatches();
    // A null match list keeps the current suggestions, while an empty one clears them.
    if (matches != null) {
      searchField.adapter.clear();
      searchField.adapter.addAll(matches);
    }
  }
}
