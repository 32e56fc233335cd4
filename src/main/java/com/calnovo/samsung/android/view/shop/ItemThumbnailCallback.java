/*
 * Takes a bitmap for one ShopIssueAdapter thumbnail, shows it scaled and cropped to the shared
 * DownloadManager thumbnail size, then redraws that adapter.
 */
package com.calnovo.samsung.android.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;

final class ItemThumbnailCallback extends com.github.ignition.support.b.a.c
{
	private ShopIssueAdapter	adapter;
	private View placeholder;
	
	public ItemThumbnailCallback(ShopIssueAdapter adapter, ImageView imageView, String imageUrl, Drawable loadingDrawable, View placeholder)
	{
		super(imageView, imageUrl, null);
		this.adapter = adapter;
		this.placeholder = placeholder;
	}
	
	@Override
	protected final boolean a(Bitmap bitmap, Message message)
	{
        a().setBackgroundDrawable(null);
		a().setImageBitmap(
				BitmapLoadSupport.scaleAndCropBitmap(
						bitmap,
						DownloadManager.thumbnailHeight,
						DownloadManager.thumbnailWidth,
						-1.0F));
		// The redraw happens before the placeholder check, so it runs whether or not a placeholder
		// was given.
		adapter.notifyDataSetChanged();
		
		// A null placeholder is allowed and skips the hiding step.
		if (placeholder != null)
		{
			placeholder.setVisibility(View.GONE);
		}
		return true;
	}
}
