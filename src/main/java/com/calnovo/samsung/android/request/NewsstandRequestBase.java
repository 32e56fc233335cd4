package com.calnovo.samsung.android.request;

import com.calnovo.samsung.android.config.SessionManager;

/**
 * Base for requests that carry a newsstand id
 */
public abstract class NewsstandRequestBase extends Request {
    private String newsstandId;

    public NewsstandRequestBase(String newsstandId) {
        super();
        this.newsstandId = newsstandId;
    }

    /**
     * Gets the given newsstand id, or the session's one when it is blank
     */
    protected final String getNewsstandId() {
        // An id that is null, empty or only whitespace, such as "  ", is replaced by the session's
        // id.
        return newsstandId == null || newsstandId.trim().length() == 0 ? SessionManager.getNewsstandIdOrEmpty() : newsstandId;
    }

}
