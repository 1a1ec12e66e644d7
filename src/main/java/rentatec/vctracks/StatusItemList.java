/*
 * Shows one vehicle on a map, with a bottom sheet of its latest sensor states, today's distance,
 * its running and stopped time, and today's alert count. onCreate reads the stored user id and the
 * asset id from the launching intent, builds a window from midnight to the current minute, and
 * starts several Retrofit requests whose callbacks fill the views. The map's load callback
 * triggers the first marker fetch. FristPostion records the start position and DataRetriving the
 * latest fix; both use fristliction, Fris_lat and Fris_Lng, which set the marker's rotation and
 * the ends of the blue line. While the activity is resumed, a Handler moves the window to the
 * current minute and repeats every load each 20 seconds, and onPause stops it.
 */
package rentatec.vctracks;

import android.content.Context;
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
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can hand the map to onMapReady
 * once it exists. Until then mgoogleMap is null, and the spinner listener and FristPostion check
 * for that.
 */
public class StatusItemList extends AppCompatActivity implements OnMapReadyCallback {
    SupportMapFragment supportMapFragment;
    GoogleMap mgoogleMap;
    UserService userService;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences_trafic_layer;
    /**
     * Static, so these values are shared by every instance and outlive any one of them. AssetId
     * comes from the intent extra, raj from the stored login, and Trafic from the map settings.
     */
    static String AssetId, raj,Trafic;
    /**
     * Count is the running total of the TotalKm rows in TravelSumaryData, and sum holds that total
     * for display.
     */
    static Double Count,sum;
    /**
     * Degrees from the start position to the latest fix, used as the rotation of the flat marker.
     */
    float bearing;

    Calendar calendar;
    //User Inforamation variable
    LinearLayout btn_Driver,btn_Playback,btn_Alert;
    ImageView Img_Ignation,Img_Ac,Img_Fuel,Img_Power,Img_Gps,Img_Door;
    TextView Tv_Address,Tv_Adometer,Tv_Speed,Tv_Fuel,TvLastStopKm,TvLastStopTotalkm,TvAtLastStopTime,TvLastStopTotalTime,TvFromLastStopTime,TvFromLastStopTotalTime;
    /**
     * Date and time parts of the last load or refresh. hours, minutes and seconds are scratch
     * values reused by each duration format in RuningStatus.
     */
    int minute, hour, selectedYear, selectedMonth, selectedDate,hours,seconds,minutes;
    int timeInSeconds;
    /**
     * The query window sent to the server. SWich_Date is midnight of the current day and STo_date
     * is the current minute, with month, day, hour and minute left unpadded.
     */
    String STo_date, SWich_Date;
    /**
     * Marker_icon holds the label of the latest fix; it chooses the marker drawable and is passed
     * to Playback. diffTime holds the last HH:mm:ss string built in RuningStatus.
     */
    static String Marker_icon,CurretTime,diffTime;
    static int StopTime;

    /**
     * Millisecond totals of the running spans summed in RuningStatus.
     */
    long TotalTime,SumTime;
    /**
     * The latest fix, rebuilt by each DataRetriving response.
     */
    Location second_Location;
    /**
     * The start position, set by FristPostion, or by the first fix when FristPostion has not
     * answered yet.
     */
    Location fristliction;
    /**
     * Response lists from the server calls. Each callback replaces its own list on every reply.
     */
    ArrayList<ResObj> FetchData,RuningDataUs;
    List<ResObj> RefreshingData,RunigTimeDate,ListData,UserData;

    //Alert data for the bottom sheet
    List<ResObj> AlertData;
    TextView Alert_Counter;
    /**
     * Today's local alert count as text. AlertData sets it and BottomInliZ copies it into the
     * counter.
     */
    String Total_Alert;

