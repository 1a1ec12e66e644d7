/*
 * Robolectric tests of the AlertFromSqlite screen, reading alerts stored through SqliteDataBase.
 * The first test stores four alerts dated 10, 8, 3 and 0 days back. It expects only the two from
 * the last few days to be listed, newest first, and one of the two oldest rows to be gone from the
 * database afterwards. The second test expects "No Data Found!" when no alerts are stored.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AlertFromSqliteTest extends ServerTest {

    /**
     * Builds an alert dated daysBack days before now at 10:00:00, as "yyyy-MM-dd HH:mm:ss". For
     * example, 3 gives the date three days before today followed by " 10:00:00". Multiplying the
     * int by a long keeps the product a long, so it cannot overflow. Only the name, type, address
     * and date are set.
     */
    private static void alert(SqliteDataBase alerts, int daysBack, String type) {
        AlertData alertData = new AlertData();
        alertData.setVehicle_Name("TN 01 AB 1234");
        alertData.setAlrtType(type);
        alertData.setAlert_address("Guindy");
        alertData.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysBack * DateUtils.DAY_IN_MILLIS)) + " 10:00:00");
        alerts.insertData(alertData);
    }

    @Test
    public void showsTheWeeksAlertsNewestFirstAndDeletesThoseEightDaysOld() {
        // The file name "UnitrackDatabase.db" is the one the screen is expected to read, so these
        // rows are what it shows.
        SqliteDataBase alerts = new SqliteDataBase(RuntimeEnvironment.getApplication(), "UnitrackDatabase.db", null, 1);
        alert(alerts, 10, "Power off");
        alert(alerts, 8, "GPS OFF");
        alert(alerts, 3, "Door on");
        alert(alerts, 0, "Ignition off");
        AlertFromSqlite screen = Robolectric.buildActivity(AlertFromSqlite.class).setup().get();
        assertEquals("Alerts", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        advance(100);
        RecyclerView list = screen.findViewById(R.id.alert_recyclel);
        // Today's "Ignition off" is first and the three-day-old "Door on" is second, so the list
        // runs newest first.
        assertTrue(texts(list.getChildAt(0)).startsWith("TN 01 AB 1234\nIgnition off\n"));
        assertTrue(texts(list.getChildAt(1)).startsWith("TN 01 AB 1234\nDoor on\n"));
        // Only two rows show, so neither the 8-day-old nor the 10-day-old alert is listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(texts(screen).contains("No Data Found!"));
        // Three of the four rows remain, and GetData keeps id order. With "Door on" second,
        // exactly one of the two oldest alerts was deleted.
        assertEquals(3, alerts.GetData().size());
        assertEquals("Door on", alerts.GetData().get(1).getAlrtType());
    }

    @Test
    public void saysSoWhenThereAreNone() {
        // No alerts are inserted in this test, so the screen finds an empty table.
        AlertFromSqlite screen = Robolectric.buildActivity(AlertFromSqlite.class).setup().get();
        advance(100);
        assertTrue(texts(screen).contains("No Data Found!"));
    }
}
