/*
 * Mutable model of one section: name, description, a format address whose path is used to fetch
 * it, a layout and an untyped page list holding Article objects.
 */
package com.calnovo.samsung.android.download;

import java.util.ArrayList;

public final class Section {
    private String id;
    private String name;
    private String description;
    private Address format;
    private Assets layout;
    private ArrayList pages;
    public final void setName(String s) {
        name = s;
    }
    public final String getName() {
        return name;
    }
    public final void setDescription(String s) {
        description = s;
    }
    public final String getDescription() {
        return description;
    }
    public final void setFormat(Address s) {
        format = s;
    }
    public final Address getFormat() {
        return format;
    }
    public final void setLayout(Assets s) {
        layout = s;
    }
    public final Assets getLayout() {
        return layout;
    }
    public final void setPages(ArrayList s) {
        pages = s;
    }
    public final ArrayList getPages() {
        return pages;
    }
    public Section() {
    }
    public Section(Section s){
        id = s.id;
    	name = s.name;
        description = s.description;
        format = s.format;
        layout = s.layout;
        // The copy gets its own list, so adding or removing pages on it leaves the source list
        // alone. The Article objects themselves are shared, and a source with null pages throws in
        // addAll.
        pages = new ArrayList();
        pages.addAll(s.pages);
    }
}
