/*
 * Builds each library row from a DocumentPage. Restricted items get the add layout and a
 * LibraryAddClickListener; others get the delete layout and a DeleteItemClickListener. Each call
 * inflates a fresh row and a new holder, then fills in the title, cached cover bitmap and size,
 * and wires the selection icon to the matching listener.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.util.List;

/**
 * A list of items, each possibly representing an item to be deleted
 *
 */
final class LibraryDeleteAdapter extends ArrayAdapter<DocumentPage> {
	
	final LibraryDeleteActivity activity;
	
	public LibraryDeleteAdapter (LibraryDeleteActivity activity, Context context, int textViewResourceId, List<DocumentPage> objects) {	
		// The resource id passed to the superclass is 0 because getView inflates its own rows.
		super(context, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int viewPosition, View convertView, ViewGroup parent) {
		DocumentPage i = getItem(viewPosition);
		View v;
		
		if(i.isRestricted()){
		      v = activity.inflater.inflate(R.layout.lib_add_item, null);
		} else {
		    v = activity.inflater.inflate(R.layout.lib_delete_item, null);
		}
		
		DeleteItemViewHolder holder = new DeleteItemViewHolder(this, v);
		v.setTag(holder);

		// These null checks look up a view only when DeleteItemViewHolder left that field unset.
		if (holder.title == null) {
			holder.title = (TextView)holder.rootView.findViewById(R.id.publication_title);
		}

		holder.title.setText(i.getDisplayLabel());

		Bitmap image = IssueBitmapLoader.loadCachedBitmap(i);

		if (holder.icon == null) {
			holder.icon = (ImageView)holder.rootView.findViewById(R.id.issue_cover);
		}

		holder.icon.setImageBitmap(image);
		
		if (holder.subtitle == null) {
			holder.subtitle = (TextView)holder.rootView.findViewById(R.id.issue_size);
		}

		// The displayed size is total size times progress, truncated to long and then formatted;
		// for example, a total of 1000 with progress 0.5 gives 500.
		holder.subtitle.setText(StorageUtils.formatSize((long)(i.getTotalSize() * i.getProgress())));	
		
		if (holder.arrow == null) {
			holder.arrow = (ImageView)holder.rootView.findViewById(R.id.issue_selected);
		}

		holder.arrow.setOnClickListener(i.isRestricted() ? new LibraryAddClickListener(this, i) : new DeleteItemClickListener(this, i));

		return v;
	}
}
