/*
 * Search panel for the shop: it inflates shop_search_view, filters and watches the search field,
 * and wires the search and clear buttons back to this view. While visible it is a DownloadManager
 * ListingListener. onListingUpdated lists autocomplete matches as text rows and hides the featured
 * section, and onListingLoaded lists title matches and builds a grid of featured thumbnails. Each
 * row and cell carries its ShopItemInfo as a tag for the shared SearchResultClickListener. The
 * typed term can be saved to a static field and restored from it.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.SearchResultsResponse;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.ListingListener;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

public class ShopSearchView extends FrameLayout implements ListingListener {

  /**
   * Static, so every instance shares one saved term; it stays null until saveTerm runs.
   */
  private static String savedTerm;
  private LinearLayout matchContainer;
  private LinearLayout suggestionContainer;
  /**
   * Package-private so the listeners in this package can read the typed text.
   */
  EditText searchEdit;
  private View noResultsSection;
  private View suggestionSection;
  private TextView noResultsTerm;
  private View.OnClickListener resultClickListener;

  public ShopSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setClickable(true);
    LayoutInflater inflater = LayoutInflater.from(App.getAppContext());
    inflater.inflate(R.layout.shop_search_view, this, true);

    matchContainer =
        (LinearLayout) findViewById(R.id.shop_search_match_container);
    suggestionContainer =
        (LinearLayout) findViewById(R.id.shop_search_suggestion_container);
    noResultsSection = findViewById(R.id.shop_search_no_results_section);
    noResultsTerm = (TextView) findViewById(R.id.shop_search_no_results_term);
    suggestionSection =
        findViewById(R.id.shop_search_suggestion_section);

    searchEdit = (EditText) findViewById(R.id.shop_search_edit_term);
    InputFilter filter = new SearchInputFilter(this);
    // setFilters replaces any filters set on the field earlier, so SearchInputFilter is the only
    // one.
    searchEdit.setFilters(new InputFilter[]{filter});
    searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    ImageView searchButton = (ImageView) findViewById(R.id.shop_btn_search_start);
    searchButton.setOnClickListener(new SearchStartClickListener(this));

    ImageView clear = (ImageView) findViewById(R.id.shop_btn_search_clear);
    clear.setOnClickListener(new ClearClickListener(this));

    resultClickListener = new SearchResultClickListener(this);
  }

  @Override
  protected void finalize() {
    DownloadManager.getInstance().unregister(this);
  }

  @Override
  public final void onListingLoaded(SearchResultsResponse result) {
    showMatches(result.getTitleMatches(), result.getQuery());
    // A null or empty featured list hides the featured section with GONE, so it takes no space.
    if (result.getFeatured() != null && result.getFeatured().size() != 0) {
      suggestionSection.setVisibility(VISIBLE);
      ArrayList<ShopItemInfo> items = result.getFeatured();
      suggestionContainer.removeAllViews();
      int numGridColumns;
      // 6 columns in landscape, 4 otherwise.
      if (getResources().getConfiguration().orientation
          == Configuration.ORIENTATION_LANDSCAPE)
        numGridColumns = 6;
      else
        numGridColumns = 4;
      if (items != null && items.size() != 0) {
        // For example, 10 featured items in 4 columns give ceil(2.5) = 3 rows, the last holding 2
        // items and 2 empty cells.
        int numberRows = (int) Math.ceil(items.size() / (double) numGridColumns);
        LinearLayout.LayoutParams rowParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes here are raw pixels, not dp, so the cells get smaller on denser screens.
        LinearLayout.LayoutParams cellParams =
            new LinearLayout.LayoutParams(0, 270);
        // Each cell gets weight 1/n and zero width, so n cells split the row equally, empty cells
        // included.
        cellParams.weight = (float) (1.0 / numGridColumns);
        cellParams.rightMargin = 10;
        cellParams.leftMargin = 10;
        cellParams.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams imageParams =
            new LinearLayout.LayoutParams(170, 222);
        imageParams.gravity = Gravity.CENTER;
        // Loaded once and passed to every cell.
        Drawable errorDrawable = App.getAppContext().getResources().getDrawable(R.drawable.broken);
        Drawable loadingDrawable = App.getAppContext().getResources().getDrawable(R.drawable.loading);
        for (int i = 0; i < numberRows; i++) {
          LinearLayout row = new LinearLayout(getContext());
          row.setOrientation(LinearLayout.HORIZONTAL);
          for (int j = 0; j < numGridColumns; j++) {
            FrameLayout cell = new FrameLayout(getContext());
            row.addView(cell, cellParams);
            if ((i * numGridColumns) + j < items.size()) {
              final ImageView iv = new ImageView(getContext());
              cell.addView(iv, imageParams);
              com.github.droidfu.b.b.a(items.get(i * numGridColumns + j).getThumbnailUrl(), iv,
                  loadingDrawable, errorDrawable);
              cell.setTag(items.get(i * numGridColumns + j));
              cell.setOnClickListener(resultClickListener);
            }
          }
          suggestionContainer.addView(row, rowParams);
        }
      }
    } else
      suggestionSection.setVisibility(GONE);
  }

  @Override
  public final void onListingUpdated(SearchResultsResponse result) {
    // Autocomplete updates hide the featured grid; only a loaded listing shows it again.
    suggestionSection.setVisibility(GONE);
    showMatches(result.getAutocompleteMatches(), result.getQuery());
  }

  private void showMatches(ArrayList<ShopItemInfo> itemList, String searchText) {
    // Rows are rebuilt from scratch on each call, and a null or empty list shows the no-results
    // section instead, quoting the term.
    matchContainer.removeAllViews();
    if (itemList != null && itemList.size() != 0) {
      noResultsSection.setVisibility(INVISIBLE);
      for (ShopItemInfo result : itemList) {
        LinearLayout.LayoutParams rowParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 1, 0, 1);
        LinearLayout.LayoutParams textLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(20, 15, 0, 15);
        LinearLayout currentRow = new LinearLayout(getContext());
        currentRow.setBackgroundColor(0xff101010);
        currentRow.setTag(result);
        currentRow.setOnClickListener(resultClickListener);
        matchContainer.addView(currentRow, rowParams);
        LinearLayout textHolder = new LinearLayout(getContext());
        currentRow.addView(textHolder, textLayoutParams);
        String text = result.getDisplayName();
        // highlight the part of the name that matches the search term
        int matchIndex = (text.toLowerCase()).indexOf((searchText.toLowerCase()));
        // indexOf of an empty term returns 0, so the length check keeps an empty term from being
        // wrapped.
        if (matchIndex >= 0 && searchText.length() > 0) {
          // Name "Daily News" with term "news" gives matchIndex 6 and match "News", taken from the
          // original name so its case is kept; String.replace then wraps every occurrence of that
          // text in the font tag.
          String match = result.getDisplayName().substring(matchIndex, matchIndex + searchText.length());
          text = text.replace(match, "<font color=0xE1E1E1>" + match + "</font>");
        }
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.LEFT);
        // Html.fromHtml turns the font tag into styled text.
        tv.setText(Html.fromHtml(text));
        tv.setTextSize(20f);
        tv.setTextColor(0xff939393);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textHolder.addView(tv, params);
      }
    } else {
      noResultsSection.setVisibility(VISIBLE);
      noResultsTerm.setText("'" + searchText + "'");
    }
  }

  /**
   * Package-private for ClearClickListener. Setting empty text fires SearchTextWatcher, which
   * sends no fetch for empty text, and the sections become INVISIBLE, so they keep their space.
   */
  final void clear() {
    searchEdit.setText("");
    noResultsSection.setVisibility(INVISIBLE);
    suggestionSection.setVisibility(INVISIBLE);
    matchContainer.removeAllViews();
  }

  /**
   * Going INVISIBLE through the overridden setVisibility also unregisters this view from
   * DownloadManager, and the keyboard is hidden using the field's window token.
   */
  public final void hide() {
    clear();
    setVisibility(INVISIBLE);
    ((InputMethodManager) App.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
  }

  public final void restoreTerm() {
    searchEdit.setText(savedTerm);
    searchEdit.requestFocus();
  }

  public final void saveTerm() {
    savedTerm = searchEdit.getText().toString();
  }

  /**
   * Visibility drives listener registration: VISIBLE registers with DownloadManager, and INVISIBLE
   * or GONE unregisters. This is the only place this class registers.
   */
  @Override
  public void setVisibility(int visibility) {
    if (visibility == VISIBLE)
      DownloadManager.getInstance().register(this);
    else
      DownloadManager.getInstance().unregister(this);
    super.setVisibility(visibility);
  }
}
