/*
 * Turns page files into bitmaps. Paths ending in .pdf are rendered through one static
 * BookRenderer. Other paths are decoded with BitmapFactory, and the keyed variants wrap them in a
 * SegmentedRC4InputStream while the key goes to the renderer as the PDF password. Layout state is
 * static and shared: setTargetSize sets the window size, and setPageSize derives single-page fit
 * values and two-page spread values from a page size and the orientation. The render methods read
 * those values to size the renderer bitmap and set its scale and offsets. After
 * setPendingBounds(true), the next decodePdfPage or decodeSpreadPage that opens a document feeds
 * its page size into setPageSize, so setTargetSize must be called before that for the target to
 * count.
 */
package com.calnovo.samsung.android.modules.bitmaploader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import com.adobe.rmsdk.book2png.RenderException;
import com.adobe.rmsdk.book2png.BookRenderer;
import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.crypto.SegmentedRC4InputStream;
import com.calnovo.samsung.android.model.DisplayConstants;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.util.BitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes a bitmap using the adobe pdf renderer SDK
 */
public class PdfBitmapLoader extends BitmapFactory {
	// shared renderer; every use is synchronized on it
	private static BookRenderer renderer = new BookRenderer();
	/**
	 * Size of the page most recently opened by decodePdfPage or decodeSpreadPage; decodePdfDirect
	 * reads sizes without storing them here.
	 */
	private static float pdfWidth;
	private static float pdfHeight;
	/**
	 * Handle of the last opened document, overwritten on each open and closed again right after
	 * the page size is read.
	 */
	private static long documentHandle;
	/**
	 * Taken from App when the class loads; used for the display service and for reading the
	 * current orientation.
	 */
	private static Context context = App.getAppContext();
	private static final String tag = PdfBitmapLoader.class.getSimpleName();
	
	static{
		// Initial fit mode only; every render path sets fit again before rendering.
		renderer.setFit(false);
	}
	
    /**
     * Its width and height are the fallback whenever no target size or option size is given.
     */
    private static Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    /**
     * Zero or less means unset; shouldFitWidth and setPageSize then use the display size.
     */
    private static int targetWidth = 0;
    private static int targetHeight = 0;
    /**
     * Page size used by shouldFitWidth; it starts as the display size and changes only through
     * setPageSize.
     */
    private static float pageWidth = display.getWidth();
    private static float pageHeight = display.getHeight();
    /**
     * Size of a single page fitted to the window, with fitScale mapping page units to pixels; all
     * three are recomputed together by setPageSize.
     */
    private static float fitWidth = display.getWidth();
    private static float fitHeight = display.getHeight();
    private static float fitScale = 1.0f;
    
    /**
     * The same values for a two-page spread, whose width covers both pages.
     */
    private static float spreadWidth = display.getWidth();
    private static float spreadHeight = display.getHeight();
    private static float spreadScale = 1.0f;
    
    /**
     * When true, the next document open recomputes the fit and spread values from that page and
     * clears the flag.
     */
    private static boolean pendingBounds = false;
    
    /**
      * Generates a bitmap at the given scale and offset.
     */
    public static Bitmap decodeScaled(String pathname, float scale, int offsetX, int offsetY) {
    	// With null options the working size falls back to the display size.
    	return decodeScaledWithOptions(pathname, null, scale, offsetX, offsetY);
    }
    
    public static Bitmap decodeScaledWithOptions(String pathname, Options options, float scale, int offsetX, int offsetY) {
		
    	// An empty key opens PDFs without a password.
    	Bitmap bmp = decodePdfPage(pathname, "", options, scale, offsetX, offsetY);
    	
		return bmp;
	}
    
