package com.calnovo.samsung.android.download;

/**
 * Issue metadata. Name and code become the publication and item ids of library pages, and its info
 * supplies the issue id. Label and cover are write-only.
 */
public final class Issue {
    private String name;
    private String code;
    private String label;
    private String description;
    private Content info;
    private Address cover;
    public final void setName(String s) {
        name = s;
    }
    public final String getName() {
        return name;
    }
    public final void setCode(String s) {
        code = s;
    }
    public final String getCode() {
        return code;
    }
    public final void setLabel(String s) {
        label = s;
    }
    public final String getDescription() {
        return description;
    }
    public final void setDescription(String s) {
        description = s;
    }
    public final Content getInfo() {
        return info;
    }
    public final void setInfo(Content s) {
        info = s;
    }
    public final void setCover(Address s) {
        cover = s;
    }
}
