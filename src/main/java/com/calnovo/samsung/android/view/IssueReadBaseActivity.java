/*
 * Keeps read activities registered with the LibraryManager singleton so they close when their
 * issue is removed. Registration happens on each resume, and listeners of the activity's runtime
 * class are removed on destroy.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.library.IssueRemovalListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

/**
 * Base read activity which updates listener registry.
 */
public abstract class IssueReadBaseActivity extends BaseActivity implements
		IssueRemovalListener {

	@SuppressWarnings("unused")
	private static final String TAG = IssueReadBaseActivity.class
			.getSimpleName();
	DocumentPage issue;
	boolean closing = false;
	private final LibraryManager listenerRegistry = LibraryManager
			.getInstance();

	@Override
	protected void onResume() {
		super.onResume();
		listenerRegistry.addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listenerRegistry.removeListenersOfType(getClass());
	}

	@Override
	public final void onIssueRemoved(DocumentPage issue) {
		// Only an issue that has no source URL and is the same document as the removed one closes
		// the activity; closing is set before finish.
		if (this.issue != null && this.issue.getSourceUrl() == null
				&& DocumentPage.isSameDocument(issue, this.issue)) {
			listenerRegistry.removeListener(this);
			closing = true;
			finish();
		}
	}
}
