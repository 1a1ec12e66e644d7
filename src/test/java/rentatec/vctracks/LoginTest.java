/*
 * Drives the Login screen through Robolectric against the sample server that ServerTest starts.
 * Each attempt types credentials into the two fields and clicks the button. The test then checks
 * what the screen shows, which activity it starts, and what it leaves in the LoginSession
 * preferences and the alert snapshot database. Server answers are switched per test with
 * answering, so error paths run without touching the sample data.
 */
package rentatec.vctracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ServerTest {

    /**
     * Each call builds a fresh Login, so the attempts in one test share no field state. The click
     * only starts the attempt, and callers must await its outcome.
     */
    private Login tryLogin(String user, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_Email)).setText(user);
        ((EditText) login.findViewById(R.id.editText_Password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws InterruptedException {
        // A single space as user name is expected to count as missing, since the missing-user
        // message is awaited.
        final Login noUser = tryLogin(" ", "demo123");
        await(() -> texts(noUser).contains("User Name Is  requierd !!!"));
        final Login noPassword = tryLogin("demo@rentatec.in", "");
        await(() -> texts(noPassword).contains("Password  Is  requierd"));
        final Login wrong = tryLogin("demo@rentatec.in", "nope");
        await(() -> texts(wrong).contains("Please Check User name and Password"));
        // A refused sign-in must not leave a User_id in the session.
        assertEquals(null, wrong.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));
    }

    @Test
    public void signInOpensMainAndStoresSessionAndSnapshot() throws InterruptedException {
        final Login login = tryLogin("demo@rentatec.in", "demo123");
        // The server answer arrives on another thread, so the finishing state is polled while the
        // looper runs.
        await(login::isFinishing);
        started(login, MainActivity.class);
        assertEquals("101", login.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_id", null));
        // The password is expected not to be kept in the session after sign-in.
        assertNull(login.getSharedPreferences("LoginSession", Context.MODE_PRIVATE).getString("User_Pass", null));
        final SqliteDataBaseForAlert snapshot = new SqliteDataBaseForAlert(login, "AlertDataBase.db", null, 1);
        await(() -> snapshot.GetAsset("V1006") != null);
        assertEquals("on", snapshot.GetAsset("V1001").getAlert_ignition());
        assertEquals("OFF", snapshot.GetAsset("V1004").getAlert_gps());

        // With User_id already stored, a newly created Login finishes at once and starts
        // MainActivity without any input.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(again.isFinishing());
        started(again, MainActivity.class);
    }

    @Test
    public void serverErrorsShowTheLoginErrorOrAreLeftAfterSignIn() throws Exception {
        // answering with no paths makes every request, /login included, get status 500, which must
        // show the same message as a wrong password.
        answering(0);
        final Login failed = tryLogin("demo@rentatec.in", "demo123");
        await(() -> texts(failed).contains("Please Check User name and Password"));

        // Here /login succeeds but /users gets 500. settle waits until /users was requested and
        // its answer was processed, and Login must still finish.
        answering(0, "/login", "{\"response\":\"ok\",\"id\":\"101\"}");
        Login login = tryLogin("demo@rentatec.in", "demo123");
        settle("/users");
        assertTrue(login.isFinishing());
    }
}
