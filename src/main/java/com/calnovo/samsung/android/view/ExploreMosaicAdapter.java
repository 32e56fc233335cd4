package com.calnovo.samsung.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Adapter.
 */
final class ExploreMosaicAdapter extends BaseAdapter {
	/**
	 * Activity.
	 */
	private ExploreMosaicActivity activity;

	/**
	 * Constructor.
	 */
	ExploreMosaicAdapter(ExploreMosaicActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Loaded so far.
	 */
	public final int getCount() {

		// A null category or excerpt list counts as empty.
		if (activity.category == null) {
			return 0;
		}
		ArrayList<Article> excerpts = activity.category.getPages();
		return excerpts == null ? 0 : excerpts.size();
	}

	/**
	 * Get issue at.
	 */
	public final Object getItem(int position) {

		ArrayList<Article> excerpts = activity.category.getPages();
		// The position must be below getCount. A null list returns null.
		return excerpts == null ? null : excerpts.get(position);
	}

	/**
	 * Id from position.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Creates view.
	 */
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {

		Article item = (Article) getItem(position);
		ExcerptViewHolder holder;
		View resultView;

		// A recycled view is reused only if it is a LinearLayout tagged with an ExcerptViewHolder.
		if (convertView != null && convertView.getTag() instanceof ExcerptViewHolder
				&& convertView instanceof LinearLayout) {

			String tag = " " + position + " resultView NOT null";
			resultView = convertView;
			holder = (ExcerptViewHolder) resultView.getTag();
			holder.setPosition(position);

			// If either image has no drawable yet, the recycled view is dropped and a fresh one
			// inflated. With both loaded it is reused and its title and images are rebound to
			// this position's item.
			if (holder.getLeftImage().getDrawable() == null
					|| holder.getRightImage().getDrawable() == null) {
				resultView = activity.inflater.inflate(
						R.layout.mosaic_excerpt_item, null);
				holder = new ExcerptViewHolder(this, resultView, position);
				resultView.setTag(holder);
			} else {
				// both images already loaded, reuse the view and rebind it below
			}
		} else {

			String tag = " " + position + " resultView null";
			resultView = activity.inflater.inflate(
					R.layout.mosaic_excerpt_item, null);
			tag = "Creating a view of type " + resultView;
			holder = new ExcerptViewHolder(this, resultView, position);
			resultView.setTag(holder);
		}

		ImageView left = holder.getLeftImage();
		ImageView right = holder.getRightImage();

		try {

			// Images load on this thread, because run() is called directly rather than submitted.
			if (item.getLayout() != null) {
				String leftUrl = item.getLayout().getIcon() == null ? null
						: item.getLayout().getIcon().getPath();
				String rightUrl = item.getLayout().getBanner() == null ? null
						: item.getLayout().getBanner().getPath();

				String tag = "MOSAIC=" + leftUrl + " =" + rightUrl;

				// A null, empty or whitespace-only URL clears the background instead of loading.
				if (leftUrl != null && leftUrl.trim().length() != 0) {
					new ImageLoadRunnable(leftUrl, left).run();
				} else {
					left.setBackgroundDrawable(null);
				}

				if (rightUrl != null && rightUrl.trim().length() != 0) {
					new ImageLoadRunnable(rightUrl, right).run();
				} else {
					right.setBackgroundDrawable(null);
				}
			}

		} catch (RejectedExecutionException e) {
			/** Task limit reached. */
		} catch (NullPointerException e) {
			/** Null left, right url. */
		}

		// Runs even after an image-loading exception is caught, so newly bound rows always get
		// their title.
		holder.getDisplayName().setText(item.getTitle());
		return resultView;
	}

}
