package com.calnovo.samsung.android.modules.bitmaploader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.crypto.SegmentedRC4InputStream;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Provides support methods for loading bitmaps.
 */
public abstract class BitmapLoadSupport {
	
	private static final String tag = BitmapLoadSupport.class.getSimpleName();

	private static long peakMemory = 0;
	
	/**
	 * Gets the bounds of a self-contained 2-page spread described by two bitmaps with arbitrary bounds. The given 
	 * bitmaps are assumed to be sub-sampled to the specified sample size.
	 * 
	 * @param leftPathName the left bitmap path
	 * @param rightPathName the right bitmap path
	 * 
	 * @param sampleSize the sample size to decode at
	 * @return the bounds of the spread, with the same coordinate system as the given bitmaps assuming they are encoded at the provided sample size 
	 */
	protected static Rect measurePairBounds(String leftPathName, String rightPathName, int sampleSize) {
    	//Determine the bounds of each separately instead of using the outrect of a single half
		BitmapFactory.Options bopts = new BitmapFactory.Options();
		bopts.inJustDecodeBounds = true;
		bopts.inSampleSize = sampleSize;
		
		if (leftPathName.equals(""))
			leftPathName = rightPathName;
		else if (rightPathName.equals(""))
			rightPathName = leftPathName;
		
		PdfBitmapLoader.decodeFile(leftPathName, bopts);
		int totalWidth = bopts.outWidth;
		int maxHeight = bopts.outHeight;
		if(rightPathName == leftPathName)
			totalWidth += bopts.outWidth;
		else {
			PdfBitmapLoader.decodeFile(rightPathName, bopts);
			totalWidth += bopts.outWidth;
			maxHeight = Math.max(maxHeight, bopts.outHeight);
		}
		
		return new Rect(0, 0, totalWidth,maxHeight);
    }
    
