package com.calnovo.samsung.android.model;

public final class PageInfo extends MetaItem {
	/**
	 * Every field starts as null, so a getter returns null for any value that was never set.
	 */
	private String heading = null;
	private String title2 = null;
	private String subtitle = null;
	private String sortKey = null;
	private String author = null;
	private String credits = null;
	private String copyright = null;
	private String notes = null;
	
	public final void setHeading(String heading) {
		this.heading = heading;
	}

	public final String getTitle2() {
		return title2;
	}

	public final void setTitle2(String title2) {
		this.title2 = title2;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setCredits(String credits) {
		this.credits = credits;
	}

	public final void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public final String getNotes() {
		return notes;
	}

	public final void setNotes(String notes) {
		this.notes = notes;
	}
}
