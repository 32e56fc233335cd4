/*
 * Click listener that builds an Article describing the shop page's excerpt from the activity's
 * fields. It opens the article if DownloadManager already has it, or, with a connection, shows
 * progress and starts the download.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.Content;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.Issue;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.util.ActivityNetworkUtil;

final class ShopBuyExcerptClickListener implements View.OnClickListener {
    private ShopBuyPageActivity activity;

    ShopBuyExcerptClickListener(ShopBuyPageActivity shopBuyPageActivity) {
        this.activity = shopBuyPageActivity;
    }

    public final void onClick(View view) {
        // Taps do nothing while ActivityNetworkUtil reports a pending request.
        if (!ActivityNetworkUtil.isRequestPending(this.activity)) {
            // A new article, issue and content are built on every tap. The article replaces
            // activity.excerptArticle, which the open or download call then receives.
            this.activity.excerptArticle = new Article();
            Issue issue = new Issue();
            Content content = new Content();
            // Pairings as coded: issueSku goes into the issue id, issueDate into the summary,
            // publicationId into the name and issueTitle into the code.
            content.setIssueId(this.activity.issueSku);
            content.setSummary(this.activity.issueDate);
            issue.setName(this.activity.publicationId);
            issue.setCode(this.activity.issueTitle);
            issue.setInfo(content);
            // The file name comes from the excerpt id, and the url is the fixed string "magazine".
            this.activity.excerptArticle.setFileName(this.activity.excerptId);
            this.activity.excerptArticle.setUrl("magazine");
            this.activity.excerptArticle.setMeta(issue);
            LibraryManager.getInstance();
            boolean isLoaded = DownloadManager.getInstance().isArticleDownloaded(this.activity.excerptArticle);
            String str = "Excerpt package xml file (" + this.activity.excerptArticle.getFullPath() + ") isLoaded = " + isLoaded;
            if (isLoaded) {
                // An already downloaded excerpt opens directly, with no connection check or
                // progress dialog.
                this.activity.openExcerpt(this.activity.excerptArticle);
            } else if (this.activity.checkHasConnectionOrShowOfflineMessage()) {
                // excerpt not cached yet: download it
                this.activity.showActivityProgressDialog();
                // This runs only when checkHasConnectionOrShowOfflineMessage returned true.
                // Otherwise the tap ends without a download.
                DownloadManager.getInstance().openArticle(this.activity, this.activity.excerptArticle);
            }
        }
    }
}
