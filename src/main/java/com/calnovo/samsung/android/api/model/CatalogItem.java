/*
 * Value holder for one catalog entry's strings, built around a NewsstandParser reference and
 * filled through setters. Items order by sortKey, so sorting a list of them sorts by that string.
 */
package com.calnovo.samsung.android.api.model;

public final class CatalogItem implements Comparable {
    private String subtitle;
    
    private String type;

    private String value;

    private String code;

    private String label;

    /**
     * The only field compareTo reads; it must be set before items are compared.
     */
    private String sortKey;

    private String description;

    private String url;

    private String iconUrl;

    private NewsstandParser source;

    public CatalogItem(NewsstandParser parser) {
        source = parser;
    }

    /**
     * Raw Comparable: the argument is cast, so a non-CatalogItem throws ClassCastException, and a
     * null sortKey on either item throws NullPointerException. String.compareTo is case-sensitive,
     * so "Zeta" sorts before "alpha".
     */
    @Override
    public final int compareTo(Object o) {
        CatalogItem other = (CatalogItem) o;
        return sortKey.compareTo(other.sortKey);
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final String getCode() {
        return code;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getSortKey() {
        return sortKey;
    }

    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * @param description the description to set
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param url the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param iconUrl the iconUrl to set
     */
    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
