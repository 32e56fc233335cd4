/*
 * List adapter for table-of-contents rows that reuses recycled row views through an
 * ArticleViewHolder kept in the view tag. Each row shows the entry's title, its blurb with
 * whitespace collapsed, and its folio. Text is right-aligned for right-to-left issues. Each row
 * gets a new ItemOpenClickListener for its entry.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.ArticleEntry;

import java.util.List;

final class TOCArticlesAdapter extends ArrayAdapter<ArticleEntry> {
	
	final TOCArticlesActivity activity;
	
	public TOCArticlesAdapter(TOCArticlesActivity activity, Context context, int textViewResourceId, List<ArticleEntry> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}

	@Override
	public View getView(int viewPosition, View convertView, ViewGroup parent) {

		ArticleViewHolder holder = null;

		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.toc_articles_item, null);
			holder = new ArticleViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag(); 
		}

		ArticleEntry i = getItem(viewPosition);
		holder.getTitleView().setText(i.getTitle());
		// Any run of whitespace, including newlines, becomes one space; for example, A followed by
		// two newlines and two spaces and then B becomes "A B".
		holder.getSummaryView().setText(i.getBlurb().replaceAll("\\s+"," "));

		// Gravity is set in both branches because a recycled view keeps the alignment of the row
		// it showed before.
		if (activity.tocIssue.isRightToLeft()) { 
			holder.getTitleView().setGravity(Gravity.RIGHT);
			holder.getSummaryView().setGravity(Gravity.RIGHT);
		} else {
			holder.getTitleView().setGravity(Gravity.LEFT);
			holder.getSummaryView().setGravity(Gravity.LEFT);
		}		

		holder.getStartPageNumberView().setText(i.getFolio());
		convertView.setOnClickListener(new ItemOpenClickListener(this, i));

		return convertView;
	}
}
