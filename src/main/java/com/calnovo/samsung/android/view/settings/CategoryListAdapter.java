/*
 * List adapter that shows each ShopInfo as a row with its subtitle and a checkbox, and tracks the
 * selection by ShopInfo title. The selection lives in a map rather than in the views, so it
 * survives row recycling, and getView reads it back on each bind. toggleItem flips one entry,
 * restoreSelection rebuilds the map from a ";"-joined string, and getSelection writes it back in
 * that form; each change calls notifyDataSetChanged so the visible checkboxes are redrawn.
 */
package com.calnovo.samsung.android.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CategoryListAdapter extends ArrayAdapter
  implements View.OnClickListener
{
  /**
   * Titles of the selected items; only the keys matter, and every stored value is true.
   */
  private HashMap selected;
  private List items;

  /**
   * paramInt is ignored; the row layout is always category_list_item.
   */
  public CategoryListAdapter(Context paramContext, int paramInt, List paramList)
  {
    super(paramContext, R.layout.category_list_item, paramList);
    this.selected = new HashMap();
    this.items = paramList;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    CategoryViewHolder localCategoryViewHolder;
    // A new row is inflated and its two child views are cached in a holder kept as the view's tag,
    // so recycled rows skip the findViewById lookups.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(getContext()).inflate(R.layout.category_list_item, null);
      localCategoryViewHolder = new CategoryViewHolder(this);
      localCategoryViewHolder.name = ((TextView)paramView.findViewById(R.id.category_item_name));
      localCategoryViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.category_item_checkbox));
      paramView.setTag(localCategoryViewHolder);
    }
    else
    {
      localCategoryViewHolder = (CategoryViewHolder)paramView.getTag();
    }
    localCategoryViewHolder.name.setText(((ShopInfo)this.items.get(paramInt)).getSubtitle());
    localCategoryViewHolder.checkBox.setChecked(this.selected.containsKey(((ShopInfo)this.items.get(paramInt)).getTitle()));
    // The row position is stored on the checkbox so the shared onClick knows which item to toggle.
    localCategoryViewHolder.checkBox.setTag(Integer.valueOf(paramInt));
    localCategoryViewHolder.checkBox.setOnClickListener(this);
    return paramView;
  }

  public final void onClick(View paramView)
  {
    toggleItem(((Integer)paramView.getTag()).intValue());
  }

  /** Selects the items whose keys appear in the ";"-separated list. */
  public final void restoreSelection(String paramString)
  {
    this.selected.clear();
    // Empty pieces, such as the one between ";;", are skipped. A key is kept only if some item has
    // exactly that title, so keys with no item are dropped. Example: "news;;sports" with only a
    // "news" item selects just news.
    String[] arrayOfString = paramString.split(";");
    int i = arrayOfString.length;
    for (int j = 0; j < i; j++)
    {
      String str1 = arrayOfString[j];
      if ((str1 == null) || (str1.length() <= 0))
        continue;
      Iterator localIterator = this.items.iterator();
      while (localIterator.hasNext())
      {
        ShopInfo localShopInfo = (ShopInfo)localIterator.next();
        if ((localShopInfo.getTitle() != null) && (localShopInfo.getTitle().equals(str1)))
        {
          this.selected.put(str1, Boolean.valueOf(true));
          break;
        }
      }
    }
    notifyDataSetChanged();
  }

  /** Returns the selected keys, each followed by ";". */
  public final String getSelection()
  {
    // Keys come out in HashMap order, so their order in the result is not fixed; with nothing
    // selected the result is an empty string.
    Iterator localIterator = this.selected.keySet().iterator();
    String str = "";
    while (localIterator.hasNext())
      str = str + (String)localIterator.next() + ";";
    return str;
  }

  public final void toggleItem(int paramInt)
  {
    // Positions outside the list are ignored.
    if ((paramInt < 0) || (paramInt >= this.items.size()))
      return;
    ShopInfo localShopInfo = (ShopInfo)this.items.get(paramInt);
    if (this.selected.containsKey(localShopInfo.getTitle()))
      this.selected.remove(localShopInfo.getTitle());
    else
      this.selected.put(localShopInfo.getTitle(), Boolean.valueOf(true));
    notifyDataSetChanged();
  }
}