	/**
	 * Returns null when only bounds are requested (after filling outWidth and outHeight), when a
	 * zoomed page is not taller than the display, or after an OutOfMemoryError.
	 */
	private static Bitmap decodePdfPage(String pathname, String key, Options options, float scale, int offsetX, int offsetY) {
		Bitmap bmp = null;
		
		try{
			// avoid dividing by a zero sample size
			if(options != null && options.inSampleSize == 0)
				options.inSampleSize = 1;
	
			// Requested output size: the option size reduced by the sample size, else the display
			// size.
			int width;
			
			if(options != null && options .outWidth > 0)
				width  = options .outWidth  / options.inSampleSize;
			else
				width = display.getWidth();
	
			int height;
			
			if(options != null && options .outWidth > 0)
				height = options .outHeight / options.inSampleSize;
			else
				height = display.getHeight();
			
	
		// Paths not ending in .pdf skip the renderer entirely.
		if(pathname.endsWith(".pdf")){
			synchronized(renderer){
				// Bounds-only requests skip all bitmap setup and go straight to reading the page
				// size.
				if (options == null || ! options .inJustDecodeBounds) {
					if(scale == 1.0f) {
						// the bitmap is made below, once this page's size is read
						if(!( width < fitWidth && height < fitHeight)) {
							width = (int)fitWidth;
							height = (int)fitHeight;
						}
						renderer.setFit(true);
						renderer.setY(offsetY);
						renderer.setX(offsetX);
					}
					else {
						// A zoom is only rendered when the zoomed fit height exceeds the display
						// height; otherwise the method returns null.
						int canvasHeight = display.getHeight();
						
						if(fitHeight * scale > canvasHeight){
							// Up to SCALE_FACTOR the page is fitted into a bitmap twice the fit
							// size; above it a window-sized bitmap is rendered at fitScale times
							// scale with explicit offsets.
							if(scale <= DisplayConstants.SCALE_FACTOR){
								renderer.createBitmap((int)(fitWidth * 2.0f),(int)( fitHeight * 2.0f));
								renderer.setFit(true);
								
							}
							else{
								renderer.createBitmap(width, height);
								renderer.setFit(false);
								renderer.setScale(fitScale * scale);
								
								if(shouldFitWidth()){
									renderer.setX((int)(offsetX *( scale - 1.0f)));
									
									// Pages fitted to width are centred vertically, so the scaled
									// half of the spare target height is subtracted. Example:
									// target height 1920, fit height 1397, scale 2, offsetY 100
									// gives 100 − 261.5 × 2 = −423.
									renderer.setY((int)((offsetY *(scale - 1.0f)) - (((targetHeight - fitHeight)/2.0f)*scale)));
									
								}
								else{
									// Pages fitted to height are centred horizontally in the same
									// way, using the spare target width.
									renderer.setX((int)((offsetX * (scale - 1.0f)) - (((targetWidth - fitWidth)/2.0f)*scale)));
									renderer.setY((int)(offsetY * (scale - 1.0f)));
								}
							}
						}
						else
							return null;
					}
				}
		    	renderer.setPaths(pathname, "");
		    	renderer.setPassword(key);
		    	
		        // These locals shadow the static pageWidth and pageHeight; they stay −1 if the
		        // document cannot be opened.
		        double pageWidth = -1;
		        double pageHeight = -1;
		        
		    	try {
					documentHandle = renderer.openDocument(pathname, key);
					pageWidth = renderer.getPageWidth(documentHandle);
					pageHeight = renderer.getPageHeight(documentHandle);
					pdfWidth = (float)pageWidth;
					pdfHeight = (float)pageHeight;
					renderer.closeDocument(documentHandle);
				} catch (RenderException e) {
					e.printStackTrace();
				}
		        
		        // outWidth and outHeight report the PDF page size, so callers that pass
		        // bounds-only options get the page dimensions and a null bitmap.
		        if(options != null){
		        	options.outWidth = (int)pageWidth;
		        	options.outHeight = (int)pageHeight;
		        	if (options.inJustDecodeBounds ) {
		        		releaseRenderer();
		        		return null;
		        	}
		        }
		        
		        // Must run before the scale 1 bitmap is sized below, which reads the size chosen
		        // earlier rather than fit values recomputed here.
		        if(pendingBounds){
		        	setPageSize((float)pageWidth, (float)pageHeight);
		        	pendingBounds = false;
		        }
		        // Keeps the page's aspect ratio inside the chosen box. Example: box 1080×1920,
		        // page 612×792 gives fit = min(1.765, 2.424) = 1.765 and a 1080×1397 bitmap. When
		        // the page size is unknown (−1), fit is negative and the whole box is used.
		        if(scale == 1.0f){
		        	// this page's own shape fitted into the size chosen above (the fit values can
		        	// still hold the screen's or another page's size)
		        	double fit = Math.min(width / pageWidth, height / pageHeight);
		        	if(fit > 0)
		        		renderer.createBitmap((int)(pageWidth * fit), (int)(pageHeight * fit));
		        	else
		        		renderer.createBitmap(width, height);
		        }
		        // At scale 1 only the bitmap made just above is rendered; other scales use the
		        // bitmap created earlier in the zoom branch.
		        renderer.renderToBitmap();
		        
		        bmp = renderer.getBitmap();
		      
		        releaseRenderer();
		       
		    }
	    }else{
	    	String message = "file: " + pathname;
	    	// Frees any renderer bitmap before the plain BitmapFactory decode, which uses the
	    	// caller's options unchanged.
	    	releaseRenderer();
	    	bmp = BitmapFactory.decodeFile(pathname, options);
	    }
	    }catch(OutOfMemoryError err){
	    	err.printStackTrace();
	    	releaseRenderer();
	    }
	    return bmp;
	}
	
