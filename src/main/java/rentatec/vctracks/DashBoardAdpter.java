/*
 * Shows one row per ResObj from a list inside a RecyclerView: a main icon, four indicator icons
 * and four text fields for each row, and it opens InMApPostion when a row is tapped. The
 * constructor stores the list and a mode number. onCreateViewHolder inflates a row and builds a
 * holder that finds its views once and installs the click listener. onBindViewHolder then fills
 * those views from the list entry at the given position, according to the mode. Mode 0 picks the
 * main icon from each entry's label, while modes 1 to 5 draw one fixed icon on every row. The
 * holder's listener reads the list and the mode again when the row is tapped.
 */
package rentatec.vctracks;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * RecyclerView calls getItemCount, then onCreateViewHolder for each new row view, then
 * onBindViewHolder each time a view is shown at a position; all three read the same AllData.
 */
public class DashBoardAdpter extends RecyclerView.Adapter<DashBoardAdpter.DashItemAdptrViewHolder>

{

    /**
     * Entries are indexed by adapter position, both in binding and in the click handler, so the
     * order of this list is the order of the rows on screen.
     */
    private ArrayList<ResObj> AllData;
    /**
     * Valid modes are 0 to 5. Any other value matches no case in onBindViewHolder, so a bind
     * leaves a recycled view showing whatever it last held.
     */
    int Condtion;
    /**
     * Overwritten on every click, so it only ever holds the Intent of the most recent tap.
     */
    Intent intent;

    /**
     * list must not be null, because getItemCount and every bind dereference AllData. condition
     * becomes Condtion, which picks the bind branch and is forwarded on click.
     */
    public DashBoardAdpter(ArrayList<ResObj> list, int condition) {
        // A new adapter's AllData is null at this point, so the else branch stores the caller's
        // list itself rather than copying it.
        if (AllData != null) {
            AllData.clear();
            AllData.addAll(list);
            this.Condtion = condition;

        } else {
            // Because the list is shared, entries the caller adds or removes later appear here
            // once RecyclerView is told about the change.
            this.AllData = list;
        }

        notifyDataSetChanged();
        // This assignment sits outside both branches, so Condtion is set whichever path the list
        // took.
        this.Condtion = condition;

    }

