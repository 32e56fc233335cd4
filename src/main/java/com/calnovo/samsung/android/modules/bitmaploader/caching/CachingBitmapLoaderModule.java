/*
 * Lazily creates one CachingBitmapAppender on the first transform call and returns that same
 * object afterwards, whatever argument is passed; the module registers it under IssueBitmapLoader.
 */
package com.calnovo.samsung.android.modules.bitmaploader.caching;

import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;

public class CachingBitmapLoaderModule implements BitmapLoaderModule {
	private CachingBitmapAppender instance;
	
	@Override
	public final Object 	transform(Object causer) {
		if(instance == null)
			instance = new CachingBitmapAppender();
		return instance;
	}

	@Override
	public final Class		getModuleClass() {
		return IssueBitmapLoader.class;
	}
}
