/*
 * Composes two page images into one RGB_565 bitmap, side by side. Every non-PDF call allocates a
 * fresh output bitmap, and no state is kept between calls, so the caller owns each result. Pairs
 * with a ".pdf" path go to PdfBitmapLoader. Other pairs are decoded one image at a time, plain
 * files through PdfBitmapLoader.decodeFile and keyed files through a SegmentedRC4InputStream, then
 * drawn left then right. The short entry points forward to their ForView counterparts with a null
 * holder.
 */
package com.calnovo.samsung.android.modules.bitmaploader.normal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.calnovo.samsung.android.crypto.SegmentedRC4InputStream;
import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoadSupport;
import com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

import java.io.File;
import java.io.FileInputStream;

public final class NormalBitmapAppender		extends BitmapLoadSupport {
	
	@Override
	public final Bitmap decodeBitmap(String leftFilePath, String rightFilePath, boolean reuse, BitmapFactory.Options options) {
		// Passes false for reuse; the output is a new bitmap on every call either way.
		return decodeBitmapForView(leftFilePath, rightFilePath, false, options, null);
	}
	
	@Override
	public final Bitmap decodeBitmapForView(String leftFilePath, String rightFilePath, boolean reuse, BitmapFactory.Options options, PageDrawableHolder holder) {
		Bitmap bitmap;
		
		// is PDF ?
		if(leftFilePath.endsWith(".pdf") || rightFilePath.endsWith(".pdf")) {
			if(holder == null)
				bitmap = PdfBitmapLoader.decodeScaledWithKey(leftFilePath, rightFilePath, options, 1, 0, 0);
			else
				bitmap = PdfBitmapLoader.decodeScaledWithKey(leftFilePath, rightFilePath, options, holder.getScale(), holder.getLoadedSampleSize(), holder.getLoadedOffset());			
		} else {
			logMemoryInfo("appendBitmapsHorizontally");
			
			// Null options measure the bounds at sample size 0.
			Rect outRect = measurePairBounds(leftFilePath, rightFilePath, (options != null ? options.inSampleSize : 0));
			
			// A fresh bitmap means nothing from an earlier spread can show through.
			Bitmap issueBitmap = createBitmapSafe(outRect.width(), outRect.height(), Bitmap.Config.RGB_565);
			Canvas bitmapCanvas = new Canvas(issueBitmap);
			
			Bitmap image1 = PdfBitmapLoader.decodeFile(leftFilePath, options);
			int offset=0;
			if(image1 != null && !image1.isRecycled()) {
				bitmapCanvas.drawBitmap(image1, 0, 0, null);
				// The right image is placed at the left image's decoded width. For example, a left
				// image 800 px wide puts the right image at x=800.
				offset = image1.getWidth();
				image1.recycle();
				logMemoryInfo("\tfirst image drawn and recycled");
			} else {
				// A missing left image gives an all-black canvas, with the right image drawn at
				// half the measured width.
				bitmapCanvas.drawARGB(255, 0, 0, 0);
				offset = outRect.width() / 2;
			}
			
			Bitmap image2 = PdfBitmapLoader.decodeFile(rightFilePath, options);
			if(image2 != null && !image2.isRecycled()) {
				bitmapCanvas.drawBitmap(image2, offset, 0, null);
				image2.recycle();
				logMemoryInfo("\tsecond image drawn and recycled");
			}
			
			bitmap = issueBitmap;
		}
		
		return bitmap;
	}

	@Override
	public final Bitmap decodeBitmapKeyed(String leftFilePath, String rightFilePath, boolean reuse, String key1, String key2) {
		// A null holder only affects the PDF branch (scale 1, sample size 0, offset 0).
		return decodeBitmapKeyedForView(leftFilePath, rightFilePath, reuse, key1, key2, null);
	}

	@Override
	public final Bitmap decodeBitmapKeyedForView(String leftFilePath, String rightFilePath, boolean reuse, String key1, String key2, PageDrawableHolder holder) {
		Bitmap bitmap;
		
		// is PDF ?
		if(leftFilePath.endsWith(".pdf") || rightFilePath.endsWith(".pdf")) {
			if(holder == null)
				bitmap = PdfBitmapLoader.decodeSpreadPage(leftFilePath, rightFilePath, key2, null, 1, 0, 0);
			else
				bitmap = PdfBitmapLoader.decodeSpreadPage(leftFilePath, rightFilePath, key2, null, holder.getScale(), holder.getLoadedSampleSize(), holder.getLoadedOffset());
		} else {
			logMemoryInfo("appendEncryptedBitmapsHorizontally()");
			Bitmap bitmap1=null, bitmap2=null;
			
			Rect outRect = measurePairBoundsKeyed(leftFilePath, rightFilePath, 0, key1);
			Bitmap issueBitmap = createBitmapSafe(outRect.width(), outRect.height(), Bitmap.Config.RGB_565);
			Canvas bitmapCanvas = new Canvas(issueBitmap);
			
			File file1 = new File(leftFilePath);
			FileInputStream fileInputStream = null;
			try {
				// A nonexistent file leaves bitmap1 null instead of failing.
				if(file1.exists()) {
					fileInputStream = new FileInputStream(file1);
					bitmap1 = BitmapFactory.decodeStream(new SegmentedRC4InputStream(fileInputStream, key1, (int) file1.length()));
					String info = "file: "+file1;
				}
			} catch(Throwable e) {
				e.printStackTrace();
				// Any Throwable during open or decode makes the whole call return null, after the
				// finally block closes the stream.
				return null;
			} finally {
				// The reference is not reset here, so when the right file is missing the second
				// finally closes this same stream again and swallows any exception.
				if(fileInputStream != null) try { fileInputStream.close(); } catch(Exception ignored) {}
			}
			
			int offset=0;
			if(bitmap1 != null && !bitmap1.isRecycled()) {
				bitmapCanvas.drawBitmap(bitmap1, 0, 0, null);
				offset = bitmap1.getWidth();
				bitmap1.recycle();
				bitmap1 = null;
				logMemoryInfo("\tfirst Bitmap drawn and recycled");
			} else {
				// No fill is drawn in this case, so the left half keeps whatever createBitmapSafe
				// produced; the right image still goes at half the measured width.
				offset = outRect.width() / 2;
			}
			
			File file2 = new File(rightFilePath);
			try {
				if(file2.exists()) {
					fileInputStream = new FileInputStream(file2);
					// key1 decrypts the right file as well.
					bitmap2 = BitmapFactory.decodeStream(new SegmentedRC4InputStream(fileInputStream, key1, (int) file2.length()));
					String info = "file: "+file2;
				}
			} catch(Throwable e) {
				e.printStackTrace();
				return null;
			} finally {
				if(fileInputStream != null) try { fileInputStream.close(); } catch(Exception ignored) {}
			}
			
			// An undecodable or missing right image leaves the right half untouched.
			if(bitmap2 != null && !bitmap2.isRecycled()) {
				bitmapCanvas.drawBitmap(bitmap2, offset, 0, null);
				bitmap2.recycle();
				logMemoryInfo("\tsecond Bitmap drawn and recycled");
			}
			
			bitmap = issueBitmap;
		}
		
		return bitmap;
	}
}
