/*
 * Checks MainActivity after a stored sign-in: the header text, which screen the FristScreen
 * preference opens, and what drawer entries show or start. It also covers the timed refresh that
 * fills the DashBoardItem counts and the logout sequence. Each test calls signIn first, builds
 * activities with Robolectric, and moves the main looper clock with advance to fire timed work.
 * One test swaps in answering servers and checks that destroying the activities ends every further
 * request.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServerTest {

    /**
     * Each call builds a new activity, so it reads the preferences as they stand at that moment.
     * The first-screen checks rely on this after each commit.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void headerFirstScreenAndDrawerEntries() {
        signIn();
        MainActivity main = main();
        assertEquals("User : demo@rentatec.in", ((TextView) main.Header_view.findViewById(R.id.tv_main_username)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau) instanceof DashBoard);

        // Stop summary replaces the fragment in content_main_lau, so pending transactions are run
        // before the lookup. Alert and distance summary instead start activities, which started
        // checks.
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_stop_summary));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau) instanceof Stop_Summary);
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_alert));
        started(main, AlertFromSqlite.class);
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_distace_summary));
        started(main, DistanceSummry.class);

        // commit rather than apply makes the write visible before main() builds the next activity
        // on the same thread.
        main.getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE).edit().putString("FristScreen", "Vehicle Status").commit();
        assertTrue(main().getSupportFragmentManager().findFragmentById(R.id.content_main_lau) instanceof VehicleStatus);
        main.getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE).edit().putString("FristScreen", "Live Tracking").commit();
        started(main(), DemoClustering.class);
        // With the key removed, the activity is expected to fall back to DashBoard, the same
        // screen the "default" value from signIn gives.
        main.getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE).edit().remove("FristScreen").commit();
        assertTrue(main().getSupportFragmentManager().findFragmentById(R.id.content_main_lau) instanceof DashBoard);
    }

    @Test
    public void serverErrorsAreLeftAndTheRefreshEndsWithTheScreen() throws Exception {
        signIn();
        // This server returns one vehicle for /users and 500 for every other path. advance(1000)
        // lets the first refresh fire, and settle waits for all three requests before the activity
        // is torn down.
        answering(0, "/users", InMApPostionTest.VEHICLE);
        ActivityController<MainActivity> withVehicle = Robolectric.buildActivity(MainActivity.class).setup();
        advance(1000);
        settle("/users", "/running", "/dashboard");
        withVehicle.pause().stop().destroy();
        // Now every path answers 500, and settle waits only for /users and /dashboard before this
        // activity is destroyed too.
        answering(0);
        ActivityController<MainActivity> withNothing = Robolectric.buildActivity(MainActivity.class).setup();
        advance(1000);
        settle("/users", "/dashboard");
        withNothing.pause().stop().destroy();

        // With both activities destroyed, three seconds of looper time must bring no request to
        // the last server.
        assertNoCallsFor(3000);
    }

    /**
     * Takes the item from the NavigationView menu so that onNavigationItemSelected can be called
     * directly, without opening the drawer.
     */
    private static MenuItem drawerItem(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void refreshStoresTheServersCounts() throws InterruptedException {
        signIn();
        main();
        // The counts are read from the application's preferences, the store the refresh writes
        // into.
        final SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        advance(1000);
        // The refresh writes only after its server answer arrives, so the key is awaited rather
        // than read right after advance. The sample counts add up: 1 running + 1 idle + 1 stop + 2
        // no data + 1 inactive = 6 total.
        await(() -> counts.contains("Total"));
        assertEquals("6", counts.getString("Total", null));
        assertEquals("1", counts.getString("Runing", null));
        assertEquals("1", counts.getString("Idl", null));
        assertEquals("1", counts.getString("Stop", null));
        assertEquals("2", counts.getString("Nodata", null));
        assertEquals("1", counts.getString("Inactive", null));
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndSchedulesLogin() throws InterruptedException {
        signIn();
        MainActivity main = main();
        // A row for V1001 is put into the alert snapshot so the test can check that logout deletes
        // it.
        final SqliteDataBaseForAlert snapshot = new SqliteDataBaseForAlert(main, "AlertDataBase.db", null, 1);
        AlertData state = new AlertData();
        state.setAsset_id("V1001");
        snapshot.insertname(state);
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog is shown so far, so the session must still be intact.
        assertEquals("101", main.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));

        // Logout ends in a System.exit call. A SecurityManager that throws on checkExit turns the
        // exit into an exception the test can catch. The empty checkPermission lets the test
        // install this manager and later restore the old one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // advance(0) runs anything the click posted to the main looper, in case the exit
            // happens in a posted task.
            advance(0);
            // Reaching this line means no exit was requested, which fails the test.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring the old manager in finally keeps the throwing one out of later tests, even
            // when an assertion here fails.
            System.setSecurityManager(before);
        }
        assertNull(main.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));
        assertTrue(main.getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(snapshot.GetAsset("V1001"));
        // The loop ORs over every scheduled alarm, so the Login alarm counts wherever it sits in
        // the list.
        boolean loginScheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            loginScheduled |= Login.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(loginScheduled);
    }
}
