// Stand-in for Google Maps (not served, a renderer). Draws nothing: it keeps the markers, polylines,
// camera, map type, traffic setting and listeners it is given, so a run or a test can read them back.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    /** Time the stand-in takes to "load" the map before the loaded callback runs. */
    public static final long LOAD_MILLIS = 500;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(null, 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnMarkerClickListener markerClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on a marker: the listener decides; on false the camera centres on it, as a map does. */
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** The map "loads" in the background: the callback is posted, never run at once. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        }, LOAD_MILLIS);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
