/*
 * Clicks controls on the Setting fragment inside MainActivity and checks the preference values
 * they write. It then checks that a new MainActivity follows those values: Live Tracking as first
 * screen starts DemoClustering, and the reopened Setting shows the stored states. A second test
 * checks the confidential policy fragment, its title and its text.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingTest extends ServerTest {

    /**
     * Runs pending transactions so that the fragment the drawer selection put in content_main_lau
     * can be returned at once.
     */
    private static Fragment open(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
    }

    @Test
    public void changesAreStoredAndFollowed() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Setting setting = (Setting) open(main, R.id.nav_setting);
        setting.view.findViewById(R.id.rb_live_tracking).performClick();
        // signIn stored traffic disabled and alert and sound enabled, so one click on each switch
        // flips it. Vibrate is never clicked and must stay enabled.
        setting.view.findViewById(R.id.sw_traffic).performClick();
        setting.view.findViewById(R.id.sw_alert).performClick();
        setting.view.findViewById(R.id.sw_sound).performClick();

        assertEquals("Live Tracking", main.getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE).getString("FristScreen", null));
        assertEquals("TrafficLayerEnable", main.getSharedPreferences("Map_Setting", Context.MODE_PRIVATE).getString("Traffic_Layer", null));
        SharedPreferences alert = main.getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE);
        assertEquals("Alert_Setting_Disable", alert.getString("Alert_Setting_Status", null));
        assertEquals("Alert_Setting_Vibrate_Enable", alert.getString("Alert_Setting_Vibrate", null));
        assertEquals("Alert_Setting_Sound_Disable", alert.getString("Alert_Setting_Sound", null));

        // The new activity reads the stored FristScreen and so starts DemoClustering. Setting is
        // then opened on it to check that its controls show the saved values.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(next, DemoClustering.class);
        Setting shown = (Setting) open(next, R.id.nav_setting);
        assertTrue(((RadioButton) shown.view.findViewById(R.id.rb_live_tracking)).isChecked());
        assertTrue(((SwitchCompat) shown.view.findViewById(R.id.sw_traffic)).isChecked());
        assertFalse(((SwitchCompat) shown.view.findViewById(R.id.sw_alert)).isChecked());
    }

    @Test
    public void confidentialPolicyIsShown() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment policy = open(main, R.id.nav_confidential_policy);
        assertTrue(policy instanceof Confidential_policy);
        assertEquals("Confidential Policy", main.getTitle().toString());
        // The policy text is searched across every visible text view under the fragment's view.
        assertTrue(texts(policy.getView()).contains("talks to no one but your tracking server"));
    }
}
