/*
 * Row holder for the delete list. The constructor sets only the adapter and the root view, leaving
 * icon, title, subtitle and arrow null.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DeleteItemViewHolder
  {
		
	ImageView icon;
	TextView title;
	TextView subtitle;
	ImageView arrow;

	View rootView;
	private LibraryDeleteAdapter adapter;

	DeleteItemViewHolder(LibraryDeleteAdapter adapter, View view) {
		this.adapter = adapter;
		this.rootView = view;
	}
  }
