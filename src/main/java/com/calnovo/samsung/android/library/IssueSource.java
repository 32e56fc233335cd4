/*
 * Supplies a collection of issues for a given map of parameters.
 */
package com.calnovo.samsung.android.library;

import java.util.Collection;
import java.util.HashMap;

interface IssueSource {
    Collection fetchIssues(HashMap parameters);
}
