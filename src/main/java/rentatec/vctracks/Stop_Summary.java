/*
 * Shows the logged-in user's vehicles in a searchable list and fetches stop records for them over
 * a chosen from/to time window. onCreateView reads the user id, sets the window to today from
 * midnight to the current time, and starts the vehicle request. That request's response binds the
 * list adapter and sends one stop request per vehicle. Two date dialogs, each with a time button,
 * rewrite the window's strings, which live in static fields read through the getters whenever a
 * request is built. ShowSummary fetches one vehicle's stops for that window into a dialog, and a
 * Handler chain started in onPause repeats the load and a local alert scan until onDestroy clears
 * it.
 */
package rentatec.vctracks;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.Format;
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
 * The view, adapter, pickers and window strings are held in fields so the async callbacks and
 * dialogs can reach them after onCreateView returns.
 */
public class Stop_Summary extends Fragment {
    View view;
    UserService userService;
    /**
     * UserData holds the last vehicle list from the server and backs the adapter; StopedData is
     * overwritten by each per-vehicle stop response.
     */
    List<ResObj> UserData,StopedData;
    LinearLayout Wich_date_laout,To_date_layout;
    TextView Wich_Date,To_Date,Wich_time,To_time;
    Button CloseDialog,setDate,setTime,btn_Apply;
    Context context;
    private int  selectedYear,selectedDate,selectedMonth;
     SharedPreferences sharedPreferences;
    String USer_Id;
    ProgressBar progressBar;
    /**
     * Static, so these window strings are shared by every instance of the fragment and outlive it;
     * the getters below return them, and Today and Split are scratch values for the alert scan.
     */
    static  String SWich_Date,STo_date,Today,Split,Swich_time,Sto_time;
    private RecyclerView recyclerView;
    StopSmryAdpter adapter;
    SearchView mSearchView;
    Calendar calendar;
    Format formatter;
    int hour,minute;
    /**
     * Set once in onCreateView; the alert scan compares against this date, so it keeps matching
     * the load day until the view is created again.
     */
    Date Today_date;
    AlertData alertData;
    SqliteDataBase sqliteDataBase;
    /**
     * Rebuilt by each AlertData call: the whole alert table reversed, and the subset whose date
     * part equals today.
     */
    List<AlertData> AllAlertSqliteList, TodayAlertList;
    TravelSummary travelSummary;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; the
     * refresh chain posts here and onDestroy clears it.
     */
    Handler handler = new Handler();



