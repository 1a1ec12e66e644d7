// Stand-in for the map clustering library (not served): groups the items that lie near each other at
// the map's current zoom and puts one marker per group, at its centre, on the GoogleMap stand-in. A
// lone item's marker carries its title and snippet; a group's marker is titled with its size.
package net.sharewire.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> {
    /** An item joins a group whose first item is within this many screen pixels (256 a map tile). */
    private static final double CELL_PIXELS = 64;

    private final GoogleMap googleMap;

    public ClusterManager(Context context, GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public void setItems(List<T> items) {
        double cell = 360 / Math.pow(2, googleMap.getCameraPosition().zoom) * CELL_PIXELS / 256;
        List<List<T>> groups = new ArrayList<>();
        for (T item : items) {
            List<T> near = null;
            for (List<T> group : groups) {
                if (near == null && Math.abs(group.get(0).getLatitude() - item.getLatitude()) <= cell
                        && Math.abs(group.get(0).getLongitude() - item.getLongitude()) <= cell) {
                    near = group;
                }
            }
            if (near == null) {
                near = new ArrayList<>();
                groups.add(near);
            }
            near.add(item);
        }
        googleMap.clear();
        for (List<T> group : groups) {
            double lat = 0, lng = 0;
            for (T item : group) {
                lat += item.getLatitude() / group.size();
                lng += item.getLongitude() / group.size();
            }
            MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng));
            if (group.size() == 1) {
                options.title(group.get(0).getTitle()).snippet(group.get(0).getSnippet());
            } else {
                options.title(String.valueOf(group.size()));
            }
            googleMap.addMarker(options);
        }
    }
}
