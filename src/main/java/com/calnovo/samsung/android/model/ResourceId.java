/*
 * Value key for a resource, made of a name, a folder and an optional variant. equals and hashCode
 * both cover all three fields and tolerate nulls, so instances work as hash map keys. The variant
 * has no getter and shows up only through equality.
 */
package com.calnovo.samsung.android.model;

/**
 * Identifies a resource by name, folder and variant.
 */
public final class ResourceId {
    private final String name;
    private final String folder;
    private final String variant;

    public ResourceId(final String name, final String folder, final String variant) {
        this.name = name;
        this.folder = folder;
        this.variant = variant;
    }

    public ResourceId(final String name, final String folder) {
        this.name = name;
        this.folder = folder;
        // An id built with two arguments equals one built with three arguments and a null variant.
        this.variant = null;
    }

    /**
     * Maps a page onto the three parts: its document id becomes the name, its file path the folder
     * and its source URL the variant.
     */
    public ResourceId(final DocumentPage page) {
        this.name = page.getDocumentId();
        this.folder = page.getFilePath();
        this.variant = page.getSourceUrl();
    }

    public final String getName() {
        return this.name;
    }

    public final String getFolder() {
        return this.folder;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are folded in the same order that equals checks them, variant first, and a null
        // field adds 0.
        result = prime * result + ((this.variant == null) ? 0 : this.variant.hashCode());
        result = prime * result + ((this.folder == null) ? 0 : this.folder.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // The check uses getClass rather than instanceof, so only exact ResourceId instances can
        // be equal.
        final ResourceId other = (ResourceId) obj;
        if (this.variant == null) {
            if (other.variant != null) {
                return false;
            }
        } else if (!this.variant.equals(other.variant)) {
            return false;
        }
        if (this.folder == null) {
            if (other.folder != null) {
                return false;
            }
        } else if (!this.folder.equals(other.folder)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
