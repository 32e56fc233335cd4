/*
 * Opens one TOC article entry on click, passing the issue of the adapter's activity, the entry
 * fixed at construction and the adapter's context to Navigator.openArticleEntry.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.model.ArticleEntry;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * TOC articles.
 */
final class ExcerptClickListener implements View.OnClickListener {
	/**
	 * Adapter.
	 */
	private TOCArticlesSmallAdapter host;

	/**
	 * Article entry.
	 */
	private ArticleEntry item;

	/**
	 * Constructor.
	 */
	ExcerptClickListener(TOCArticlesSmallAdapter host, ArticleEntry item) {
		this.host = host;
		this.item = item;
	}

	/**
	 * Opens the article entry.
	 */
	public final void onClick(View v) {
		Navigator.openArticleEntry(host.activity.issue, item, host.getContext());
	}
}
