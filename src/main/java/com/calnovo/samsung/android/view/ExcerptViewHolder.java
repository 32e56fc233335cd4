package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

/**
 * Holds the views of an excerpt item; looks them up lazily.
 */
final class ExcerptViewHolder {
	/**
	 * Views.
	 */
	private final View view;
	private ExploreMosaicAdapter adapter;
	private int position;
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView displayName;

	/**
	 * Constructor.
	 */
	ExcerptViewHolder(ExploreMosaicAdapter adapter, View view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	/**
	 * Left image.
	 */
	final ImageView getLeftImage() {
		// Each view is looked up once and cached. The holder is bound to one root view, so a new
		// root needs a new holder.
		if (leftImage == null) {
			leftImage = (ImageView) view.findViewById(R.id.excerpt_left_image);
		}

		return leftImage;
	}

	/**
	 * Right image.
	 */
	final ImageView getRightImage() {
		if (rightImage == null) {
			rightImage = (ImageView) view
					.findViewById(R.id.excerpt_right_image);
		}

		return rightImage;
	}

	/**
	 * Issue name.
	 */
	final TextView getDisplayName() {
		if (displayName == null) {
			displayName = (TextView) view
					.findViewById(R.id.excerpt_display_name);
		}

		return displayName;
	}

	/**
	 * Position of excerpt set within the adapter array.
	 */
	public final void setPosition(int position) {
		// Called when a recycled row is rebound, so the stored position matches the new row.
		this.position = position;
	}

}
