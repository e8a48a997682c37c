package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (not served): the image of a pin, a drawable resource.
 */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
