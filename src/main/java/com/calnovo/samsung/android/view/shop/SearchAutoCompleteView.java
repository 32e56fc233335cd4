/*
 * Auto-complete search field that owns a SearchSuggestAdapter in its package-private adapter
 * field, draws suggestion rows with search_dropdown_item, and offers the keyboard a search action.
 * Picking a row goes to SearchItemClickListener and the search action goes to
 * SearchEditorActionListener; both listeners hold this view.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.calnovo.samsung.android.R;

public class SearchAutoCompleteView extends AutoCompleteTextView {

  private final String tag = "SearchAutoCompleteView";
  private final AdapterView.OnItemClickListener itemClickListener;
  private final OnEditorActionListener editorActionListener;
  SearchSuggestAdapter adapter;

  public SearchAutoCompleteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    itemClickListener = new SearchItemClickListener(this);
    editorActionListener = new SearchEditorActionListener(this);
    setUp();
  }

  private void setUp() {
    adapter = new SearchSuggestAdapter(getContext(),
        R.layout.search_dropdown_item);
    setOnItemClickListener(itemClickListener);
    setOnEditorActionListener(editorActionListener);
    setAdapter(adapter);
    setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    adapter.setNotifyOnChange(true);
    // Runs AdapterFilter once with an empty constraint so the dropdown starts from the adapter's
    // current suggestions.
    adapter.getFilter().filter("");
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
  }
}
