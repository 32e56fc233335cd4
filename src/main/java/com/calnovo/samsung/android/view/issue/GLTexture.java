package com.calnovo.samsung.android.view.issue;

import android.graphics.Bitmap;

/**
 * A bitmap that is drawn through one of the GL texture names pooled by PageTextureCache. The
 * bitmap is uploaded again whenever it changes or the cache hands the name to another texture.
 */
public class GLTexture
{
	/**
	 * Page index the texture shows; the cache logs it when the slot is evicted.
	 */
	int page;
	
	protected Bitmap bitmap;
	
	/**
	 * GL name the bitmap was last uploaded to, or -1 when it has to be uploaded again.
	 */
	protected int textureId = -1;
	
	protected GLTexture(int page, Bitmap bitmap)
	{
		this.page = page;
		this.bitmap = bitmap;
	}
	
	/**
	 * Replaces the bitmap and the texture name it was uploaded to. The cache passes (null, -1)
	 * when it drops its names, so the next draw gets a new name and uploads again.
	 */
	public void setBitmap(Bitmap bitmap, int textureId)
	{
		this.bitmap = bitmap;
		this.textureId = textureId;
	}
}
