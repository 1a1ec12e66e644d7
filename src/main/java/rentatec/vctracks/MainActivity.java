/*
 * Main screen with a navigation drawer. onCreate loads the session user into static fields,
 * schedules a repeating BroadCast alarm about every 10 seconds if none exists, starts a one-second
 * loop that saves dashboard counts into the DashBoardItem preferences, and shows a first fragment
 * chosen from the saved preference or the launching intent. It then fetches the user's asset list
 * and requests today's running status for each asset. Drawer taps go through DisplayFragment,
 * which swaps the content fragment, starts another activity or opens the logout dialog. Logout
 * clears both preference files and the alert table, schedules Login to reopen and ends the
 * process.
 */
package rentatec.vctracks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static and set in onCreate from LoginSession, falling back to "kai" for the id and "not
     * found" for the email when a key is missing; DataRetrive reads the id through the class name.
     */
    static String USer_id,User_name;
    UserService userService;
    Intent intent;
    /**
     * Stays "empty" unless the launching intent carries a "position" extra; that value decides
     * whether the saved first-screen choice is used.
     */
    String Dispaly_String = "empty",Crrent_Time;
    SharedPreferences sharedPreferences,sharedPreferences_front_scrn;
    SharedPreferences.Editor editor;
    SqliteDataBase sqliteDataBase;
    AlertDialog.Builder builder;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    View Header_view;
    ResObj DashboardItem;
    SharedPreferences ShrePrefenDahBoardData;
    ResObj UserData;
    /**
     * Latest no-data count from DashBord, "0" when the server omits it; being static, it is shared
     * by every instance.
     */
    static String NoData;
    List<ResObj> LiveDatas;
    List<ResObj> Runig;
    /**
     * Scratch values for RunningStatus, overwritten by each asset's reply, so with several assets
     * they hold whichever reply arrived last.
     */
    SimpleDateFormat miliformatter;
    Date Current_Date,getTime1,getTime2;
    Format formatter;
    Format timeformater;
    String time1,time2,Divided_TimeString;
    long divided_time;
    /**
     * Created on the main thread during construction, so the refresh Runnable and the DashBord
     * calls it makes run there too.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userService = ApiUtils.getUserService();

        ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem",Context.MODE_PRIVATE);

        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        sharedPreferences_front_scrn = getSharedPreferences("FristScreenSelection",Context.MODE_PRIVATE);
        USer_id = sharedPreferences.getString("User_id", "kai");
        User_name = sharedPreferences.getString("User_Email","not found");
        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(this, "AlertDataBase.db", null, 1);
        sqliteDataBase = new SqliteDataBase(this, "UnitrackDatabase.db", null, 1);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        intent = getIntent();
        Bundle extra = intent.getExtras();
        // The extra is cast to String; any non-null "position" shows the dashboard whatever the
        // saved choice.
        if (extra != null) {
            Dispaly_String = (String) extra.get("position");
        }
        // Schedule the repeating broadcast only if it is not scheduled yet
        intent = new Intent(this, BroadCast.class);
        if (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            // Same intent and request code 0 as the FLAG_NO_CREATE lookup above, so a later
            // onCreate finds this entry and adds no second alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The first broadcast fires at once, then about every 10,000 ms of elapsed time,
            // waking the device; Android may batch repeating alarms, so the spacing is not exact.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),1000 * 10, pendingIntent);
        }

        // Runs until onDestroy removes the handler's callbacks.
        doTheAutoRefresh();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Header_view = navigationView.inflateHeaderView(R.layout.nav_header_main);
        TextView username = Header_view.findViewById(R.id.tv_main_username);
        username.setText("User : "+User_name);

        // Login writes "default"; a value matching no case shows no fragment, because the switch
        // has no default branch.
        String FristScreen = sharedPreferences_front_scrn.getString("FristScreen","default");
        if (Dispaly_String.equals("empty")){
            switch (FristScreen) {
            case "DashBoard":
                DisplayFragment(R.id.nav_dashbord);
                break;
            case "Vehicle Status":
                DisplayFragment(R.id.nav_vehicle_position);
                break;
            case "Live Tracking":
                DisplayFragment(R.id.nav_live_tracking);
                break;
            case "default":
                DisplayFragment(R.id.nav_dashbord);
                break;
            }
        }
        else {
            DisplayFragment(R.id.nav_dashbord);
        }
        DataRetrive();
    }

    /**
     * Each run queues the next one a second later, so a dashboard request goes out about once a
     * second whether or not the previous reply has arrived.
     */
    private void doTheAutoRefresh() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DashBord();
                doTheAutoRefresh();
            }

        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // The refresh chain ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Items that open an activity or the logout dialog leave fragment null, so the current content
     * stays; every id, listed or not, still closes the drawer.
     */
    private void DisplayFragment(int id) {
        Fragment fragment = null;
        switch (id) {
            case R.id.nav_dashbord:
                fragment = new DashBoard();
                break;
            case R.id.nav_alert:
                intent = new Intent(this, AlertFromSqlite.class);
                startActivity(intent);
                break;
            case R.id.nav_vehicle_position:
                fragment = new VehicleStatus();
                break;
            case R.id.nav_live_tracking:
                intent = new Intent(this, DemoClustering.class);
                startActivity(intent);
                break;
            case R.id.nav_stop_summary:
                fragment = new Stop_Summary();
                break;
            case R.id.nav_distace_summary:
                intent = new Intent(this, DistanceSummry.class);
                startActivity(intent);
                break;
            case R.id.nav_travel_summary:
                fragment = new TravelSummary();
                break;
            case R.id.nav_setting:
                fragment = new Setting();
                break;
            case R.id.nav_confidential_policy:
                fragment = new Confidential_policy();
                break;
            case R.id.nav_logout:
                logoutAlert();
                break;
            default:
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Replacing keeps one fragment in the container, and nothing is added to the back
            // stack, so Back leaves the activity instead of returning to the previous fragment.
            ft.replace(R.id.content_main_lau, fragment);
            ft.commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DisplayFragment(id);
        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Saves the counts only when the body's response reads "OK" in upper case, unlike the
     * lower-case check at sign-in; on failure or any other reply the previously stored counts stay
     * in place.
     */
    public void DashBord() {
        DashboardItem = new ResObj();
        userService.getDashboard(USer_id).enqueue(new Callback<ResObj>() {
            @Override
            public void onResponse(Call<ResObj> call, Response<ResObj> response) {
                DashboardItem = response.body();
                if (DashboardItem != null && "OK".equals(DashboardItem.getResponse())) {
                    editor = ShrePrefenDahBoardData.edit();
                    editor.putString("Runing", DashboardItem.getRunning());
                    editor.putString("Inactive", DashboardItem.getInactive());
                    editor.putString("Stop", DashboardItem.getStopped());
                    editor.putString("Idl", DashboardItem.getIdeal());
                    editor.putString("Total", DashboardItem.getTotal());

                // Both branches write Nodata, so a reader of DashBoardItem finds a value after any
                // accepted reply.
                if (DashboardItem.getNodata() == null){
                    NoData = "0";
                    editor.putString("Nodata", NoData);
                }
                    else {
                    editor.putString("Nodata",DashboardItem.getNodata());
                    NoData = DashboardItem.getNodata();
                }
                    editor.commit();
                }
            }

            @Override
            public void onFailure(Call<ResObj> call, Throwable t) {
                Log.e("Dash Board Item", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The first button calls set null listeners; the later setNegativeButton and setPositiveButton
     * calls replace them, so the listeners below are the ones used.
     */
    private void logoutAlert() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want logout ?...");
        builder.setCancelable(false)
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", null);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // commit blocks until the cleared session is written, so it is on disk before the
                // process ends below.
                sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
                editor.commit();

                ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem",Context.MODE_PRIVATE);
                editor = ShrePrefenDahBoardData.edit();
                editor.clear();
                editor.apply();
                editor.commit();

                finish();
                // Empties the alert rows, so the next sign-in refills the table through Login.
                sqliteDataBaseForAlert.DeleteTable();
                // Relaunch the login screen shortly after the process exits
                Intent intent = new Intent(MainActivity.this, Login.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch with request code
                // 123456; the alarm fires about 100 ms later by the wall clock and opens Login in
                // a fresh process.
                PendingIntent restartService = PendingIntent.getActivity(MainActivity.this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartService);
                // Ends the whole process, which also stops the refresh loop and any pending
                // callbacks; the login screen comes back through the alarm set above.
                System.exit(0);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Uses the same per-user request that Login uses to fill the alert table; with N assets it
     * sends N further status requests. A null body ends the callback without effect.
     */
    private void DataRetrive() {
        userService.getUsers(MainActivity.USer_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                LiveDatas = response.body();
                if (LiveDatas == null) {
                    return;
                }
                for (int i = 0; i < LiveDatas.size(); i++) {
                    Log.d("Asset_id_main", LiveDatas.get(i).getAssetid());
                    RunningStatus(LiveDatas.get(i).getAssetid());
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("In Map Data Re", String.valueOf(t.getMessage()));
            }
        });
    }

    private void RunningStatus(final String Asset) {
        // Today from midnight to now, as the other screens send it.
        Date Now = new Date();
        // The patterns do not pad numbers, so a time of 9:05 is sent as "9:5", and month and day
        // also lose their leading zeros.
        userService.getRuningStatus(new SimpleDateFormat("yyyy-M-d").format(Now) + " 00:00", new SimpleDateFormat("yyyy-M-d H:m").format(Now), Asset).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                Runig = response.body();
                // Only the first element is read, and only when its response reads "OK" in upper
                // case.
                if (Runig != null && !Runig.isEmpty() && Runig.get(0).getResponse().equals("OK")){
                    miliformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    miliformatter.setTimeZone(TimeZone.getTimeZone("IST*"));
                    Current_Date = new Date(System.currentTimeMillis());
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    timeformater = new SimpleDateFormat("HH:mm:ss");
                    Crrent_Time = formatter.format(Current_Date);
                    try {
                        // Each server time is joined to today's date and parsed as yyyy-MM-dd
                        // HH:mm:ss, so it must carry seconds, such as "14:30:00"; a string that
                        // does not fit throws ParseException, which is printed, and the logging
                        // below still runs.
                        getTime1 = miliformatter.parse(Crrent_Time+" "+Runig.get(0).getTime1());
                        getTime2 = miliformatter.parse(Crrent_Time+" "+Runig.get(0).getTime2());

                        // Milliseconds of time1 minus time2; for 14:30:00 and 12:15:00 that is
                        // 8,100,000 ms.
                        divided_time = getTime1.getTime() - getTime2.getTime();
                        time1 = timeformater.format(getTime1.getTime());
                        time2 = timeformater.format(getTime2.getTime());
                        Divided_TimeString = timeformater.format(divided_time);
                        Log.d("Runing Data ","Time1 : "+time1+" Time : "+time2+" Divide"+Divided_TimeString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("Runing Data",Asset+" : "+Crrent_Time+" "+Runig.get(0).getTime1());
                    Log.d("Runing Data",Asset+" : "+Crrent_Time+" "+Runig.get(0).getTime2());
                }
            }


            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }
}
