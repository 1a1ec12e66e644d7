/*
 * Sign-in screen: on start it opens four preference files and the alert database, checks Google
 * Play services, and skips straight to MainActivity when a user id is already stored. Tapping the
 * button trims and validates both fields, then sends them through UserService. On an "ok" reply it
 * saves the email and id in LoginSession, resets the front-screen, traffic-layer and alert
 * settings to defaults, and starts copying the user's records into the local alert database.
 * MainActivity reads the "User_id" and "User_Email" keys written here, so key names must stay in
 * step across both screens.
 */
package rentatec.vctracks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    EditText et_Email, et_Password;
    Button btn_Login;
    UserService userService;
    /**
     * LoginSession holds the signed-in user's id and email; the other three files hold settings
     * that each successful sign-in overwrites with defaults.
     */
    SharedPreferences sharedPreferences_Login_Session,sharedPreferences_front_scrn,sharedPreferences_trafic_layer,sharedPreferences_Alert_Setting;
    SharedPreferences.Editor edit;
    List<ResObj> AlertLiveData;
    AlertData alertData;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    ProgressBar progressBar;
    /**
     * Created only after a valid tap sends a request, so it is null until then; the request
     * callbacks dismiss it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loggin);

        et_Email = findViewById(R.id.editText_Email);
        et_Password = findViewById(R.id.editText_Password);
        btn_Login = findViewById(R.id.button_login);
        et_Password.setTransformationMethod(new PasswordTransformationMethod());

        userService = ApiUtils.getUserService();

        progressBar = findViewById(R.id.pro_bar);
        sharedPreferences_Login_Session = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        sharedPreferences_front_scrn = getSharedPreferences("FristScreenSelection",Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        sharedPreferences_Alert_Setting = getSharedPreferences("Alert_Setting",Context.MODE_PRIVATE);
        // Same file name and version that MainActivity opens, so both screens work on the same
        // alert rows.
        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(getApplicationContext(), "AlertDataBase.db", null, 1);
        // The result is ignored: the check can only show a dialog, and sign-in goes on either way.
        googlePlayService();

        // A stored id means an earlier sign-in succeeded, so the screen hands off and closes, and
        // Back does not return here; the rest of onCreate still runs, since finish only ends the
        // activity afterwards.
        if (sharedPreferences_Login_Session.getString("User_id", null) != null) {
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
        }

        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before validation; ValidationLogin hides it again on both outcomes.
                progressBar.setVisibility(View.VISIBLE);

                String Email = et_Email.getText().toString().trim();
                String Pass = et_Password.getText().toString().trim();
                // DoLogin only queues the request and Retrofit delivers callbacks on the main
                // thread, so the dialog below exists before any callback dismisses it.
                if (ValidationLogin(Email, Pass)) {
                    DoLogin(Email, Pass);
                    dialog = new ProgressDialog(Login.this);
                    dialog.setMessage("Please Wait..");
                    dialog.show();
                }

            }
        });
    }

    /**
     * Returns true only when both fields have non-whitespace text, checking email first; each
     * failure shows a Snackbar for the first empty field, so email "a@b" with password "  " fails
     * on the password branch.
     */
    public boolean ValidationLogin(String email, String pass) {
        if (email != null && email.trim().length() != 0){
            if (pass != null && pass.trim().length() != 0) {
                progressBar.setVisibility(View.GONE);
                return true;
            }
            else {
                Snackbar.make(getWindow().getDecorView().getRootView(), "Password  Is  requierd", Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                if (dialog != null) dialog.dismiss();
                return false;
            }
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), "User Name Is  requierd !!!", Snackbar.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            if (dialog != null) dialog.dismiss();
            return false;
        }
    }

    /**
     * Success needs a body whose response value reads exactly "ok" in lower case; anything else,
     * including a null body from an HTTP error status, takes the else branch and keeps the user
     * here.
     */
    private void DoLogin(final String username, final String password) {
        userService.login(username, password).enqueue(new Callback<ResObj>() {
            @Override
            public void onResponse(Call<ResObj> call, Response<ResObj> response) {
                if (response.body() != null && String.valueOf(response.body().getResponse()).equals("ok")) {
                    Intent intent = new Intent(Login.this, MainActivity.class);
                    startActivity(intent);
                    progressBar.setVisibility(View.GONE);
                    // MainActivity reads these keys on start: User_id drives its requests and
                    // User_Email appears in the drawer header.
                    edit = sharedPreferences_Login_Session.edit();
                    edit.putString("User_Email", username);
                    // The password is not kept; one kept by an earlier sign-in is removed.
                    edit.remove("User_Pass");
                    edit.putString("User_id", String.valueOf(response.body().getId()));
                    // Takes the id straight from the reply rather than from preferences, so it
                    // does not wait for the commit below; it only queues a request.
                    DataRetriving(String.valueOf(response.body().getId()));
                    edit.putInt("Condition", 0);
                    edit.commit();

                    // Earlier choices for first screen, traffic layer and alerts do not carry over
                    // into the new session.
                    edit = sharedPreferences_front_scrn.edit();
                    edit.putString("FristScreen","default");
                    edit.commit();

                    edit = sharedPreferences_trafic_layer.edit();
                    edit.putString("Traffic_Layer","TrafficLayerdDisable");
                    edit.commit();

                    edit = sharedPreferences_Alert_Setting.edit();
                    edit.putString("Alert_Setting_Status" , "Alert_Setting_Enabel");
                    edit.putString("Alert_Setting_Vibrate","Alert_Setting_Vibrate_Enable");
                    edit.putString("Alert_Setting_Sound","Alert_Setting_Sound_Enable");
                    edit.commit();
                    finish();
                    dialog.dismiss();
                } else {
                    Snackbar.make(getWindow().getDecorView().getRootView(), "Please Check User name and Password", Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResObj> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(getWindow().getDecorView().getRootView(), t.getMessage(), Snackbar.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; a problem the user can fix gets the Play
     * services error dialog, any other problem gets an app dialog asking for an update.
     */
    public boolean googlePlayService(){
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int isAvailable = api.isGooglePlayServicesAvailable(this);
        if(isAvailable == ConnectionResult.SUCCESS){
            return true;
        }
        else if(api.isUserResolvableError(isAvailable)){
            api.getErrorDialog(this,isAvailable,0).show();
        }
        else{
            new AlertDialogBox().showDialog(this,"Please Update Your Google Map");
        }
        return false;
    }

    /**
     * The list is accepted only when it is non-empty and its first element reads "ok"; the other
     * elements are not checked. One AlertData object is refilled field by field and passed to
     * insertname for each element in order.
     */
    private void DataRetriving(String UsersId){
        alertData = new AlertData();
        userService.getUsers(UsersId).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                AlertLiveData = response.body();
                if(AlertLiveData != null && !AlertLiveData.isEmpty() && AlertLiveData.get(0).getResponse().equals("ok")){
                    for (int i = 0; i <AlertLiveData.size() ; i++) {
                        alertData.setAsset_id(AlertLiveData.get(i).getAssetid());
                        alertData.setAlert_address(AlertLiveData.get(i).getAddress());
                        alertData.setAlert_dateTime(AlertLiveData.get(i).getDataTime());
                        alertData.setAlert_digitelimage(AlertLiveData.get(i).getDigitmiage());
                        alertData.setAlert_fuel(AlertLiveData.get(i).getFuel());
                        alertData.setAlert_power(AlertLiveData.get(i).getPower());
                        alertData.setAlert_door(AlertLiveData.get(i).getDoor());
                        alertData.setAlert_ac(AlertLiveData.get(i).getAc());
                        alertData.setAlert_gps(AlertLiveData.get(i).getGps());
                        alertData.setAlert_ignition(AlertLiveData.get(i).getIgnition());
                        alertData.setAlert_person(AlertLiveData.get(i).getPerson());
                        alertData.setAlet_lat(AlertLiveData.get(i).getLat());
                        alertData.setAlert_lang(AlertLiveData.get(i).getLang());
                        alertData.setAlert_vehicle_status(AlertLiveData.get(i).getVehicle_Status());
                        sqliteDataBaseForAlert.insertname(alertData);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Alert For Live", String.valueOf(t.getMessage()));
            }
        });
    }
}
