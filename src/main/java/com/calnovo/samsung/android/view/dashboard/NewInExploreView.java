/*
 * Shows one featured issue from a section: a wallpaper image, a title line, an article subtitle
 * and a click listener. The constructor inflates the layout into the view itself, so the id
 * lookups in both bind methods find children of this instance. bindIssue fills everything at once
 * and hands the image fetch to the shared download executor. bindAnimated instead fades the
 * current image out and passes the new issue's data, with a matching fade-in, to an animation
 * listener. Both methods keep the issue as the view tag and in a static field shared by every
 * instance.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.Section;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.ImageLoadRunnable;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class NewInExploreView extends FrameLayout {

    private static String TAG = NewInExploreView.class.getSimpleName();

    /**
     * Static, so all NewInExploreView instances share one value; whichever instance bound last, by
     * either method, sets it.
     */
    private static Article currentIssue;
    private static int unusedCount = 0;

    public NewInExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater factory = LayoutInflater.from(App.getAppContext());
        // Inflating with attach set to true adds the new_in_explore views as children of this
        // FrameLayout, which the later findViewById calls rely on.
        factory.inflate(R.layout.new_in_explore, this, true);
    }

    /**
     * Binds issue data to this view.
     *
     * @param section  section whose pages hold the issues
     * @param position index of the issue to show
     */
    public final void bindIssue(Section section, int position) {
        // check
        if (section == null) {
            // A null section, or a missing or empty page list, leaves the view untouched, spinner
            // included.
            return;
        }
        ArrayList pages = section.getPages();
        if ( (pages == null) || (pages.size() == 0)) {
            return;
        }
        // position must index into pages, or ArrayList.get throws; with 3 pages only positions 0
        // to 2 work.
        Article issue = (Article) pages.get(position);

        currentIssue = issue;
        // hide spinner
        View carouselSpinner = findViewById(R.id.new_in_explore_download_spinner);
        if (carouselSpinner != null) {
            carouselSpinner.setVisibility(View.GONE);
        }

        Context context = getContext();
        // apply data to widget
        // keep issue as view tag
        setTag(issue);
        ImageView ivThumbnail = (ImageView) findViewById(R.id.new_in_explore_featured_excerpt_wallpaper);
        // The title texts and the click listener below are set only when the wallpaper view
        // exists.
        if (ivThumbnail != null) {

            ivThumbnail.setDrawingCacheEnabled(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ivThumbnail.setLayoutParams(params);
            ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // obtain appropriate image
            String ivThumbnailUrl;
            // Landscape takes the layout's thumbnail path and portrait takes the preview path.
            if (Navigator.isLandscape(context)) {
                ivThumbnailUrl = issue.getLayout().getThumbnail().getPath();
            } else {
                ivThumbnailUrl = issue.getLayout().getPreview().getPath();
            }

            // try to fetch thumbnail
            try {
                // The runnable also gets the spinner, the position and the current session id. If
                // the executor rejects the task, the exception is swallowed and the wallpaper is
                // simply not loaded.
                DownloadManager.getInstance().getExecutor().execute(new ImageLoadRunnable(ivThumbnailUrl, ivThumbnail, carouselSpinner, position, DownloadManager.getInstance().getSessionId()));
            } catch (RejectedExecutionException e) {
                // ok - nothing happened
            }

            // issue title
            TextView tvIssueTitle = (TextView) findViewById(R.id.new_in_explore_featured_excerpt_issue_title);
            // Joins the meta code and the info summary, so code "A1" with summary "Travel" reads
            // "A1 | Travel".
            tvIssueTitle.setText(issue.getMeta().getCode() + " | " + issue.getMeta().getInfo().getSummary());

            // issue subtitle (article)
            TextView tvIssueSection = (TextView) findViewById(R.id.new_in_explore_featured_excerpt_article_title);
            tvIssueSection.setText(issue.getTitle());

            // make actionable and clickable
            this.setOnClickListener(new NewInExploreActionClickListener(this));
        }
    }

    /**
     * Returns position when the fade starts. Returns 0 when the wallpaper view is missing or the
     * thumbnail path can't be reached, which is the same value position 0 gives.
     */
    public final int bindAnimated(Article issue, int position, int classicDelay) {

        currentIssue = issue;
        // hide spinner
        View carouselSpinner = findViewById(R.id.new_in_explore_download_spinner);
        if (carouselSpinner != null) {
            carouselSpinner.setVisibility(View.GONE);
        }

        getContext();
        // apply data to widget
        // keep issue as view tag
        setTag(issue);
        ImageView ivThumbnail = (ImageView) findViewById(R.id.new_in_explore_featured_excerpt_wallpaper);
        if (ivThumbnail == null) {
            return 0;
        }
        ivThumbnail.setDrawingCacheEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ivThumbnail.setLayoutParams(params);
        ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String ivThumbnailUrl;
        try {
            // Always the thumbnail path, whatever the orientation. A null anywhere in the issue,
            // layout or thumbnail chain is caught below; by then the spinner is already hidden and
            // the tag set.
            ivThumbnailUrl = issue.getLayout().getThumbnail().getPath();
        } catch (NullPointerException e) {
            // no issue or no image data
            return 0;
        }

        // Both fades last 3000 ms. Only the fade-out starts here; the fade-in is handed to the
        // listener together with the views and data.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation.setDuration(3000);
        fadeOutAnimation.setDuration(3000);

        TextView tvIssueTitle = (TextView) findViewById(R.id.new_in_explore_featured_excerpt_issue_title);
        TextView tvIssueSection = (TextView) findViewById(R.id.new_in_explore_featured_excerpt_article_title);

        // assign animation
        fadeOutAnimation.setAnimationListener(
                new NewInExploreAnimationListener(NewInExploreView.this, tvIssueTitle, issue, tvIssueSection, ivThumbnailUrl, ivThumbnail, carouselSpinner, position, fadeInAnimation)
        );
        ivThumbnail.startAnimation(fadeOutAnimation);


        // make actionable and clickable
        this.setOnClickListener(new NewInExploreClickListener(this));
        // The click listener is set only after the animation has started, and it is a different
        // class from the one bindIssue uses.
        return position;
    }
}
