package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services maps (not served): keeps the lines, pins and camera it is
 * given, which SupportMapFragment's view draws.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private final UiSettings uiSettings = new UiSettings();
    private final Runnable onChange;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public void clear() {
        polylines.clear();
        markers.clear();
        onChange.run();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This stub drops the listener; the maps library calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        onChange.run();
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        onChange.run();
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        onChange.run();
    }
}
