/*
 * Shows one asset's live position on a Google map, with a bottom sheet of its status, and reloads
 * it every 20 seconds. onCreate wires the views and reads the asset id and a condition code from
 * the launching intent. It loads today's alerts from SQLite and starts asynchronous Retrofit calls
 * for the first fix, the travel summary and the running status, each over today's window from
 * midnight to now. When the map has loaded, DataRetriving fetches the current fix, draws a rotated
 * marker and a line from the first fix, and fills the sheet through BottomInliZ. The callbacks and
 * the refresh loop share many fields, some of them static, so each later response overwrites what
 * the earlier one left.
 */
package rentatec.vctracks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate hands the map back to onMapReady;
 * most other work runs in Retrofit callbacks and the Handler loop.
 */
public class InMApPostion extends AppCompatActivity implements OnMapReadyCallback {

    NestedScrollView BottomSheet;
    /**
     * Controls the sheet's state: it starts hidden in onCreate, and BottomSheetBeha switches it
     * between expanded and collapsed on marker taps.
     */
    BottomSheetBehavior bottomSheetBehavior;

    SupportMapFragment supportMapFragment;
    /**
     * Null until onMapReady runs; FristPostion and the spinner listener check for null before they
     * use it.
     */
    GoogleMap mGoogleMap;
    LinearLayout btn_Driver, btn_Playback, btn_Alert;

    ImageView Img_Ignation, Img_Ac, Img_Fuel, Img_Power, Img_Gps, Img_Door;
    TextView Tv_Address, Tv_Adometer, Tv_Speed, Tv_Fuel;

    Intent intent;
    SharedPreferences sharedPreferences, sharedPreferences_trafic_layer;
    Toolbar toolbar;
    /**
     * Raw response bodies: UserData from DataRetriving, RunigTimeDate from TravelSumaryData,
     * RefreshingData from FristPostion; each response replaces the list held before.
     */
    List<ResObj> UserData, RunigTimeDate, RefreshingData;
    UserService userService;
    List<ResObj> AlertData;
    List<String> categories;
    Spinner spinner;


    /**
     * Traffic preference read in onMapReady; null when it was never saved.
     */
    static String Trafic;
    ArrayList<ResObj> FetchData, RuningDataUs;
    /**
     * Asset whose data is shown, taken from the "assets_id" extra; every request filters by it or
     * asks for it. Being static, it keeps the last value any instance set when a later launch
     * carries no extras.
     */
    static String Assetid;

    /**
     * Running sums in milliseconds built by the loop in RuningStatus; both are reset to 0 at the
     * start of each OK response.
     */
    long SumTime, TotalTime;
    TextView TvLastStopKm, TvLastStopTotalkm, TvAtLastStopTime, TvLastStopTotalTime, TvFromLastStopTime, TvFromLastStopTotalTime, Alert_counter;
    String Total_Alert;
    /**
     * second_Location is the current fix from DataRetriving; fristliction is the first fix, from
     * FristPostion or, when the map loads earlier, from the first DataRetriving.
     */
    Location second_Location, fristliction;
    /**
     * Degrees from fristliction to second_Location, as Location.bearingTo gives them; used as the
     * marker's rotation.
     */
    float bearing;
    String raj;
    /**
     * Start point of the blue line drawn in DataRetriving, kept in step with fristliction.
     */
    static Double Fris_lat, Fris_Lng;

    /**
     * Parts of the current time; the month is stored 1-based by adding 1 to Calendar.MONTH. None
     * of them is zero-padded when built into strings, so month 3 gives "-3-", not "-03-".
     */
    int hour, minute, selectedDate, selectedMonth, selectedYear;
    /**
     * Start and end of the query window, "y-M-d 00:00" and "y-M-d H:m", rebuilt in onCreate and on
     * each refresh.
     */
    String SWich_Date, STo_date;
    Calendar calendar;

    Date date1;
    Date date2;
    DateFormat df;
    /**
     * Last formatted "HH:MM:SS" string; RuningStatus uses it both as the output of one step and as
     * the input of the next.
     */
    static String diffTime;

