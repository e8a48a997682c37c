package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (not served): a pin on the map.
 */
public class Marker {
}
