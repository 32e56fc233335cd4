/*
 * Filter for SearchSuggestAdapter that ignores the typed constraint: performFiltering hands back
 * the adapter's full suggestions list and its size, and publishResults only tells the adapter its
 * data changed.
 */
package com.calnovo.samsung.android.view.shop;

import android.widget.Filter;

final class AdapterFilter extends Filter {

  private SearchSuggestAdapter adapter;

  AdapterFilter(SearchSuggestAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected final FilterResults performFiltering(CharSequence constraint) {
    FilterResults results = new FilterResults();
    results.values = adapter.suggestions;
    results.count = adapter.suggestions.size();
    return results;
  }

  @Override
  protected final void publishResults(CharSequence constraint, FilterResults results) {
    adapter.notifyDataSetChanged();
  }
}