    RecyclerView.LayoutManager layoutManager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_travel_summary, container, false);
        getActivity().setTitle("Stop Summary");
        progressBar=view.findViewById(R.id.progress_bar_alert);
        // The user id comes from the "LoginSession" preferences; with no stored id, the string
        // "demo" is sent as the id in every request.
        sharedPreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        USer_Id=sharedPreferences.getString("User_id","demo");
        sqliteDataBase = new SqliteDataBase(getActivity(), "UnitrackDatabase.db", null, 1);
        userService=ApiUtils.getUserService();
        recyclerView=view.findViewById(R.id.recycler_vichel_position);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Wich_Date=view.findViewById(R.id.wich_date);
        Wich_time=view.findViewById(R.id.Wich_time);
        To_Date=view.findViewById(R.id.to_data);
        To_time=view.findViewById(R.id.to_time);
        Wich_date_laout=view.findViewById(R.id.wich_date_layout);
        To_date_layout=view.findViewById(R.id.to_date_layout);
        setTime=view.findViewById(R.id.time_set);
        btn_Apply=view.findViewById(R.id.btn_data_apply);
        mSearchView = view.findViewById(R.id.recycler_search_bar);
        // Both Today_date and calendar are fixed here; the date pickers open at calendar's date
        // and the alert scan uses Today_date, so neither follows later picks or the passing day.
        Today_date=new Date(System.currentTimeMillis());
         formatter = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding one gives the calendar month. March comes back
        // as 2 and is stored as 3; the pickers store it the same way.
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Default window: today from 00:00 to the current time, unpadded, so 9:05 shows as "9:5".
        // The text views and static strings get the same values, so a request sent before any pick
        // matches what is shown.
        Wich_Date.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        To_Date.setText(selectedYear + "-" + selectedMonth + "-" + selectedDate);
        Wich_time.setText("00:00");
        To_time.setText(hour + ":" + minute);
        SWich_Date=selectedYear + "-" + selectedMonth + "-" + selectedDate;
        STo_date=selectedYear + "-" + selectedMonth + "-" + selectedDate;
        Swich_time="00:00";
        Sto_time=hour + ":" + minute;

        // Starts the vehicle load at once; the progress bar made visible below is hidden again by
        // that call's callback.
        AllStopTravellData(USer_Id,getContext());
        btn_Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply only shows a prompt and sends no request; the window is read again when
                // the next request is built.
                new AlertDialogBox().showDialog(getActivity(),"Please Select Vehicle");


            }
        });

        Wich_date_laout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wich_datepickerDailog();
            }
        });
        To_date_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                To_datepickerDailog();
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The vehicle list may not have arrived yet.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        return view;
    }
    /**
     * Loads the user's vehicle list. If the first element says "ok", it binds the list and
     * requests a stop summary for each asset; otherwise, or on a failure, it shows "No Data
     * Available".
     */
    private void AllStopTravellData(String usrId, Context context) {

        userService.getUsers(usrId).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                UserData = response.body();

                // The null and empty checks run first, so get(0) is reached only on a non-empty
                // list; the marker is compared case-sensitively to lower-case "ok", while stop
                // lists are checked for "OK".
                if (UserData != null && !UserData.isEmpty() && UserData.get(0).getResponse().equals("ok")) {
                    adapter = new StopSmryAdpter(UserData,getActivity());
                    recyclerView.setAdapter(adapter);
                    // One stop request per vehicle, each sent with the window as it stands now;
                    // their responses can arrive in any order.
                    for (int i=0 ; i < UserData.size(); i++)
                    {
                        AllStopTravellData(UserData.get(i).getAssetid());
                    }
                    // Each call in the loop sets the bar visible before enqueueing, and this line
                    // runs after the loop, so the bar ends hidden.
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(view, "No Data Available", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The failure is printed to standard output rather than Log, then the same message
                // as for an empty list is shown.
                System.out.print(t);
                Snackbar.make(view, "No Data Available", Snackbar.LENGTH_LONG).show();
            }
        });
    }
    public void Wich_datepickerDailog() {


        // Each call builds a new dialog and reassigns the shared CloseDialog, setDate and setTime
        // fields to its buttons, so setTime no longer refers to the button found in onCreateView.
        final Dialog dialog = new Dialog(getActivity());

        View dailoge_view = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog = dailoge_view.findViewById(R.id.close_dailog);
        setDate = dailoge_view.findViewById(R.id.date_set);
        setTime = dailoge_view.findViewById(R.id.time_set);
        dialog.setContentView(dailoge_view);
        final DatePicker datePicker = dialog.findViewById(R.id.datePicker);

        // The picker opens at the date calendar held when the view was created, not at the last
        // picked date; its month is 0-based, like the listener's monthOfYear.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The four branches set the same two values and together cover every case, so each
                // change rewrites the from-date text and SWich_Date; picking the 5th of March
                // gives "Y-3-5" without padding.
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear + 1 && selectedYear == year) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedYear != year) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedDate != dayOfMonth) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedMonth != monthOfYear + 1) {
                    Wich_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    SWich_Date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                }
                // selectedDate, selectedMonth and selectedYear are shared by both pickers and hold
                // the last date picked in either, with the month 1-based as onCreateView stores it.
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear + 1;
                selectedYear = year;
            }
        });


        // The button listeners are attached after show(); they fire only on taps, so this order
        // does not matter.
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // The time button opens the from-time picker; the date itself is applied in onDateChanged
        // as it changes, with no confirm step.
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Wich_showHourPicker();
            }
        });

    }

    public void To_datepickerDailog() {


        // Same dialog as the from-date one, but it writes To_Date and STo_date; it shares the
        // selected fields, so the last pick in either dialog is what both compare against.
        final Dialog dialog = new Dialog(getActivity());

        View dailoge_view = View.inflate(getActivity(), R.layout.date_time_picker, null);
        CloseDialog = dailoge_view.findViewById(R.id.close_dailog);
        setDate = dailoge_view.findViewById(R.id.date_set);
        setTime = dailoge_view.findViewById(R.id.time_set);
        dialog.setContentView(dailoge_view);
        final DatePicker datePicker = dialog.findViewById(R.id.datePicker);

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // As in the from-date listener, every branch sets the same values, so each change
                // updates the to-date text and STo_date.
                if (selectedDate == dayOfMonth && selectedMonth == monthOfYear + 1 && selectedYear == year) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);

                    STo_date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;


                } else if (selectedYear != year) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedDate != dayOfMonth) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                } else if (selectedMonth != monthOfYear + 1) {
                    To_Date.setText(year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth);
                    STo_date=year + "-" + String.valueOf(monthOfYear + 1) + "-" + dayOfMonth;
                }
                selectedDate = dayOfMonth;
                selectedMonth = monthOfYear + 1;
                selectedYear = year;
            }
        });


        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                To_showHourPicker();
            }
        });

    }

    /**
     * Opens a 24-hour time picker that starts at the hour and minute captured in onCreateView.
     */
    public void To_showHourPicker() {

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The shown text has no seconds and no padding while the stored value adds ":00":
                // picking 9:05 shows "9:5" and stores "9:5:00". Before any pick, Sto_time has no
                // seconds part.
                To_time.setText(String.valueOf(hourOfDay)+":"+ String.valueOf(minute));
                Sto_time=String.valueOf(hourOfDay)+":"+ String.valueOf(minute)+":00";
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        // The background is set on the dialog's window after construction and before show().
        timePickerDialog.getWindow().setBackgroundDrawableResource(
                android.R.drawable.editbox_background);
        timePickerDialog.show();
    }

    public void Wich_showHourPicker() {
        // Unlike the to-time picker, this one starts at the current time, read fresh on each call;
        // these locals shadow the hour and minute fields.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);                                        //time picker
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Wich_time.setText(String.valueOf(hourOfDay)+":"+ String.valueOf(minute));
                // Same format as the to-time picker, so 0:30 stores "0:30:00"; the default "00:00"
                // has no seconds part.
                Swich_time=String.valueOf(hourOfDay)+":"+ String.valueOf(minute)+":00";
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        timePickerDialog.setTitle("Time");
        timePickerDialog.getWindow().setBackgroundDrawableResource(
                android.R.drawable.editbox_background);
        timePickerDialog.show();
    }
    /**
     * These getters return the static window strings used to build each stop request; they stay
     * null until onCreateView has run once.
     */
    public String getSWich_Date(){

        return  SWich_Date;
    }
    public String getSTo_date(){
        return STo_date;
    }

    public String getWich_Time(){
        return Swich_time;
    }
    public String getTo_Time(){
        return Sto_time;
    }

    // Reloads the data every 10 seconds and reschedules itself; only one chain runs at a time,
    // and onDestroy ends it.
    private void doTheAutoRefresh() {


        // Clearing every pending post first means a repeated call restarts the ten-second wait
        // instead of stacking a second chain.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);
                AllStopTravellData(USer_Id,getActivity());
                // This runs right after the request is enqueued, before its response arrives, so
                // the adapter still holds the earlier list, or is null if no list came yet.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Rescans the local alerts on every tick, replacing both alert lists.
                AlertData();

                // Rescheduling from inside run keeps the chain going; by then this tick's message
                // has already been dispatched, so the clearing at the top finds nothing pending.
                doTheAutoRefresh();
            }

        }, 10000);
    }

    @Override
    public void onPause() {

        super.onPause();
        // The refresh chain starts when the fragment pauses, and every later pause restarts its
        // countdown.
        doTheAutoRefresh();

    }

    // Collects today's alerts from the local database
    private void AlertData() {

        alertData= new AlertData();
        TodayAlertList = new ArrayList<AlertData>();
        AllAlertSqliteList = sqliteDataBase.GetData();
        // Reversing in place flips the order GetData returned, so TodayAlertList receives matches
        // in that reversed order.
        Collections.reverse(AllAlertSqliteList);
        for (int i = 0; i < AllAlertSqliteList.size(); i++) {
            Split = AllAlertSqliteList.get(i).getAlert_dateTime();
            // Keeps the text before the first space, the date part of a "date time" value; a value
            // with no space is kept whole.
            Split = Split.split(" ")[0];
            // Today is recomputed for every row but from the same Today_date, so it is always the
            // zero-padded yyyy-MM-dd form of the load day, and the match is exact string equality.
            Today=formatter.format(Today_date);

            if (Split.equals(Today)) {
                // Copies the seven fields into a new AlertData rather than adding the row object
                // itself.
                alertData= new AlertData();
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
    }
        @Override
        public void onDestroy(){
            super.onDestroy();
            // Removing every pending post ends the refresh chain, so no tick runs after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
            Log.d("Acti","Destroy");
            travelSummary=new TravelSummary();
            // Cache trimming is best effort: any exception is printed and destruction continues.
            try {
               travelSummary.trimCache(getActivity());
                Log.d("Activity","Clear");
            } catch (Exception e) { e.printStackTrace();}
        }

    /**
     * Requests the stop summary for one asset in the picked window. It shows the progress bar,
     * which nothing in this callback hides again.
     */
    private void AllStopTravellData( String assetid ) {
        progressBar.setVisibility(View.VISIBLE);
        // The window runs from the picked from date and time to the picked to date and time, by
        // default midnight to the load time today, with no zero padding: "Y-3-5 00:00", "Y-3-5 9:5".
        userService.getStopSumry( USer_Id,assetid,getSWich_Date() + " " + getWich_Time(),
                        getSTo_date() + " " + getTo_Time()).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                StopedData = response.body();
                // A null or empty body ends the callback without logging, though StopedData still
                // takes that value.
                if (StopedData == null || StopedData.isEmpty()) {
                    return;
                }

                // UserData here is the vehicle list from the latest vehicle-list response, not
                // this stop list.
                Log.d("DAtaResponse",UserData.get(0).getResponse());
                Log.d("Response URL", String.valueOf(response.raw().request().url()));

                // Upper-case "OK" marks a successful stop list; any other marker skips logging the
                // rows.
                if (StopedData.get(0).getResponse().equals("OK")) {

                        for (int i=0;i<StopedData.size();i++)
                        {
                            Log.d("StarDate",StopedData.get(i).getStart_date());
                        }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {

                System.out.print("Errrr"+t);
            }
        });
    }

    /**
     * Shows the tapped vehicle's stops in the window the screen shows.
     */
    void ShowSummary(final ResObj vehicle) {
        // The window is read through the getters at tap time, so picks made since the last load
        // apply here.
        userService.getStopSumry(USer_Id, vehicle.getAssetid(), getSWich_Date() + " " + getWich_Time(),
                getSTo_date() + " " + getTo_Time()).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                // Any response other than a non-empty list whose first item says "OK" keeps this
                // text, including a null body.
                String text = "No Stops Found";
                if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getResponse().equals("OK")) {
                    text = "";
                    for (ResObj stop : response.body()) {
                        // Each stop becomes three lines and a blank line: "d1 t1 - d2 t2",
                        // "Stopage : s", then the stop address.
                        text += stop.getStart_date() + " " + stop.getStart_time() + " - " + stop.getEnd_date() + " "
                                + stop.getEnd_time() + "\nStopage : " + stop.getStopage() + "\n" + stop.getStopAdder() + "\n\n";
                    }
                }
                // The vehicle's person value becomes the dialog title.
                ShowList(vehicle.getPerson(), text);
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                // String.valueOf turns a null message into "null", so logging still works; no
                // dialog is shown on failure.
                Log.e("Stop Summary", String.valueOf(t.getMessage()));
            }
        });
    }

    void ShowList(String title, String text) {
        // trim() drops the blank line after the last stop; with a null listener, OK only closes
        // the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(text.trim())
                .setPositiveButton("OK", null).show();
    }
}
