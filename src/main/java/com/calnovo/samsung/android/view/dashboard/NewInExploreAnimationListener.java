/*
 * Refreshes one explore tile when an animation ends. It fills the title and subtitle from the
 * Article, queues an ImageLoadRunnable on DownloadManager's executor for the tile's image, and
 * starts the fade animation on the image view. All state for that one tile is captured at
 * construction.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.view.ImageLoadRunnable;

final class NewInExploreAnimationListener implements Animation.AnimationListener {

    private NewInExploreView exploreView;
    private TextView         titleView;
    private Article          entry;
    private TextView         subtitleView;
    private String           key;
    private ImageView        imageView;
    private View             overlayView;
    private int              position;
    private AlphaAnimation   fadeAnimation;

    NewInExploreAnimationListener(
        NewInExploreView newInExploreView,
        TextView newTitleView,
        Article newEntry,
        TextView newSubtitleView,
        String newKey,
        ImageView newImageView,
        View newOverlayView,
        int newPosition,
        AlphaAnimation newFadeAnimation
    ) {
        exploreView    = newInExploreView;
        titleView      = newTitleView;
        entry          = newEntry;
        subtitleView   = newSubtitleView;
        key            = newKey;
        imageView      = newImageView;
        overlayView    = newOverlayView;
        position       = newPosition;
        fadeAnimation  = newFadeAnimation;
    }

    public void onAnimationEnd(Animation a) {
        // The title joins the meta code and the info summary, so code "AB" and summary "Spring"
        // read "AB | Spring".
        titleView.setText(
            entry.getMeta().getCode() +
            " | " +
            entry.getMeta().getInfo().getSummary());
        subtitleView.setText(entry.getTitle());

        // The image load runs on the executor rather than here, and it carries the session id that
        // is current at this moment.
        DownloadManager.getInstance().getExecutor()
            .execute(new ImageLoadRunnable(
                key,
                imageView,
                overlayView,
                position,
                DownloadManager.getInstance()
                    .getSessionId()));

        imageView.startAnimation(fadeAnimation);
    }

    /**
     * Only the end of the animation does any work; start and repeat are no-ops.
     */
    public void onAnimationRepeat(Animation a) {

    }

    public void onAnimationStart(Animation a) {

    }
}
