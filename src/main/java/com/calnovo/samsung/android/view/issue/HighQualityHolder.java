package com.calnovo.samsung.android.view.issue;

/**
 * A high-resolution tile of the current page and the zoom state it was decoded for: the scale,
 * and the sample size and offset that the renderer reads back as the tile's x and y.
 */
public final class HighQualityHolder
{
	private final PageDrawable page;
	private final float scale;
	private final int sampleSize;
	private final int offset;
	
	public HighQualityHolder(PageDrawable page, float scale, int sampleSize, int offset)
	{
		this.page = page;
		this.scale = scale;
		this.sampleSize = sampleSize;
		this.offset = offset;
	}
	
	public final PageDrawable getPage()
	{
		return this.page;
	}
	
	public final PageDrawable getTile()
	{
		return this.page;
	}
	
	public final float getX()
	{
		return this.sampleSize;
	}
	
	public final float getY()
	{
		return this.offset;
	}
}
