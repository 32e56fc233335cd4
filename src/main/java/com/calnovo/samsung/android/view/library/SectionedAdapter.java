/*
 * Flattens several adapters into one list where each section is a title row followed by its
 * adapter's rows. titles and adapters are parallel lists filled together by addSection, and every
 * lookup walks the sections subtracting each one's size, count plus one, until the position falls
 * inside. With sections of 2 and 3 rows there are 7 positions: 0 and 3 are titles, 1 and 2 map to
 * rows 0 and 1 of the first, 4 to 6 to rows 0 to 2 of the second.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class SectionedAdapter {

    private final ArrayList titles = new ArrayList();
    
    private final ArrayList adapters = new ArrayList();

    public final void addSection(final String section, final Adapter adapter) {

        titles.add(section);
        adapters.add(adapter);
    }

    public final int getTotalCount() {

        Iterator it = adapters.iterator();
        int total = 0;
        while (it.hasNext()) {
            Adapter adapter = (Adapter)it.next();
            total = total + 1 + adapter.getCount();
        }

        return total;
    }

    public final void unregisterObserver(final AdapterObserver observer) {

        Iterator it = adapters.iterator();
        while (it.hasNext()) {
            Adapter adapter = (Adapter)it.next();
            adapter.unregisterDataSetObserver(observer);
        }
    }

    public final View getView(int position, final View convertView, final ViewGroup parent,
            final ArrayAdapter titleAdapter) {

        View view = convertView;
        int sectionNum = 0;
        Iterator it = adapters.iterator();
        while (it.hasNext()) {
            Adapter adapter = (Adapter)it.next();
            int size = adapter.getCount() + 1;
            // Position 0 of a section is its title, drawn by titleAdapter at the section's index;
            // past the last section the passed-in convertView is returned.
            if (position == 0) {
                view = titleAdapter.getView(sectionNum, convertView, parent);
                break;
            }
            if (position < size) {
                view = adapter.getView(position - 1, convertView, parent);
                break;
            }
            position -= size;
            sectionNum++;
        }

        return view;
    }

    public final Object getItem(int position) {

        Object object = null;
        for (int i = 0; i < adapters.size(); i++) {
            Adapter adapter = (Adapter)adapters.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return titles.get(i);
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }

        // Null when the position lies past every section.
        return object;
    }

    public final int getItemViewType(int position) {

        // Stays -1 for a position past every section; 0 marks a title row, 1 an item row.
        int type = -1;

        Iterator it = adapters.iterator();
        while (it.hasNext()) {
            Adapter adapter = (Adapter)it.next();
            int size = adapter.getCount() + 1;
            if (position == 0) {
                type = 0;
                return type;
            }
            if (position < size) {
                type = 1;
                return type;
            }
            position -= size;
        }

        return type;
    }

    /**
     * Returns the internal list itself, so changes through it alter the sections seen here.
     */
    public final ArrayList getAdapters() {
        return adapters;
    }

}
