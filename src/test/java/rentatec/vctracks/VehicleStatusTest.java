package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VehicleStatusTest extends ServerTest {

    @Test
    public void searchNarrowsTheListAndARowOpensThatVehicle() throws InterruptedException {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_vehicle_position));
        main.getSupportFragmentManager().executePendingTransactions();
        VehicleStatus vehicleStatus = (VehicleStatus) main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
        final RecyclerView list = vehicleStatus.recyclerView;
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        vehicleStatus.mSearchView.setQuery("TN 03", false);
        await(() -> list.getAdapter().getItemCount() == 1);
        advance(100);
        assertTrue(texts(list.getChildAt(0)).startsWith("TN 03 EF 9012\n"));
        list.getChildAt(0).performClick();

        final StatusItemList screen = started(main, StatusItemList.class);
        assertEquals("V1003", StatusItemList.AssetId);
        await(() -> screen.fristliction != null);
        advance(GoogleMap.LOAD_MILLIS);
        await(() -> !screen.mgoogleMap.getMarkers().isEmpty());
        assertEquals(R.drawable.map_tankertruck_stop, screen.mgoogleMap.getMarkers().get(0).getIcon().getResourceId());
        assertEquals("TN 03 EF 9012", screen.toolbar.getTitle().toString());
        assertEquals("Poonamallee High Road, Koyambedu, Chennai", screen.Tv_Address.getText().toString());
        await(() -> screen.TvLastStopTotalkm.getText().toString().equals("9.5 Km"));
    }
}
