// Stand-in for the Foxit embedded PDF SDK's native bridge (com.Foxit.AndJFPDFEMB.AndrJFPDFEMB).
// This is a stand-in, not the library: it renders no PDF content. Loading a page sets the render
// size to the page's size (its first /MediaBox, else US Letter 612x792), and rendering fills the
// page's rectangle in the bitmap with white. Every call returns 0 when it succeeds.
package com.Foxit.AndJFPDFEMB;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndrJFPDFEMB {
	private static final int ERR_FILE = 1;   // missing or unreadable file
	private static final int ERR_STATE = 6;  // no document or page to work on
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

	private static boolean documentOpen;
	private static boolean pageLoaded;
	private static int pageWidth;
	private static int pageHeight;
	private static int sizeX;
	private static int sizeY;
	private static int startX;
	private static int startY;

	/** Initialises the library; memory is the size it may use. */
	public static int a(int memory) {
		return 0;
	}

	/** Loads the document at path; password is not checked. */
	public static int a(String path, String password) {
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile() || !file.canRead()) {
			return ERR_FILE;
		}
		pageWidth = 612;
		pageHeight = 792;
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			Matcher box = MEDIA_BOX.matcher(text);
			if (box.find()) {
				int w = (int) Math.round(Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1)));
				int h = (int) Math.round(Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)));
				if (w > 0 && h > 0) {
					pageWidth = w;
					pageHeight = h;
				}
			}
		} catch (Exception e) {
			return ERR_FILE;
		}
		documentOpen = true;
		pageLoaded = false;
		return 0;
	}

	/** Loads a page and resets the render size to its size and the start to 0,0. */
	public static int LoadPage(int page) {
		if (!documentOpen || page < 0) {
			return ERR_STATE;
		}
		pageLoaded = true;
		sizeX = pageWidth;
		sizeY = pageHeight;
		startX = 0;
		startY = 0;
		return 0;
	}

	public static int StartParsePage() {
		return pageLoaded ? 0 : ERR_STATE;
	}

	public static int ClosePage() {
		pageLoaded = false;
		return 0;
	}

	/** Closes the document. */
	public static int a() {
		documentOpen = false;
		pageLoaded = false;
		return 0;
	}

	public static int GetRenderSizeX() {
		return sizeX;
	}

	public static int GetRenderSizeY() {
		return sizeY;
	}

	public static int SetRenderSizeX(int x) {
		sizeX = x;
		return 0;
	}

	public static int SetRenderSizeY(int y) {
		sizeY = y;
		return 0;
	}

	public static int GetRenderStartX() {
		return startX;
	}

	public static int SetRenderStartX(int x) {
		startX = x;
		return 0;
	}

	public static int SetRenderStartY(int y) {
		startY = y;
		return 0;
	}

	public static int SetRenderFlags(int flags) {
		return 0;
	}

	public static int SetHalftoneLimit(int limit) {
		return 0;
	}

	/** Prepares a bitmap to render into; its content is kept, so pages can share one bitmap. */
	public static int InitBMP2(Bitmap bitmap) {
		return bitmap == null || !bitmap.isMutable() ? ERR_STATE : 0;
	}

	/** "Renders" the loaded page: fills its rectangle (start, size) in the bitmap with white. */
	public static int StartRenderPageToBMP(Bitmap bitmap) {
		if (!pageLoaded || bitmap == null || !bitmap.isMutable()) {
			return ERR_STATE;
		}
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		new Canvas(bitmap).drawRect(startX, startY, startX + sizeX, startY + sizeY, paint);
		return 0;
	}
}