    /**
     * Scratch fields reused by every duration breakdown in RuningStatus.
     */
    int hours;
    int minutes;
    int seconds;

    int timeInSeconds;

    static int StopTime;

    /**
     * Label of the current fix, passed on to Playback as "image_src".
     */
    static String Imge_src;
    /**
     * Taken from the "condition" extra; DataRetriving picks the marker icon by it, and 0 means
     * "pick by the fix's label".
     */
    int Condition;

    SqliteDataBase sqliteDataBase;
    AlertData alertData;

    /**
     * Running sum of the travel-summary kilometres; sum holds the final total after the loop.
     */
    static Double Count,sum;


    /**
     * Every alert row from SQLite, in the reversed order that AlertData leaves it in.
     */
    static List<AlertData> AllAlertSqliteList;
    /**
     * Only the alerts whose date part equals today; its size becomes Total_Alert.
     */
    static List<AlertData> TodayAlertList;

    /**
     * Today's date as "yyyy-MM-dd", the form alert dates are compared against.
     */
    static String Today;

    Format formatter;

    Date Today_date;

    /**
     * Date part of one alert's time, the text before its first space.
     */
    static String Split;

    /**
     * Built when the activity is constructed, on the main thread, so the refresh runnables it
     * posts run on the UI thread and may touch views.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or they all return null.
        setContentView(R.layout.activity_in_map_postion);

        intent = getIntent();
        // Null when the activity was started without extras; Assetid and Condition then keep their
        // earlier values.
        Bundle bun = intent.getExtras();


        BottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        toolbar = findViewById(R.id.travelSummary_toolbar);
        btn_Driver = findViewById(R.id.layout_driver);
        btn_Playback = findViewById(R.id.layout_playback);
        btn_Alert = findViewById(R.id.layout_alert);
        Img_Ignation = findViewById(R.id.bottom_sheet_ignation);
        Img_Ac = findViewById(R.id.bottom_sheet_ac);
        Alert_counter = findViewById(R.id.alert_counter);
        Img_Fuel = findViewById(R.id.bottom_sheet_fuel);
        Img_Power = findViewById(R.id.bottom_sheet_power);
        Img_Gps = findViewById(R.id.bottom_sheet_gps);
        Img_Door = findViewById(R.id.bottom_sheet_door);
        Tv_Address = findViewById(R.id.bottom_sheet_address);
        Tv_Adometer = findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed = findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel = findViewById(R.id.bottom_sheet_fuel_leter);
        TvLastStopKm = findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvLastStopTotalkm = findViewById(R.id.bottom_sheet_from_last_stop_total_km);
        TvAtLastStopTime = findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime = findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime = findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime = findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        spinner = findViewById(R.id.spn_maptype);

        userService = ApiUtils.getUserService();
        // "LoginSession" supplies the user id sent with every request, falling back to "demo_user"
        // when none is stored.
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        // "Map_Setting" holds the traffic layer choice that onMapReady reads.
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", MODE_PRIVATE);
         raj = sharedPreferences.getString("User_id", "demo_user");
         // Local alert store, version 1, that AlertData reads.
         sqliteDataBase = new SqliteDataBase(this, "UnitrackDatabase.db", null, 1);

         // The day that AlertData counts alerts for; each refresh moves it on to the current time.
         Today_date = new Date(System.currentTimeMillis());

         formatter = new SimpleDateFormat("yyyy-MM-dd");

         // The spinner is set up before the map exists; its listener returns early until
         // mGoogleMap is set.
         SpiinerFun();

         // AlertData reads sqliteDataBase, formatter and Today_date, so it must run after the
         // lines that set them.
         AlertData();

        // FristPostion records the asset's first fix in fristliction, Fris_lat and Fris_Lng.
        // DataRetriving needs these for the marker bearing and the polyline. Both requests are
        // asynchronous; when the map loads first, DataRetriving takes its own fix as the first.
        FristPostion(raj);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Example: at 14:05 the window is "y-M-d 00:00" to "y-M-d 14:5", since hour and minute are
        // not padded.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;

        // The sheet stays hidden until the first marker tap calls BottomSheetBeha.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map);

        // onMapReady is called later, once the map is ready.
        supportMapFragment.getMapAsync(this);

        if (bun != null) {

            // FristPostion was enqueued above, but its callback runs on the main thread after
            // onCreate returns, so Assetid is set before that callback filters by it.
            Assetid = (String) bun.get("assets_id");
            // Unboxing needs an Integer "condition" extra whenever any extras are present.
            Condition = (Integer) bun.get("condition");


        }
        // RuningStatus and TravelSumaryData send SWich_Date, STo_date and Assetid, so they must
        // come after all three are set.
        RuningStatus();

        TravelSumaryData(raj, Assetid, SWich_Date, STo_date);

        // Stays until the first DataRetriving replaces it with the fix's person.
        toolbar.setTitle("Processing...");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes this screen; onPause then stops the refresh loop.
                finish();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;

        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

        // When the preference is null or any other value, neither branch runs and the map keeps
        // its default traffic setting.
        Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer", null);

        if ("TrafficLayerEnable".equals(Trafic)) {

            mGoogleMap.setTrafficEnabled(true);

        } else if ("TrafficLayerdDisable".equals(Trafic)) {

            mGoogleMap.setTrafficEnabled(false);
        }


        // Every marker tap switches the bottom sheet; returning false also lets the map run its
        // default click handling for the marker.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {


                BottomSheetBeha();

                return false;
            }
        });

        // The first position load waits for the map to finish loading; later loads come from the
        // refresh loop.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                DataRetriving(raj);
            }
        });

    }

    /**
     * Switches the sheet between expanded and collapsed and resizes the map to fit it. Heights are
     * read from the views at tap time. Example when expanding: a sheet of 600 px, an address of
     * 100 px and a spinner of 50 px give a map height of 600 - 100 + 150 = 650 and a bottom margin
     * of 600 - 100 + 50 = 550.
     */
    public void BottomSheetBeha() {
        int height = Tv_Address.getHeight();
        int height_scripner = spinner.getHeight();

        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            int height_land = BottomSheet.getHeight();

            // Both names below refer to the one params object the map view holds, so the single
            // setLayoutParams call applies both the height and the margin.
            ViewGroup.LayoutParams layoutParams = supportMapFragment.getView().getLayoutParams();
            layoutParams.height = (height_land - height) + (height_scripner * 3);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams();
            marginLayoutParams.bottomMargin = (height_land - height) + height_scripner;
            supportMapFragment.getView().setLayoutParams(layoutParams);

        } else {
            // Collapsing undoes the expand step: the margin goes back to 0 and the map fills its
            // parent again.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            supportMapFragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            supportMapFragment.getView().setLayoutParams(marginLayoutParams);

        }

