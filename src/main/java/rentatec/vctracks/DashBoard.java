/*
 * Shows six vehicle counts read from the DashBoardItem preferences, and a list of the user's
 * vehicles fetched once from the server into AllData. Tapping a count filters AllData by vehicle
 * status and builds a new DashBoardAdpter with that count's condition number. The counts are
 * redrawn whenever any DashBoardItem key changes, through a listener registered in onCreateView
 * and removed in onDestroyView.
 */
package rentatec.vctracks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The vehicle counts that MainActivity keeps in DashBoardItem, and the user's vehicles below them.
 * Tapping a count lists only the vehicles of that status.
 */
public class DashBoard extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    View view;
    RecyclerView recyclerView;
    TextView Tv_Total, Tv_Running, Tv_Idle, Tv_Stop, Tv_Nodata, Tv_Inactive;
    SharedPreferences ShrePrefenDahBoardData;
    UserService userService;
    /**
     * Filled by the server callback, so until the answer arrives, tapping a count shows an empty
     * list.
     */
    ArrayList<ResObj> AllData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        getActivity().setTitle("Dashboard");
        recyclerView = view.findViewById(R.id.dash_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The condition numbers 0 to 5 go to DashBoardAdpter unchanged. The status strings must
        // equal a ResObj's vehicle_status text exactly.
        Tv_Total = CountView(R.id.dash_total, 0, null);
        Tv_Idle = CountView(R.id.dash_idle, 1, "idle");
        Tv_Stop = CountView(R.id.dash_stop, 2, "stop");
        Tv_Nodata = CountView(R.id.dash_nodata, 3, "nodata");
        Tv_Inactive = CountView(R.id.dash_inactive, 4, "inactive");
        Tv_Running = CountView(R.id.dash_running, 5, "running");

        ShrePrefenDahBoardData = getActivity().getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
        // Registered here and removed in onDestroyView, so counts are redrawn only while this view
        // exists.
        ShrePrefenDahBoardData.registerOnSharedPreferenceChangeListener(this);
        ShowCounts();

        String User_id = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null);
        userService = ApiUtils.getUserService();
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getResponse().equals("ok")) {
                    AllData.addAll(response.body());
                    // The first list shows every vehicle with condition 0, as the Total count
                    // does.
                    ShowVehicles(0, null);
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("DashBoard", String.valueOf(t.getMessage()));
            }
        });
        return view;
    }

    /** A count that lists the vehicles whose vehicle_status is status (all for null) with the adapter's condition. */
    private TextView CountView(int id, final int condition, final String status) {
        TextView textView = view.findViewById(id);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowVehicles(condition, status);
            }
        });
        return textView;
    }

    private void ShowVehicles(int condition, String status) {
        ArrayList<ResObj> list = new ArrayList<>();
        for (ResObj resObj : AllData) {
            // A null status keeps every vehicle. Otherwise the match is exact and case-sensitive,
            // so a vehicle with status "Idle" would not appear under "idle".
            if (status == null || status.equals(resObj.getVehicle_Status())) {
                list.add(resObj);
            }
        }
        // Every tap builds a fresh adapter that replaces the old one instead of updating it.
        recyclerView.setAdapter(new DashBoardAdpter(list, condition));
    }

    private void ShowCounts() {
        Tv_Total.setText("Total\n" + ShrePrefenDahBoardData.getString("Total", "0"));
        // Each key must be spelled as it is stored, such as "Runing" and "Idl", and a missing key
        // shows 0.
        Tv_Running.setText("Running\n" + ShrePrefenDahBoardData.getString("Runing", "0"));
        Tv_Idle.setText("Idle\n" + ShrePrefenDahBoardData.getString("Idl", "0"));
        Tv_Stop.setText("Stop\n" + ShrePrefenDahBoardData.getString("Stop", "0"));
        Tv_Nodata.setText("No data\n" + ShrePrefenDahBoardData.getString("Nodata", "0"));
        Tv_Inactive.setText("Inactive\n" + ShrePrefenDahBoardData.getString("Inactive", "0"));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any changed key redraws all six counts.
        ShowCounts();
    }

    @Override
    public void onDestroyView() {
        ShrePrefenDahBoardData.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }
}
