/*
 * Tests the DistanceSummry screen, whose pager has three tabs: today, since yesterday and the
 * week. Each tab lists km per vehicle. The same vehicle grows from 20.0 to 55.5 to 64.5 km as the
 * window widens. The second test expects "No Data Available" when the server is set up with
 * answering(0), and no further calls for 60000 ms once the screen is paused.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DistanceSummryTest extends ServerTest {

    /**
     * Finds a tab's fragment by the "android:switcher:<pager id>:<position>" tag that
     * FragmentPagerAdapter uses. It waits until the fragment lists KA 06 LM 2468 at 0.0 Km, taken
     * as the sign that the fragment's list has loaded.
     */
    private static String tab(DistanceSummry screen, int position) throws InterruptedException {
        ((ViewPager) screen.findViewById(R.id.distance_pager)).setCurrentItem(position);
        advance(100);
        final Fragment fragment = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.distance_pager + ":" + position);
        await(() -> texts(fragment.getView()).contains("KA 06 LM 2468\n0.0 Km"));
        return texts(fragment.getView());
    }

    @Test
    public void eachTabShowsTheKmOfItsWindow() throws InterruptedException {
        signIn();
        DistanceSummry screen = Robolectric.buildActivity(DistanceSummry.class).setup().get();
        assertEquals("Distance Summary", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = screen.findViewById(R.id.distance_tabs);
        assertEquals("Yesterday", tabs.getTabAt(1).getText().toString());
        String today = tab(screen, 0);
        // The tab's text is also the assertion message, so a failure shows what was listed.
        assertTrue(today, today.contains("TN 01 AB 1234\n20.0 Km\n") && today.contains("TN 03 EF 9012\n9.5 Km\n"));
        String sinceYesterday = tab(screen, 1);
        assertTrue(sinceYesterday, sinceYesterday.contains("TN 01 AB 1234\n55.5 Km\n"));
        String week = tab(screen, 2);
        assertTrue(week, week.contains("TN 01 AB 1234\n64.5 Km\n") && week.contains("TN 03 EF 9012\n50.5 Km\n"));
    }

    @Test
    public void serverErrorsSaySoAndPauseEndsTheRefresh() throws Exception {
        signIn();
        answering(0);
        final ActivityController<DistanceSummry> controller = Robolectric.buildActivity(DistanceSummry.class).setup();
        await(() -> texts(controller.get()).contains("No Data Available"));
        controller.pause();
        // After pause no request may be made for 60000 ms, which shows the periodic refresh
        // stopped.
        assertNoCallsFor(60000);
    }
}
