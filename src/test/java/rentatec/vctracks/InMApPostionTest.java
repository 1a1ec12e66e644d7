/*
 * Tests the InMApPostion map screen, opened with "condition" and "assets_id" extras. The first
 * test checks the running vehicle's marker, camera, route line, toolbar and details, and the alert
 * counter fed by one of today's alerts in SQLite. It also checks the bottom sheet with distance
 * and time since the last stop, the map-type spinner and the action buttons. The second test
 * checks that condition 4 shows the inactive icon and that the stored traffic setting is followed.
 * The third loads the map without waiting for the first fix, then expects a single noon run, and
 * later checks that failing calls stop after pause.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InMApPostionTest extends ServerTest {
    /**
     * One running vehicle, V1001, with its coordinates and status fields, and a lowercase "ok"
     * response.
     */
    static final String VEHICLE = "[{\"assetid\":\"V1001\",\"label\":\"map_icons/on_b.gif\",\"lat\":\"13.0067\",\"lng\":\"80.2206\","
            + "\"Ignition\":\"on\",\"AC\":\"on\",\"GPS\":\"ON\",\"Power\":\"on\",\"FUEL\":\"on\",\"DOOR\":\"off\",\"response\":\"ok\"}]";
    /** One run of the asset's, from 11:50 to 12:10. */
    static final String NOON_RUN = "[{\"time1\":\"11:50:00\",\"time2\":\"12:10:00\",\"response\":\"OK\"}]";

    /**
     * Opens the screen for one asset, waits for fristliction to be set, then advances by
     * GoogleMap.LOAD_MILLIS. It waits for a marker, so every caller gets a screen with its vehicle
     * already on the map.
     */
    static InMApPostion open(int condition, String asset) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InMApPostion.class)
                .putExtra("condition", condition).putExtra("assets_id", asset);
        final InMApPostion screen = Robolectric.buildActivity(InMApPostion.class, intent).setup().get();
        await(() -> screen.fristliction != null);
        advance(GoogleMap.LOAD_MILLIS);
        await(() -> !screen.mGoogleMap.getMarkers().isEmpty());
        return screen;
    }

    @Test
    public void showsTheVehicleItsDayAndItsActions() throws InterruptedException {
        signIn();
        AlertData alert = new AlertData();
        // Only the date-time is set, today at 07:02:00, and that is enough for the screen to count
        // it as one of today's alerts.
        alert.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 07:02:00");
        new SqliteDataBase(RuntimeEnvironment.getApplication(), "UnitrackDatabase.db", null, 1).insertData(alert);

        final InMApPostion screen = open(0, "V1001");
        Marker marker = screen.mGoogleMap.getMarkers().get(0);
        // Condition 0 with the running label gives the running tanker icon.
        assertEquals(R.drawable.map_tankertruck_running, marker.getIcon().getResourceId());
        assertEquals(new LatLng(13.0067, 80.2206), marker.getPosition());
        assertEquals(15f, screen.mGoogleMap.getCameraPosition().zoom, 0);
        // The route line has two points.
        assertEquals(2, screen.mGoogleMap.getPolylines().get(0).getPoints().size());
        assertEquals("TN 01 AB 1234", screen.toolbar.getTitle().toString());
        // The subtitle carries the server's time.
        assertTrue(screen.toolbar.getSubtitle().toString().endsWith(" 09:40:12"));
        assertEquals("Anna Salai, Guindy, Chennai", screen.Tv_Address.getText().toString());
        assertEquals("42 km/h", screen.Tv_Speed.getText().toString());
        assertEquals("48213", screen.Tv_Adometer.getText().toString());
        // The counter shows 1, the one alert stored today above.
        assertEquals("1", screen.Alert_counter.getText().toString());
        // The bottom sheet stays hidden until the marker is tapped.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, screen.bottomSheetBehavior.getState());
        screen.mGoogleMap.clickMarker(marker);
        advance(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, screen.bottomSheetBehavior.getState());
        // The total km is 20.0, while the km since the last stop is 7.5.
        await(() -> screen.TvLastStopTotalkm.getText().toString().equals("20.0 Km"));
        assertEquals("7.5 Km", screen.TvLastStopKm.getText().toString());
        // The same split applies to time: 01:20:30 in total against 00:35:30 since the last stop.
        await(() -> screen.TvFromLastStopTotalTime.getText().toString().equals("01:20:30"));
        assertEquals("00:35:30", screen.TvFromLastStopTime.getText().toString());

        // Spinner position 1 selects the hybrid map type.
        screen.spinner.setSelection(1);
        advance(0);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, screen.mGoogleMap.getMapType());
        screen.btn_Driver.performClick();
        // Without a driver's number, the driver button only shows a toast.
        assertEquals("No Available Mobile Number", ShadowToast.getTextOfLatestToast());
        screen.btn_Alert.performClick();
        // started checks that the alert button opened AlertFromSqlite.
        started(screen, AlertFromSqlite.class);
        screen.btn_Playback.performClick();
        Intent playback = shadowOf(screen).getNextStartedActivity();
        // Playback is given the asset id under "asset_id", not "assets_id", along with the
        // vehicle's label as image_src.
        assertEquals("V1001", playback.getStringExtra("asset_id"));
        assertEquals("map_icons/on_b.gif", playback.getStringExtra("image_src"));
    }

    @Test
    public void conditionPicksTheIconAndTheTrafficSettingIsFollowed() throws InterruptedException {
        signIn();
        // The setting is committed before the screen opens, so it is read during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("Map_Setting", Context.MODE_PRIVATE).edit()
                .putString("Traffic_Layer", "TrafficLayerEnable").commit();
        // Condition 4 gives the inactive icon.
        InMApPostion screen = open(4, "V1006");
        assertEquals(R.drawable.map_tankertruck_inactive, screen.mGoogleMap.getMarkers().get(0).getIcon().getResourceId());
        assertTrue(screen.mGoogleMap.isTrafficEnabled());
    }

    @Test
    public void mapBeforeTheFirstFixANoonRunServerErrorsAndPause() throws Exception {
        signIn();
        // The server is set to answer /users with VEHICLE and /running with NOON_RUN.
        answering(2000, "/users", VEHICLE, "/running", NOON_RUN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InMApPostion.class)
                .putExtra("condition", 0).putExtra("assets_id", "V1001");
        ActivityController<InMApPostion> late = Robolectric.buildActivity(InMApPostion.class, intent).setup();
        final InMApPostion screen = late.get();
        // Unlike open, this does not wait for fristliction before the map loads.
        advance(GoogleMap.LOAD_MILLIS);
        await(() -> !screen.mGoogleMap.getMarkers().isEmpty());
        // The marker is not rotated: its rotation is 0.
        assertEquals(0f, screen.mGoogleMap.getMarkers().get(0).getRotation(), 0);
        // NOON_RUN's only run lasts 12:10:00 − 11:50:00 = 20 minutes. With one run, the total and
        // the since-last-stop time are both 00:20:00.
        await(() -> screen.TvFromLastStopTotalTime.getText().toString().equals("00:20:00"));
        assertEquals("00:20:00", screen.TvFromLastStopTime.getText().toString());
        // The camera reaches zoom 15 only later, so it is awaited rather than asserted at once.
        await(() -> screen.mGoogleMap.getCameraPosition().zoom == 15f);
        // Pausing before the next setup keeps this screen's calls out of the failing part.
        late.pause();

        answering(0);
        ActivityController<InMApPostion> failing = Robolectric.buildActivity(InMApPostion.class, intent).setup();
        advance(GoogleMap.LOAD_MILLIS);
        // settle is given the /users, /travel and /running paths before the screen is paused.
        settle("/users", "/travel", "/running");
        failing.pause();
        // After pause, no call may reach the server for 40000 ms.
        assertNoCallsFor(40000);
    }
}
