package com.calnovo.samsung.android.view.shop;

/**
 * Listener to receive information regarding the number of pages for a gallery
 */
public interface PageCountListener
{
    /**
     * Invoked when the total number of pages of the gallery changes.
     * @param count The new page count value.
     */
    abstract void onPageCountChanged(int count);
}
