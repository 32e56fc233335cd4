/*
 * A ContentRef of kind PDF for one page number. A static cache holds one shared instance per page.
 */
package com.calnovo.samsung.android.model;

import java.util.HashMap;

public final class PdfPage implements ContentRef {
	private final int page;

	private PdfPage(int page) {
		this.page = page;
		// The constructor registers the new object, so later calls to of() with the same page
		// return this same instance.
		cache.put(this.page, this);
	}
	
	private static HashMap cache = new HashMap();
	public static PdfPage of(int page) {
		return (cache.containsKey(page)) ? (PdfPage) cache.get(page) : new PdfPage(page);
	}

	public final int getPage() {
		return this.page;
	}

	@Override
	public final ContentKind getKind() {
		return ContentKind.PDF;
	}

	@Override
	public final String toString() {
		return "{PDF for page " + String.valueOf(page) + "}";
	}

}
