/*
 * Exercises the Stop_Summary fragment: it waits for the six sample vehicles, narrows the list with
 * the search view, taps the one remaining row and reads the dialog it opens. A date dialog moves
 * the start of the window back to yesterday. Pausing the screen starts a timed refresh, checked
 * through the request URLs the app logs under "Response URL". A second test makes every path fail
 * and checks that a search before the list arrives shows a message, and that destroying the
 * activity stops requests.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;

import java.net.URLDecoder;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

public class StopSummaryTest extends ServerTest {

    /** Opens the drawer entry and waits for the user's vehicles. */
    static Stop_Summary open(MainActivity main, int item) throws InterruptedException {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        main.getSupportFragmentManager().executePendingTransactions();
        final Stop_Summary summary = (Stop_Summary) main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
        // The adapter exists only after the vehicle list answer, and six is the sample user's
        // vehicle count.
        await(() -> summary.adapter != null && summary.adapter.getItemCount() == 6);
        return summary;
    }

    /** Searches for one vehicle, taps it and returns the text of the dialog that answers. */
    static String tap(Stop_Summary summary, String name) throws InterruptedException {
        summary.mSearchView.setQuery(name, false);
        // The query "tn 01" leaves the row "TN 01 AB 1234", so matching here ignores case.
        await(() -> summary.adapter.getItemCount() == 1);
        // advance(100) lets the RecyclerView lay out the remaining row before getChildAt(0) reads
        // it.
        advance(100);
        // The dialog shown before the tap is kept so the wait can tell when a new one appears,
        // since one test taps several times.
        final Dialog before = ShadowDialog.getLatestDialog();
        ((RecyclerView) summary.view.findViewById(R.id.recycler_vichel_position)).getChildAt(0).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aTappedVehicleShowsItsStopsInTheChosenWindow() throws InterruptedException {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Stop_Summary summary = open(main, R.id.nav_stop_summary);
        assertEquals("Stop Summary", main.getTitle().toString());

        String today = tap(summary, "tn 01");
        // With the default window, only today's Usman Road stop is listed. The Ambattur stop lies
        // yesterday and must be absent.
        assertTrue(today, today.contains("TN 01 AB 1234\n") && today.contains(" 06:55:00 - ") && today.contains("Stopage : 01:10:00\nUsman Road, T Nagar, Chennai"));
        assertTrue(today, !today.contains("Ambattur"));
        assertTrue(tap(summary, "tn 02").contains("No Stops Found"));

        // Picking yesterday as the start date widens the window, so the next tap must list both
        // stops.
        summary.Wich_datepickerDailog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        ShadowDialog.getLatestDialog().dismiss();
        String twoDays = tap(summary, "tn 01");
        assertTrue(twoDays, twoDays.contains("Industrial Estate, Ambattur, Chennai") && twoDays.contains("Usman Road"));

        // Apply is expected to answer with a dialog asking for a vehicle.
        summary.btn_Apply.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please Select Vehicle"));

        // Leaving the screen starts the refresh, which asks each vehicle's stops in the window.
        final String window = "from=" + yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-"
                + yesterday.get(Calendar.DAY_OF_MONTH) + " 00:00&to=" + summary.getSTo_date() + " " + summary.getTo_Time();
        // Pausing starts the refresh, and advance(10000) lets its timer fire.
        controller.pause();
        advance(10000);
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Response URL")) {
                // The logged URLs are percent-encoded, so each one is decoded before the window is
                // searched for.
                if (URLDecoder.decode(item.msg).contains(window)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void serverErrorsASearchBeforeTheListAndTheRefreshEndsWithTheScreen() throws Exception {
        signIn();
        answering(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_stop_summary));
        main.getSupportFragmentManager().executePendingTransactions();
        Stop_Summary summary = (Stop_Summary) main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
        // The search runs before any vehicle list exists, since every answer is a 500.
        summary.mSearchView.setQuery("tn", false);
        await(() -> texts(main).contains("No Data Available"));
        // Clearing asked makes settle wait for a /users request made by the refresh after pause,
        // not the one made on opening.
        asked.clear();
        controller.pause();
        advance(10000);
        settle("/users");
        controller.stop().destroy();
        // After destroy, 30 seconds of looper time must bring no request.
        assertNoCallsFor(30000);
    }
}
