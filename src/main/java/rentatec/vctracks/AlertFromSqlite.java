package rentatec.vctracks;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The alerts screen: the last week's alerts stored on this phone (OneWeekAlertList).
 */
public class AlertFromSqlite extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_from_sqlite);
        BackToolbar(this, R.id.toolbar, "Alerts");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.alert_container, new OneWeekAlertList()).commit();
        }
    }

    /** The screen's toolbar with its title and the back arrow that closes the screen. */
    static Toolbar BackToolbar(final AppCompatActivity activity, int id, String title) {
        Toolbar toolbar = activity.findViewById(id);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return toolbar;
    }
}
