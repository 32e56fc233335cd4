/*
 * Carries a bitmap to the loader's owner: run hands the stored bitmap and the loader's pageHolder
 * to setThumbnailBitmap and does nothing else.
 */
package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;

/**
 * Bitmap set.
 */
final class BitmapSetRunnable implements Runnable {
	/**
	 * Callback.
	 */
	private CoverBitmapLoader owner;

	/**
	 * Bitmap.
	 */
	private Bitmap bitmap;

	/**
	 * Constructor.
	 */
	BitmapSetRunnable(CoverBitmapLoader owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	/**
	 * Bitmap update callback.
	 */
	public final void run() {
		owner.owner.setThumbnailBitmap(bitmap, owner.pageHolder);
	}

}
