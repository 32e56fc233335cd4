/*
 * Takes a bitmap for one IssueAdapter thumbnail, shows it scaled and cropped to the shared
 * DownloadManager thumbnail size, redraws the adapter and hides an optional placeholder view.
 */
package com.calnovo.samsung.android.view.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.shop.DownloadManager;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;

final class IssueThumbnailCallback extends com.github.ignition.support.b.a.c
{
	private IssueAdapter	adapter;
	private final View placeholder;
	
	public IssueThumbnailCallback(IssueAdapter adapter, ImageView imageView, String imageUrl, Drawable loadingDrawable, View placeholder)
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
		
		// Redrawing makes IssueAdapter bind its rows again now that the image is in place.
		adapter.notifyDataSetChanged();
		
		// The placeholder is optional; IssueAdapter passes null.
		if (placeholder != null)
		{
			placeholder.setVisibility(View.GONE);
		}
		return true;
	}
}
