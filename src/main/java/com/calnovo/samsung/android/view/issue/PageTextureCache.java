/*
 * Lends out a fixed pool of 8 GL texture names as one shared instance. The names are generated on
 * first use, so callers must have a GL context current. getTextureId gives a GLTexture a slot,
 * held by weak reference with a last-use time. It picks the first free slot, or else the least
 * recently used one, which may take the slot from a texture still in use. touchTexture refreshes a
 * slot's time only while its owner still holds it, and releaseTexture frees a slot early. clear
 * detaches all owners and drops the arrays; reset also replaces the instance.
 */
package com.calnovo.samsung.android.view.issue;

import android.opengl.GLES20;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class PageTextureCache
{
	/**
	 * reset swaps in a new object, so callers should go through getInstance each time instead of
	 * keeping a reference.
	 */
	private static PageTextureCache instance = new PageTextureCache();
	
	/**
	 * Last use of each slot in milliseconds; 0 marks a free slot.
	 */
	private long[] lastUsedTimes = null;
	/**
	 * Weak references to each slot's owner; an entry is null after release, eviction or clear.
	 */
	private ArrayList pageRefs = null;
	private int[] textureIds = null;
	private boolean enabled = true;
	
	private PageTextureCache()
	{
	}
	
	public static PageTextureCache getInstance()
	{
		return instance;
	}
	
	/**
	 * Detaches each live owner through setBitmap(null, -1) and drops all arrays, so the next use
	 * allocates again.
	 */
	public final void clear()
	{
		if(this.pageRefs != null)
		{
			for(int i = 0; i < 8; i++)
			{
				WeakReference pageRef = (WeakReference)this.pageRefs.get(i);
				if(pageRef != null)
				{
					GLTexture texture = (GLTexture)pageRef.get();
					if(texture != null)
						texture.setBitmap(null, -1);
					this.pageRefs.set(i, null);
				}
				this.lastUsedTimes[i] = 0L;
			}
			this.pageRefs = null;
			this.lastUsedTimes = null;
			this.textureIds = null;
		}
	}
	
	public final void reset()
	{
		if(this.pageRefs != null)
			clear();
		// The old instance is cleared first; the new one starts empty.
		instance = new PageTextureCache();
	}
	
	public final boolean isEnabled()
	{
		return this.enabled;
	}
	
	/**
	 * Sets up 8 slots once; glGenTextures is the reason a GL context must be current for
	 * getTextureId and touchTexture.
	 */
	private void ensureTexturesAllocated()
	{
		if(this.textureIds == null)
		{
			this.lastUsedTimes = new long[8];
			this.pageRefs = new ArrayList(8);
			this.pageRefs.ensureCapacity(8);
			for(int i = 0; i < 8; i++)
			{
				this.pageRefs.add(new WeakReference(null));
				this.lastUsedTimes[i] = 0L;
			}
			
			this.textureIds = new int[8];
			GLES20.glGenTextures(8, this.textureIds, 0);
			GLES20.glGetError();
		}
	}
	
	/**
	 * Returns 0 for a null texture; otherwise it always returns one of the 8 names.
	 */
	public final int getTextureId(GL10 gl, GLTexture texture)
	{
		int textureId = 0;
		
		if(texture != null)
		{
			ensureTexturesAllocated();
			long currentTime = System.currentTimeMillis();
			int slot = 0;
			int oldest = 0;
			
			// take the first free or stale slot, else the least recently used one
			while(true)
			{
				if(slot >= 8)
				{
					slot = oldest;
					break;
				}
				
				WeakReference pageRef = (WeakReference)this.pageRefs.get(slot);
				// A slot counts as taken only when it has a time and its owner is still reachable;
				// a collected owner frees the slot. For taken slots with times 500, 300 and 700
				// and the clock at 1000, slot 1 (time 300) is the one reused.
				if((this.lastUsedTimes[slot] != 0L) && ((pageRef == null) || (pageRef.get() != null)))
				{
					if(this.lastUsedTimes[slot] < currentTime)
					{
						currentTime = this.lastUsedTimes[slot];
						oldest = slot;
					}
					slot++;
					continue;
				}
				
				if(pageRef != null)
					this.pageRefs.set(slot, null);
				break;
			}
			
			WeakReference pageRef = (WeakReference)this.pageRefs.get(slot);
			GLTexture evicted;
			if(pageRef != null)
				evicted = (GLTexture)pageRef.get();
			else
				evicted = null;
			
			// The evicted owner is not told; its next touchTexture call with this name returns
			// false.
			if(evicted != null)
			{
				String message = "!!!> tex: evicting GLid=" + this.textureIds[slot] + ", p" + evicted.page + "->p" + texture.page;
			}
			this.pageRefs.set(slot, new WeakReference(texture));
			this.lastUsedTimes[slot] = System.currentTimeMillis();
			textureId = this.textureIds[slot];
		}
		return textureId;
	}
	
	/**
	 * Matches by identity and frees the first matching slot only; it does nothing before the cache
	 * is allocated.
	 */
	public final void releaseTexture(GLTexture texture)
	{
		if(this.pageRefs != null)
		{
			for(int i = 0; i < 8; i++)
			{
				WeakReference pageRef = (WeakReference)this.pageRefs.get(i);
				if((pageRef != null) && (pageRef.get() != null) && (pageRef.get() == texture))
				{
					this.pageRefs.set(i, null);
					this.lastUsedTimes[i] = 0L;
					break;
				}
			}
		}
		else
		{
			String message = "!!!> tex: freeId called for uid=" + texture + " while cache is not yet ready.";
		}
	}
	
	/**
	 * Returns true only if the slot holding textureId still belongs to this texture, so a texture
	 * that lost its slot gets false.
	 */
	public final boolean touchTexture(GL10 gl, int textureId, GLTexture texture)
	{
		ensureTexturesAllocated();
		
		for(int i = 0; i < 8; i++)
		{
			WeakReference pageRef = (WeakReference)this.pageRefs.get(i);
			if((this.textureIds[i] != textureId) || (pageRef == null) || (pageRef.get() != texture))
				continue;
			
			this.lastUsedTimes[i] = System.currentTimeMillis();
			return true;
		}
		return false;
	}
}