	/**
     * Gets the bounds of a self-contained 2-page spread described by two bitmaps with arbitrary bounds, read
	 * from keyed streams.
     * 
     * @param filePathLeft the left bitmap path
     * @param filePathRight the right bitmap path
     * 
     * @param sampleSize not applied; the bounds are decoded with a sample size of 0
     * @param key the key for decoding a keyed stream
     * @return the bounds of the spread 
     */
    protected static Rect measurePairBoundsKeyed(String filePathLeft, String filePathRight, int sampleSize, String key) {
		BitmapFactory.Options bopts = new BitmapFactory.Options();
		bopts.inJustDecodeBounds = true;
		bopts.inSampleSize = 0;
		
		if (filePathLeft.equals(""))
			filePathLeft = filePathRight;
		else if (filePathRight.equals(""))
			filePathRight = filePathLeft;

		File file = new File(filePathLeft);
		try (FileInputStream  fis = new FileInputStream(file)) {
			SegmentedRC4InputStream srcis = new SegmentedRC4InputStream(fis, key, (int)file.length());
			BitmapFactory.decodeStream(srcis,null, bopts);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int totalWidth = bopts.outWidth;
		int maxHeight = bopts.outHeight;
		if(filePathRight == filePathLeft)
			totalWidth += bopts.outWidth;
		else {
			file = new File(filePathRight);
			try (FileInputStream  fis = new FileInputStream(file)) {
				SegmentedRC4InputStream srcis = new SegmentedRC4InputStream(fis, key, (int)file.length());
				BitmapFactory.decodeStream(srcis,null, bopts);
			} catch (IOException e) {
				e.printStackTrace();
			}
			totalWidth += bopts.outWidth;
			maxHeight = Math.max(maxHeight, bopts.outHeight);
		}

		return new Rect(0, 0, totalWidth, maxHeight);
    }

    /**
     * Loads a bitmap from unencrypted storage.
     * 
     * @param pathName the path to the bitmap resource
     * @return the loaded bitmap, or null if the file does not exist
     */
    public static Bitmap loadBitmap(String pathName){
    	boolean fileExists = StorageUtils.fileExists(pathName);
    	Bitmap bmp = null;
		if(fileExists){
			bmp = com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeFile(pathName);
		}
    	return bmp;
    }

    /**
	 * Loads a bitmap from encrypted storage.
	 * 
	 * @param pathName the path to the bitmap resource
	 * @param password the decryption key
	 * @return the loaded bitmap, or null if the file does not exist
	 */
	public static Bitmap loadBitmapWithKey(String pathName, String password, String rootPassword){
		boolean fileExists = StorageUtils.fileExists(pathName);
    	Bitmap bmp = null;
		if(fileExists){
			bmp = com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeKeyed(pathName, password, rootPassword);
		}
    	return bmp;
	}

    /**
     * Loads a bitmap from unencrypted storage, scaled and offset as given by the page holder.
     * 
     * @param pathName the path to the bitmap resource
     * @return the scaled bitmap, or null if the file does not exist
     */
    public static Bitmap loadBitmapForView(String pathName, PageDrawableHolder _page){
    	boolean fileExists = StorageUtils.fileExists(pathName);
    	Bitmap bmp = null;
		if(fileExists){
			bmp = com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeScaled(pathName, _page.getScale(), _page.getLoadedSampleSize(), _page.getLoadedOffset());
		}
    	return bmp;
    }
    
    /**
     * Loads a bitmap from unencrypted storage.
     * 
     * @param pathName the path to the bitmap resource
     * @return the loaded bitmap, or null if the file does not exist
     */
    public static Bitmap loadBitmapWithOptions(String pathName, BitmapFactory.Options opts){		
    	boolean fileExists = StorageUtils.fileExists(pathName);
    	Bitmap bmp = null;
		if(fileExists){
			bmp = com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeFile(pathName, opts);
		}
    	return bmp;
    }
	
    /**
     * Loads a bitmap from unencrypted storage, scaled and offset as given by the page holder.
     * 
     * @param pathName the path to the bitmap resource
     * @return the scaled bitmap, or null if the file does not exist
     */
    public static Bitmap loadBitmapWithOptionsForView(String pathName, BitmapFactory.Options opts, PageDrawableHolder _page){
    	boolean fileExists = StorageUtils.fileExists(pathName);
    	Bitmap bmp = null;
		if(fileExists){
			bmp = com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeScaledWithOptions(pathName, opts, _page.getScale(), _page.getLoadedSampleSize(), _page.getLoadedOffset());
		}
    	return bmp;
    }

	public static Bitmap loadBitmapKeyedWithOptions(String pathName, String password, String rootPassword, BitmapFactory.Options options){
		return com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeKeyedWithOptions(pathName, password, rootPassword, options);
	}
    
    /**
	 * Loads a bitmap from encrypted storage, scaled and offset as given by the page holder.
	 * 
	 * @param pathName the path to the bitmap resource
	 * @param password the decryption key
	 * @return the scaled bitmap
	 */
	public static Bitmap loadBitmapKeyedWithOptionsForView(String pathName, String password, String rootPassword, BitmapFactory.Options options, PageDrawableHolder _page){		
		return com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader.decodeKeyedScaled(pathName, password, rootPassword, options, _page.getScale(), _page.getLoadedSampleSize(), _page.getLoadedOffset());
	}
	
	/**
	 * Decodes a bitmap from unencrypted storage.
	 * 
	 * @param pathName the path to the bitmap resource
	 * @return the decoded bitmap
	 */
	public abstract Bitmap decodeBitmap(String pathName, String password, boolean isSpread, BitmapFactory.Options opts);

	/**
	 * Decodes a bitmap from unencrypted storage for display in a page view.
	 *  
	 * @param pathName the path to the bitmap resource
	 * @return the decoded bitmap
	 */
	public abstract Bitmap decodeBitmapForView(String pathName, String password, boolean isSpread, BitmapFactory.Options opts, PageDrawableHolder _page);

	/**
	 * Decodes a bitmap from encrypted storage.
	 * 
	 * @param pathName the path to the bitmap resource
	 * @param password the decryption key
	 * @return the decoded bitmap
	 */
	public abstract Bitmap decodeBitmapKeyed(String pathName, String password, boolean isSpread, String key, String rootPassword);

	/**
	 * Decodes a bitmap from encrypted storage for display in a page view.
	 * 
	 * @param pathName the path to the bitmap resource
	 * @param password the decryption key
	 * @return the decoded bitmap
	 */
	public abstract Bitmap decodeBitmapKeyedForView(String pathName, String password, boolean isSpread, String key, String rootPassword, PageDrawableHolder _page);

	protected static void logMemoryInfo(String tag){

		int numAvailableProcessors = Runtime.getRuntime().availableProcessors();
		
		long maxMemory = Runtime.getRuntime().maxMemory()/1000;
		long currentMemory = Runtime.getRuntime().totalMemory()/1000;
		long freeMemory = Runtime.getRuntime().freeMemory()/1000;
		
		if(currentMemory > peakMemory)
			peakMemory = currentMemory;
		
		
		String message = String.format("Memory info => availProc=%d, total=%dk, free=%dk, max=%dk, peak=%dk", numAvailableProcessors, currentMemory, freeMemory, maxMemory, peakMemory);

	}

    /**
     * Create a Bitmap and handle OutOfMemoryError gracefully. Return a 1x1 bitmap on error.  
     * @param img_width the bitmap width
     * @param img_heigth the bitmap height
     * @param config the bitmap configuration
     * @return Bitmap
     */
    protected static Bitmap createBitmapSafe(int img_width, int img_heigth, Bitmap.Config config  ){
    	Bitmap bmp = null;
    	if (img_width > 0 && img_heigth > 0) {
			try {
				bmp = Bitmap.createBitmap(img_width,img_heigth, config);
			} catch (OutOfMemoryError err) {
				//Return a 1x1 bitmap as place holder.
				bmp = Bitmap.createBitmap(1,1, Bitmap.Config.RGB_565);
				//Notify the root activity
				Intent intent =  new Intent( "OutOfMemoryError");
				intent.putExtra("error", "OutOfMemoryError");
				App.getAppContext().sendBroadcast(intent);
				err.printStackTrace();
			}
		}else {
			BitmapLoadSupport.class.getName();
			bmp = Bitmap.createBitmap(1,1, Bitmap.Config.RGB_565);
		}
    	
    	return bmp;
    }
    
    public static Bitmap scaleAndCropBitmap( Bitmap bmp, int crop_width, int target_width, float ratio) {
    	Bitmap cropped = null;
    	
    		if (null != bmp) {
    		    	int width = bmp.getWidth();
    		        int height = bmp.getHeight();
    		        if(width > 0 && height > 0 && crop_width > 0 && target_width > 0){
    		        	//First scale the bitmap
    		        	float scaleRate =  (float)target_width / (float)width;
    		        	Matrix matrix = new Matrix();
    		            matrix.postScale(scaleRate, scaleRate);
    		            
    		            height = Math.min((int)((float)crop_width / scaleRate), height);
    		            String message = "scaleRate = " + scaleRate + ", cropHeight = " + height;
    		            cropped = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    		        }  
    		}    
    	
    	return cropped;
    }
    
}
