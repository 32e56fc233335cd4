/*
 * Dashboard panel that lays out a list of DocumentPage entitlements as pages of four thumbnails
 * inside a HorizontalSnapView, with PaginationDots marking the current page. The constructor
 * inflates the layout, registers with the snap view and attaches the click listeners.
 * showEntitlements rebuilds all pages, and onPageSelected moves the dot highlight as the snap view
 * changes page. When onDocumentReady reports a document matching the stored entitlement field, it
 * starts the browse-mode activity for that document and detaches from it.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.PaginationDots;

import java.util.ArrayList;

public class EntitlementsView extends LinearLayout implements Callback, PicksListener {

    final String TAG = EntitlementsView.class.getSimpleName();
    private PaginationDots navigationDots;
    private HorizontalSnapView snapView;
    private OnClickListener issueClickListener;
    private OnClickListener magazineClickListener;
    private OnClickListener allClickListener;
    /**
     * Compared in onDocumentReady and never assigned in this class, so it must be set from outside
     * for that callback to act.
     */
    DocumentPage entitlement;

    public EntitlementsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inf = LayoutInflater.from(App.getAppContext());
        // Inflating with attachToRoot true makes the layout this view's children, which the
        // findViewById calls below depend on.
        inf.inflate(R.layout.entitlements_view, this, true);

        snapView = (HorizontalSnapView)findViewById(R.id.entitlements_horizontal_snap_view);
        navigationDots = new PaginationDots((LinearLayout)findViewById(R.id.entitlements_navigation_layout), context);
        snapView.addListener(this);

        issueClickListener = new EntitlementsClickListener(this);
        magazineClickListener = new EntitlementsInfoClickListener(this);
        allClickListener = new EntitlementsHelpClickListener(this);
        Button allButton = (Button)findViewById(R.id.entitlements_all_new_button);
        if (allButton != null) {
            allButton.setOnClickListener(allClickListener);
        }
    }

    @Override
    protected void finalize() {
        snapView.removeListener(this);

        Button allButton = (Button)findViewById(R.id.entitlements_all_new_button);
        if (allButton != null) {
            allButton.setOnClickListener(allClickListener);
        }
    }

    /**
     * Show the entitlements on the screen
     */
    public final void showEntitlements(int viewId, ArrayList pages) {
        View wait = findViewById(R.id.wait_spinner);
        if (wait != null) {
            wait.setVisibility(View.GONE);
        }

        TextView title = (TextView)findViewById(R.id.entitlements_title);
        if (title != null) {
            // viewId is used as a string resource id for the title text.
            title.setText(viewId);
        }

        // Every call discards the old pages and rebuilds the whole set.
        snapView.container.removeAllViews();

        // entitlements are grouped 4 to a page
        int totalWidth = getMeasuredWidth();
        int totalHeight = getMeasuredHeight();

        // Each page takes the view's current measured size; before measurement both values are 0.
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(totalWidth, totalHeight);

        LinearLayout.LayoutParams shelfItemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        int orientation = getResources().getConfiguration().orientation;
        // Both orientations use weight 0.25, so the four columns split the width evenly; margins
        // are 12 in landscape and 3 in portrait.
        shelfItemParams.weight =  (float) (orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.25 : 0.25);
        shelfItemParams.rightMargin = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 12 : 3); // wider margin depending on orientation
        shelfItemParams.leftMargin = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 12 : 3);
        shelfItemParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Thumbnails are a fixed 170 by 222 pixels, centred in their column.
        LinearLayout.LayoutParams entitlementParams =
                new LinearLayout.LayoutParams(170, 222);
        entitlementParams.gravity = Gravity.CENTER;

        Drawable errorDrawable = App.getAppContext().getResources().getDrawable(R.drawable.broken);
        Drawable defaultDrawable = App.getAppContext().getResources().getDrawable(R.drawable.loading);

        int i = 0;
        int pageNumber = 0;
        int entitlementCount = pages.size();
        // Rounds up: 9 entitlements give ceil(2.25) = 3 pages. An empty list gives 0 pages, no
        // loop runs, and the dots get a count of 0.
        int pageCount = (int)Math.ceil(entitlementCount/4.0);
        // i advances in the inner loop over empty slots too, so each outer pass consumes exactly
        // four indices.
        while (i<entitlementCount && pageNumber<pageCount) {
            LinearLayout entitlementShelfView = new LinearLayout(getContext());
            entitlementShelfView.setOrientation(LinearLayout.HORIZONTAL);
            // every page gets 4 slots, empty ones keep the columns aligned
            for (int j=0;j<4;i++,j++) {
                FrameLayout entitlementContainer = new FrameLayout(getContext());
                entitlementShelfView.addView(entitlementContainer, shelfItemParams);
                if (i<entitlementCount) {
                    ImageView entitlementView = new ImageView(getContext());
                    entitlementContainer.addView(entitlementView, entitlementParams);
                    DocumentPage entitlement = (DocumentPage)pages.get(i);
                    com.github.droidfu.b.b.a(entitlement.getEdition(), entitlementView, defaultDrawable, errorDrawable);
                    // The container carries its DocumentPage as the tag, so a click handler
                    // receiving the container can read back which entitlement was tapped.
                    entitlementContainer.setTag(entitlement);
                    entitlementContainer.setOnClickListener(issueClickListener);
                }
            }

            snapView.container.addView(entitlementShelfView, pageParams);
            pageNumber++;
        }

        View navLayout = findViewById(R.id.entitlements_navigation_layout);
        if (navLayout != null) {
            // The dots are shown only when there is more than one page.
            navLayout.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        }

        navigationDots.setPageCount(pageCount);
        navigationDots.highlightPage(0);
    }

    @Override
    public final void onPageSelected(int page) {
        navigationDots.highlightPage(page);
    }

    @Override
    public final void onDocumentReady(DocumentPage entitlement) {
        // Matching is decided by isSameDocument. After starting the activity, the view removes
        // itself from the stored page's listeners.
        if (this.entitlement != null && DocumentPage.isSameDocument(this.entitlement, entitlement)) {
            getContext().startActivity(Intents.browseModeNotFromDashboard(this.entitlement.getDocumentId(),
                    this.entitlement.getFilePath()));
            this.entitlement.removeListener(this);
        }
    }
}
