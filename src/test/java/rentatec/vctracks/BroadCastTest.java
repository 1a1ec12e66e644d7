/*
 * Tests the BroadCast receiver's check. A vehicle last stored with its ignition off, but reported
 * on by the server, should produce one alert row, an updated stored state, and a notification that
 * follows the alert settings. The first test reaches the receiver through the alarms MainActivity
 * schedules. The second calls onReceive without a session and expects nothing to change. It then
 * broadcasts twice: once with alerts disabled, then with alerts enabled and vibration off. The
 * fields open the same two database files with version 1.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class BroadCastTest extends ServerTest {
    /**
     * Every helper below is built on this application context.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opens the last-state table, the one compared against the server's reading.
     */
    final SqliteDataBaseForAlert snapshot = new SqliteDataBaseForAlert(app, "AlertDataBase.db", null, 1);
    /**
     * Opens the table where each detected change is stored as an alert.
     */
    final SqliteDataBase alerts = new SqliteDataBase(app, "UnitrackDatabase.db", null, 1);
    /**
     * Used to read back the notifications and channels the receiver posts.
     */
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** V1001 last seen with its ignition off; the server now says on. */
    private void ignitionWasOff() {
        // Only the six status fields are set, and all other columns are stored as null.
        AlertData state = new AlertData();
        state.setAsset_id("V1001");
        state.setAlert_ignition("off");
        state.setAlert_ac("on");
        state.setAlert_power("on");
        state.setAlert_fuel("on");
        state.setAlert_door("off");
        state.setAlert_gps("ON");
        // This replaces any state already stored for V1001, so calling it again resets ignition to
        // "off".
        snapshot.insertname(state);
    }

    @Test
    public void mainActivitysAlarmTurnsAChangeIntoAnAlertAndANotification() throws Exception {
        signIn();
        ignitionWasOff();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sends the PendingIntent of every alarm MainActivity scheduled, instead of waiting for
        // the alarms to fire.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarm.operation.send();
        }
        // Waiting until V1006 has a stored state means this pass has stored that vehicle too
        // before the alerts are read.
        await(() -> snapshot.GetAsset("V1006") != null);
        List<AlertData> rows = alerts.GetData();
        // Exactly one alert is expected, and it belongs to V1001, the vehicle seeded with ignition
        // "off".
        assertEquals(1, rows.size());
        assertEquals("V1001", rows.get(0).getAsset_id());
        assertEquals("TN 01 AB 1234", rows.get(0).getVehicle_Name());
        assertEquals("Ignition on", rows.get(0).getAlrtType());
        assertEquals("Anna Salai, Guindy, Chennai", rows.get(0).getAlert_address());
        // Only the time of day is checked, so the test does not depend on the date the server's
        // answer carries.
        assertTrue(rows.get(0).getAlert_dateTime().endsWith(" 09:40:12"));
        assertEquals("13.0067", rows.get(0).getAlet_lat());
        // The stored state now holds "on", so another pass with the same reading would find no
        // change.
        assertEquals("on", snapshot.GetAsset("V1001").getAlert_ignition());

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("TN 01 AB 1234 : Ignition on", shadowOf(notification).getContentTitle().toString());
        // In the first test no vibrate setting is stored, and the channel vibrates.
        assertTrue(notifications.getNotificationChannel(notification.getChannelId()).shouldVibrate());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the alert list screen.
        assertEquals(AlertFromSqlite.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void settingsDecideTheNotificationAndNoSessionChecksNothing() throws Exception {
        ignitionWasOff();
        // This is called directly and before signIn, so there is no session. The sleep and the
        // advance give any background work time to finish.
        new BroadCast().onReceive(app, new Intent(app, BroadCast.class));
        Thread.sleep(300);
        advance(0);
        // The state is still "off", which shows the check did not run without a session.
        assertEquals("off", snapshot.GetAsset("V1001").getAlert_ignition());

        signIn();
        // commit writes the setting synchronously, so the receiver reads it when the broadcast
        // arrives.
        app.getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE).edit().putString("Alert_Setting_Status", "Alert_Setting_Disable").commit();
        app.sendBroadcast(new Intent(app, BroadCast.class));
        // With alerts disabled the change is still stored as an alert row, but no notification is
        // posted.
        await(() -> alerts.GetData().size() == 1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The state is reset to "off" so this pass finds the same change again and adds a second
        // alert.
        ignitionWasOff();
        app.getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE).edit().putString("Alert_Setting_Status", "Alert_Setting_Enabel")
                .putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Disable").commit();
        app.sendBroadcast(new Intent(app, BroadCast.class));
        await(() -> alerts.GetData().size() == 2);
        // Index 0 is this pass's notification, since the disabled pass posted none.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()).getSound());
        // The channel keeps a sound but does not vibrate, following Alert_Setting_Vibrate_Disable.
        assertFalse(notifications.getNotificationChannel(notification.getChannelId()).shouldVibrate());
    }
}
