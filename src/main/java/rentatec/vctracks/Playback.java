/*
 * Once the map is ready, asks the server for one vehicle's positions from midnight up to the
 * current minute of today. It draws them as a blue line and places a flat marker at the first one.
 * ShowStep then moves the marker through Positions and Route, which share indices, one entry per
 * STEP_MILLIS via a Handler. Meanwhile the toolbar subtitle shows each position's time and speed,
 * and onDestroy drops pending steps.
 */
package rentatec.vctracks;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Replays today's route of one vehicle: the route as a line, and its marker moved along the
 * positions one step a second, turned by each position's bearing.
 */
public class Playback extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Delay between two marker steps, in milliseconds.
     */
    static final long STEP_MILLIS = 1000;

    GoogleMap mGoogleMap;
    Toolbar toolbar;
    String Assetid, Imge_src;
    List<ResObj> Positions;
    List<LatLng> Route = new ArrayList<>();
    Marker marker;
    /**
     * Index of the next position to show, advanced by ShowStep.
     */
    int Step;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        Assetid = getIntent().getStringExtra("asset_id");
        Imge_src = getIntent().getStringExtra("image_src");
        toolbar = AlertFromSqlite.BackToolbar(this, R.id.travelSummary_toolbar, "Playback");
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. No part is padded, so single-digit months,
        // days, hours and minutes are written with one digit.
        String Today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        ApiUtils.getUserService().getPlayback(Assetid, Today + " 00:00",
                Today + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                Positions = response.body();
                // Here the success value is "OK". A null body, an empty list or any other value
                // only shows the toast.
                if (Positions == null || Positions.isEmpty() || !Positions.get(0).getResponse().equals("OK")) {
                    Toast.makeText(Playback.this, "No Playback Data Available", Toast.LENGTH_LONG).show();
                    return;
                }
                for (ResObj resObj : Positions) {
                    Route.add(new LatLng(Double.valueOf(resObj.getLat()), Double.valueOf(resObj.getLang())));
                }
                mGoogleMap.addPolyline(new PolylineOptions().addAll(Route).width(5).color(Color.BLUE));
                // The marker is anchored at its centre and flat, so setRotation turns the icon
                // about the vehicle's point, relative to the map.
                marker = mGoogleMap.addMarker(new MarkerOptions().position(Route.get(0)).anchor(0.5f, 0.5f).flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(MarkerIcon(Imge_src))));
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Route.get(0), 15));
                // Playback starts from the first position each time data arrives.
                Step = 0;
                ShowStep();
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Playback", String.valueOf(t.getMessage()));
            }
        });
    }

    /** Puts the marker on the current position and schedules the next one. */
    private void ShowStep() {
        ResObj resObj = Positions.get(Step);
        marker.setPosition(Route.get(Step));
        // The bearing arrives as text, and Float.valueOf parses it as the degrees setRotation
        // expects.
        marker.setRotation(Float.valueOf(resObj.getVehicle_bearing()));
        toolbar.setSubtitle(resObj.getRdate() + "  " + resObj.getP_speed() + " km/h");
        // Increments first, so with three positions, steps 0, 1 and 2 are shown and nothing is
        // scheduled after the last. A single position is shown once.
        if (++Step < Route.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowStep();
                }
            }, STEP_MILLIS);
        }
    }

    /** The map marker of a vehicle label, as the map screens choose it. */
    static int MarkerIcon(String label) {
        // String.valueOf turns a null label into "null", so the switch does not throw and falls to
        // the no-data icon like any unknown label.
        switch (String.valueOf(label)) {
            case "map_icons/on_b.gif":
                return R.drawable.map_tankertruck_running;
            case "map_icons/off_b.gif":
                return R.drawable.map_tankertruck_stop;
            case "map_icons/idle_b.gif":
                return R.drawable.map_tankertruck_idle;
            default:
                return R.drawable.map_tankertruck_nodata;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending step, so no callback touches the map after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
