/*
 * Opens Playback for one asset and checks the route drawn from today's sample positions. It also
 * checks the marker's icon, position, rotation and toolbar subtitle, and how the marker moves each
 * time the looper clock advances by STEP_MILLIS. An asset with no positions must show a toast.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends ServerTest {

    /**
     * The image_src extra names an idle icon path, which the test expects to map to the tanker
     * truck idle drawable.
     */
    private static Playback open(String asset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Playback.class)
                .putExtra("asset_id", asset).putExtra("image_src", "map_icons/idle_b.gif");
        return Robolectric.buildActivity(Playback.class, intent).setup().get();
    }

    @Test
    public void theMarkerFollowsTodaysRouteOneStepATick() throws InterruptedException {
        signIn();
        final Playback screen = open("V1001");
        // marker is set only after the route answer arrives, so it is awaited before any map
        // check.
        await(() -> screen.marker != null);
        assertEquals(4, screen.mGoogleMap.getPolylines().get(0).getPoints().size());
        Marker marker = screen.marker;
        assertEquals(R.drawable.map_tankertruck_idle, marker.getIcon().getResourceId());
        assertEquals(new LatLng(13.0418, 80.2341), marker.getPosition());
        assertEquals(180f, marker.getRotation(), 0);
        assertTrue(screen.toolbar.getSubtitle().toString().endsWith(" 08:05:00  0 km/h"));
        // Each STEP_MILLIS of looper time moves the marker one step. After six steps in total it
        // must be at the position and rotation checked last.
        advance(Playback.STEP_MILLIS);
        assertEquals(new LatLng(13.0330, 80.2300), marker.getPosition());
        assertEquals(200f, marker.getRotation(), 0);
        advance(5 * Playback.STEP_MILLIS);
        assertEquals(new LatLng(13.0067, 80.2206), marker.getPosition());
        assertEquals(170f, marker.getRotation(), 0);
    }

    @Test
    public void noPositionsSaysSo() throws InterruptedException {
        signIn();
        open("V1002");
        await(() -> "No Playback Data Available".equals(ShadowToast.getTextOfLatestToast()));
    }
}
