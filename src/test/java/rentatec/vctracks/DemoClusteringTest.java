/*
 * DemoClustering puts the signed-in user's vehicles on a map. Five vehicles close together become
 * one marker titled "5" near latitude 12.98. The remaining vehicle gets its own marker with no
 * title and its name as the snippet.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoClusteringTest extends ServerTest {

    @Test
    public void nearbyVehiclesShareOneMarkerAndALoneOneCarriesItsName() throws InterruptedException {
        signIn();
        final DemoClustering screen = Robolectric.buildActivity(DemoClustering.class).setup().get();
        // Markers appear only after the server's reply has been handled, so the test waits for the
        // first one.
        await(() -> !screen.mGoogleMap.getMarkers().isEmpty());
        List<Marker> markers = screen.mGoogleMap.getMarkers();
        assertEquals(2, markers.size());
        assertEquals("5", markers.get(0).getTitle());
        // A tolerance of 0.01 checks only that the cluster lies near 12.98, not its exact averaged
        // position.
        assertEquals(12.98, markers.get(0).getPosition().latitude, 0.01);
        assertNull(markers.get(1).getTitle());
        assertEquals("KA 06 LM 2468", markers.get(1).getSnippet());
    }
}
