package com.calnovo.samsung.android.resources.files;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection-based access to the platform action bar API.
 */
public final class ActionBarCompat {

    /**
     * Holds the cached lookup result, valid only once checked is true.
     */
    private static boolean hasActionBar = false;
    private static boolean checked = false;

    /**
     * Checks once whether the platform provides the action bar class.
     * 
     * @return True if the android.app.ActionBar class is available, false if not.
     */
    public static boolean isActionBarAvailable() {
        // The class lookup runs only once, and later calls return the cached result.
        if (!checked) {
            try {
                // Looking the class up by name lets this code load on platforms that lack it.
                Class.forName("android.app.ActionBar"); //$NON-NLS-1$
                hasActionBar = true;
            } catch (Exception e) {
            }
            checked = true;
        }

        return hasActionBar;
    }

    /**
     * Safely obtains a reference to the action bar if the platform provides one, null if not.
     * 
     * @param context
     *            An Activity context.
     * @return A wrapped reference to the action bar, or null.
     */
    public static ActionBarWrapper wrapActionBar(final Activity context) {
        // Returns null when the platform has no action bar, the activity has no getActionBar
        // method, or the call returns null or throws. Reflection failures are swallowed.
        ActionBarWrapper ret = null;

        if (isActionBarAvailable()) {
            Class<?> contextClass = context.getClass();

            try {
                Method getActionBarMethod = contextClass.getMethod("getActionBar", (Class[]) null); //$NON-NLS-1$
                if (getActionBarMethod != null) {
                    Object actionBar = getActionBarMethod.invoke(context, (Object[]) null);

                    if (actionBar != null) {
                        ret = new ActionBarWrapper(actionBar);
                    }
                }
            } catch (NoSuchMethodException e1) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return ret;
    }
}