    //AlertList from Sqlite
    AlertData alertData;
    /**
     * Start coordinates that anchor one end of the blue line.
     */
    static Double Fris_lat,Fris_Lng;
    /**
     * Every alert read from the local database, and the subset whose date part matches today.
     */
    static List<AlertData> AllAlertSqliteList,TodayAlertList;
    /**
     * Formats Today_date as yyyy-MM-dd so it can be compared with the date part of each stored
     * alert.
     */
    Format formatter;
    Date Today_date,date1,date2;
    String Split,Today;
    SqliteDataBase sqliteDataBase;
    DateFormat df;

    //BottomSheetBehavior
    BottomSheetBehavior bottomSheetBehavior;
    NestedScrollView BottomSheet;

    //Spinner Option
    Spinner spinner;
    List<String> categories;
 Toolbar toolbar;
    Handler handler = new Handler();
    /**
     * Wires the views and then starts the loads. FristPostion is started before AssetId is read
     * from the extras, which works because its callback compares rows with AssetId only when the
     * reply arrives, after onCreate has returned. With no extras bundle, AssetId keeps whatever
     * the static field already held, which is null on the first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_item_list);

        sharedPreferences=getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // The stored user id, or the literal "raj" when none is stored, is sent with the vehicle
        // requests.
        raj=sharedPreferences.getString("User_id","raj");
        toolbar =findViewById(R.id.travelSummary_toolbar);
        // The title stays until DataRetriving replaces it with the vehicle's person field and its
        // data time.
        toolbar.setTitle("Processing...");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Alert_Counter=findViewById(R.id.alert_counter);

        btn_Driver=findViewById(R.id.layout_driver);
        btn_Playback=findViewById(R.id.layout_playback);
        btn_Alert=findViewById(R.id.layout_alert);
        Img_Ignation=findViewById(R.id.bottom_sheet_ignation);
        Img_Ac=findViewById(R.id.bottom_sheet_ac);
        Img_Fuel=findViewById(R.id.bottom_sheet_fuel);
        Img_Power=findViewById(R.id.bottom_sheet_power);
        Img_Gps=findViewById(R.id.bottom_sheet_gps);
        Img_Door=findViewById(R.id.bottom_sheet_door);
        Tv_Address=findViewById(R.id.bottom_sheet_address);
        Tv_Adometer=findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed=findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel=findViewById(R.id.bottom_sheet_fuel_leter);
        TvLastStopKm=findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvLastStopTotalkm=findViewById(R.id.bottom_sheet_from_last_stop_total_km);
        TvAtLastStopTime=findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime=findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime=findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime=findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        BottomSheet=findViewById(R.id.bottom_sheet);
        spinner=findViewById(R.id.spn_maptype);
        bottomSheetBehavior=BottomSheetBehavior.from(BottomSheet);
        // The sheet starts hidden and opens only through BottomSheetBeha when a marker is tapped.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        userService= ApiUtils.getUserService();
        sharedPreferences_trafic_layer=getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        // Opens the local alert database that AlertData reads.
        sqliteDataBase=new SqliteDataBase(this,"UnitrackDatabase.db",null,1);
        Today_date=new Date(System.currentTimeMillis());
        formatter=new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1. The parts are not zero-padded, so a time of
        // 8:09 is written "8:9" in STo_date.
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        SWich_Date=selectedYear+"-"+selectedMonth+"-"+selectedDate+" "+"00:00";
        STo_date= selectedYear + "-" + selectedMonth + "-" + selectedDate+" "+hour+":"+minute;

        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map);
        supportMapFragment.getMapAsync(StatusItemList.this);

        // Fills the map-type spinner before the map exists. Its listener returns early while
        // mgoogleMap is still null.
        SpiinerFun();
        //Travel summary and running status
        Bundle bundle = getIntent().getExtras();
        FristPostion(raj);
        if(bundle!=null){
            AssetId = (String) bundle.get("asset_id");
        }

        RuningStatus(AssetId);
        TravelSumaryData(raj,AssetId, SWich_Date, STo_date);
        // AlertData reads the local database synchronously, so the counter can be set before any
        // server reply arrives.
        AlertData();
    }

    /**
     * Stores the map, applies the saved traffic setting, and waits until the map has loaded before
     * the first marker fetch.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap=googleMap;

        mgoogleMap.getUiSettings().setZoomControlsEnabled(true);
        Trafic=sharedPreferences_trafic_layer.getString("Traffic_Layer",null);
        // When no value is stored, or any other value is stored, traffic stays at the map's
        // default.
        if("TrafficLayerEnable".equals(Trafic)){
            mgoogleMap.setTrafficEnabled(true);
        } else if("TrafficLayerdDisable".equals(Trafic)){
            mgoogleMap.setTrafficEnabled(false);
        }
        mgoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // DataRetriving runs here and on every refresh, which is why it clears the map
                // before it draws.
                DataRetriving(raj);
            }
        });

        mgoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
              BottomSheetBeha();
                // Returning false keeps the map's default marker handling, such as the camera move
                // and the info window, after the sheet toggles.
                return false;
            }
        });

    }

    /**
     * Copies the first row of the list into the sheet: address, speed, odometer, fuel text,
     * today's alert count, and one icon per sensor. Each sensor maps "on", "off" and any other
     * value to three icons. GPS compares the upper-case "ON" and "OFF", while the rest compare
     * lower case. The door shows the closed icon for both "off" and any other value. It needs a
     * non-empty list and non-null sensor strings, because equals is called on each one. Every call
     * sets the three button listeners again, replacing the ones set before.
     */
    public void BottomInliZ(List<ResObj> resObj){
          Tv_Address.setText(resObj.get(0).getAddress());
          Tv_Speed.setText(resObj.get(0).getSpeed()+" km/h");
        Tv_Adometer.setText(resObj.get(0).getDigitmiage());
        Tv_Fuel.setText(resObj.get(0).getLatestfuel());
        // Total_Alert is the local count that AlertData has already computed in onCreate.
        Alert_Counter.setText(Total_Alert);
        if(resObj.get(0).getIgnition().equals("on")){
            Img_Ignation.setImageResource(R.drawable.ing_on);
        } else if(resObj.get(0).getIgnition().equals("off")){
            Img_Ignation.setImageResource(R.drawable.dd_ign_red);
        }
        else {
            Img_Ignation.setImageResource(R.drawable.ign_off);
        }
        if(resObj.get(0).getAc().equals("on")) {
            Img_Ac.setImageResource(R.drawable.ac_on);
        } else if(resObj.get(0).getAc().equals("off")){
            Img_Ac.setImageResource(R.drawable.ac_red);
        }
        else {
            Img_Ac.setImageResource(R.drawable.ac_off);
        }

        if(resObj.get(0).getGps().equals("ON")) {
            Img_Gps.setImageResource(R.drawable.gps_on);
        } else if(resObj.get(0).getGps().equals("OFF")){
            Img_Gps.setImageResource(R.drawable.dd_gps_red);
        }
        else {
            Img_Gps.setImageResource(R.drawable.gps_off);
        }

        if(resObj.get(0).getPower().equals("on")){
            Img_Power.setImageResource(R.drawable.power_ful);
        } else if(resObj.get(0).getPower().equals("off")){
            Img_Power.setImageResource(R.drawable.dd_pwr_red);
        }
        else {
            Img_Power.setImageResource(R.drawable.powr_low);
        }

        if(resObj.get(0).getFuel().equals("on")){
            Img_Fuel.setImageResource(R.drawable.fuel_ful);
        } else if(resObj.get(0).getFuel().equals("off")){
            Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        }  else {
            Img_Fuel.setImageResource(R.drawable.fuel_low);
        }
        if(resObj.get(0).getDoor().equals("on")){
            Img_Door.setImageResource(R.drawable.door_open);
        } else if(resObj.get(0).getDoor().equals("off")){
            Img_Door.setImageResource(R.drawable.door_close);
        }  else {
            Img_Door.setImageResource(R.drawable.door_close);
        }
        btn_Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(StatusItemList.this,"No Available Mobile Number",Toast.LENGTH_SHORT).show();
            }
        });
        btn_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(StatusItemList.this,AlertFromSqlite.class);
                StatusItemList.this.startActivity(intent);
            }
        });
        btn_Playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(StatusItemList.this,Playback.class);
                // Playback receives the asset id and the label of the latest fix, so it can show
                // the same icon.
                intent.putExtra("asset_id",AssetId);
                intent.putExtra("image_src",Marker_icon);
                StatusItemList.this.startActivity(intent);
            }
        });
    }

    /**
     * Toggles the sheet between expanded and collapsed, and resizes the map so that its bottom
     * stays above the sheet. The address and spinner heights are read before the state changes, so
     * they are the sizes from the last layout pass.
     */
    public void BottomSheetBeha(){
        int tvAddressHeight=Tv_Address.getHeight();
        int spinnerHeight=spinner.getHeight();

        if (bottomSheetBehavior.getState()!=BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            int bottomSheetHight=BottomSheet.getHeight();
            ViewGroup.LayoutParams params= supportMapFragment.getView().getLayoutParams();
            // For example, with a 600 px sheet, a 100 px address line and a 50 px spinner, the map
            // height becomes 600-100+50+50 = 600 px and its bottom margin becomes 550 px.
            params.height=bottomSheetHight-tvAddressHeight+spinnerHeight+spinnerHeight;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams();
            mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, bottomSheetHight-tvAddressHeight+spinnerHeight);
            supportMapFragment.getView().setLayoutParams(params);
        }else {
            // Collapsing removes the bottom margin, so the map can reach the screen edge behind
            // the peek area.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams();
            mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, 0);
            // MATCH_PARENT makes the map fill the screen again when the sheet collapses.
            supportMapFragment.getView().getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // When collapsed, the peek area shows the address line plus one spinner height.
        bottomSheetBehavior.setPeekHeight(tvAddressHeight+spinnerHeight);
        // The callback is set again on every tap. When a drag starts, it posts a request to expand
        // the sheet, and that request runs after the current event has been handled, so the sheet
        // settles back to expanded.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i== BottomSheetBehavior.STATE_DRAGGING){
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    //Fetches the latest vehicle data and redraws its marker
    private void DataRetriving(String User_id) {
        // Requests every vehicle of the user and keeps only the rows whose asset id equals
        // AssetId, copying their fields into new ResObj objects. Only the first match is drawn.
        FetchData= new ArrayList<>();
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // The map is cleared before the body is checked, so an empty reply or one whose
                // status is not "ok" leaves the map blank.
                mgoogleMap.clear();
                Log.e("Response", String.valueOf(response.code()));
                ListData=response.body();
                // The status is read from the first row only, and must be "ok" in lower case,
                // unlike the "OK" that the travel and running-status calls check for.
                if(ListData != null && !ListData.isEmpty() && ListData.get(0).getResponse().equals("ok")) {
                    for (int j = 0; j < ListData.size(); j++) {
                        if (ListData.get(j).getAssetid().equals(AssetId)) {
                            ResObj obj = new ResObj();
                            obj.Label=ListData.get(j).getLabel();
                            obj.Vehicle_Status=ListData.get(j).getVehicle_Status();
                            obj.Lat=ListData.get(j).getLat();
                            obj.Lang=ListData.get(j).getLang();
                            obj.Vehicle_dir=ListData.get(j).getVehicle_dir();
                            obj.person=ListData.get(j).getPerson();
                            obj.gps=ListData.get(j).getGps();
                            obj.dataTime=ListData.get(j).getDataTime();
                            obj.ignition=ListData.get(j).getIgnition();
                            obj.address=ListData.get(j).getAddress();
                            obj.Assetid=ListData.get(j).getAssetid();
                            obj.speed=ListData.get(j).getSpeed();
                            obj.ac=ListData.get(j).getAc();
                            obj.idleTime=ListData.get(j).getIdleTime();
                            obj.fuel=ListData.get(j).getFuel();
                            obj.power=ListData.get(j).getPower();
                            obj.door=ListData.get(j).getDoor();
                            obj.digitmiage=ListData.get(j).getDigitmiage();
                            obj.latestfuel=ListData.get(j).getLatestfuel();
                            FetchData.add(obj);
                        }
                    }
                    if (FetchData.isEmpty()) {
                        Toast.makeText(StatusItemList.this,"No Data Availble ",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Latitude and longitude arrive as strings. A non-numeric value throws
                    // NumberFormatException inside the callback, and nothing is drawn.
                    double latitude=Double.parseDouble(FetchData.get(0).getLat());
                    double longitude=Double.parseDouble(FetchData.get(0).getLang());
                    LatLng latLng=new LatLng(latitude,longitude);

                    second_Location =new Location("");
                    second_Location.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
                    second_Location.setLatitude(Double.valueOf(FetchData.get(0).getLat()));
                    // Bearing is measured from the first position loaded by FristPostion to the
                    // current fix, in degrees east of true north, and it rotates the flat marker.
                    // When the map loads before FristPostion's answer, this fix is the first.
                    if (fristliction == null) {
                        fristliction = second_Location;
                        Fris_lat = second_Location.getLatitude();
                        Fris_Lng = second_Location.getLongitude();
                    }
                    // bearingTo returns a value between -180 and 180 degrees, which
                    // MarkerOptions.rotation accepts directly.
                    bearing =fristliction.bearingTo(second_Location);

                    Marker_icon=FetchData.get(0).getLabel();
                    // Only the four listed labels draw a marker, and any other label leaves only
                    // the blue line. A null label makes the switch throw NullPointerException.
                    switch (Marker_icon){
                        case "map_icons/un_b.gif":
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()),Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));
                            break;
                        case "map_icons/on_b.gif":
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()),Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                            break;
                        case "map_icons/idle_b.gif":
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()),Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));
                            break;
                        case "map_icons/off_b.gif":
                            mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()),Double.valueOf(FetchData.get(0).getLang()))).anchor(0.5f,0.5f).rotation(bearing).flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));
                            break;
                    }
                    // The person field becomes the title and the data time the subtitle, replacing
                    // "Processing...".
                    toolbar.setTitle(FetchData.get(0).getPerson());
                    toolbar.setSubtitle(FetchData.get(0).getDataTime());
                    toolbar.setSubtitleTextColor(Color.WHITE);
                   // Recenters without animation on every load and keeps the zoom the user has
                   // chosen.
                   mgoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                    // The sheet is filled even while it is hidden, so it is up to date when a
                    // marker tap opens it.
                    BottomInliZ(FetchData);
                   // The blue line runs from the start position to the latest fix, 5 px wide, and
                   // it is drawn again after every clear.
                   mgoogleMap.addPolyline(new PolylineOptions().add(new LatLng(Fris_lat , Fris_Lng ),
                            new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                            .width(5).color(Color.BLUE));
                }
            }


            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Failures are only logged. The previous marker stays, because the map is cleared
                // only when a response arrives.
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }
    //Spinner for choosing the map type
    private void SpiinerFun() {
        // These strings are also the keys of the listener's switch, spelling "Setelite" included,
        // so a label changed here has to change there as well.
        categories = new ArrayList<>();
        categories.add("Normal");
        categories.add("Hybrid");
        categories.add("Setelite");
        categories.add("Terrain");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories){

            @Override
            public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {

                // Passing null instead of convertView builds a fresh view each time, so a row
                // never keeps the background colour set for another position.
                View view = super.getDropDownView(position, null, parent);
                if (position == 0){view.setBackgroundColor(Color.parseColor("#2a52be"));}
                if (position == 1){view.setBackgroundColor(Color.parseColor("#c63e38"));}
                if (position == 2){view.setBackgroundColor(Color.parseColor("#38c65b"));}
                if (position == 3){view.setBackgroundColor(Color.parseColor("#fecd00"));}
                return view;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item=adapterView.getItemAtPosition(i).toString();
                // The first selection can come before the map is ready.
                if (mgoogleMap == null) {
                    return;
                }
                // The selected label picks the map type. Terrain is the last case, so it needs no
                // break.
                switch (item){
                    case "Normal":
                        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case "Hybrid":
                        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case "Setelite":
                        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case "Terrain":
                        mgoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    //Today's travel summary
    private void TravelSumaryData(String User_id, final String Asset_id, String From_date, String To_Date) {
        // The request sends the raj and AssetId fields, not the User_id and Asset_id parameters,
        // along with the window bounds passed in.
        Call<List<ResObj>> call=userService.getTraverlSumry(raj,AssetId,From_date,To_Date);
        call.enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {


                RunigTimeDate=response.body();
                // A missing or empty body leaves both distance fields as they were.
                if (RunigTimeDate == null || RunigTimeDate.isEmpty()) {
                    return;
                }
                Log.d("Response URL", String.valueOf(RunigTimeDate.size()));
                Log.d("Response URL", String.valueOf(response.raw().request().url()));
                Log.d("Response URL", RunigTimeDate.get(0).getResponse());
                // This call needs the upper-case status "OK".
                if(RunigTimeDate.get(0).getResponse().equals("OK")) {
                    Count=0.0;
                    // Adds each row's TotalKm as a double, so rows of "12.5" and "3.0" give 15.5,
                    // shown as "15.5 Km". A non-numeric TotalKm throws NumberFormatException and
                    // stops the update.
                    for (int m = 0; m < RunigTimeDate.size(); m++) {
                        Double count =Double.parseDouble(RunigTimeDate.get(m).getTotalKm());
                        Count=Count+count;
                        sum=Count;
                    }
                    TvLastStopTotalkm.setText(sum+" Km");
                    // The last row's TotalKm is shown as it arrives, without parsing, as the
                    // distance from the last stop.
                    TvLastStopKm.setText(RunigTimeDate.get(RunigTimeDate.size()-1).getTotalKm()+" Km");
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }
    //Running status durations
    private void RuningStatus(String asset_id) {
        RuningDataUs=new ArrayList<>();
        userService.getRuningStatus(SWich_Date,STo_date,asset_id).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                RuningDataUs=response.body();
                // A missing or empty body leaves all four time fields unchanged.
                if (RuningDataUs == null || RuningDataUs.isEmpty()) {
                    return;
                }
                Log.d("Response size", String.valueOf(RuningDataUs.size()));
                Log.d("Response URL", String.valueOf(response.raw().request().url()));
                // The totals are reset on every reply, so each refresh sums the full day again and
                // does not add to the last result.
                SumTime=0;
                TotalTime=0;
                if(RuningDataUs.get(0).getResponse().equals("OK")){
                    StopTime=0;
                    for (int k=0;k<RuningDataUs.size();k++){
                        try {
                            // The "HH" pattern is the 0–23 hour field. Each row's span is Time2
                            // minus Time1, so "10:15:00" to "10:45:30" gives 1,830,000 ms, which
                            // adds 00:30:30.
                            df=new SimpleDateFormat("HH:mm:ss");
                            date1 = df.parse(RuningDataUs.get(k).getTime1());
                            date2 = df.parse(RuningDataUs.get(k).getTime2());

                            // Both times are parsed onto the same day, so a row whose Time2 is
                            // earlier than Time1 gives a negative diff, which lowers the sum.
                            long diff = date2.getTime() - date1.getTime();
                            SumTime=SumTime+diff;
                            TotalTime=SumTime;
                            // Integer division splits the seconds. A total of 9,030 s gives 2 h,
                            // leaving 1,830 s, then 30 min and 30 s, shown as "02:30:30". Hours
                            // are not capped, so they can run past 23.
                            timeInSeconds= (int) (TotalTime/1000);
                            hours = timeInSeconds/3600;
                            timeInSeconds = timeInSeconds - (hours*3600);
                            minutes = timeInSeconds/60;
                            timeInSeconds = timeInSeconds - (minutes*60);
                            seconds= timeInSeconds;
                            diffTime=(hours<10 ? "0"+hours:hours)+":"+(minutes<10 ? "0"+minutes:minutes)+":"+(seconds<10 ? "0"+seconds:seconds);
                            Log.d("Response totalhrs", diffTime);

                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // When no row parses, diffTime keeps the value from an earlier step or call.
                    TvFromLastStopTotalTime.setText(diffTime);
                    try {
                        df=new SimpleDateFormat("HH:mm:ss");
                        date1 = df.parse(diffTime);
                        // Subtracts the total running time from the clock time of the last load or
                        // refresh, giving the time not spent running today. For example, at 14:30
                        // with 02:15:00 running, this gives 12:15:00. It must come after the loop,
                        // because it parses the diffTime that the loop produced.
                        date2 = df.parse(hour+":"+minute+":0");
                        long diff = date2.getTime() - date1.getTime();

                        timeInSeconds= (int) (diff/1000);
                        hours = timeInSeconds/3600;
                        timeInSeconds = timeInSeconds - (hours*3600);
                        minutes = timeInSeconds/60;
                        timeInSeconds = timeInSeconds - (minutes*60);
                        seconds= timeInSeconds;
                        diffTime=(hours<10 ? "0"+hours:hours)+":"+(minutes<10 ? "0"+minutes:minutes)+":"+(seconds<10 ? "0"+seconds:seconds);
                        Log.d("Response totalhrs", diffTime);
                        TvLastStopTotalTime.setText(diffTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        df=new SimpleDateFormat("HH:mm:ss");
                        // The last row's span is shown in both the "at last stop" and "from last
                        // stop" fields.
                        date1 = df.parse(RuningDataUs.get(RuningDataUs.size()-1).getTime1());
                        date2 = df.parse(RuningDataUs.get(RuningDataUs.size()-1).getTime2());

                        long diff = date2.getTime() - date1.getTime();
                        timeInSeconds= (int) (diff/1000);
                        hours = timeInSeconds/3600;
                        timeInSeconds = timeInSeconds - (hours*3600);
                        minutes = timeInSeconds/60;
                        timeInSeconds = timeInSeconds - (minutes*60);
                        seconds= timeInSeconds;
                        diffTime=(hours<10 ? "0"+hours:hours)+":"+(minutes<10 ? "0"+minutes:minutes)+":"+(seconds<10 ? "0"+seconds:seconds);
                        Log.d("Response totalhrs", diffTime);
                        TvFromLastStopTime.setText(diffTime);
                        TvAtLastStopTime.setText(diffTime);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                }
                else if(RuningDataUs.get(0).getResponse().equals("NO RECORD")){

                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }

    //First position of the vehicle
    public void FristPostion(String User_id){
        // Makes the same user-wide request as DataRetriving, but only records the matching asset's
        // coordinates as the start position and zooms there. When several rows match, the last one
        // wins.
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                Log.e("Response", String.valueOf(response.code()));
                RefreshingData=response.body();
                // Only an empty or missing body shows the toast. A list with no row for this asset
                // leaves the map and the fields untouched.
                if(RefreshingData!=null && RefreshingData.size()!=0){
                    for(int l=0;l<RefreshingData.size();l++){
                        if(RefreshingData.get(l).getAssetid().equals(AssetId)){
                            // A non-numeric coordinate throws NumberFormatException here, and the
                            // start position is not recorded.
                            Fris_lat=Double.valueOf(RefreshingData.get(l).getLat());
                            Fris_Lng=Double.valueOf(RefreshingData.get(l).getLang());
                            fristliction=new Location("");
                            fristliction.setLatitude(Fris_lat);
                            fristliction.setLongitude(Fris_Lng);

                            LatLng latLng=new LatLng(Fris_lat,Fris_Lng);
                            // This is the only place that sets the zoom level. The map may not be
                            // ready yet.
                            if (mgoogleMap != null) {
                                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
                            }
                        }
                    }
                }else{
                    Toast.makeText(StatusItemList.this,"No Data Availble ",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }


    //Reloads all data every 20 seconds
    private void doTheAutoRefresh() {
        // The Handler is created with the activity on the main thread, so its Runnables run
        // there. onResume starts the 20000 ms chain, each run schedules the next, and onPause
        // ends it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The window and "today" move on to now.
                calendar.setTimeInMillis(System.currentTimeMillis());
                selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
                selectedMonth = calendar.get(Calendar.MONTH)+1;
                selectedYear = calendar.get(Calendar.YEAR);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                SWich_Date=selectedYear+"-"+selectedMonth+"-"+selectedDate+" "+"00:00";
                STo_date= selectedYear + "-" + selectedMonth + "-" + selectedDate+" "+hour+":"+minute;
                // Today_date moves forward as well, so after midnight AlertData counts the new
                // day's alerts.
                Today_date=calendar.getTime();
                // The three server loads run at the same time, and their callbacks can arrive in
                // any order. Each one writes only its own views.
                DataRetriving(raj);
                TravelSumaryData(raj,AssetId,SWich_Date, STo_date);
                RuningStatus(AssetId);
                Log.d("Refresh", "Done");
                AlertData();
                // Scheduling the next run at the end keeps a single pending Runnable. Each cycle
                // waits 20000 ms after the previous run started its requests, not after their
                // replies arrived.
                doTheAutoRefresh();
            }
        }, 20000);
    }

    @Override
    protected void onPause() {
        // Passing null removes every pending callback and message on this handler, which ends the
        // refresh chain. Requests already sent are not cancelled and still deliver their
        // callbacks.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onPause has cleared any earlier chain, so only one chain runs. Its first refresh comes
        // 20000 ms after the resume, because onCreate has already loaded everything once.
        doTheAutoRefresh();

        super.onResume();
    }

    //Alert data from the server
    public void getAlertData(String AssetId) {
        // Rebuilds the date window from the date and time fields of the last load or refresh.
        SWich_Date = selectedYear + "-" + selectedMonth + "-" + selectedDate+" "+"00:00";
        STo_date = selectedYear + "-" + selectedMonth + "-" + selectedDate+" "+String.valueOf(hour)+":"+String.valueOf(minute);
        // The counter shows the number of rows when the first row's status is "OK", and "0" for
        // any other status or for an empty or missing body. A network failure leaves it unchanged.
        userService.getAlertData(AssetId, SWich_Date, STo_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
              AlertData=response.body();
                if(AlertData!=null && !AlertData.isEmpty() && AlertData.get(0).getResponse().equals("OK")){
                    Alert_Counter.setText(String.valueOf(AlertData.size()));
                } else Alert_Counter.setText("0");
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Alert Response Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Counts today's alerts from the local database. An alert is kept when the text before the
     * first space of its date-time equals Today_date formatted as yyyy-MM-dd, and a copy of it is
     * added to TodayAlertList. The work runs on the calling thread, which is the main thread here.
     */
    private void AlertData() {
        AllAlertSqliteList=sqliteDataBase.GetData();
        TodayAlertList=new ArrayList<>();

        // Reversing in place means TodayAlertList holds the matching alerts in the opposite order
        // from the one GetData returned.
        Collections.reverse(AllAlertSqliteList);

        for(int k=0;k<AllAlertSqliteList.size();k++){
            Split=AllAlertSqliteList.get(k).getAlert_dateTime();
            // A date-time with no space keeps the whole string, which then matches only if it is
            // exactly the date.
            Split=Split.split(" ")[0];
            // Today_date is captured in onCreate and moved on by each refresh.
            Today=formatter.format(Today_date);
            if(Split.equals(Today)){
                alertData=new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(k).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(k).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(k).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(k).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(k).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(k).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(k).getVehicle_Name());
                TodayAlertList.add(alertData);
            }
        }
        // Total_Alert is updated on every call. The counter, however, is set only when today has
        // at least one alert, so a count of zero leaves the value set earlier by this method or
        // another.
        Total_Alert=String.valueOf(TodayAlertList.size());
        if(TodayAlertList!=null && TodayAlertList.size() >0) {
            Alert_Counter.setText(Total_Alert);
        }
    }
}
