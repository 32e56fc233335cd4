package com.calnovo.samsung.android.api.model;

import com.calnovo.samsung.android.download.Section;

import java.util.ArrayList;

public final class ItemListResponse extends ServiceResponse {   
    /**
     * Null until the first addItem, so getItems returns null for an empty response.
     */
    private ArrayList items;

    public final void addItem(Section source) {
        if (items == null) {
            items = new ArrayList();
        }

        items.add(source);
    }

    public final ArrayList getItems() {
        return items;
    }
    
    public final Section findItem(String targetName) {
        Section tempSection;

        if (targetName != null && items != null) {
            // The list is created lazily, so it stays null until an item has been added.
            // Returns the first name match.
            for (int i = 0, size = items.size(); i < size; i++) {
                tempSection = (Section) items.get(i);

                if (targetName.equals(tempSection.getName())) {
                    return tempSection;
                }
            }
        }
        
        return null;
    }
}
