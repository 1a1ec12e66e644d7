package rentatec.vctracks;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A dialog with one message and an OK button.
 */
public class AlertDialogBox {

    public void showDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }
}
