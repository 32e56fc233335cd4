/*
 * Process-wide single-flag lock. tryAcquire returns true only for the first caller, until reset
 * clears the flag. Both methods are guarded by the class monitor, so callers on different threads
 * see the same flag.
 */
package com.calnovo.samsung.android.view;

class ClickGuard {
	
	private static boolean locked = false;
	
	static boolean tryAcquire() {
		synchronized(ClickGuard.class) {
			boolean successfulAcquire = false;
			if (!locked) {
				locked = true;
				successfulAcquire = true;
			}
	
			return successfulAcquire;
		}
	}
	
	static void reset() {
		synchronized(ClickGuard.class) {
			locked = false;
		}
	}
}
