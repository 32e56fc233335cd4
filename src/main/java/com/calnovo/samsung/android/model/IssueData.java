/*
 * Describes one issue: its identifiers, CDN location, size, download URLs, flags and its list of
 * per-page IssueEntry objects. The page list drives the file-name helpers. Each helper takes a
 * page index, reads that entry's getPageCount value and appends a suffix for the pdf, jpg or png
 * variant. Meta items are kept in a map keyed by title and are looked up with the same key.
 */
package com.calnovo.samsung.android.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IssueData {
	private final String id;
	private final int revision;
	private final String cdnHost;
	private final String cdnPath;
	private final int pageCount;
	private final List pages;
	private IssueEntry format = null;
	private final String host;
	private final List pageList;
	private final String path;
	private final long size;
	private final String pdfUrl;
	private final String jpgUrl;
	private final String title;
	
	private final Map metaItems = new HashMap();
	
	private boolean free;
	private final boolean locked;
	private boolean pdf;
	
	private String version;

	public IssueData(String id, int revision, String cdnHost, String cdnPath,
			int pageCount, List pages, IssueEntry format, String host,
			List pageList, String path, long size, String pdfUrl,
			String jpgUrl, String title, boolean free, boolean locked, boolean pdf, String version) {
		this.id = id;
		this.revision = revision;
		this.cdnHost = cdnHost;
		this.cdnPath = cdnPath;
		this.pageCount = pageCount;
		this.pages = pages;
		this.format = format;
		this.host = host;
		this.pageList = pageList;
		this.path = path;
		this.size = size;
		this.pdfUrl = pdfUrl;
		this.jpgUrl = jpgUrl;
		this.title = title;
		this.free = free;
		this.locked = locked;
		this.pdf = pdf;
		// A pdf issue is always marked free, whatever free value was passed in.
		if (this.pdf)
			this.free = true;
		this.version = version;
	}
	
	public final int getPageCount() {
		return pageCount;
	}

	public final List getPages() {
		// Callers get a read-only view of the list the constructor was given.
		return Collections.unmodifiableList(pages);
	}

	public final IssueEntry getFormat() {
		return format;
	}

	public final String getHost() {
		return host;
	}

	public final List getPageList() {
		return Collections.unmodifiableList(pageList);
	}

	public final String getPath() {
		return path;
	}
	
	public final String getUrl()
	{
		// The URL is always plain http and joins host and path directly, so cdnPath must supply
		// its own leading slash.
		return "http://" + cdnHost + cdnPath;
	}

	public final long getSize() {
		return size;
	}
	
	public final boolean hasPdf() {
		// A null or empty pdfUrl both count as no pdf.
		return pdfUrl != null && pdfUrl.length() > 0;
	}
	
	public final boolean hasJpg() {
		return jpgUrl != null && jpgUrl.length() > 0;
	}

	public final String getPdfUrl() {
		return pdfUrl;
	}

	public final String getJpgUrl() {
		return jpgUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final boolean isFree() {
		return free;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final boolean isPdf() {
		return pdf;
	}
	
	public final int getLastPage() {
		// This is the index of the last entry, so an empty page list gives -1.
		return pages.size() - 1;
	}
	
	public final String getVersion() {
		return version;
	}

	/**
	 * Example: an entry whose getPageCount is 3, with pageCount 12, pdfUrl null and pdf false,
	 * gives "page3_12.jpg". Once pdfUrl is set, the same entry gives "page3.jpg", and whenever pdf
	 * is true it gives "page3.pdf".
	 */
	public final String getPageName(int i)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("page").append(((IssueEntry) pages.get(i)).getPageCount());
		if (pdfUrl != null)
		{
			if (pdf)
				sb.append(".pdf");
			else
				sb.append(".jpg");	
		} 
		else
		{
			if (pdf)
				sb.append(".pdf");
			else
				sb.append("_").append(pageCount).append(".jpg");
		}
		return sb.toString();
	}
	
	public final String getPdfPageName(int i)
	{
		// Indexes past the end give an empty string rather than a name.
		if (i > pages.size() - 1)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append("page").append(((IssueEntry) pages.get(i)).getPageCount()).append(".pdf");
		return sb.toString();
	}
	
	public final String getJpgPageName(int i)
	{
		if (pdf)
		{
			// Out-of-range indexes give null here, unlike the empty string returned by
			// getPdfPageName.
			return i >= pages.size() ? null : "page" + ((IssueEntry) pages.get(i)).getPageCount() + ".pdf";
		} 
		else
		{
			return i >= pages.size() ? null : "page" + ((IssueEntry) pages.get(i)).getPageCount() + "_" + pageCount + ".jpg";
		}
	}

	public final String getPngPageName(int i) {
		// Indexes past the end are clamped to the last entry, so the page list must not be empty.
		if (i > pages.size() - 1) 
			i = pages.size() - 1;
		
		return "page" + ((IssueEntry) pages.get(i)).getPageCount() + ".png";
	}
	
	public final MetaItem getMetaItem(String key)
	{
		return (MetaItem) metaItems.get(key);
	}
	
	public final void addMetaItem(MetaItem metaItem)
	{
		// Items are keyed by title, so a later item with the same title replaces the earlier one.
		metaItems.put(metaItem.getTitle(), metaItem);
	}
}
