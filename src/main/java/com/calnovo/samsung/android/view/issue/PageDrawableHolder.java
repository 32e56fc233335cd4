/*
 * Holds the drawables for one page and its two neighbours, together with the surface size,
 * orientation, resolution flag and decode settings they belong to. The current page is held by a
 * strong reference, while the previous and next pages sit behind soft references, so the collector
 * may drop them under memory pressure. Every page getter returns null for a drawable that is gone
 * or already recycled. A separate high-quality tile is tied to the current page index. recycleAll
 * frees all three pages, while recycleSides frees only the neighbours and keeps the current page.
 */
package com.calnovo.samsung.android.view.issue;

import android.graphics.BitmapFactory;

import com.calnovo.samsung.android.model.DocumentPage;

import java.lang.ref.SoftReference;

public final class PageDrawableHolder
{
	private PageDrawable currentPage;
	/**
	 * Soft references, so getPreviousPage and getNextPage can return null even when nothing called
	 * recycle.
	 */
	private SoftReference previousPage;
	private SoftReference nextPage;
	
	/**
	 * Higher-quality version of the current page; getTileForPage hands it out only for
	 * currentPageIndex.
	 */
	private HighQualityHolder tile;
	
	private boolean areImagesInLandscape;
	private int currentPageIndex;
	private boolean isHighRes;
	private int surfaceHeight;
	private int surfaceWidth;
	private DocumentPage issue;
	
	private BitmapFactory.Options decodeOptions;
	private int loadedSampleSize;
	private int loadedOffset;
	private float scale;

	/**
	 * Takes surfaceHeight before surfaceWidth, so callers must pass the two in that order.
	 */
	public PageDrawableHolder(PageDrawable previousPage, PageDrawable currentPage, PageDrawable nextPage, boolean isHighRes, boolean areImagesInLandscape, int surfaceHeight, int surfaceWidth, DocumentPage issue, int currentPageIndex)
	{
		this.currentPage = currentPage;
		this.currentPageIndex = currentPageIndex;
		this.areImagesInLandscape = areImagesInLandscape;
		this.surfaceHeight = surfaceHeight;
		this.surfaceWidth = surfaceWidth;
		this.issue = issue;
		this.isHighRes = isHighRes;
		this.previousPage = new SoftReference(previousPage);
		this.nextPage = new SoftReference(nextPage);
	}
	
	public final PageDrawable getPreviousPage()
	{
		// Returns null in three cases: the reference was cleared by a recycle call, the referent
		// was collected, or the drawable was recycled elsewhere.
		PageDrawable pd = null;
		if(this.previousPage != null)
		{
			pd = (PageDrawable)this.previousPage.get();
			if((pd != null) && pd.isRecycled())
				pd = null;
		}
		return pd;
	}
	
	public final PageDrawable getCurrentPage()
	{
		PageDrawable cp = this.currentPage;
		// A recycled current page reads as null, so callers test one value and need not call
		// isRecycled themselves.
		if((this.currentPage != null) && cp.isRecycled())
			cp = null;
		return cp;
	}
	
	public final PageDrawable getNextPage()
	{
		PageDrawable pd = null;
		if(this.nextPage != null)
		{
			pd = (PageDrawable)this.nextPage.get();
			if((pd != null) && pd.isRecycled())
				pd = null;
		}
		return pd;
	}
	
	public final boolean isImagesInLandscape()
	{
		return this.areImagesInLandscape;
	}
	
	public final int getSurfaceHeight()
	{
		return this.surfaceHeight;
	}
	
	public final int getSurfaceWidth()
	{
		return this.surfaceWidth;
	}
	
	public final DocumentPage getIssue()
	{
		return this.issue;
	}
	
	public final int getCurrentPageIndex()
	{
		return this.currentPageIndex;
	}
	
	public final BitmapFactory.Options getDecodeOptions()
	{
		return this.decodeOptions;
	}
	
	public final boolean isHighRes()
	{
		return this.isHighRes;
	}
	
	public final int getLoadedSampleSize()
	{
		return this.loadedSampleSize;
	}
	
	public final void setLoadedSampleSize(int sampleSize)
	{
		this.loadedSampleSize = sampleSize;
	}
	
	public final int getLoadedOffset()
	{
		return this.loadedOffset;
	}
	
	public final void setLoadedOffset(int offset)
	{
		this.loadedOffset = offset;
	}
	
	public final float getScale()
	{
		return this.scale;
	}
	
	public final void setScale(float scale)
	{
		this.scale = scale;
	}
	
	/**
	 * Unlike getTileForPage, this ignores which page is current and returns whatever live tile is
	 * held.
	 */
	public final PageDrawable getTile()
	{
		PageDrawable pd = null;
		if(this.tile != null)
		{
			pd = this.tile.getPage();
			if((pd != null) && pd.isRecycled())
				pd = null;
		}
		return pd;
	}
	
	/**
	 * Checks the page index as well as the tile; with currentPageIndex 4, a request for page 3
	 * gets null even while a live tile exists.
	 */
	public final HighQualityHolder getTileForPage(int page)
	{
		HighQualityHolder hh = null;
		if((this.currentPageIndex == page) && (this.tile != null) && (this.tile.getPage() != null))
		{
			if(!this.tile.getPage().isRecycled())
			{
				hh = this.tile;
			}
		}
		return hh;
	}
	
	public final void setTile(HighQualityHolder tile)
	{
		this.tile = tile;
	}
	
	/**
	 * The tile reference is dropped here but its drawable is not recycled.
	 */
	public final void recycleAll()
	{
		if((this.previousPage != null) && (this.previousPage.get() != null))
			((PageDrawable)this.previousPage.get()).recycle();
		
		if(this.currentPage != null)
			this.currentPage.recycle();
		
		if((this.nextPage != null) && (this.nextPage.get() != null))
			((PageDrawable)this.nextPage.get()).recycle();
		
		// With these fields null, every page getter and getTile return null until new pages are
		// supplied.
		this.previousPage = null;
		this.currentPage = null;
		this.nextPage = null;
		this.tile = null;
	}
	
	/**
	 * Keeps the current page and the tile, so the view can still draw after the neighbours are
	 * freed.
	 */
	public final void recycleSides()
	{
		if((this.previousPage != null) && (this.previousPage.get() != null))
			((PageDrawable)this.previousPage.get()).recycle();
		
		if((this.nextPage != null) && (this.nextPage.get() != null))
			((PageDrawable)this.nextPage.get()).recycle();
		
		this.previousPage = null;
		this.nextPage = null;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("PageDrawableHolder [mAreImagesInLandscape=").append(this.areImagesInLandscape).append(", mCurrentPage=").append(this.currentPageIndex).append(", mIsHighRes=").append(this.isHighRes).append(", mIssue=").append(this.issue).append(", mOpts=").append(this.decodeOptions).append(", mSurfaceHeight=").append(this.surfaceHeight).append(", mSurfaceWidth=").append(this.surfaceWidth).append("]");
		return builder.toString();
	}
}
