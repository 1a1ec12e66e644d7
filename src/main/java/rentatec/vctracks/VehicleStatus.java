/*
 * Fragment that lists the signed-in user's vehicles from the users call, using the User_id kept in
 * the LoginSession preferences. The adapter is created only when a reply arrives, and the search
 * box filters through that adapter. Text typed before the reply is dropped by the null check and
 * is not applied afterwards.
 */
package rentatec.vctracks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's vehicles with their status, searchable by name; a row opens StatusItemList.
 */
public class VehicleStatus extends Fragment {
    /**
     * Gets its adapter only after a successful users reply.
     */
    RecyclerView recyclerView;
    /**
     * Null until the users reply is accepted, so any code using it must check for null.
     */
    RecyclerViewAdpter adpter;
    SearchView mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_status, container, false);
        getActivity().setTitle("Vehicle Status");
        recyclerView = view.findViewById(R.id.vehicle_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchView = view.findViewById(R.id.vehicle_search_bar);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling. Filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the reply changes nothing, and the list then shows unfiltered once
                // it arrives.
                if (adpter != null) {
                    adpter.getFilter().filter(newText);
                }
                return true;
            }
        });

        // This is null when no session was saved, and it is sent to the server as is.
        String User_id = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null);
        ApiUtils.getUserService().getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // Only the first item's response is checked, against lowercase "ok". Any other
                // reply leaves the list without an adapter.
                if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getResponse().equals("ok")) {
                    adpter = new RecyclerViewAdpter(response.body());
                    recyclerView.setAdapter(adpter);
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failed call is only logged, and the list stays empty.
                Log.e("Vehicle Status", String.valueOf(t.getMessage()));
            }
        });
        return view;
    }
}
