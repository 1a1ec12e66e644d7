package rentatec.vctracks;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds ResObj rows, taking a status icon from the label and the vehicle name from the person, and
 * each vehicle's km in the window, the sum of its trips' totalKm.
 */
public class Distance_SmryAdpter extends RecyclerView.Adapter<Distance_SmryAdpter.ViewHolderDistAdptr> {
    List<ResObj> AllData;

    String User_id, From_date, To_date;
    Map<String, String> Km = new HashMap<>();

    public Distance_SmryAdpter(List<ResObj> items, String user_id, String from_date, String to_date) {
        // Keeps the caller's list reference, so later changes to that list show up after a notify.
        AllData = items;
        User_id = user_id;
        From_date = from_date;
        To_date = to_date;
    }
    @Override
    public ViewHolderDistAdptr onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_distance_smry,parent,false);
        return new  ViewHolderDistAdptr(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDistAdptr holder, int position) {
        // Imag_url is a field, but it only carries a value within one bind.
        Imag_url=AllData.get(position).getLabel();
        // A null label throws here, since a switch on a null String fails. Any label other than
        // these four gets the no-data icon, as un_b does.
        switch (Imag_url)
        {   case "map_icons/un_b.gif":
            default:
            holder.VechileIcon.setImageResource(R.drawable.truck_nodata);
            break;
            case "map_icons/off_b.gif":
                holder.VechileIcon.setImageResource(R.drawable.truck_stop);
                break;
            case "map_icons/on_b.gif":
                holder.VechileIcon.setImageResource(R.drawable.truck_running);
                break;
            case "map_icons/idle_b.gif":
                holder.VechileIcon.setImageResource(R.drawable.truck_idle);
                break;
        }
        holder.Tv_Vechile_name.setText(AllData.get(position).getPerson());
        final String Assetid = AllData.get(position).getAssetid();
        holder.Tv_TotalKm.setText(Km.get(Assetid));
        if (!Km.containsKey(Assetid)) {
            Km.put(Assetid, null);
            ApiUtils.getUserService().getTraverlSumry(User_id, Assetid, From_date, To_date).enqueue(new Callback<List<ResObj>>() {
                @Override
                public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                    Km.put(Assetid, TotalKm(response.body()) + " Km");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<ResObj>> call, Throwable t) {
                    Km.remove(Assetid);
                }
            });
        }
    }

    /** The km of a travel summary answer: the sum of its trips' totalKm, 0 when it has none. */
    static double TotalKm(List<ResObj> trips) {
        double sum = 0;
        if (trips != null && !trips.isEmpty() && trips.get(0).getResponse().equals("OK")) {
            for (ResObj trip : trips) {
                sum += Double.parseDouble(trip.getTotalKm());
            }
        }
        return sum;
    }
    @Override
    public int getItemCount() {
        return AllData.size();
    }
    String Imag_url;
    class ViewHolderDistAdptr extends RecyclerView.ViewHolder
    {
        TextView Tv_Vechile_name,Tv_TotalKm;
        ImageView VechileIcon;

        public ViewHolderDistAdptr(View itemView) {
            super(itemView);
            Tv_Vechile_name=itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_TotalKm=itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon=itemView.findViewById(R.id.recy_distnc_smry_v_img);
        }
    }
}
