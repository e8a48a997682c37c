package com.evlalio.android;

/**
 * <p>The base application/ Subclass this to add custom initializations.<br>
 * <dd>E.g.</dd><dd>&nbsp;&nbsp;[&nbsp;android:name="path.to.application" android:theme="@style/&lt;...&gt;"&nbsp;]</dd><br/>
 */
public class Application extends android.app.Application {
    // ------------------------------------------------------------
    // +++   Event Listeners
    // ------------------------------------------------------------

    @Override
    public void onCreate() {
        // Initialize the EVLALIO library...
        // ---------------------------------
        Kit.init(getApplicationContext());

        // Kit is initialised before super.onCreate so it is ready before any later startup work.
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        // Clear Resource Cache...
        // -----------------------
        Resource.clearCache();

        // The resource cache is cleared first so memory is released before the framework handles
        // the low-memory callback.
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Kit is destroyed after super.onTerminate; Android does not call onTerminate on real
        // devices, so this teardown may never run.
        super.onTerminate();

        // Destroy the EVLALIO library...
        // ------------------------------
        Kit.destroy();
    }
}
