/*
 * Shows the article selected in the DownloadManager singleton. Its date, name and description go
 * into text views, and its cover loads into the thumbnail on the manager's executor. A selected
 * article must be set before this screen starts.
 */
package com.calnovo.samsung.android.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;

import java.util.concurrent.RejectedExecutionException;

public class BuyIssueActivity extends BaseActivity {
    private DownloadManager downloadManager;

    public BuyIssueActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = DownloadManager.getInstance();
        setContentView(R.layout.buy_issue);
        Article article = downloadManager.getSelectedArticle();
        ((TextView)findViewById(R.id.excerpt_date)).setText(article.getMeta().getInfo().getDate().toString());
        ((TextView)findViewById(R.id.excerpt_name)).setText(article.getMeta().getName());
        ((TextView)findViewById(R.id.excerpt_description)).setText(article.getMeta().getDescription());
        // If the executor refuses the task, the exception is swallowed: the text still shows and
        // the thumbnail stays empty.
        try {
            downloadManager.getExecutor().execute(new ImageLoadRunnable(article.getMeta().getInfo().getAssets().getCover().getPath(), (ImageView)findViewById(R.id.excerpt_thumb)));
        }
        catch(RejectedExecutionException ex) {
            // ignore
        }
    }
}
