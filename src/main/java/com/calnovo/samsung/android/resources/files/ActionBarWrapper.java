package com.calnovo.samsung.android.resources.files;

import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxies calls to an action bar object through reflection.
 */
public final class ActionBarWrapper {

    /** AdapterWrapped-action bar object to be in use for all the methods in this class. */
    private Object actionBar;

    /**
     * These handles belong to this instance and are resolved against its wrapped object's class.
     */
    private Method getHeightMethod;
    private Method hideMethod;
    private Method showMethod;
    private Method isShowingMethod;
    private Method setBackgroundMethod;
    private Method setHomeAsUpMethod;
    private Method setTitleIdMethod;
    private Method setTitleTextMethod;
    private Method setSubtitleMethod;

    public ActionBarWrapper(final Object ab) {
        super();
        // Lookups stop at the first missing method. Handles not reached stay null.
        try {
            this.actionBar = ab;
            getHeightMethod = this.actionBar.getClass().getMethod("getHeight", (Class[]) null); //$NON-NLS-1$
            hideMethod = this.actionBar.getClass().getMethod("hide", (Class[]) null); //$NON-NLS-1$
            showMethod = this.actionBar.getClass().getMethod("show", (Class[]) null); //$NON-NLS-1$
            isShowingMethod = this.actionBar.getClass().getMethod("isShowing", (Class[]) null); //$NON-NLS-1$
            setBackgroundMethod = this.actionBar.getClass().getMethod("setBackgroundDrawable", //$NON-NLS-1$
                    Drawable.class);
            setHomeAsUpMethod = this.actionBar.getClass().getMethod("setDisplayHomeAsUpEnabled", //$NON-NLS-1$
                    new Class[] { Boolean.TYPE });
            setTitleIdMethod = this.actionBar.getClass().getMethod("setTitle", //$NON-NLS-1$
                    new Class[] { Integer.TYPE });
            setTitleTextMethod = this.actionBar.getClass().getMethod("setTitle", //$NON-NLS-1$
                    new Class[] { CharSequence.class });
            setSubtitleMethod = this.actionBar.getClass().getMethod("setSubtitle", //$NON-NLS-1$
                    new Class[] { Integer.TYPE });
        } catch (NoSuchMethodException e1) {
            e1.toString();
        }
    }

    /**
     * Hides the wrapped ActionBar of this adapter.
     * 
     * @see android.app.ActionBar#hide()
     */
    public void hide() {
        try {
            // Invocation failures are ignored, and the call becomes a no-op.
            hideMethod.invoke(actionBar, (Object[]) null);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    public boolean isShowing() {
        Object result;
        try {
            result = isShowingMethod.invoke(actionBar, (Object[]) null);
        } catch (IllegalArgumentException e) {
            result = false;
        } catch (IllegalAccessException e) {
            result = false;
        } catch (InvocationTargetException e) {
            result = false;
        }

        // On failure the result is the boxed false, so this cast still succeeds.
        return (Boolean) result;
    }

    public void setDisplayHomeAsUp(final boolean showHomeAsUp) {
        try {
            // The boolean is boxed to match the setDisplayHomeAsUpEnabled(boolean) signature
            // looked up in the constructor.
            setHomeAsUpMethod.invoke(actionBar, showHomeAsUp);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Re-enables the hidden ActionBar proxied by this wrapper object.
     * 
     * @see android.app.ActionBar#show()
     */
    public void show() {
        try {
            showMethod.invoke(actionBar, (Object[]) null);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    public void setBackgroundDrawable(final Drawable back) {
        try {
            setBackgroundMethod.invoke(actionBar, back);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * @see android.app.ActionBar#setTitle(int)
     */
    public void setTitleId(final int titleId) {
        try {
            setTitleIdMethod.invoke(actionBar, titleId);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Sets the text to be displayed in the ActionBar's title placeholder.
     * 
     * @param title
     *            The text to put exactly there.
     * @see android.app.ActionBar#setTitle(CharSequence)
     */
    public void setTitleText(final CharSequence title) {
        try {
            setTitleTextMethod.invoke(actionBar, title);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
}
