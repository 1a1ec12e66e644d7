package rentatec.vctracks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vctracks.stubs.TrackingServer;

/**
 * Runs the app against the tracking-server stand-in with the sample data, on a clock whose local
 * time is early afternoon, so that today's sample trips lie before "now" whenever the tests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static TrackingServer server;

    @Before
    public void startServer() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(13 - LocalTime.now(ZoneOffset.UTC).getHour())));
        if (server == null) {
            server = TrackingServer.start(0, TrackingServer.SAMPLE_DATA);
        }
        System.setProperty("vctracks.server", server.url());
    }

    /** The paths that the server of answering was asked for, in order. */
    static final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    /**
     * Points the app at a server that answers each path given with the JSON after it (the first
     * call of each path after firstDelay ms) and any other path with status 500 and no body.
     */
    static void answering(final long firstDelay, String... pathsAndJson) throws IOException {
        final List<String> answers = Arrays.asList(pathsAndJson);
        asked.clear();
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean first = !asked.contains(path);
            asked.add(path);
            int at = answers.indexOf(path);
            try {
                Thread.sleep(first && at >= 0 ? firstDelay : 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] json = at < 0 ? new byte[0] : answers.get(at + 1).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(at < 0 ? 500 : 200, at < 0 ? -1 : json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        http.start();
        System.setProperty("vctracks.server", "http://localhost:" + http.getAddress().getPort() + "/");
    }

    /** Waits until the paths were asked for, then runs the main looper a while for their answers. */
    static void settle(final String... paths) throws InterruptedException {
        await(() -> asked.containsAll(Arrays.asList(paths)));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Moves the main looper's clock on by millis and checks that the app asked answering nothing. */
    static void assertNoCallsFor(long millis) throws InterruptedException {
        asked.clear();
        advance(millis);
        Thread.sleep(300);
        assertTrue(asked.toString(), asked.isEmpty());
    }

    /** What Login stores for the demo user after a successful sign-in. */
    static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).edit().putString("User_Email", "demo@rentatec.in")
                .putString("User_id", "101").commit();
        context.getSharedPreferences("FristScreenSelection", Context.MODE_PRIVATE).edit().putString("FristScreen", "default").commit();
        context.getSharedPreferences("Map_Setting", Context.MODE_PRIVATE).edit().putString("Traffic_Layer", "TrafficLayerdDisable").commit();
        context.getSharedPreferences("Alert_Setting", Context.MODE_PRIVATE).edit().putString("Alert_Setting_Status", "Alert_Setting_Enabel")
                .putString("Alert_Setting_Vibrate", "Alert_Setting_Vibrate_Enable")
                .putString("Alert_Setting_Sound", "Alert_Setting_Sound_Enable").commit();
    }

    /** Runs the main looper, as answers from the server arrive, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible views under root, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                out.append(((TextView) root).getText()).append('\n');
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Starts the activity that from started last, and checks that it is of that class. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
