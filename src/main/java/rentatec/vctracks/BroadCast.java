/*
 * Runs on each alarm broadcast for a signed-in user, and onReceive fetches the user's vehicles
 * from the server in the background. CheckVehicles compares each vehicle's six readings with the
 * snapshot from the alert database. For each changed reading it writes one alert row to the alert
 * list database and passes that row to Notify. The vehicle's current readings then go to
 * insertname, whatever changed. Notify reads the Alert_Setting preferences that the Setting screen
 * writes, and shows nothing while alerts are off.
 */
package rentatec.vctracks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fired by MainActivity's alarm: compares each vehicle's ignition, AC, power, fuel, door and GPS
 * with its last seen state, stores every change as an alert and, when alerts are on, notifies it.
 */
public class BroadCast extends BroadcastReceiver {
    /**
     * These labels are in the same order as the before and now arrays in CheckVehicles, so index i
     * of all three must name the same reading.
     */
    static final String[] STATES = {"Ignition", "AC", "Power", "Fuel", "Door", "GPS"};

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Without a saved User_id nobody is signed in, so the receiver ends at once without a
        // request.
        String User_id = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null);
        if (User_id == null) {
            return;
        }
        // goAsync keeps the broadcast alive after onReceive returns, so the enqueued callback can
        // still run. Both callbacks call finish, which must happen exactly once.
        final PendingResult pendingResult = goAsync();
        ApiUtils.getUserService().getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // The list counts only when its first element's response is "ok". A null, empty or
                // failed body ends the run with no database work.
                if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getResponse().equals("ok")) {
                    CheckVehicles(context, response.body());
                }
                pendingResult.finish();
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("BroadCast", String.valueOf(t.getMessage()));
                pendingResult.finish();
            }
        });
    }

    private void CheckVehicles(Context context, List<ResObj> vehicles) {
        // Both databases are opened on each run and closed after the loop.
        SqliteDataBaseForAlert sqliteDataBaseForAlert = new SqliteDataBaseForAlert(context, "AlertDataBase.db", null, 1);
        SqliteDataBase sqliteDataBase = new SqliteDataBase(context, "UnitrackDatabase.db", null, 1);
        for (ResObj vehicle : vehicles) {
            AlertData last = sqliteDataBaseForAlert.GetAsset(vehicle.getAssetid());
            // A vehicle with no stored snapshot makes no alerts; only its readings are written
            // below.
            if (last != null) {
                String[] before = {last.getAlert_ignition(), last.getAlert_ac(), last.getAlert_power(), last.getAlert_fuel(), last.getAlert_door(), last.getAlert_gps()};
                String[] now = {vehicle.getIgnition(), vehicle.getAc(), vehicle.getPower(), vehicle.getFuel(), vehicle.getDoor(), vehicle.getGps()};
                for (int i = 0; i < STATES.length; i++) {
                    // A null reading is skipped, but a change from null to a value counts. For
                    // example, a before of "0" and a now of "1" at index 0 gives the alert type
                    // "Ignition 1". Each changed reading makes its own alert, so two changes give
                    // two rows and two notifications.
                    if (now[i] != null && !now[i].equals(before[i])) {
                        AlertData alertData = new AlertData();
                        alertData.setAsset_id(vehicle.getAssetid());
                        // The vehicle name of an alert is the reading's person field.
                        alertData.setVehicle_Name(vehicle.getPerson());
                        alertData.setAlrtType(STATES[i] + " " + now[i]);
                        alertData.setAlert_address(vehicle.getAddress());
                        alertData.setAlert_dateTime(vehicle.getDataTime());
                        alertData.setAlet_lat(vehicle.getLat());
                        alertData.setAlert_lang(vehicle.getLang());
                        sqliteDataBase.insertData(alertData);
                        Notify(context, alertData);
                    }
                }
            }
            // Runs for every vehicle, changed or not and also on first sight, so insertname
            // receives every vehicle's current readings on each run.
            AlertData state = new AlertData();
            state.setAsset_id(vehicle.getAssetid());
            state.setAlert_person(vehicle.getPerson());
            state.setAlert_address(vehicle.getAddress());
            state.setAlert_dateTime(vehicle.getDataTime());
            state.setAlert_ignition(vehicle.getIgnition());
            state.setAlert_ac(vehicle.getAc());
            state.setAlert_power(vehicle.getPower());
            state.setAlert_fuel(vehicle.getFuel());
            state.setAlert_door(vehicle.getDoor());
            state.setAlert_gps(vehicle.getGps());
            state.setAlert_digitelimage(vehicle.getDigitmiage());
            state.setAlet_lat(vehicle.getLat());
            state.setAlert_lang(vehicle.getLang());
            state.setAlert_vehicle_status(vehicle.getVehicle_Status());
            sqliteDataBaseForAlert.insertname(state);
        }
        sqliteDataBaseForAlert.close();
        sqliteDataBase.close();
    }

    /** Notifies one alert when alerts are on, with vibration and sound as Alert_Setting says. */
    private void Notify(Context context, AlertData alertData) {
        SharedPreferences setting = context.getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);
        // A missing setting reads as null and fails the equals test, so alerts stay silent until
        // the switch has been turned on once.
        if (!"Alert_Setting_Enabel".equals(setting.getString("Alert_Setting_Status", null))) {
            return;
        }
        boolean vibrate = "Alert_Setting_Vibrate_Enable".equals(setting.getString("Alert_Setting_Vibrate", null));
        boolean sound = "Alert_Setting_Sound_Enable".equals(setting.getString("Alert_Setting_Sound", null));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since Android 8 a channel, not the notification, decides on vibration and sound.
        String channel = "alerts" + (vibrate ? "_vibrate" : "") + (sound ? "_sound" : "");
        // The channel id encodes both choices, giving four possible ids; with vibration on and
        // sound off it is "alerts_vibrate". A channel's vibration and sound cannot be changed
        // after creation, so each combination needs its own id. Creating an existing id again
        // leaves that channel as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel, "Vehicle alerts", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(vibrate);
            if (!sound) {
                notificationChannel.setSound(null, null);
            }
            manager.createNotificationChannel(notificationChannel);
        }
        // Before Android 8 the channel id is ignored and setDefaults applies vibration and sound.
        // Tapping the notification opens AlertFromSqlite and removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.dd_ign_red)
                .setContentTitle(alertData.getVehicle_Name() + " : " + alertData.getAlrtType())
                .setContentText(alertData.getAlert_address())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, AlertFromSqlite.class), 0))
                .setDefaults((vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0) | (sound ? NotificationCompat.DEFAULT_SOUND : 0));
        // The id is the hash of asset id plus alert type, so a later alert of the same vehicle and
        // type replaces the one shown instead of adding another.
        manager.notify((alertData.getAsset_id() + alertData.getAlrtType()).hashCode(), builder.build());
    }
}
