package com.evlalio.android;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Drawables of the application's resources, loaded once through Kit's context.
 */
public final class Resource {

    private static final SparseArray<Drawable> sCache = new SparseArray<Drawable>();

    private Resource() {
    }

    /**
     * Kit.init must have been called first. Every caller gets the same Drawable instance for an
     * id, so a change to it shows wherever that id is drawn. Synchronized because SparseArray is
     * not thread-safe.
     */
    public static synchronized Drawable getDrawable(int id) {
        Drawable drawable = sCache.get(id);
        if (drawable == null) {
            drawable = Kit.getContext().getResources().getDrawable(id);
            sCache.put(id, drawable);
        }
        return drawable;
    }

    public static synchronized void clearCache() {
        sCache.clear();
    }
}
