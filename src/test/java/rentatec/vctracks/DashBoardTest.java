/*
 * After signIn, MainActivity shows the DashBoard fragment in content_main_lau. Its counters start
 * at zero and fill in from the server's reply: 6 in total, 2 with no data and 1 inactive. Tapping
 * a counter narrows the vehicle list to that group. Tapping a row in the stopped group opens
 * InMApPostion with condition 2 and that vehicle's asset id.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class DashBoardTest extends ServerTest {

    @Test
    public void countsFollowTheRefreshAndACountListsItsVehicles() throws InterruptedException {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DashBoard dashBoard = (DashBoard) main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
        // Before any reply has been handled, the counters show zero.
        assertEquals("Total\n0", dashBoard.Tv_Total.getText().toString());
        advance(1000);
        // The no-data counter is awaited last. Once it reads 2, the other counters are read
        // without waiting.
        await(() -> dashBoard.Tv_Nodata.getText().toString().equals("No data\n2"));
        assertEquals("Total\n6", dashBoard.Tv_Total.getText().toString());
        assertEquals("Inactive\n1", dashBoard.Tv_Inactive.getText().toString());
        final RecyclerView list = dashBoard.recyclerView;
        // The list starts with all six vehicles.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        // The counters are clickable, and each click replaces the list's contents with only that
        // group's vehicles.
        dashBoard.Tv_Nodata.performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        dashBoard.Tv_Stop.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        advance(100);
        // The single stopped vehicle is TN 03 EF 9012.
        assertTrue(texts(list.getChildAt(0)).startsWith("TN 03 EF 9012\n"));
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InMApPostion.class.getName(), intent.getComponent().getClassName());
        // The stopped counter sends condition 2, and the asset id comes from the tapped row.
        assertEquals(2, intent.getIntExtra("condition", -1));
        assertEquals("V1003", intent.getStringExtra("assets_id"));
    }
}
