/*
 * Reuses Stop_Summary's view and its from and to date and time getters, and replaces ShowSummary
 * with a travel request for the tapped vehicle. The reply is turned into one text block: each
 * trip's start and end, its route and its km, followed by a total. ShowList then shows that text
 * under the vehicle's name. trimCache, separately, deletes everything inside the app's cache
 * folder, depth first.
 */
package rentatec.vctracks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The travel twin of Stop_Summary: the same window choice and vehicle search, and a tapped
 * vehicle's trips in that window with their total km.
 */
public class TravelSummary extends Stop_Summary {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set after the parent builds its view, so "Travel Summary" is what shows
        // even if the parent sets a title of its own.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle("Travel Summary");
        return view;
    }

    @Override
    void ShowSummary(final ResObj vehicle) {
        // Each bound is a date and a time joined by one space, in the format described on
        // UserService.
        userService.getTraverlSumry(USer_Id, vehicle.getAssetid(), getSWich_Date() + " " + getWich_Time(),
                getSTo_date() + " " + getTo_Time()).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // This text stays when the body is null or empty, or when the first trip's
                // response is not exactly "OK". Only the first item's response is checked, and the
                // match is case-sensitive.
                String text = "No Trips Found";
                if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getResponse().equals("OK")) {
                    text = "";
                    for (ResObj trip : response.body()) {
                        // Each trip becomes a start line, an end line, a line with both positions
                        // joined by an arrow, a km line, and a blank line.
                        text += trip.getStart_date() + " " + trip.getStart_time() + " - " + trip.getEnd_date() + " "
                                + trip.getEnd_time() + "\n" + trip.getPosition1() + " → " + trip.getPosition2() + "\n"
                                + trip.getTotalKm() + " Km\n\n";
                    }
                    // The total comes from Distance_SmryAdpter.TotalKm over all the trips
                    // returned, not from the per-trip texts built above.
                    text += "Total : " + Distance_SmryAdpter.TotalKm(response.body()) + " Km";
                }
                // ShowList runs even when nothing was found, so the vehicle's name is shown
                // together with "No Trips Found".
                ShowList(vehicle.getPerson(), text);
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // On failure the error is only logged and nothing is shown. String.valueOf turns a
                // null message into "null".
                Log.e("Travel Summary", String.valueOf(t.getMessage()));
            }
        });
    }

    /** Empties the app's cache folder. */
    public void trimCache(Context context) {
        // Only what is inside getCacheDir is removed. The cache folder itself is never passed to
        // delete.
        DeleteFiles(context.getCacheDir());
    }

    private static void DeleteFiles(File dir) {
        // listFiles returns null for a plain file or when the folder cannot be read, and that null
        // is what ends the recursion.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are emptied before their parent is deleted, because File.delete does
                // not remove a folder that still has entries.
                DeleteFiles(file);
                file.delete();
            }
        }
    }
}
