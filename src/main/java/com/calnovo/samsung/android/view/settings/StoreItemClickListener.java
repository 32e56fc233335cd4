/*
 * Handles a pick in the international store list. Picking the store already in use does nothing.
 * Otherwise the adapter marks the new row, the session stores the new store's label and value, the
 * cached shop and explore data are deleted, and widgets are told to update.
 */
package com.calnovo.samsung.android.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.service.StoragePaths;

import java.io.File;

final class StoreItemClickListener
  implements AdapterView.OnItemClickListener
{
  private InternationalStoresFragment fragment;

  StoreItemClickListener(InternationalStoresFragment paramInternationalStoresFragment)
  {
    this.fragment = paramInternationalStoresFragment;
  }

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The picked item's label is compared with the current newsstand id, so reselecting the active
    // store keeps its cache.
    if (!((CatalogItem)this.fragment.stores.get(paramInt)).getLabel().equals(SessionManager.getInstance().getNewsstandId()))
    {
      this.fragment.adapter.setSelectedPosition(paramInt);
      this.fragment.adapter.notifyDataSetChanged();
      CatalogItem localCatalogItem = (CatalogItem)this.fragment.stores.get(paramInt);
      SessionManager.setUserNewsstandId(localCatalogItem.getLabel(), localCatalogItem.getValue());
      // drop the cached shop and explore data of the previous store
      com.calnovo.samsung.android.util.StoragePaths.deleteRecursive(com.calnovo.samsung.android.util.StoragePaths.join(com.github.droidfu.b.b.a().a() + "/shop"));
      // Besides the cached folders, the shop list and explore files at the paths built with a null
      // argument are deleted.
      new File(StoragePaths.shopListPath((String)null)).delete();
      com.calnovo.samsung.android.util.StoragePaths.deleteRecursive(com.calnovo.samsung.android.util.StoragePaths.join(com.github.droidfu.b.b.a().a() + "/explore"));
      new File(StoragePaths.explorePath((String)null)).delete();
      SessionManager.updateWidgets();
    }
  }
}
