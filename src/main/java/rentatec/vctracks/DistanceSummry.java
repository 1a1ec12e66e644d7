/*
 * Sets up a pager with four fragments, one per period, and ties a TabLayout to it so the tabs show
 * the TABS titles.
 */
package rentatec.vctracks;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The distance summary: each vehicle's km today, yesterday, this week and this month, one tab each.
 */
public class DistanceSummry extends AppCompatActivity {
    /**
     * The order must match the positions in getItem: 0 Today, 1 Yesterday, 2 Week, 3 Month. The
     * array's length is the page count.
     */
    static final String[] TABS = {"Today", "Yesterday", "Week", "Month"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_summry);
        AlertFromSqlite.BackToolbar(this, R.id.toolbar, "Distance Summary");
        ViewPager viewPager = findViewById(R.id.distance_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it has no fragment for the position
                // yet, and it keeps the pages it made.
                switch (position) {
                    case 0:
                        return new Distance_Smry_to_Day();
                    case 1:
                        return new DistanceSummry_Yestrday();
                    case 2:
                        return new DistanceSummry_Week();
                    // The default serves position 3, the last one getCount allows.
                    default:
                        return new DistanceSummry_Month();
                }
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        ((TabLayout) findViewById(R.id.distance_tabs)).setupWithViewPager(viewPager);
    }
}
