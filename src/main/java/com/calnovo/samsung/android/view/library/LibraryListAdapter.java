/*
 * Combines several adapters into one sectioned list. Each addSection stores a header title in
 * headerAdapter, hands the adapter to SectionedAdapter and registers a shared observer on it.
 * Items, counts, view types and views are all delegated to SectionedAdapter, which is given
 * headerAdapter to render the headers. After release the fields are null, so any later call throws
 * NullPointerException.
 */
package com.calnovo.samsung.android.view.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;

import java.util.ArrayList;

public class LibraryListAdapter extends BaseAdapter {

    private SectionedAdapter sections;
    private ArrayAdapter headerAdapter;
    private AdapterObserver observer;
    /**
     * -1 means no override, so getLayoutResource picks the header layout by device spec; any value
     * of 0 or more is returned as the layout instead.
     */
    private int layoutOverride = -1;

    public LibraryListAdapter(Context context) {
        sections = new SectionedAdapter();
        // getLayoutResource can be overridden and runs inside this constructor, so an override
        // runs before the subclass's own fields are set.
        headerAdapter = new ArrayAdapter<String>(context, getLayoutResource());
        observer = new AdapterObserver(this);
    }

    public final void release() {
        sections.unregisterObserver(observer);
        observer = null;
        sections = null;
        headerAdapter = null;
    }

    protected int getLayoutResource() {
        if (layoutOverride >= 0) {
            return (layoutOverride);
        }

        // Devices below the minimum spec get the alternative header layout.
        return (DeviceInfo.isBelowMinimumSpec() ? R.layout.list_header_sp : R.layout.list_header);
    }

    public final void addSection(String section, Adapter adapter) {
        // The header title goes into headerAdapter in the same order as its section, so the two
        // stay aligned.
        headerAdapter.add(section);
        sections.addSection(section, adapter);
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public Object getItem(int position) {
        return sections.getItem(position);
    }


    @Override
    public int getCount() {
        return sections.getTotalCount();
    }

    @Override
    public int getViewTypeCount() {
        // Android requires view types to run from 0 to getViewTypeCount() - 1, so SectionedAdapter
        // must return only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return sections.getItemViewType(position);
    }

    // view type 0 is a section header, which is not selectable
    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return sections.getView(position, convertView, parent, headerAdapter);
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position across all sections and headers.
        return (position);
    }

    public final ArrayList getSectionNames() {
        return (sections.getAdapters());
    }
}
