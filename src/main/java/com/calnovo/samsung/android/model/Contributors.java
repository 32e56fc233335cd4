/*
 * Named group of contributor names, filled one addMember call at a time.
 */
package com.calnovo.samsung.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * List of contributors.
 */
public final class Contributors {

    private String groupName;
    private List<String> members;

    /**
     * Because the list starts empty, addMember works before any other call. getMembers returns
     * this same live list, not a copy.
     */
    public Contributors() {
        this.members = new ArrayList<String>();
    }

    public final String getGroupName() {
        return groupName;
    }

    public final void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public final List<String> getMembers() {
        return members;
    }

    public final void addMember(final String member) {
        this.members.add(member);
    }
}
