/*
 * Binds four switches and one radio group to string values in three preference files. Each control
 * is first set from the stored value, then given a listener that writes the new choice with
 * commit. The alert keys are the ones BroadCast.Notify reads.
 */
package rentatec.vctracks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * The first screen after sign-in, the map's traffic layer, and the alert notification settings.
 */
public class Setting extends Fragment {
    View view;
    SharedPreferences sharedPreferences_front_scrn, sharedPreferences_trafic_layer, sharedPreferences_Alert_Setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        getActivity().setTitle("Setting");
        sharedPreferences_front_scrn = getActivity().getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer = getActivity().getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        sharedPreferences_Alert_Setting = getActivity().getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);

        RadioGroup radioGroup = view.findViewById(R.id.rg_frist_screen);
        // A missing or unknown value checks the dashboard button.
        switch (sharedPreferences_front_scrn.getString("FristScreen", "default")) {
            case "Vehicle Status":
                radioGroup.check(R.id.rb_vehicle_status);
                break;
            case "Live Tracking":
                radioGroup.check(R.id.rb_live_tracking);
                break;
            default:
                radioGroup.check(R.id.rb_dashboard);
        }
        // The listener is attached after check, so showing the stored choice does not write it
        // back.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two named buttons is saved as "DashBoard".
                String FristScreen = checkedId == R.id.rb_vehicle_status ? "Vehicle Status"
                        : checkedId == R.id.rb_live_tracking ? "Live Tracking" : "DashBoard";
                sharedPreferences_front_scrn.edit().putString("FristScreen", FristScreen).commit();
            }
        });

        Toggle(R.id.sw_traffic, sharedPreferences_trafic_layer, "Traffic_Layer", "TrafficLayerEnable", "TrafficLayerdDisable");
        // Notify shows nothing unless this key holds Alert_Setting_Enabel, and only then reads the
        // vibrate and sound values.
        Toggle(R.id.sw_alert, sharedPreferences_Alert_Setting, "Alert_Setting_Status", "Alert_Setting_Enabel", "Alert_Setting_Disable");
        Toggle(R.id.sw_vibrate, sharedPreferences_Alert_Setting, "Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Enable", "Alert_Setting_Vibrate_Disable");
        Toggle(R.id.sw_sound, sharedPreferences_Alert_Setting, "Alert_Setting_Sound", "Alert_Setting_Sound_Enable", "Alert_Setting_Sound_Disable");
        return view;
    }

    /** A switch that shows and writes one setting: on is the value Enable, off the value Disable. */
    private void Toggle(int id, final SharedPreferences preferences, final String key, final String Enable, final String Disable) {
        SwitchCompat switchCompat = view.findViewById(id);
        // A missing key leaves the switch off, and only the exact Enable value turns it on.
        switchCompat.setChecked(Enable.equals(preferences.getString(key, null)));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously on the main thread. Every change stores the Enable
                // or Disable text and never removes the key.
                preferences.edit().putString(key, isChecked ? Enable : Disable).commit();
            }
        });
    }
}