        // Peek height is the address height plus the spinner height, e.g. 100 + 50 = 150 px with
        // the sizes above.
        bottomSheetBehavior.setPeekHeight(height + height_scripner);


        // Set again on every toggle, and each call replaces the previous callback, so only one is
        // active.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull final View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {

                    // Posted rather than set at once, so the change to expanded runs after the
                    // current state dispatch; any drag therefore ends with the sheet expanded.
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


    }

    /**
     * Fills the sheet from the first element of the list, so the list must not be empty, and each
     * status getter must return non-null for its equals call. The comparisons are case-sensitive:
     * GPS checks "ON"/"OFF" while the other statuses check "on"/"off", and any other value picks
     * the third icon. For the door, "off" and any other value both show the closed icon.
     */
    public void BottomInliZ(List<ResObj> UserData1) {

        Tv_Address.setText(UserData1.get(0).getAddress());
        Tv_Speed.setText(UserData1.get(0).getSpeed() + " km/h");
        Tv_Adometer.setText(UserData1.get(0).getDigitmiage());
        Tv_Fuel.setText(UserData1.get(0).getLatestfuel());
        // Shows the SQLite count of today's alerts that AlertData stored.
        Alert_counter.setText(Total_Alert);

        if (UserData1.get(0).getIgnition().equals("on")) {
            Img_Ignation.setImageResource(R.drawable.ing_on);

        } else if (UserData1.get(0).getIgnition().equals("off")) {
            Img_Ignation.setImageResource(R.drawable.dd_ign_red);
        } else {
            Img_Ignation.setImageResource(R.drawable.ign_off);
        }

        if (UserData1.get(0).getAc().equals("on")) {
            Img_Ac.setImageResource(R.drawable.ac_on);
        } else if (UserData1.get(0).getAc().equals("off")) {
            Img_Ac.setImageResource(R.drawable.ac_red);

        } else {
            Img_Ac.setImageResource(R.drawable.ac_off);
        }

        if (UserData1.get(0).getGps().equals("ON")) {
            Img_Gps.setImageResource(R.drawable.gps_on);
        } else if (UserData1.get(0).getGps().equals("OFF")) {
            Img_Gps.setImageResource(R.drawable.dd_gps_red);
        } else {
            Img_Gps.setImageResource(R.drawable.gps_off);
        }

        if (UserData1.get(0).getPower().equals("on")) {
            Img_Power.setImageResource(R.drawable.power_ful);
        } else if (UserData1.get(0).getPower().equals("off")) {
            Img_Power.setImageResource(R.drawable.dd_pwr_red);
        } else {
            Img_Power.setImageResource(R.drawable.powr_low);
        }

        if (UserData1.get(0).getFuel().equals("on")) {
            Img_Fuel.setImageResource(R.drawable.fuel_ful);
        } else if (UserData1.get(0).getFuel().equals("off")) {
            Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        } else {
            Img_Fuel.setImageResource(R.drawable.fuel_low);
        }

        if (UserData1.get(0).getDoor().equals("on")) {
            Img_Door.setImageResource(R.drawable.door_open);
        } else if (UserData1.get(0).getDoor().equals("off")) {
            Img_Door.setImageResource(R.drawable.door_close);
        } else {
            Img_Door.setImageResource(R.drawable.door_close);
        }


        // These listeners are set again on each refresh, and each call replaces the earlier one.
        btn_Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gives only a fixed message; no call or number lookup is made.
                Toast.makeText(InMApPostion.this, "No Available Mobile Number", Toast.LENGTH_SHORT).show();

            }
        });

        btn_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the alert list with no extras.
                Intent intent = new Intent(InMApPostion.this, AlertFromSqlite.class);
                startActivity(intent);

            }
        });

        btn_Playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Playback receives the asset id and the current label under the keys "asset_id"
                // and "image_src".
                Intent intent = new Intent(InMApPostion.this, Playback.class);
                intent.putExtra("asset_id", Assetid);
                intent.putExtra("image_src", Imge_src);
                startActivity(intent);


            }
        });

    }

    /**
     * Loads all of the user's assets, keeps the ones whose id equals Assetid, and redraws the map
     * from the first match. Called first from onMapLoaded and then every 20 s. FetchData is
     * recreated on each call, so matches never pile up across refreshes.
     */
    public void DataRetriving(String raj) {

        FetchData = new ArrayList<ResObj>();

        userService.getUsers(raj).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                UserData = response.body();

                // A null body (Retrofit gives null for a non-success response) or an empty list
                // only shows a toast; the map keeps what it showed before.
                if (UserData != null && UserData.size() != 0) {

                    for (int i = 0; i < UserData.size(); i++) {

                        // Each element needs a non-null asset id for this equals call.
                        if (UserData.get(i).getAssetid().equals(Assetid)) {


                            // Copies each status field into a new ResObj that holds just the
                            // fields used below.
                            ResObj resObj = new ResObj();
                            resObj.Label = UserData.get(i).getLabel();
                            resObj.Vehicle_Status = UserData.get(i).getVehicle_Status();
                            resObj.Lat = UserData.get(i).getLat();
                            resObj.Lang = UserData.get(i).getLang();
                            resObj.Vehicle_dir = UserData.get(i).getVehicle_dir();
                            resObj.person = UserData.get(i).getPerson();
                            resObj.gps = UserData.get(i).getGps();
                            resObj.dataTime = UserData.get(i).getDataTime();
                            resObj.ignition = UserData.get(i).getIgnition();
                            resObj.address = UserData.get(i).getAddress();
                            resObj.Assetid = UserData.get(i).getAssetid();
                            resObj.speed = UserData.get(i).getSpeed();
                            resObj.ac = UserData.get(i).getAc();
                            resObj.idleTime = UserData.get(i).getIdleTime();
                            resObj.door = UserData.get(i).getDoor();
                            resObj.power = UserData.get(i).getPower();
                            resObj.digitmiage = UserData.get(i).getDigitmiage();
                            resObj.latestfuel = UserData.get(i).getLatestfuel();
                            resObj.fuel = UserData.get(i).getFuel();

                            FetchData.add(resObj);

                        }

                        // Removes the previous refresh's marker and line before the new ones are
                        // drawn; it runs for each element of the body.
                        mGoogleMap.clear();
                    }

                    // With no matching asset the map has already been cleared, so it is left empty
                    // after the toast.
                    if (FetchData.isEmpty()) {
                        Toast.makeText(InMApPostion.this, "No Data Availble ", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // From here on, the code assumes that lat and lang parse as doubles.
                    second_Location = new Location("");
                    // When several elements match, only the first one is used here and below.
                    second_Location.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
                    second_Location.setLatitude(Double.valueOf(FetchData.get(0).getLat()));
                    // The map can load before FristPostion's answer; this fix is then the first.
                    if (fristliction == null) {
                        fristliction = second_Location;
                        Fris_lat = second_Location.getLatitude();
                        Fris_Lng = second_Location.getLongitude();
                    }

                    // Example: when fristliction is this same fix, as on a load that came before
                    // FristPostion's answer, the bearing is 0 and the marker is drawn unrotated.
                    bearing = fristliction.bearingTo(second_Location);

                    // Condition 0 picks the icon from the fix's label, and 1 to 5 each force one
                    // icon. A label outside the four cases, or a Condition outside 0 to 5, adds no
                    // marker, but the sheet, camera and line below are still updated.
                    switch (Condition) {

                        case 0:

                            switch (FetchData.get(0).getLabel()) {

                                case "map_icons/un_b.gif":
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                            .anchor(0.5f, 0.5f)
                                            .rotation(bearing)
                                            .flat(true)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));
                                    break;

                                case "map_icons/on_b.gif":
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                            .anchor(0.5f, 0.5f)
                                            .rotation(bearing)
                                            .flat(true)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                                    break;


                                case "map_icons/off_b.gif":
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                            .anchor(0.5f, 0.5f)
                                            .rotation(bearing)
                                            .flat(true)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));
                                    break;

                                case "map_icons/idle_b.gif":
                                    mGoogleMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                            .anchor(0.5f, 0.5f)
                                            .rotation(bearing)
                                            .flat(true)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));
                                    break;


                            }
                            break;

                        case 1:
                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                    .anchor(0.5f, 0.5f)
                                    .rotation(bearing)
                                    .flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));
                            break;

                        case 2:

                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                    .anchor(0.5f, 0.5f)
                                    .rotation(bearing)
                                    .flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));
                            break;

                        case 3:

                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                    .anchor(0.5f, 0.5f)
                                    .rotation(bearing)
                                    .flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));
                            break;

                        case 4:

                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                    .anchor(0.5f, 0.5f)
                                    .rotation(bearing)
                                    .flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_inactive)));
                            break;

                        case 5:
                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                    .anchor(0.5f, 0.5f)
                                    .rotation(bearing)
                                    .flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                            break;

                    }

                    // Kept for the Playback button that BottomInliZ wires next.
                    Imge_src = FetchData.get(0).getLabel();
                    BottomInliZ(FetchData);


                    LatLng latLng = new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang()));
                    // moveCamera keeps the current zoom, which FristPostion sets to 15.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                    // The title and subtitle show the fix's person and data time, replacing
                    // "Processing...".
                    toolbar.setTitle(FetchData.get(0).getPerson());
                    toolbar.setSubtitle(FetchData.get(0).getDataTime());
                    toolbar.setSubtitleTextColor(Color.WHITE);


                    // A single two-point segment from the first fix to the current one; it has
                    // zero length while both are the same place.
                    mGoogleMap.addPolyline(new PolylineOptions()
                            .add(new LatLng(Fris_lat, Fris_Lng), new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                            .width(5).color(Color.BLUE));


                } else {
                    Toast.makeText(InMApPostion.this, "No Data Availble ", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {

                // Failures are only logged; the map and sheet keep their last contents.
                Log.e("In Map Data Re", String.valueOf(t.getMessage()));

            }
        });

    }

    /**
     * Every 20000 ms (20 s) this reloads the position, travel summary, running status and alert
     * count, then schedules itself again. onResume starts the chain and onPause ends it. Each
     * reload first moves the window and "today" on to now.
     */
    private void doTheAutoRefresh() {
        // Each run schedules the next one at its end, so the chain continues until onPause removes
        // the pending runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The shared calendar is moved to now, so the window end, the hour and minute that
                // RuningStatus reads, and Today_date all follow the clock.
                calendar.setTimeInMillis(System.currentTimeMillis());
                selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedYear = calendar.get(Calendar.YEAR);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00:00";
                STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;
                // AlertData, called below, compares alert dates against this value.
                Today_date = calendar.getTime();
                DataRetriving(raj);
                TravelSumaryData(raj, Assetid, SWich_Date, STo_date);
                RuningStatus();
                AlertData();
                doTheAutoRefresh();
            }
        }, 20000);
    }

    @Override
    protected void onResume() {
        // Starts the loop on each resume; the first reload comes 20 s later, as onCreate has
        // already made the first requests.
        doTheAutoRefresh();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removes every pending runnable on this handler, which ends the refresh chain while the
        // screen is not in front.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Finds the asset in the user's list and records its fix as the start point for the bearing
     * and the line. When several elements match, each overwrites the previous one, so the last
     * match is kept.
     */
    public void FristPostion(String raj) {


        userService.getUsers(raj).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(final Call<List<ResObj>> call, final Response<List<ResObj>> response) {

                Log.e("Response", String.valueOf(response.code()));

                // A null body, or an empty list, takes the toast branch below and leaves the
                // first-fix fields unset.
                RefreshingData = response.body();

                if (RefreshingData != null && RefreshingData.size() != 0) {

                    for (int i = 0; i < RefreshingData.size(); i++) {

                        if (RefreshingData.get(i).getAssetid().equals(Assetid)) {

                            // The lat and lang strings must parse as doubles; Double.valueOf
                            // throws on anything else.
                            Fris_lat = Double.valueOf(RefreshingData.get(i).getLat());
                            Fris_Lng = Double.valueOf(RefreshingData.get(i).getLang());

                            fristliction = new Location("");
                            fristliction.setLatitude(Fris_lat);
                            fristliction.setLongitude(Fris_Lng);

                            LatLng latLng = new LatLng(Fris_lat, Fris_Lng);
                            // The map may not be ready yet.
                            if (mGoogleMap != null) {
                                // Zoom 15 is set only here; later moveCamera calls in
                                // DataRetriving keep it.
                                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                            }
                        }
                    }



                } else {

                    Toast.makeText(InMApPostion.this, "No Data Availble ", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Fills the map-type spinner with four choices, each shown in the drop-down with its own
     * background color, and changes the map type on selection.
     */
    private void SpiinerFun() {


        categories = new ArrayList<>();
        categories.add("Normal");
        categories.add("Hybrid");
        categories.add("Setelite");
        categories.add("Terrain");

        ArrayAdapter<String> spinner_list = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Passing null instead of convertView makes a fresh row each time, so a background
                // set for one position is never carried over to a recycled row of another
                // position.
                View mView = super.getDropDownView(position, null, parent);


                // Positions 0 to 3 follow the order the four labels were added to categories.
                if (position == 0) {
                    mView.setBackgroundColor(Color.parseColor("#2a52be"));
                }

                if (position == 1) {

                    mView.setBackgroundColor(Color.parseColor("#c63e38"));

                }

                if (position == 2) {

                    mView.setBackgroundColor(Color.parseColor("#38c65b"));

                }


                if (position == 3) {

                    mView.setBackgroundColor(Color.parseColor("#fecd00"));

                }


                return mView;


            }

        };


        spinner_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinner_list);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String message = parent.getItemAtPosition(position).toString();
                // The first selection can come before the map is ready.
                if (mGoogleMap == null) {
                    return;
                }

                // Matches on the shown text, so each case must equal its list entry exactly,
                // including the spelling "Setelite".
                switch (message) {

                    case "Normal":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case "Hybrid":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;

                    case "Setelite":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;

                    case "Terrain":
                        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }








    /**
     * Sums the kilometres of every element of the travel summary for the window and shows the
     * total and the last element's kilometres. Example: totals of 12.5, 3.0 and 4.5 show "20.0 Km"
     * and "4.5 Km".
     */
    private void TravelSumaryData(String raj, String Assets_id, String From_date, String To_date) {


        userService.getTraverlSumry(raj, Assets_id, From_date, To_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                RunigTimeDate = response.body();

                // Only the first element's response is checked; any other answer, or a null or
                // empty body, leaves both views as they were.
                if (RunigTimeDate != null && !RunigTimeDate.isEmpty() && RunigTimeDate.get(0).getResponse().equals("OK")) {

                    Count = 0.0;


                    for (int i = 0; i < RunigTimeDate.size(); i++) {

                        // Every element's total km must parse as a number; Double.parseDouble
                        // throws on anything else.
                        Double odometer = Double.parseDouble(RunigTimeDate.get(i).getTotalKm());
                        Count = Count + odometer;
                        sum = Count;

                    }

                    TvLastStopTotalkm.setText(sum + " Km");
                    // The last element of the list is taken as the most recent span.
                    TvLastStopKm.setText(RunigTimeDate.get(RunigTimeDate.size() - 1).getTotalKm() + " Km");

                }

                Log.d("TravelSumery", "Refresh");
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * For the window, adds up each element's span from time1 to time2 and shows the total running
     * time, the clock time minus that total, and the last span. Parsed with "HH:mm:ss", the times
     * fall on the same epoch day, so a difference is just the gap between the two clock times.
     */
    private void RuningStatus() {

        RuningDataUs = new ArrayList<>();


        userService.getRuningStatus(SWich_Date, STo_date, Assetid).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {

                RuningDataUs = response.body();
                // With no body or an empty list, nothing is reset and every view keeps its earlier
                // text.
                if (RuningDataUs == null || RuningDataUs.isEmpty()) {
                    return;
                }
                Log.d("Response ru", RuningDataUs.get(0).getTime1() + RuningDataUs.get(0).getTime2());

                SumTime = 0;

                TotalTime = 0;

                // Only the first element's response is checked before all elements are read.
                if (RuningDataUs.get(0).getResponse().equals("OK")) {


                    StopTime = 0;

                    for (int i = 0; i < RuningDataUs.size(); i++) {


                        try {
                            df = new SimpleDateFormat("HH:mm:ss");

                            date1 = df.parse(RuningDataUs.get(i).getTime1());
                            date2 = df.parse(RuningDataUs.get(i).getTime2());

                            // Example: time1 08:00:00 and time2 09:30:15 give 5,415,000 ms.
                            long diffInMs = date2.getTime() - date1.getTime();


                            SumTime = SumTime + diffInMs;
                            TotalTime = SumTime;

                            // Breaks the total into whole hours, minutes and seconds by integer
                            // division: 5415 s gives 1 h, 15 s left after 90 minutes are taken
                            // out, so "01:30:15".
                            timeInSeconds = (int) (TotalTime / 1000);

                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);

                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);

                            seconds = timeInSeconds;

                            // Any part below 10 gets a leading zero, so 1 h 2 min 5 s becomes
                            // "01:02:05".
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);


                        } catch (ParseException e) {
                            // A span that fails to parse is skipped; the sum goes on and diffTime
                            // keeps the last good value.
                            e.printStackTrace();
                        }


                    }

                    // Shows the running total that the loop built.
                    TvFromLastStopTotalTime.setText(diffTime);

                    try {
                        df = new SimpleDateFormat("HH:mm:ss");

                        // This subtracts the running total from the clock time of the latest load.
                        // Example: at 14:30, a running total of 01:23:45 leaves 13:06:15.
                        date1 = df.parse(diffTime);
                        // Built from hour and minute as last set in onCreate or by the refresh,
                        // with seconds fixed at 0.
                        date2 = df.parse(hour + ":" + minute + ":" + 0);

                        long diffInMs_total = date2.getTime() - date1.getTime();

                        timeInSeconds = (int) (diffInMs_total / 1000);

                        hours = timeInSeconds / 3600;
                        timeInSeconds = timeInSeconds - (hours * 3600);

                        minutes = timeInSeconds / 60;
                        timeInSeconds = timeInSeconds - (minutes * 60);

                        seconds = timeInSeconds;

                        diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);

                        // The remainder from the example above, 13:06:15, is shown here.
                        TvLastStopTotalTime.setText(diffTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    try {
                        df = new SimpleDateFormat("HH:mm:ss");

                        // The last element's span alone is formatted and shown in two views.
                        date1 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime1());
                        date2 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime2());

                        long diffInMs_total = date2.getTime() - date1.getTime();

                        timeInSeconds = (int) (diffInMs_total / 1000);

                        hours = timeInSeconds / 3600;
                        timeInSeconds = timeInSeconds - (hours * 3600);

                        minutes = timeInSeconds / 60;
                        timeInSeconds = timeInSeconds - (minutes * 60);

                        seconds = timeInSeconds;

                        diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);

                        Log.d("Response totalhrs", diffTime);
                        TvFromLastStopTime.setText(diffTime);
                        TvAtLastStopTime.setText(diffTime);


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                } else if (RuningDataUs.get(0).getResponse().equals("NO RECORD")) {


                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * Rebuilds today's window and shows the server's alert count. Total_Alert is left as it is, so
     * BottomInliZ still shows the SQLite count.
     */
    public void getAlertData(String raj) {


        // Uses the date and time fields as last set, so the window ends at the most recent refresh
        // time.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + "00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute;

        userService.getAlertData(raj, SWich_Date, STo_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AlertData = response.body();

                if (AlertData != null && !AlertData.isEmpty() && AlertData.get(0).getResponse().equals("OK")) {
                    // The count is the number of elements when the first says OK; otherwise,
                    // including for a null body, "0" is shown.
                    Alert_counter.setText(String.valueOf(AlertData.size()));
                } else {
                    Alert_counter.setText("0");
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {

                Log.e("Alert Response Error", String.valueOf(t.getMessage()));

            }
        });
    }


    private void AlertData() {


        // Reads every stored alert, whatever its asset.
        AllAlertSqliteList = sqliteDataBase.GetData();
        TodayAlertList = new ArrayList<>();

        // Reverses the list GetData returned in place, so TodayAlertList keeps that reversed
        // order.
        Collections.reverse(AllAlertSqliteList);


        for (int i = 0; i < AllAlertSqliteList.size(); i++) {

             Split = AllAlertSqliteList.get(i).getAlert_dateTime();
             // Keeps the text before the first space; the match below works only when that part
             // uses the same yyyy-MM-dd form as formatter.
             Split = Split.split(" ")[0];
            // Today_date is set in onCreate and moved on by each refresh.
            Today = formatter.format(Today_date);

            if (Split.equals(Today)) {
                // Copies each alert of today into a new AlertData.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
                TodayAlertList.add(alertData);

            }


        }


        // Set even when it is zero, so the next BottomInliZ call shows "0" on the counter.
        Total_Alert = String.valueOf(TodayAlertList.size());

        // With no alerts today the counter is not touched here and keeps its earlier text until
        // BottomInliZ writes Total_Alert.
        if (TodayAlertList != null && TodayAlertList.size() > 0) {
            Alert_counter.setText(Total_Alert);
        }


    }


}
