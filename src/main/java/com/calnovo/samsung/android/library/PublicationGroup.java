/*
 * Pairs a publication id with a mutable list of its issues that starts empty.
 */
package com.calnovo.samsung.android.library;

import java.util.ArrayList;

public final class PublicationGroup {
    public String publicationId;
    public ArrayList issues;

    public PublicationGroup(String id) {
        publicationId = id;
        issues = new ArrayList();
    }
}
