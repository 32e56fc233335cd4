/*
 * Lazily creates one NormalBitmapAppender on the first transform call and returns that same object
 * afterwards, whatever argument is passed; the module registers it under IssueBitmapLoader.
 */
package com.calnovo.samsung.android.modules.bitmaploader.normal;

import com.calnovo.samsung.android.modules.bitmaploader.BitmapLoaderModule;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;

public class NormalBitmapLoaderModule implements BitmapLoaderModule {
	private NormalBitmapAppender instance;
	
	@Override
	public final Object 	transform(Object causer) {
		if(instance == null)
			instance = new NormalBitmapAppender();
		return instance;
	}

	@Override
	public final Class		getModuleClass() {
		return IssueBitmapLoader.class;
	}	
}
