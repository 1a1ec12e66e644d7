// The start (README): plays the phone's and the user's part, and is no test. It starts the
// tracking-server stand-in with the sample data, launches Login under Robolectric, enters the user
// and password given (-Duser, -Dpassword; the sample ones by default) and taps Login, then prints the
// texts of the screen that follows and saves it as target/start.png.
package vctracks.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rentatec.vctracks.Login;
import rentatec.vctracks.MainActivity;
import rentatec.vctracks.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Start {

    @Test
    public void start() throws Exception {
        TrackingServer server = TrackingServer.start(0, TrackingServer.SAMPLE_DATA);
        System.setProperty("vctracks.server", server.url());
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_Email)).setText(System.getProperty("user", "demo@rentatec.in"));
        ((EditText) login.findViewById(R.id.editText_Password)).setText(System.getProperty("password", "demo123"));
        login.findViewById(R.id.button_login).performClick();
        run(3000);

        Activity screen = login;
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            run(3000);
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:\n" + texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
        server.stop();
    }

    /** Lets the main looper take the server's answers for a while. */
    private static void run(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0
                    && !(((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod)) {
                out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
