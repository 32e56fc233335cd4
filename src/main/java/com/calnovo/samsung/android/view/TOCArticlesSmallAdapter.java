package com.calnovo.samsung.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.ArticleEntry;

import java.util.List;

/**
 * Binds article entries to the small table of contents rows.
 */
final class TOCArticlesSmallAdapter extends ArrayAdapter {

    final TOCArticlesSmallActivity activity;

    /**
     * Custom TOC adapter constructor
     * @param parentActivity the parent activity
     * @param context the app's context
     * @param resource the resource id to use
     * @param objects the data for the adapter
     */
    public TOCArticlesSmallAdapter(TOCArticlesSmallActivity parentActivity, Context context, int resource, List objects) {
        // Items must be ArticleEntry objects. getView always inflates toc_articles_item_small,
        // whatever resource is given.
        super(context, android.R.layout.simple_list_item_1, objects);
        this.activity = parentActivity;
    }

    /**
     * @return the toc adapter view
     * @param position the position to place the view
     * @param convertView the previous view
     * @param parent the parent view group
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        SmallArticleViewHolder holder;
        if (convertView == null) {
            resultView = this.activity.inflater.inflate(R.layout.toc_articles_item_small, null);
            holder = new SmallArticleViewHolder(this, resultView);
            resultView.setTag(holder);
        } else {
            resultView = convertView;
            holder = (SmallArticleViewHolder) resultView.getTag();
        }
        final ArticleEntry model = (ArticleEntry) getItem(position);
        holder.getTitleView().setText(model.getTitle());
        // Runs of whitespace, newlines included, become one space, so "a\n\n  b" becomes "a b".
        holder.getSummaryView().setText(model.getBlurb().replaceAll("\\s+", " "));
        // Both gravities are set on every bind because recycled rows keep the previous value.
        if (this.activity.issue.isRightToLeft()) {
            holder.getTitleView().setGravity(Gravity.RIGHT);
            holder.getSummaryView().setGravity(Gravity.RIGHT);
        } else {
            holder.getTitleView().setGravity(Gravity.LEFT);
            holder.getSummaryView().setGravity(Gravity.LEFT);
        }
        holder.getStartPageNumberView().setText(model.getFolio());
        // A new listener on every bind replaces the old one, so a recycled row opens its current
        // article.
        resultView.setOnClickListener(new ExcerptClickListener(this, model));
        return resultView;
    }

}
