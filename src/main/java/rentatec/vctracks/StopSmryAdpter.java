/*
 * Feeds a RecyclerView with vehicles and narrows them with a case-insensitive substring match on
 * the person name. Two references are kept: AllData is always the full list, and filterLists is
 * the one on screen. Both point to the same list until the first filter result arrives.
 * performFiltering always builds a new list from AllData, and publishResults swaps it in and
 * redraws. Tapping a row finds the fragment in the content_main_lau container, casts it to
 * Stop_Summary and calls ShowSummary with that row's vehicle. Because TravelSummary extends
 * Stop_Summary, the same tap reaches its override when it is the fragment shown.
 */
package rentatec.vctracks;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicles of the stop and travel summaries, filtered by name; a tap asks the summary screen
 * shown in MainActivity for that vehicle's stops or trips.
 */
public class StopSmryAdpter extends RecyclerView.Adapter<StopSmryAdpter.StopViewHolder> implements Filterable {
    /**
     * AllData is never reassigned after construction. filterLists is replaced by each filter
     * result, and every position used for binding, counting or clicking indexes filterLists.
     */
    private List<ResObj> AllData, filterLists;
    /**
     * Must be a FragmentActivity, because the row click casts it to one to reach the fragment
     * manager.
     */
    private Context context;

    public StopSmryAdpter(List<ResObj> list, Context context) {
        AllData = list;
        filterLists = list;
        this.context = context;
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_distance_smry, parent, false));
    }

    @Override
    public void onBindViewHolder(StopViewHolder holder, int position) {
        // The label string picks the icon. Any label other than these three exact strings shows
        // the no-data truck.
        switch (filterLists.get(position).getLabel()) {
            case "map_icons/on_b.gif":
                holder.VechileIcon.setImageResource(R.drawable.truck_running);
                break;
            case "map_icons/idle_b.gif":
                holder.VechileIcon.setImageResource(R.drawable.truck_idle);
                break;
            case "map_icons/off_b.gif":
                holder.VechileIcon.setImageResource(R.drawable.truck_stop);
                break;
            default:
                holder.VechileIcon.setImageResource(R.drawable.truck_nodata);
        }
        // The vehicle name shown is the ResObj's person field, which is also what the filter
        // matches.
        holder.Tv_Vechile_name.setText(filterLists.get(position).getPerson());
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so the row count drops as the query narrows.
        return filterLists.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both sides are lowercased, so "tn 01" matches "TN 01 AB 1234". An empty query
                // matches every vehicle, because every string contains "".
                String name = charSequence.toString().toLowerCase();
                List<ResObj> filteredList = new ArrayList<>();
                // Filtering always starts from AllData, not from the previous result, so deleting
                // characters from the query widens the list again.
                for (ResObj resObj : AllData) {
                    if (resObj.getPerson().toLowerCase().contains(name)) {
                        filteredList.add(resObj);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast is safe only because performFiltering always stores a List of ResObj in
                // values.
                filterLists = (List<ResObj>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class StopViewHolder extends RecyclerView.ViewHolder {
        TextView Tv_Vechile_name;
        ImageView VechileIcon;

        StopViewHolder(View itemView) {
            super(itemView);
            // These ids come from R.layout.recycler_distance_smry, inflated in onCreateViewHolder.
            Tv_Vechile_name = itemView.findViewById(R.id.recy_distnc_smry_v_number);
            VechileIcon = itemView.findViewById(R.id.recy_distnc_smry_v_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the fragment shown in content_main_lau is a Stop_Summary or
                    // a subclass of it.
                    Stop_Summary summary = (Stop_Summary) ((FragmentActivity) context).getSupportFragmentManager()
                            .findFragmentById(R.id.content_main_lau);
                    // getAdapterPosition indexes the filtered list, so after a search the tap
                    // still reaches the vehicle on that row.
                    summary.ShowSummary(filterLists.get(getAdapterPosition()));
                }
            });
        }
    }
}
