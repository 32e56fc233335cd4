/*
 * Record with final fields for one table-of-contents article: name, numeric id, title, folio,
 * blurb and author list. Equality and hashing cover all six fields, so two entries built from the
 * same data can stand in for each other as map keys or set members. The author list is reachable
 * only through equals, hashCode and toString.
 */
package com.calnovo.samsung.android.model;

import java.util.List;

/**
 * An article listed in the table of contents.
 */
public final class ArticleEntry {

    private final String      name;

    private final int         id;

    private final String      title;

    private final String      folio;

    private final String      blurb;

    private final List<String> authors;

    public ArticleEntry(final String name, final int id, final String title, final String folio,
            final String blurb, final List<String> authors) {
        // The author list is stored as passed, not copied, so later changes to that list also
        // change this entry's equality and hash.
        this.name = name;
        this.id = id;
        this.title = title;
        this.folio = folio;
        this.blurb = blurb;
        this.authors = authors;
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getFolio() {
        return folio;
    }

    public final String getBlurb() {
        return blurb;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field is folded in with the 31 multiplier, and a null field adds 0, which matches
        // equals treating two nulls as equal.
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + id;
        result = prime * result + (title == null ? 0 : title.hashCode());
        result = prime * result + (folio == null ? 0 : folio.hashCode());
        result = prime * result + (blurb == null ? 0 : blurb.hashCode());
        result = prime * result + (authors == null ? 0 : authors.hashCode());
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
        // The getClass check above means obj is exactly an ArticleEntry here, so the cast cannot
        // fail. Fields are then compared in the same order hashCode folds them.
        final ArticleEntry other = (ArticleEntry) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (folio == null) {
            if (other.folio != null) {
                return false;
            }
        } else if (!folio.equals(other.folio)) {
            return false;
        }
        if (blurb == null) {
            if (other.blurb != null) {
                return false;
            }
        } else if (!blurb.equals(other.blurb)) {
            return false;
        }
        if (authors == null) {
            if (other.authors != null) {
                return false;
            }
        } else if (!authors.equals(other.authors)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For name "a", id 7, title, folio and blurb null, and authors [X], this gives "Name=a
        // Id=7 Title=null Folio=null Blurb=null Authors=[X]".
        return "Name=" + name + " Id=" + id + " Title=" + title + " Folio=" + folio + " Blurb="
                + blurb + " Authors=" + authors;
    }
}
