/*
 * Wraps a map MarkerOptions as an item the clustering library can place. The marker's position and
 * title are read once in the constructor; getTitle then returns null, and the marker title comes
 * back only through getSnippet.
 */
package rentatec.vctracks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.sharewire.googlemapsclustering.ClusterItem;

class SampleClusterItem implements ClusterItem {

  private LatLng latLng;
  private String title;

  SampleClusterItem(@NonNull MarkerOptions markerOptions) {
    latLng = markerOptions.getPosition();
    title = markerOptions.getTitle();
  }

  @Override
  public double getLatitude() {
    return latLng.latitude;
  }

  @Override
  public double getLongitude() {
    return latLng.longitude;
  }

  @Nullable
  @Override
  public String getTitle() {
    return null;
  }

  @Nullable
  @Override
  public String getSnippet() {
    return title;
  }
}
