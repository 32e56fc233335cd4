/*
 * Pager adapter that builds one excerpt page per Article in the list. It uses the alternate _sp
 * layout on devices below the minimum spec. It fills the date, code and description from the
 * article's metadata, and hands the cover, poster and logo paths to the imageLoader helper. Each
 * page view is its own key object: it is added to the pager when created and removed when
 * destroyed. The buy and read buttons share the activity's featured and category listeners.
 */
package com.calnovo.samsung.android.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ignition.support.b.a.a;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Article;

import java.util.ArrayList;

final class ExploreCategoryPagerAdapter extends PagerAdapter {
	private a imageLoader;
	private ArrayList items;
	private ExploreCategoryActivity activity;

	public ExploreCategoryPagerAdapter(ExploreCategoryActivity activity, ArrayList itemList) {
		this.activity = activity;
		items = itemList;
		imageLoader = new a(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison matches pages to
		// views.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
		View view;

		// The description text and the right image view are null-checked below, so either layout
		// may leave them out.
		if (DeviceInfo.isBelowMinimumSpec()) {
			view = inflater.inflate(R.layout.explore_excerpt_sp, null);
		} else {
			view = inflater.inflate(R.layout.explore_excerpt, null);
		}

		final ImageView leftImageView = (ImageView) view.findViewById(R.id.explore_leftLargeImage);
		final ImageView rightImageView = (ImageView) view.findViewById(R.id.explore_rightLargeImage);
		ImageView coverImageView = (ImageView) view.findViewById(R.id.excerpt_cover);
		TextView dateTextView = (TextView) view.findViewById(R.id.excerpt_date);
		TextView descriptionTextView = (TextView) view.findViewById(R.id.excerpt_description);
		TextView nameTextView = (TextView) view.findViewById(R.id.excerpt_name);
		View buyView = view.findViewById(R.id.excerpt_buy);
		buyView.setOnClickListener(activity.featuredClickListener);
		View readView = view.findViewById(R.id.excerpt_read);
		readView.setOnClickListener(activity.categoryClickListener);
		// Each item must be an Article with a full meta, info, assets and cover chain. A null link
		// anywhere throws while the page is being built.
		String coverUrl = ((Article) items.get(position)).getMeta().getInfo().getAssets().getCover().getPath();
		imageLoader.a(coverUrl, coverImageView);
		dateTextView.setText(((Article) items.get(position)).getMeta().getInfo().getDate().toString());
		if (descriptionTextView != null) {
			descriptionTextView.setText(((Article) items.get(position)).getMeta().getDescription());
			descriptionTextView.setMovementMethod(new ScrollingMovementMethod());
		}
		nameTextView.setText(((Article) items.get(position)).getMeta().getCode());
		String leftImage = ((Article)items.get(position)).getLayout().getPoster().getPath();
		String rightImage = ((Article)items.get(position)).getLayout().getLogo().getPath();
		
		// The left image always gets a callback with its spinner view. The right image gets one
		// only when the layout has a right image view.
		ExploreCategoryImageCallback leftCallback = new ExploreCategoryImageCallback(activity, leftImageView, leftImage, view.findViewById(R.id.left_download_spinner));	
		imageLoader.a(leftImage, leftImageView, leftCallback);
		
		if (rightImageView != null) {
			ExploreCategoryImageCallback rightCallback = new ExploreCategoryImageCallback(activity, rightImageView, rightImage, view.findViewById(R.id.right_download_spinner));	
			imageLoader.a(rightImage, rightImageView, rightCallback);
		}

		((ViewPager)container).addView(view);
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}
}