	/**
	 * Bypasses the PDF path. If options are passed, their preferred config is overwritten with
	 * ARGB_8888.
	 */
	public static Bitmap decodeArgb8888(String pathname, Options options){
		Options argbOpts = options != null ? options : new Options();
		argbOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		String message = "file: " + pathname;
    	return BitmapFactory.decodeFile(pathname, argbOpts);
	}
	
	/**
	 * Scale 1 and zero offsets: a PDF page is fitted into the display-sized or fit-sized box.
	 */
	public static Bitmap decodeFile(String pathname) {
	    return decodeScaledWithOptions(pathname, null, 1.0f, 0, 0);
	}
	
	public static Bitmap decodeFile(String pathname, Options options){
		String message = "file: " + pathname;
		return decodeScaledWithOptions(pathname, options, 1.0f, 0, 0);
	}

	/**
	 * For PDFs the key is the document password; for other files rootPassword decrypts the stream
	 * over the full file length. Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap decodeKeyedScaled(String pathname, String rootPassword, String key, Options options, float scale, int offsetX, int offsetY){
		Bitmap bmp = null;
		
		if(StorageUtils.fileExists(pathname)){
			if(pathname.endsWith(".pdf")){
				bmp = decodePdfPage(pathname, key, options, scale, offsetX, offsetY);
			}
			else{
				File file = new File(pathname);
				FileInputStream  fis = null;
				try {
					fis = new FileInputStream(file);
					String message = "file: " + file;
					SegmentedRC4InputStream srcis = new SegmentedRC4InputStream(fis, rootPassword, (int)file.length());
					bmp = BitmapFactory.decodeStream(srcis,null, options);
					if(bmp == null){
						message = "BitmapFactory failed to decode input stream. pathName = " + pathname;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// The file stream is closed in every case; a close failure is only printed.
					if(fis != null)
						try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
		}
		
		return bmp;
	}
	
	public static Bitmap decodeKeyedWithOptions(String pathname, String rootPassword, String key, Options options){				
		return decodeKeyedScaled(pathname, rootPassword, key, options, 1.0f, 0,0);
	}
	
	public static Bitmap decodeScaledWithKey(String pathname, String key, Options options, float scale, int offsetX, int offsetY) {
		// The second argument fills the encPathName slot and the password is empty.
		return decodeSpreadPage(pathname, key, "", options, scale, offsetX, offsetY);
	}
	
	/**
	 * Renders a two-page spread sized by the static spread values. With an empty encPathName one
	 * page goes into the left half of a spread-sized canvas. Otherwise the renderer is given both
	 * paths, or just encPathName when pathname is empty.
	 */
	public static Bitmap decodeSpreadPage(String pathname, String encPathName, String key, Options options, float scale, int offsetX, int offsetY) {
		Bitmap bmp = null;
		try{
			// Unlike decodePdfPage, the option size is used as is, without dividing by the sample
			// size.
			int width;
			
			if(options != null && options .outWidth > 0)
				width  = options .outWidth;
			else {
				width = display.getWidth();
			}
			
			int height;
			if(options != null && options .outHeight > 0)
				height = options .outHeight;
			else {
				height = display.getHeight();
			}
			
		synchronized(renderer){
			if("".equals(encPathName)){
				Canvas canvas = null;
				if(scale == 1.0f) {
					bmp = Bitmap.createBitmap((int)spreadWidth, (int)spreadHeight, Bitmap.Config.RGB_565);
					canvas = new Canvas(bmp);
					// The renderer bitmap is half the spread width, so the page fills the left
					// half and the right half stays blank.
					renderer.createBitmap((int)spreadWidth/2, (int)spreadHeight);
					renderer.setFit(true);
				}
				else {
					int canvasWidth = display.getWidth();
					
					// When the zoomed spread is not wider than the display, no canvas is made and
					// null is returned after rendering.
					if(spreadWidth * scale > canvasWidth){
						bmp = Bitmap.createBitmap(width, (int)spreadHeight, Bitmap.Config.RGB_565);
						canvas = new Canvas(bmp);
						renderer.createBitmap(width * 2, (int)spreadHeight);
						renderer.setFit(false);
						renderer.setScale(spreadScale * scale);
						
						if(shouldFitWidth()){
							renderer.setX((int)((offsetX * (scale - 1.0f)) - (((targetWidth - spreadWidth)/2.0f)*scale)));
							renderer.setY((int)(offsetY * (scale - 1.0f)));
						}
						else{
							renderer.setY((int)((offsetY *(scale - 1.0f)) - (((targetHeight - spreadHeight)/2.0f)*scale)));
							
							renderer.setX((int)(offsetX *( scale - 1.0f)));
						}
					}
				}
				renderer.setPaths(pathname, "");
				renderer.setPassword(key);
				
				renderer.renderToBitmap();
				Bitmap tempBmp = renderer.getBitmap();
				// The rendered page is copied only when a canvas exists, that is at scale 1 or in
				// the zoom branch above.
				if(tempBmp != null && canvas != null)
					canvas.drawBitmap(tempBmp, 0, 0, null);
				releaseRenderer();
			}
			else {			
				if(scale == 1.0f) {
					renderer.createBitmap((int)spreadWidth, (int)spreadHeight);
					renderer.setFit(true);
					renderer.setX(offsetX);
					renderer.setY(offsetY);
				}
				else {
					// Zoomed spreads that still fit within the display width are not rendered.
					if(!(spreadWidth * scale > display.getWidth())) {
						releaseRenderer();
						return null;
					}
					else{
						if(scale <= DisplayConstants.SCALE_FACTOR){
							renderer.createBitmap((int)(spreadWidth * 2.0f),(int)( spreadHeight * 2.0f));
							renderer.setFit(true);
							
						}
						else{
							if ("".equals(pathname)) {
								// x is the screen position of the spread's centre when the spread
								// is centred on the display. Example: display 1920, spread 1600
								// gives x = 160 + 800 = 960.
								float x = ((display.getWidth() - spreadWidth)/2)+(spreadWidth/2);
								// Where the page's left edge lands after zoom and pan. Example: x
								// 960, scale 2, offsetX 500 gives 1920 − 500 = 1420; offsetX 2000
								// gives −80.
								int left = (int)((x * scale) - (offsetX *( scale - 1.0f)));
								if (left >= 0) {
									// full-screen bitmap; the page is drawn into it at the left offset
									bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.RGB_565);
								}
								renderer.createBitmap(display.getWidth(), display.getHeight());
								renderer.setFit(false);
								renderer.setScale(spreadScale * scale);
								
								if(shouldFitWidth()){
									// A negative left is turned into a renderer offset instead, so
									// the renderer output starts 80 pixels into the page for left
									// −80.
									renderer.setX(left>=0?0:(left*-1));
            						renderer.setY((int)(offsetY * (scale - 1.0f)));
								}
								else{
									renderer.setY((int)((offsetY *(scale - 1.0f)) - (((targetHeight - spreadHeight)/2.0f)*scale)));
									
									renderer.setX(left>=0?0:(left*-1));

								}
								renderer.setPaths(encPathName, "");
								renderer.setPassword(key);
								renderer.renderToBitmap();
								
								Bitmap tempBmp = renderer.getBitmap();
								// With left ≥ 0 the page is drawn into a black full-screen bitmap
								// at that offset; otherwise the renderer's own bitmap is returned.
								if(left>=0){
									Canvas canvas = new Canvas(bmp);
									canvas.drawARGB(255,0,0,0);//fill the full screen with black color first
									canvas.drawBitmap(tempBmp, left, 0, null);
								}
								else {
									bmp = tempBmp;
								}
								releaseRenderer();
								return bmp;

							}
							
							renderer.createBitmap(width, height);
							renderer.setFit(false);
							renderer.setScale(spreadScale * scale);
							if(shouldFitWidth()){
								renderer.setX((int)((offsetX * (scale - 1.0f)) - (((targetWidth - spreadWidth)/2.0f)*scale)));
								renderer.setY((int)(offsetY * (scale - 1.0f)));
							}
							else{
								renderer.setY((int)((offsetY *(scale - 1.0f)) - (((targetHeight - spreadHeight)/2.0f)*scale)));
								
								renderer.setX((int)(offsetX *( scale - 1.0f)));
							}
						}
					}
				}
				
				// An empty pathname means only encPathName is rendered; otherwise both paths go to
				// the renderer.
				if("".equals(pathname)){
					renderer.setPaths(encPathName, "");
				}
				else{
					renderer.setPaths(pathname, encPathName);
				}
				renderer.setPassword(key);
				
		        double pageWidth = -1;
		        double pageHeight = -1;
		        
		    	try {
		    		if("".equals(pathname)){
		    			documentHandle = renderer.openDocument(encPathName, key);
		    		}
		    		else{
		    			documentHandle = renderer.openDocument(pathname, key);
		    		}
					pageWidth = renderer.getPageWidth(documentHandle);
					pageHeight = renderer.getPageHeight(documentHandle);
					pdfWidth = (float)pageWidth;
					pdfHeight = (float)pageHeight;
					renderer.closeDocument(documentHandle);
				} catch (RenderException e) {
					e.printStackTrace();
				}
		        
		        // An unreadable page size aborts with null before anything is rendered.
		        if(pageWidth < 0 || pageHeight < 0)
		        {
		            releaseRenderer();
		            return null;
		        }
		          
		        if(options != null){
		        	options.outWidth = (int)pageWidth;
		        	options.outHeight = (int)pageHeight;
		        }
		        
		        if(pendingBounds){
		        	setPageSize((float)pageWidth, (float)pageHeight);
		        	pendingBounds = false;
		        }
		        
		        renderer.renderToBitmap();
		        bmp = renderer.getBitmap();
		       
		        releaseRenderer();
			}
		    }

		} catch(OutOfMemoryError err){
	    	err.printStackTrace();
	    	releaseRenderer();
	    }
	    return bmp;
	}

	/**
	 * Non-positive sizes are ignored. In landscape the window height feeds fitWidth and the window
	 * width feeds fitHeight, the reverse of portrait; other orientations change only the stored
	 * page size.
	 */
	public static void setPageSize(float width, float height){

		if(width <= 0 || height <= 0) {

		    return;
		}
		
		pageWidth = width;
		pageHeight = height;
		
		int orientation = context.getResources().getConfiguration().orientation;
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(shouldFitWidth()) {
				if(targetHeight <= 0)
	                fitWidth = display.getHeight();
				else
	                fitWidth = targetHeight;
				fitScale = fitWidth/width;
				fitHeight = fitScale*height;
				
				if(targetHeight <= 0)
					spreadHeight = display.getHeight();
				else
					spreadHeight = targetHeight;
				spreadScale = spreadHeight/height;
				// The spread width is twice the scaled page width, so both pages share one height.
				spreadWidth = (spreadScale*width) * 2.0f;
				}
			else {

				if(targetWidth <= 0)
	                fitHeight = display.getWidth();
				else
	                fitHeight = targetWidth;
				
				fitScale = fitHeight/height;
				fitWidth = fitScale*width;
				
				if(targetWidth <= 0)
					spreadWidth = display.getWidth();
				else
					spreadWidth = targetWidth;
				
				// Each page of the spread gets half of the window value.
				spreadScale = (spreadWidth/2.0f)/width;
				spreadHeight = spreadScale*height;

			}
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT){
			if(shouldFitWidth()) {
				
				if(targetWidth <= 0)
					fitWidth = display.getWidth();
				else
	                fitWidth = targetWidth;
				
				// Example: target 1080×1920, page 612×792: fitScale 1.765, fitHeight 1397.6;
				// spreadScale 1080/792 = 1.364 gives spreadWidth 1669.
				fitScale = fitWidth/width;
				fitHeight = fitScale*height;
				
				if(targetWidth <= 0)
					spreadHeight = display.getWidth();
				else
					spreadHeight = targetWidth;
				
				spreadScale = spreadHeight/height;
				spreadWidth = (spreadScale*width) * 2.0f;
				
				}
			else {
				if(targetHeight <= 0)
					fitHeight = display.getHeight();
				else
	                fitHeight = targetHeight;
				fitScale = fitHeight/height;
				fitWidth = fitScale*width;
				
				if(targetHeight <= 0)
					spreadWidth = display.getHeight();
				else
					spreadWidth = targetHeight;
				spreadScale =((spreadWidth/2.0f))/width;
				spreadHeight = spreadScale*height;

				}

		}
	}
	
	/**
	 * Takes effect on the next document open in decodePdfPage or decodeSpreadPage.
	 */
	public static void setPendingBounds(boolean pending){
		pendingBounds = pending;
	}
	
	/**
	 * Compares page and window aspect ratios. Example in portrait: page 792/612 = 1.29 ≤ 1920/1080
	 * = 1.78, so the page fits to width. Landscape compares against the inverted window ratio, and
	 * other orientations always return false.
	 */
	private static boolean shouldFitWidth(){

		float windowWidth = 0.0f;
		float windowHeight = 0.0f;
		if(targetWidth <= 0)
			windowWidth = display.getWidth();
		else
			windowWidth = targetWidth;
		if(targetHeight <= 0)
			windowHeight = display.getHeight();
		else
			windowHeight = targetHeight;
		
        int orientation = context.getResources().getConfiguration().orientation;
        
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                return pageHeight/pageWidth <= windowHeight/windowWidth;
         
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                return pageHeight/pageWidth <= windowWidth/windowHeight;

        }
        else return false;
	}
    
	/**
	 * PDFs render at a reduced fit. For other files the sample size is the reciprocal of
	 * BitmapCache.MEMORY_FRACTION truncated to int, in RGB_565. A null rootPassword decodes the
	 * file directly instead of through the decrypting stream.
	 */
	public static Bitmap decodeKeyed(String pathname, String rootPassword, String key) {
		Bitmap bmp = null;
		
		if(StorageUtils.fileExists(pathname)){
			if(pathname.endsWith(".pdf")){
				Options options = new Options();
				bmp = decodePdfDirect(pathname, key, options);
			}else{
				Options options = new Options();
				options.inDither = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = (int)(1.0/BitmapCache.MEMORY_FRACTION);
				if(rootPassword == null){
					String message = "file: " + pathname;
					bmp = BitmapFactory.decodeFile(pathname, options);
				}
				else{
					File file = new File(pathname);
					FileInputStream  fis = null;
					try {
						fis = new FileInputStream(file);
						String message = "file: " + pathname;
						SegmentedRC4InputStream srcis = new SegmentedRC4InputStream(fis, rootPassword, (int)file.length());
						bmp = BitmapFactory.decodeStream(srcis,null, options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if(fis != null)
							try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
					}
				}
			}
		}
		
		return bmp;
	}

	/**
	 * Renders the whole page scaled by MEMORY_FRACTION. If the page size cannot be read, the
	 * current fit size is used instead; a null key becomes an empty password.
	 */
	private static Bitmap decodePdfDirect(String pathname, String key, Options options) {
		Bitmap bmp = null;
		
		try{
		if(pathname.endsWith(".pdf")){
		synchronized(renderer){
			double pageWidth = fitWidth;
			double pageHeight = fitHeight;
	    	
	    	try {
	    		long handle = renderer.openDocument(pathname, key);
				pageWidth = renderer.getPageWidth(handle);
				pageHeight = renderer.getPageHeight(handle);
				
				renderer.closeDocument(handle);
			} catch (RenderException e) {
				e.printStackTrace();
			}
	    	
			pageWidth = pageWidth * BitmapCache.MEMORY_FRACTION;
			pageHeight = pageHeight * BitmapCache.MEMORY_FRACTION;
			renderer.createBitmap((int)pageWidth,(int) pageHeight);
			renderer.setFit(true);
			
	    	renderer.setPaths(pathname, "");
	    	if(key == null){
	    		renderer.setPassword("");
	    	}
	    	else{
	    		renderer.setPassword(key);
	    	}
	    	
	        renderer.renderToBitmap();
	        bmp = renderer.getBitmap();
	        releaseRenderer();
	    }
	}else{
		String message = "file: " + pathname;
		bmp = BitmapFactory.decodeFile(pathname, options);
	}
	}catch(OutOfMemoryError err){
		err.printStackTrace();
		releaseRenderer();
	}
	return bmp;
	}
	
	/**
	 * Only shouldFitWidth and later setPageSize calls read these; fit and spread values already
	 * computed stay until the next setPageSize.
	 */
	public static void setTargetSize(int width, int height){
		targetWidth = width;
		targetHeight = height;
	}

	public static float getPdfWidth() {
		return pdfWidth;
	}

	public static float getPdfHeight() {
		return pdfHeight;
	}

	/**
	 * Taking the lock here nests with the synchronized blocks above, since Java monitors are
	 * reentrant.
	 */
	public static void releaseRenderer(){
		synchronized(renderer){
			renderer.releaseBitmap();
		}
	}
}
