// Stand-in for the map clustering library (not served): an item that can be grouped on the map.
package net.sharewire.googlemapsclustering;

public interface ClusterItem {
    double getLatitude();

    double getLongitude();

    String getTitle();

    String getSnippet();
}