    @Override
    public DashItemAdptrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, while leaving the RecyclerView to attach the view itself.
        View view = inflater.inflate(R.layout.recycycler_view, parent, false);
        // The holder constructor also wires the click listener, so each row view gets exactly one
        // listener when it is created, not on every bind.
        return new DashItemAdptrViewHolder(view); // pass the view to View Holder


    }

    /**
     * All six branches set the same four indicators and four texts in the same way; the only thing
     * they vary is how the main icon is chosen.
     */
    @Override
    public void onBindViewHolder(DashItemAdptrViewHolder holder, int position) {
        // set the data in items

        switch (Condtion) {
            // Mode 0 is the only mode in which the main icon depends on the entry rather than on
            // the mode.
            case 0: {

                // Switching on a null label throws NullPointerException. A label that matches none
                // of these four exact paths gets the no-data icon, as un_b does.
                switch (AllData.get(position).getLabel()) {
                    case "map_icons/on_b.gif":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_running);
                        break;
                    case "map_icons/off_b.gif":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                        break;
                    case "map_icons/idle_b.gif":
                        holder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                        break;
                    case "map_icons/un_b.gif":
                    default:
                        holder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                        break;

                }

                // Each indicator uses three states: "on" gives the on icon, "off" gives a red
                // icon, and any other string, such as "", gives the third icon. A null value
                // throws NullPointerException, because equals is called on it.
                if (AllData.get(position).getIgnition().equals("on")) {
                    holder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    holder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {

                    holder.Ignation.setImageResource(R.drawable.ign_off);
                }

                // For example, an entry with ac "off" gets ac_red, while one with ac "unknown"
                // gets ac_off.
                if (AllData.get(position).getAc().equals("on")) {
                    holder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    holder.Ac.setImageResource(R.drawable.ac_red);
                } else {

                    holder.Ac.setImageResource(R.drawable.ac_off);
                }

                if (AllData.get(position).getPower().equals("on")) {
                    holder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    holder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {

                    holder.Power.setImageResource(R.drawable.powr_low);
                }

                if (AllData.get(position).getFuel().equals("on")) {
                    holder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    holder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {

                    holder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                // Every text field is set on every bind, so a recycled row never shows a previous
                // entry's person, time or address.
                holder.Vichoile_nu.setText(AllData.get(position).getPerson());
                holder.Date_time.setText(AllData.get(position).getDataTime());
                holder.Adress.setText(AllData.get(position).getAddress());
                // The unit is appended as text, so a speed of 42 is shown as "42 km/h".
                holder.Speed.setText(AllData.get(position).getSpeed() + " km/h");

            }
            // Each case ends with a break after its block; without it, control would fall into the
            // next mode and overwrite the main icon.
            break;

            case 1: {

                // In mode 1 every row gets the same main icon, whatever the entry's label says.
                holder.Vichele_icon.setImageResource(R.drawable.truck_idle);

                if (AllData.get(position).getIgnition().equals("on")) {
                    holder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    holder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {

                    holder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    holder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    holder.Ac.setImageResource(R.drawable.ac_red);
                } else {

                    holder.Ac.setImageResource(R.drawable.ac_off);
                }

                if (AllData.get(position).getPower().equals("on")) {
                    holder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    holder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {

                    holder.Power.setImageResource(R.drawable.powr_low);
                }

                if (AllData.get(position).getFuel().equals("on")) {
                    holder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    holder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {

                    holder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                holder.Vichoile_nu.setText(AllData.get(position).getPerson());
                holder.Date_time.setText(AllData.get(position).getDataTime());
                holder.Adress.setText(AllData.get(position).getAddress());
                holder.Speed.setText(AllData.get(position).getSpeed() + " km/h");

            }
            break;

            case 2: {

                // Mode 2 draws truck_stop on every row.
                holder.Vichele_icon.setImageResource(R.drawable.truck_stop);

                if (AllData.get(position).getIgnition().equals("on")) {
                    holder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    holder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {

                    holder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    holder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    holder.Ac.setImageResource(R.drawable.ac_red);
                } else {

                    holder.Ac.setImageResource(R.drawable.ac_off);
                }

                if (AllData.get(position).getPower().equals("on")) {
                    holder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    holder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {

                    holder.Power.setImageResource(R.drawable.powr_low);
                }

                if (AllData.get(position).getFuel().equals("on")) {
                    holder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    holder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {

                    holder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                holder.Vichoile_nu.setText(AllData.get(position).getPerson());
                holder.Date_time.setText(AllData.get(position).getDataTime());
                holder.Adress.setText(AllData.get(position).getAddress());
                holder.Speed.setText(AllData.get(position).getSpeed() + " km/h");

                // This logs once for each row bound in mode 2, so scrolling produces one log line
                // per row shown.
                Log.d("Refresh :", "DAshBoardAdpterRefresh");

            }
            break;

            case 3: {

                // Mode 3 draws truck_nodata on every row, the same icon that mode 0 uses for an
                // unmatched label.
                holder.Vichele_icon.setImageResource(R.drawable.truck_nodata);

                if (AllData.get(position).getIgnition().equals("on")) {
                    holder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    holder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {

                    holder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    holder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    holder.Ac.setImageResource(R.drawable.ac_red);
                } else {

                    holder.Ac.setImageResource(R.drawable.ac_off);
                }

                if (AllData.get(position).getPower().equals("on")) {
                    holder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    holder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {

                    holder.Power.setImageResource(R.drawable.powr_low);
                }

                if (AllData.get(position).getFuel().equals("on")) {
                    holder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    holder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {

                    holder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                holder.Vichoile_nu.setText(AllData.get(position).getPerson());
                holder.Date_time.setText(AllData.get(position).getDataTime());
                holder.Adress.setText(AllData.get(position).getAddress());
                holder.Speed.setText(AllData.get(position).getSpeed() + " km/h");

            }
            break;


            case 4: {

                // Mode 4 is the only mode that uses truck_inactive; mode 0 never chooses it.
                holder.Vichele_icon.setImageResource(R.drawable.truck_inactive);

                if (AllData.get(position).getIgnition().equals("on")) {
                    holder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    holder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {

                    holder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    holder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    holder.Ac.setImageResource(R.drawable.ac_red);
                } else {

                    holder.Ac.setImageResource(R.drawable.ac_off);
                }

                if (AllData.get(position).getPower().equals("on")) {
                    holder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    holder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {

                    holder.Power.setImageResource(R.drawable.powr_low);
                }

                if (AllData.get(position).getFuel().equals("on")) {
                    holder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    holder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {

                    holder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                holder.Vichoile_nu.setText(AllData.get(position).getPerson());
                holder.Date_time.setText(AllData.get(position).getDataTime());
                holder.Adress.setText(AllData.get(position).getAddress());
                holder.Speed.setText(AllData.get(position).getSpeed() + " km/h");

            }
            break;

            case 5: {

                // Mode 5 draws truck_running on every row, the icon that mode 0 gives an on_b
                // label.
                holder.Vichele_icon.setImageResource(R.drawable.truck_running);

                if (AllData.get(position).getIgnition().equals("on")) {
                    holder.Ignation.setImageResource(R.drawable.ing_on);
                } else if (AllData.get(position).getIgnition().equals("off")) {
                    holder.Ignation.setImageResource(R.drawable.dd_ign_red);
                } else {

                    holder.Ignation.setImageResource(R.drawable.ign_off);
                }

                if (AllData.get(position).getAc().equals("on")) {
                    holder.Ac.setImageResource(R.drawable.ac_on);
                } else if (AllData.get(position).getAc().equals("off")) {
                    holder.Ac.setImageResource(R.drawable.ac_red);
                } else {

                    holder.Ac.setImageResource(R.drawable.ac_off);
                }

                if (AllData.get(position).getPower().equals("on")) {
                    holder.Power.setImageResource(R.drawable.power_ful);
                } else if (AllData.get(position).getPower().equals("off")) {
                    holder.Power.setImageResource(R.drawable.dd_pwr_red);
                } else {

                    holder.Power.setImageResource(R.drawable.powr_low);
                }

                if (AllData.get(position).getFuel().equals("on")) {
                    holder.Fuel.setImageResource(R.drawable.fuel_ful);
                } else if (AllData.get(position).getFuel().equals("off")) {
                    holder.Fuel.setImageResource(R.drawable.dd_fuel_red);
                } else {

                    holder.Fuel.setImageResource(R.drawable.fuel_low);
                }

                holder.Vichoile_nu.setText(AllData.get(position).getPerson());
                holder.Date_time.setText(AllData.get(position).getDataTime());
                holder.Adress.setText(AllData.get(position).getAddress());
                holder.Speed.setText(AllData.get(position).getSpeed() + " km/h");

            }
            break;
        }

    }

    @Override
    public int getItemCount() {
        // This reads the shared list directly. If the caller changes the list without notifying
        // the adapter, the count and the positions bound can disagree.
        return AllData.size();
    }

    /**
     * This is an inner, non-static class, so the click listener can read the adapter's AllData,
     * Condtion and intent fields.
     */
    class DashItemAdptrViewHolder extends RecyclerView.ViewHolder {
        ImageView Vichele_icon, Ignation, Ac, Power, Fuel;
        TextView Vichoile_nu, Date_time, Adress, Speed;

        /**
         * The views are looked up once here and reused on every bind. If an id is missing from the
         * row layout, findViewById gives null and the first bind that touches that view throws.
         */
        public DashItemAdptrViewHolder(final View itemView) {
            super(itemView);


            Vichele_icon = itemView.findViewById(R.id.img_car_vechile_stutas);
            Ignation = itemView.findViewById(R.id.img_ign_vechile_status);
            Ac = itemView.findViewById(R.id.img_ac_vechile_status);
            Fuel = itemView.findViewById(R.id.img_fuel_vechile_status);
            Power = itemView.findViewById(R.id.img_pwr_vechile_status);


            // These ids must exist in the recycycler_view layout that onCreateViewHolder inflates.
            Vichoile_nu = itemView.findViewById(R.id.tv_vechile_num_vechile_status);
            Date_time = itemView.findViewById(R.id.tv_stop_time_vechile_status);
            Adress = itemView.findViewById(R.id.tv_adress_vechile_status);
            Speed = itemView.findViewById(R.id.tv_distance_vechile_status);


            // The listener is added once for each holder and finds its entry through the holder's
            // current position, so it stays correct after the view is rebound to another row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the tap happens, not when the row was bound, so it
                    // follows inserts and removals that RecyclerView already knows about.
                    int index = getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or the adapter is
                    // pending a full refresh; without this return, AllData.get(-1) would throw.
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The new screen is started from the row view's own context.
                    intent = new Intent(itemView.getContext(), InMApPostion.class);
                    // This reads Condtion at tap time, so the receiving screen gets the mode the
                    // adapter holds now.
                    intent.putExtra("condition", Condtion);
                    // The receiving activity reads these extras by their key strings, so renaming
                    // any key here breaks that lookup.
                    intent.putExtra("assets_id", AllData.get(index).getAssetid());
                    intent.putExtra("lat", AllData.get(index).getLat());
                    intent.putExtra("lang", AllData.get(index).getLang());
                    // The position and extras are taken before this call, so the launch uses the
                    // entry the user tapped even if the list changes afterwards.
                    itemView.getContext().startActivity(intent);


                }
            });
        }


    }


}
