package com.evlalio.android;

import android.content.Context;

/**
 * The EVLALIO library's state: the application context it works with.
 */
public final class Kit {

    private static Context sContext;

    private Kit() {
    }

    public static void init(Context context) {
        // The reference is held until destroy.
        sContext = context;
    }

    /** @return the context given to init, null before init and after destroy */
    public static Context getContext() {
        return sContext;
    }

    public static void destroy() {
        // The cache is cleared first, so drawables loaded through this context are not served
        // after a later init.
        Resource.clearCache();
        sContext = null;
    }
}
