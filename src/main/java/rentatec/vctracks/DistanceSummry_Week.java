/*
 * Lists the user's vehicles with each one's km from midnight seven days ago through 23:00:00
 * today. onCreateView reads the user id from preferences, fixes the window strings and calls
 * AllDataRetring. AllDataRetring fetches the vehicle list and passes it, with the window, to a new
 * Distance_SmryAdpter, which asks for each vehicle's km. While the fragment is resumed, a Handler
 * chain repeats the fetch every 30 s with the same window; onPause clears that chain. The user id,
 * the window, the start string and the list are static, so all instances of this class share them.
 */
package rentatec.vctracks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceSummry_Week extends Fragment {

    View rootView;
    Distance_SmryAdpter adpter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    UserService userService;
    SharedPreferences sharedPreferences;
    static String One_Week_DayString;
    /**
     * Replaced by each response, and null when the response has no body.
     */
    static ArrayList<ResObj> AllData;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Bound to the creating thread's looper. It holds only the refresh chain, so onPause can
     * remove all of it.
     */
    Handler handler = new Handler();
    static String user_id,SWich_Date,STo_date;
    Calendar calendar;
    int selectedDate,selectedMonth,selectedYear,hour,minute;
    String Case;
    TextView TV_Date;
    Date OneWeek_Date;
    int ChangedDate;
    Format formatter;

    public DistanceSummry_Week() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_distance__smry_to__day, container, false);
        sharedPreferences=getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // When no User_id is stored, a fixed fallback string is sent as the id.
        user_id=sharedPreferences.getString("User_id","raj");
        getActivity().setTitle("Distance Summery");
        progressBar=rootView.findViewById(R.id.dstnce_progress_bar);
        TV_Date=rootView.findViewById(R.id.tv_show_date);
        progressBar.setVisibility(View.VISIBLE);
        userService= ApiUtils.getUserService();
        recyclerView=rootView.findViewById(R.id.distance_smry_recy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Getting Current DateTime
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH)+1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Goes back a fixed 7 × 86,400,000 ms from now. The start is therefore the same weekday
        // last week, not the first day of a calendar week.
        OneWeek_Date =new Date(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern pads to two digits, but the end bound below does not. On month 3, day 8, the
        // start is Y-03-01 and the end is Y-3-8.
        One_Week_DayString = formatter.format(OneWeek_Date);

        SWich_Date=One_Week_DayString+" "+"00:00:00";
        // The end is a fixed 23:00:00 on today's date rather than the current time. The refresh
        // chain never recomputes either bound.
        STo_date=selectedYear+"-"+selectedMonth+"-"+selectedDate+" "+"23:00:00";
        TV_Date.setText(One_Week_DayString+" To "+selectedYear+"-"+selectedMonth+"-"+selectedDate);

        AllDataRetring();
        return rootView;
    }
    public void AllDataRetring(){
        AllData=new ArrayList<>();
        userService.getUsers(user_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AllData = (ArrayList) response.body();
                // Only a non-empty list whose first element reports exactly ok is shown. Each new
                // adapter starts with an empty km cache and requests every vehicle's km again.
                if(AllData != null && !AllData.isEmpty() && (AllData.get(0).getResponse().equals("ok"))){
                    adpter=new Distance_SmryAdpter(AllData, user_id, SWich_Date, STo_date);
                    recyclerView.setAdapter(adpter);
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(rootView,"No Data Available",Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Failure is printed, the spinner hidden and the snackbar shown.
                System.out.print(t);
                progressBar.setVisibility(View.GONE);
                Snackbar.make(rootView,"No Data Available",Snackbar.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Posts itself again every 30000 ms while resumed; onPause ends the chain.
     */
    private void doTheAutoRefresh(){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Refreshes run with the spinner hidden.
                progressBar.setVisibility(View.GONE);
                AllDataRetring();
                doTheAutoRefresh();
            }
        }, 30000);
    }
    @Override
    public void onResume() {

        // Every resume starts the refresh chain again.
        doTheAutoRefresh();
        super.onResume();
    }
    @Override
    public void onPause() {
        // A null token drops every pending runnable on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
