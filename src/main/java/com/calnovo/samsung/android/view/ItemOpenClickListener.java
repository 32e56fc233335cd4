/*
 * Click listener for a TOC article entry. It either opens the article in text mode or jumps to its
 * page in the issue, depending on the activity's onlyCurrentPageArticles flag.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.model.ArticleEntry;
import com.calnovo.samsung.android.navigation.Navigator;

final class ItemOpenClickListener implements View.OnClickListener {
    private TOCArticlesAdapter adapter;
    private ArticleEntry articleEntry;

    ItemOpenClickListener(TOCArticlesAdapter tOCArticlesAdapter, ArticleEntry articleEntry) {
        this.adapter = tOCArticlesAdapter;
        this.articleEntry = articleEntry;
    }

    public final void onClick(View view) {
        if (this.adapter.activity.onlyCurrentPageArticles) {
            // The intent carries the issue id and file path, the article id, and the page index
            // found from the article's folio.
            Intent actionIntent = Intents.textModeIntent(this.adapter.activity.tocIssue.getDocumentId(), this.adapter.activity.tocIssue.getFilePath(), this.articleEntry.getId(), this.adapter.activity.tocIssue.indexOfPage(this.articleEntry.getFolio()));
            this.adapter.activity.startActivity(actionIntent);
            return;
        }
        // In this branch the issue moves to the folio's page and the TOC activity finishes. The
        // text mode branch keeps it open.
        Navigator.goToPage(this.adapter.activity.tocIssue, this.adapter.activity.tocIssue.indexOfPage(this.articleEntry.getFolio()), false);
        this.adapter.activity.finish();
    }
}
