/*
 * Shows a list of AlertData as rows: onCreateViewHolder inflates alert_row, AlertViewHolder looks
 * up its four text views once, and onBindViewHolder fills them from the item at the row's
 * position.
 */
package rentatec.vctracks;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per stored alert: vehicle name, alert type, date-time and address.
 */
public class AlertAdpter extends RecyclerView.Adapter<AlertAdpter.AlertViewHolder> {
    /**
     * Held as passed, not copied, and its size is the row count, so after the list changes the
     * adapter must be notified before the rows match it.
     */
    private List<AlertData> AlertList;

    public AlertAdpter(List<AlertData> list) {
        AlertList = list;
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView itself adds the row view to the parent.
        return new AlertViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        // Each bind sets all four views, so a recycled row keeps nothing from its previous item.
        holder.Vehicle_Name.setText(AlertList.get(position).getVehicle_Name());
        holder.AlrtType.setText(AlertList.get(position).getAlrtType());
        holder.Date_time.setText(AlertList.get(position).getAlert_dateTime());
        holder.Address.setText(AlertList.get(position).getAlert_address());
    }

    @Override
    public int getItemCount() {
        return AlertList.size();
    }

    class AlertViewHolder extends RecyclerView.ViewHolder {
        TextView Vehicle_Name, AlrtType, Date_time, Address;

        AlertViewHolder(View itemView) {
            super(itemView);
            Vehicle_Name = itemView.findViewById(R.id.alert_vehicle_name);
            AlrtType = itemView.findViewById(R.id.alert_type);
            Date_time = itemView.findViewById(R.id.alert_date_time);
            Address = itemView.findViewById(R.id.alert_address);
        }
    }
}
