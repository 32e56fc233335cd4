/*
 * Binds shop issues to list rows that show a thumbnail, a date and a price. getView reuses rows
 * through a ShopListViewHolder. It draws a thumbnail held by imageFetcher directly, or hands the
 * load to an IssueThumbnailCallback. It fills date and price from the DownloadManager price cache
 * keyed by the issue's shop URL. Missing details are queued for download, and
 * onCategoryDetailReceived redraws the list when one arrives.
 */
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

public final class IssueAdapter extends ArrayAdapter implements ResultListener
{
	private final DownloadManager	dataStore	= DownloadManager.getInstance();
	private final LayoutInflater	inflater;
	private List					items;
	private com.github.ignition.support.b.a.a		imageFetcher;

	// Initialize the issue info.
	public IssueAdapter(Context context, int textViewResourceId, List items)
	{
		// Rows are inflated in getView from their own layout, so the layout passed here is not
		// what the rows show.
		super(context, android.R.layout.simple_list_item_1, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
		imageFetcher = new com.github.ignition.support.b.a.a(getContext());
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		ShopItemInfo item = (ShopItemInfo) this.items.get(position);
		ShopListViewHolder holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.shop_single_issue_listview_item_sp, null);
			holder = new ShopListViewHolder(this);
			holder.thumb = (ImageView) convertView.findViewById(R.id.item_thumb);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.date.setSelected(true);
			holder.price = (TextView) convertView.findViewById(R.id.item_price);
			holder.price.setSelected(true);
			convertView.setTag(holder);
		} else
		{
			holder = (ShopListViewHolder) convertView.getTag();
		}
		// Recycled rows move between positions, so the holder's issue is set on every bind.
		holder.issue = item;
		convertView.setTag(holder);

		// The first row measured with a nonzero height sets the shared thumbnail size that both
		// thumbnail callbacks scale to; it is recorded only once.
		if (DownloadManager.thumbnailHeight == 0 && holder.thumb.getHeight() > 0)
		{
			DownloadManager.thumbnailHeight = holder.thumb.getHeight();
			DownloadManager.thumbnailWidth = holder.thumb.getWidth();
		}

		// When imageFetcher.a() already contains this URL as a key, the bitmap it gives for it is
		// scaled and cropped here without a new load.
		if (imageFetcher.a().containsKey(item.getThumbnailUrl()))
		{
			holder.thumb.setBackgroundDrawable(null);
			holder.thumb.setImageBitmap(
					BitmapLoadSupport.scaleAndCropBitmap(
							imageFetcher.a().a(item.getThumbnailUrl()),
							DownloadManager.thumbnailHeight,
							DownloadManager.thumbnailWidth,
							-1.0F));
		} else
		{
			imageFetcher.a(item.getThumbnailUrl(), holder.thumb, new IssueThumbnailCallback(this, holder.thumb, item.getThumbnailUrl(), null, null));
		}

		// Rows whose details are not loaded yet show "..." until onCategoryDetailReceived triggers a redraw.
		// On that redraw the details are found and shown.
		if (!dataStore.getPriceCache().containsKey(holder.issue.getShopUrl()))
		{
			dataStore.register(this);
			dataStore.enqueuePriceDownload(item);
			holder.date.setText("...");
			holder.price.setText("...");
		} else
		{
			CategoryDetail detail = dataStore.getPriceCache().get(holder.issue.getShopUrl());
			holder.date.setText(detail.date);
			holder.price.setText(detail.price);
		}

		return convertView;
	}

	@Override
	public final void onCategoryDetailReceived(CategoryDetail res)
	{
		// Null results cause no redraw; any other result redraws every row, whichever issue it
		// belongs to.
		if (res != null)
		{
			notifyDataSetChanged();
		}
	}
}
