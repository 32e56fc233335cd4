package com.calnovo.samsung.android.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.CategoryDetail;
import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.shop.ResultListener;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;

import java.util.List;

/**
 * List adapter for shop items. It fetches row thumbnails and details lazily and redraws when
 * details arrive through ResultListener.
 */
public final class ShopIssueAdapter extends ArrayAdapter implements ResultListener {

  private final DownloadManager downloadManager = DownloadManager.getInstance();
  private com.github.ignition.support.b.a.a imageFetcher;
  private List items;
  private final LayoutInflater inflater;

  public ShopIssueAdapter(Context context, int textViewResourceId, List objects) {
    super(context, android.R.layout.simple_list_item_1, objects);
    this.items = objects;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imageFetcher = new com.github.ignition.support.b.a.a(getContext());
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View actualView = convertView;
    ShopItemViewHolder holder;

    ShopItemInfo rowItem = (ShopItemInfo) items.get(position);
    if (actualView == null) {
      actualView = inflater.inflate(
          R.layout.shop_listview_item_sp, null);
      holder = new ShopItemViewHolder(this);
      holder.thumbnail = (ImageView) actualView.findViewById(R.id.item_thumb);
      holder.title = (TextView) actualView.findViewById(R.id.item_title);
      holder.date = (TextView) actualView.findViewById(R.id.item_date);
      holder.monthlyPrice =
          (TextView) actualView.findViewById(R.id.item_monthlyPrice);
      holder.progressBar =
          actualView.findViewById(R.id.image_progress_bar);
    } else {
      // A recycled row gets the placeholder image and progress bar back, so the previous item's
      // picture doesn't show while the new one loads.
      holder = (ShopItemViewHolder) actualView.getTag();
      holder.thumbnail.setImageResource(R.drawable.shop_thumbnail_sp);
      holder.progressBar.setVisibility(View.VISIBLE);
    }
    actualView.setTag(holder);

    holder.shopItem = rowItem;
    holder.title.setText(rowItem.getDisplayName());
    // The first thumbnail with a real height sets the shared target size for all scaled
    // thumbnails. The size stays zero until some row has been laid out.
    if (DownloadManager.thumbnailHeight == 0 && holder.thumbnail.getHeight() > 0) {
      DownloadManager.thumbnailHeight = holder.thumbnail.getHeight();
      DownloadManager.thumbnailWidth = holder.thumbnail.getWidth();
    }
    // A cached bitmap is shown at once, scaled and cropped. Otherwise a fetch is started with a
    // callback tied to this row's views.
    if (imageFetcher.a().containsKey(rowItem.getThumbnailUrl())) {
      if (holder.progressBar != null)
        holder.progressBar.setVisibility(View.GONE);
      holder.thumbnail.setBackgroundDrawable(null);
      holder.thumbnail.setImageBitmap(BitmapLoadSupport.scaleAndCropBitmap(
          imageFetcher.a().a(rowItem.getThumbnailUrl()),
          DownloadManager.thumbnailHeight, DownloadManager.thumbnailWidth, -1f));
    } else {
      imageFetcher.a(rowItem.getThumbnailUrl(), holder.thumbnail,
          new ItemThumbnailCallback(this, holder.thumbnail, rowItem.getThumbnailUrl(),
              null, holder.progressBar));
    }
    String key = rowItem.getShopUrl();
    CategoryDetail detailMonth = null;
    // Details are keyed by shop URL. On a miss the row shows "..." until onCategoryDetailReceived
    // redraws the list and getView finds the details in the cache.
    if (!downloadManager.getPriceCache().containsKey(key)) {
      downloadManager.register(this);
      downloadManager.enqueuePriceDownload(rowItem);
      holder.date.setText("...");
      holder.monthlyPrice.setText("...");
    } else {
      detailMonth = downloadManager.getPriceCache().get(key);
      holder.date
          .setText(detailMonth.date);
      holder.monthlyPrice.setText(detailMonth.monthlyPrice);
    }
    return actualView;
  }

  @Override
  public final void onCategoryDetailReceived(CategoryDetail details) {
    if (details != null)
      notifyDataSetChanged();
  }

  /**
   * Drops the item list and unregisters by class rather than by instance.
   */
  public final void release() {
    items = null;
    DownloadManager.getInstance().unregisterAll(getClass());
  }
}
