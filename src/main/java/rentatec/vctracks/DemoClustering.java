/*
 * Waits for the map, then fetches the signed-in user's vehicles and hands them to a ClusterManager
 * as markers, each titled with the vehicle's person field. The camera is centred on the middle of
 * the box around all positions, at a fixed zoom.
 */
package rentatec.vctracks;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import net.sharewire.googlemapsclustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live tracking: every vehicle of the signed-in user on one map, nearby ones grouped.
 */
public class DemoClustering extends AppCompatActivity implements OnMapReadyCallback {
    GoogleMap mGoogleMap;
    ClusterManager<SampleClusterItem> clusterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_clustering);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The manager is created only once the map exists, because it needs the map.
        clusterManager = new ClusterManager<>(this, googleMap);
        String User_id = getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null);
        ApiUtils.getUserService().getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // Nothing is drawn unless the first element's response is "ok". This also
                // guarantees at least one point, which LatLngBounds.Builder.build requires.
                if (response.body() == null || response.body().isEmpty() || !response.body().get(0).getResponse().equals("ok")) {
                    return;
                }
                List<SampleClusterItem> items = new ArrayList<>();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (ResObj resObj : response.body()) {
                    // Latitude and longitude arrive as text and are parsed here.
                    LatLng latLng = new LatLng(Double.valueOf(resObj.getLat()), Double.valueOf(resObj.getLang()));
                    builder.include(latLng);
                    items.add(new SampleClusterItem(new MarkerOptions().position(latLng).title(resObj.getPerson())));
                }
                // Zoom 7 is used whatever the spread, so vehicles far apart may lie outside the
                // first view.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(builder.build().getCenter(), 7));
                // Markers are added only through the manager, so nearby ones can be grouped.
                clusterManager.setItems(items);
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Live Tracking", String.valueOf(t.getMessage()));
            }
        });
    }
}
