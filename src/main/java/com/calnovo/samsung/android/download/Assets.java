/*
 * Bundle of seven independently settable Address slots, used as the layout of articles and
 * sections and as the assets of issue content. Nothing here requires any slot to be set.
 */
package com.calnovo.samsung.android.download;

public final class Assets {
    /**
     * Every slot starts null and stays null until its setter runs, so callers must check a
     * getter's result before reading its path.
     */
    private Address cover;
    private Address thumbnail;
    private Address preview;
    private Address icon;
    private Address banner;
    private Address logo;
    private Address poster;
    public final void setCover(Address s) {
        cover = s;
    }
    public final Address getCover() {
        return cover;
    }
    public final void setThumbnail(Address s) {
        thumbnail = s;
    }
    public final Address getThumbnail() {
        return thumbnail;
    }
    public final void setPreview(Address s) {
        preview = s;
    }
    public final Address getPreview() {
        return preview;
    }
    public final void setIcon(Address s) {
        icon = s;
    }
    public final Address getIcon() {
        return icon;
    }
    public final void setBanner(Address s) {
        banner = s;
    }
    public final Address getBanner() {
        return banner;
    }
    public final void setPoster(Address s) {
        poster = s;
    }
    public final Address getPoster() {
        return poster;
    }
    public final void setLogo(Address s) {
        logo = s;
    }
    public final Address getLogo() {
        return logo;
    }
}
