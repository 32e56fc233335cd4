package com.calnovo.samsung.android.shop;

/**
 * Price details of one shop issue, built from its IssueResponse and cached by the manager under
 * the issue's shop URL: the issue date, the single-issue price and the subscription price.
 */
public final class CategoryDetail {
	private DownloadManager manager;

	public String date;
	public String publicationName;
	public String price;
	public String monthlyPrice;
	public String issueCount;

	public CategoryDetail(DownloadManager manager, String date, String publicationName, String price,
			String monthlyPrice, String issueCount) {
		this.manager = manager;
		this.date = date;
		this.publicationName = publicationName;
		this.price = price;
		this.monthlyPrice = monthlyPrice;
		this.issueCount = issueCount;
	}
}
