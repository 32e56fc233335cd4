/*
 * Key that pairs a page index with an optional label, for use in hash-based collections.
 */
package com.calnovo.samsung.android.model;

public final class PageKey {
	public int index;
	private String label = null;
	public PageKey(int index, String key) {
		this.index = index;
		this.label = key;
	}
	@Override
	public final boolean equals(Object obj) {
		boolean ret = false;
		// Null and non-PageKey objects fall back to Object.equals, so they never equal a PageKey.
		if (obj == null || !(obj instanceof PageKey)) {
			ret = super.equals(obj);
		} else {
			PageKey other = ((PageKey) obj);
			ret = (this.index == other.index)
					&& (other.label == null ? this.label == null : other.label.equals(this.label));
		}
		
		return ret;
	}
	@Override
	public final int hashCode() {
		// Example: index 2 with no label hashes to 2000. The index field is public, so it must not
		// change while the key sits in a map.
		return (label == null)? index * 1000 : index * 1000 + label.hashCode();
	}
}
