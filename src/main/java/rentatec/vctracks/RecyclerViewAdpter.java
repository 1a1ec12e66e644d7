/*
 * Binds vehicle status records (ResObj) to RecyclerView rows and lets the rows be narrowed by a
 * case-insensitive search on the person field. Two lists are kept: AllData holds every record and
 * filterLists holds what is shown. getItemCount, onBindViewHolder and the row click handler all
 * read filterLists, so an adapter position always indexes the currently filtered rows. getFilter
 * builds a Filter that picks matches from AllData and then swaps them into filterLists before
 * redrawing. Tapping a row starts StatusItemList for that record.
 */
package rentatec.vctracks;

import android.content.Intent;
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

public class RecyclerViewAdpter extends RecyclerView.Adapter<RecyclerViewAdpter.ViewHolderA> implements Filterable {
    /**
     * Full, unfiltered records; each search starts again from this list, so an earlier query never
     * narrows a later one.
     */
    private List<ResObj> AllData;
    /**
     * Rows currently shown; publishResults replaces it as a whole, so positions from the layout
     * refer to this list.
     */
    private List<ResObj> filterLists;
    public RecyclerViewAdpter(List<ResObj> result) {
        if(AllData!=null) {
            AllData.clear();
            AllData.addAll(result);
            filterLists.addAll(result);
        }
        else{
            // Both fields refer to the caller's list object itself, not a copy, so the shown list
            // and the full data start out as one list.
            AllData=result;
            filterLists=result;
        }
        notifyDataSetChanged();
    }
    @Override
    public ViewHolderA onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself when it
        // places the holder.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycycler_view,parent,false);
        return new ViewHolderA(view);
    }
    @Override
    public void onBindViewHolder(ViewHolderA holder, int position) {
        holder.Vechoile_nu.setText(filterLists.get(position).getPerson());
        holder.StopData.setText(filterLists.get(position).getDataTime());
        holder.Adsress.setText(filterLists.get(position).getAddress());
        // The unit is appended with no space, so a speed of "40" shows as "40Km/h".
        holder.Speed.setText(filterLists.get(position).getSpeed()+"Km/h");
        //For Setting Vechile Status Icon//
        switch (filterLists.get(position).getLabel()){
            case "map_icons/on_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_running);
                break;
            case "map_icons/idle_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                break;
            case "map_icons/off_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                break;
            case "map_icons/un_b.gif":
            default:
                holder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                break;
        }
        // Ignition, AC, power and fuel follow one three-way rule: exactly "on" picks the first
        // icon, exactly "off" the red one, and any other value, such as "" or "ON", the third; the
        // match is case-sensitive.
        if(filterLists.get(position).getIgnition().equals("on")){
            holder.img_Ign.setImageResource(R.drawable.ing_on);
        }else if(filterLists.get(position).getIgnition().equals("off")){
            holder.img_Ign.setImageResource(R.drawable.dd_ign_red);
        }else {
            holder.img_Ign.setImageResource(R.drawable.ign_off);
        }
        if(filterLists.get(position).getAc().equals("on")){
            holder.img_Ac.setImageResource(R.drawable.ac_on);
        }else if(filterLists.get(position).getAc().equals("off")){
            holder.img_Ac.setImageResource(R.drawable.ac_red);
        }else {
            holder.img_Ac.setImageResource(R.drawable.ac_off);
        }
        if(filterLists.get(position).getPower().equals("on")){
            holder.img_Pwr.setImageResource(R.drawable.power_ful);
        }else if(filterLists.get(position).getPower().equals("off")){
            holder.img_Pwr.setImageResource(R.drawable.dd_pwr_red);
        }else {
            holder.img_Pwr.setImageResource(R.drawable.powr_low);
        }
        if(filterLists.get(position).getFuel().equals("on")){
            holder.img_Fuel.setImageResource(R.drawable.fuel_ful);
        }else if(filterLists.get(position).getFuel().equals("off")){
            holder.img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        }else {
            holder.img_Fuel.setImageResource(R.drawable.fuel_low);
        }
    }
    @Override
    public int getItemCount() {
        // Counts the filtered list, the one the rows are bound from.
        return filterLists.size();
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This runs off the main thread, so it fills a local list; publishResults sets it.
                List<ResObj> filterLists;
                String charString = charSequence.toString();
                // An empty query shows everything again, using the AllData list object itself.
                if (charString.isEmpty()) {
                    filterLists = AllData;
                } else {
                    ArrayList<ResObj> filteredList = new ArrayList<>();
                    for (ResObj resObj : AllData) {
                        // Case-insensitive substring test: the query "ab" keeps a person "XAB12"
                        // because "xab12" contains "ab".
                        if (resObj.getPerson().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(resObj);
                        }
                    }
                    filterLists = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterLists;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after filtering; the shown list is swapped whole and
                // every row is rebound.
                filterLists = (ArrayList<ResObj>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Looks up the row's four text views and five icons once per inflated row and installs the
     * click listener here, so each rebind reuses them.
     */
    class ViewHolderA extends RecyclerView.ViewHolder{
        TextView Vechoile_nu, StopData,Adsress,Speed;
        ImageView img_Ign,img_Ac,img_Fuel,img_Pwr,Vichele_icon;
        public ViewHolderA(View itemView) {
            super(itemView);
            Vechoile_nu=itemView.findViewById(R.id.tv_vechile_num_vechile_status);
            StopData=itemView.findViewById(R.id.tv_stop_time_vechile_status);
            Adsress=itemView.findViewById(R.id.tv_adress_vechile_status);
            Speed=itemView.findViewById(R.id.tv_distance_vechile_status);
            Vichele_icon=itemView.findViewById(R.id.img_car_vechile_stutas);
            img_Ign=itemView.findViewById(R.id.img_ign_vechile_status);
            img_Ac =itemView.findViewById(R.id.img_ac_vechile_status);
            img_Fuel =itemView.findViewById(R.id.img_fuel_vechile_status);
            img_Pwr=itemView.findViewById(R.id.img_pwr_vechile_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens StatusItemList for the tapped row of the filtered list, passing its
                    // assetid under "asset_id".
                    int position=getAdapterPosition();
                    // NO_POSITION means the holder was removed or the data changed before the
                    // layout caught up; the tap is ignored rather than indexing with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent=new Intent(itemView.getContext(),StatusItemList.class);
                    intent.putExtra("asset_id",filterLists.get(position).getAssetid());
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
