/*
 * Caches one category row's name label and checkbox so CategoryListAdapter can rebind recycled
 * rows without new lookups.
 */
package com.calnovo.samsung.android.view.settings;

import android.widget.CheckBox;
import android.widget.TextView;

final class CategoryViewHolder
{
  public TextView name;
  public CheckBox checkBox;
  private CategoryListAdapter adapter;

  CategoryViewHolder(CategoryListAdapter paramCategoryListAdapter)
  {
    this.adapter = paramCategoryListAdapter;
  }
}
