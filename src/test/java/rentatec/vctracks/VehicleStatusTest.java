/*
 * Checks the VehicleStatus list and the StatusItemList screen it opens. Searching narrows six
 * vehicles to one, and a row tap starts StatusItemList for that asset, whose map, title, address
 * and distance fill in after the map's load delay. A second test opens StatusItemList directly
 * against answering servers. It covers a delayed first answer, an asset with no data, all-500
 * answers, and that pausing stops further requests.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VehicleStatusTest extends ServerTest {

    @Test
    public void searchNarrowsTheListAndARowOpensThatVehicle() throws InterruptedException {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_vehicle_position));
        main.getSupportFragmentManager().executePendingTransactions();
        VehicleStatus vehicleStatus = (VehicleStatus) main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
        final RecyclerView list = vehicleStatus.recyclerView;
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        vehicleStatus.mSearchView.setQuery("TN 03", false);
        await(() -> list.getAdapter().getItemCount() == 1);
        advance(100);
        // Once the row is laid out, its first visible text is the registration number.
        assertTrue(texts(list.getChildAt(0)).startsWith("TN 03 EF 9012\n"));
        list.getChildAt(0).performClick();

        final StatusItemList screen = started(main, StatusItemList.class);
        // The asset id is held in a static field of StatusItemList, so it is read from the class.
        assertEquals("V1003", StatusItemList.AssetId);
        await(() -> screen.fristliction != null);
        // Markers appear only after LOAD_MILLIS of looper time has passed for the map.
        advance(GoogleMap.LOAD_MILLIS);
        await(() -> !screen.mgoogleMap.getMarkers().isEmpty());
        assertEquals(R.drawable.map_tankertruck_stop, screen.mgoogleMap.getMarkers().get(0).getIcon().getResourceId());
        assertEquals("TN 03 EF 9012", screen.toolbar.getTitle().toString());
        assertEquals("Poonamallee High Road, Koyambedu, Chennai", screen.Tv_Address.getText().toString());
        await(() -> screen.TvLastStopTotalkm.getText().toString().equals("9.5 Km"));
    }

    /**
     * Builds and sets up StatusItemList with only the asset_id extra, bypassing the list screen.
     */
    private static ActivityController<StatusItemList> status(String asset) {
        return Robolectric.buildActivity(StatusItemList.class,
                new Intent(RuntimeEnvironment.getApplication(), StatusItemList.class).putExtra("asset_id", asset)).setup();
    }

    @Test
    public void mapBeforeTheFirstFixANoonRunOtherAssetsServerErrorsAndPause() throws Exception {
        signIn();
        // The first /users and /running answers are held back 2000 ms, so the map loads before the
        // first fix. The marker must still appear, with rotation 0, once the answers arrive.
        answering(2000, "/users", InMApPostionTest.VEHICLE, "/running", InMApPostionTest.NOON_RUN);
        ActivityController<StatusItemList> late = status("V1001");
        final StatusItemList screen = late.get();
        advance(GoogleMap.LOAD_MILLIS);
        await(() -> !screen.mgoogleMap.getMarkers().isEmpty());
        assertEquals(0f, screen.mgoogleMap.getMarkers().get(0).getRotation(), 0);
        // The noon run answer must give 00:20:00 as the time since the last stop.
        await(() -> screen.TvFromLastStopTotalTime.getText().toString().equals("00:20:00"));
        late.pause();

        answering(0, "/users", InMApPostionTest.VEHICLE);
        // This server answers only /users, so V1002 must get the no-data toast, matched exactly
        // including its trailing space.
        ActivityController<StatusItemList> other = status("V1002");
        advance(GoogleMap.LOAD_MILLIS);
        await(() -> "No Data Availble ".equals(ShadowToast.getTextOfLatestToast()));
        other.pause();

        answering(0);
        ActivityController<StatusItemList> failing = status("V1001");
        advance(GoogleMap.LOAD_MILLIS);
        // With every path failing, the screen still requests /users, /travel and /running. After
        // pause, 40 seconds of looper time must bring no request.
        settle("/users", "/travel", "/running");
        failing.pause();
        assertNoCallsFor(40000);
    }
}
