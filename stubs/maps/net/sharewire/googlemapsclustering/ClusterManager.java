// Stand-in for the map clustering library (not served): groups items that lie in the same grid
// cell at the map's current zoom and puts one marker per group on the GoogleMap stand-in. A lone
// item's marker carries its title and snippet; a group's marker is titled with its size.
package net.sharewire.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> {
    /** A group covers about this many screen pixels of a 256-pixel map tile. */
    private static final double CELL_PIXELS = 64;

    private final GoogleMap googleMap;

    public ClusterManager(Context context, GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public void setItems(List<T> items) {
        double cell = 360 / Math.pow(2, googleMap.getCameraPosition().zoom) * CELL_PIXELS / 256;
        Map<String, List<T>> groups = new LinkedHashMap<>();
        for (T item : items) {
            String key = Math.floor(item.getLatitude() / cell) + ":" + Math.floor(item.getLongitude() / cell);
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<T>());
            }
            groups.get(key).add(item);
        }
        googleMap.clear();
        for (List<T> group : groups.values()) {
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
