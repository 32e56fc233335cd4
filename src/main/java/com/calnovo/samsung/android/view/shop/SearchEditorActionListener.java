/*
 * Handles the keyboard search action from SearchAutoCompleteView by opening the generic shop issue
 * list with the adapter's current suggestions and the R.string.search text.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;

import java.util.ArrayList;

final class SearchEditorActionListener implements
    TextView.OnEditorActionListener {

  private SearchAutoCompleteView view;

  SearchEditorActionListener(SearchAutoCompleteView view) {
    super();
    this.view = view;
  }

  @Override
  public final boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
    boolean retval = false;
    // Other actions return false, so the text view's default handling still runs.
    if (actionID == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
      // The raw cast requires suggestions to be an ArrayList at runtime.
      Intent intent = Intents.shopGenericIssueListIntent((ArrayList) view.adapter.suggestions, null,
          view.getContext().getString(R.string.search), true);
      view.getContext().startActivity(intent);
      retval = true;
    }
    return retval;
  }
}
