/*
 * Reuses StopSummaryTest's open and tap on TravelSummary, a Stop_Summary subtype, to check a
 * vehicle's trip list and total. It also checks that leaving a summary for another drawer entry
 * deletes the cache's tiles folder but keeps the cache directory itself.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TravelSummaryTest extends ServerTest {

    @Test
    public void aTappedVehicleShowsItsTripsAndTheirTotal() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stop_Summary travel = StopSummaryTest.open(main, R.id.nav_travel_summary);
        assertTrue(travel instanceof TravelSummary);
        assertEquals("Travel Summary", main.getTitle().toString());
        String trips = StopSummaryTest.tap(travel, "tn 01");
        // The total is the sum of the two trips: 12.5 + 7.5 = 20.0 Km.
        assertTrue(trips, trips.contains(" 06:10:00 - ") && trips.contains("Guindy → T Nagar\n12.5 Km")
                && trips.contains("T Nagar → Guindy\n7.5 Km") && trips.contains("Total : 20.0 Km"));
        assertTrue(StopSummaryTest.tap(travel, "tn 05").contains("No Trips Found"));
    }

    @Test
    public void leavingASummaryEmptiesTheCache() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StopSummaryTest.open(main, R.id.nav_stop_summary);
        // A file is created under tiles in the cache so that its removal can be observed.
        File cached = new File(main.getCacheDir(), "tiles/old.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setting));
        main.getSupportFragmentManager().executePendingTransactions();
        // The whole tiles folder must be gone, while getCacheDir itself must still exist.
        assertFalse(cached.getParentFile().exists());
        assertTrue(main.getCacheDir().exists());
    }
}
