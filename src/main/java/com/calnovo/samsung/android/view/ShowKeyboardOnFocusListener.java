package com.calnovo.samsung.android.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listener that shows the soft keyboard when the search field gets focus.
 */
final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener
{
  private ShopSearchableActivity activity;

  /**
   * Constructor. Allows for injection.
   */
  ShowKeyboardOnFocusListener(ShopSearchableActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onFocusChange(final View view, final boolean hasFocus)
  {
    // Flags handed to toggleSoftInput below: the first value is the show argument, the second the
    // hide argument.
    final int showFlags = 1;
    final int hideFlags = 0;

    // Only gaining focus acts; losing focus leaves the keyboard as it is.
    if (hasFocus)
    {
      InputMethodManager mgr = (InputMethodManager)activity
          .getSystemService(Context.INPUT_METHOD_SERVICE);
          mgr.toggleSoftInput(showFlags, hideFlags);
    }
  }
}
