package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps (not served): the gestures the map view accepts. The
 * stand-in's view takes no gestures, so the settings are only kept.
 */
public class UiSettings {
    boolean scrollGesturesEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean zoomGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
