/*
 * Login screen that validates the typed credentials, authenticates against the server and then
 * fetches storage credentials before opening the dashboard. onCreate first asks for phone-state,
 * storage and location permissions, then skips straight to DashboardActivity when a user is
 * already saved under loggedInUser. authenticateUser checks connectivity and input, then starts
 * AuthenticateUser. That task's onPostExecute saves the user and starts GetS3CredentialsTask,
 * which stores the keys and opens the dashboard. Both tasks share the response and progressDialog
 * fields, and they run one after the other because the second is started only from the first one's
 * completion.
 */
package com.prirovik.welltracker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.prirovik.welltracker.Pojos.AppUser;
import com.prirovik.welltracker.Util.Util;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private Context context;
    private Util util;
    /**
     * usernameText and passwordText are filled by authenticateUser before AuthenticateUser runs,
     * and its background thread reads them. response is written by whichever task ran last.
     */
    private String usernameText, passwordText, response;
    /**
     * Each task's onPreExecute assigns a new dialog here. The login dialog is dismissed before the
     * credentials task replaces it.
     */
    private ProgressDialog progressDialog;
    private TextInputEditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        util = new Util();

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);

        // check and request for phone state access permission
        requestPhoneStateAccessPermission();

        // check if user is already logged in
        SharedPreferences pref = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
        // A non-empty loggedInUser means a previous login reached the point of saving the user.
        // FLAG_ACTIVITY_CLEAR_TOP plus finish() keeps this login screen off the back stack.
        if (!pref.getString("loggedInUser", "").isEmpty()) {
            Intent intent = new Intent(context, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    //This method is used to validate login parameters and authenticate user
    public void authenticateUser(View view) {
        // Connectivity is checked before reading the fields, so with no connection nothing is
        // validated and no task starts.
        if (!Util.checkConnection(context)) {
            Toast.makeText(context, "No internet connection available!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The username is lowercased before trimming, for example " Ravi " becomes "ravi". The
        // password keeps its case and only loses outer spaces.
        usernameText = username.getText().toString().toLowerCase().trim();
        passwordText = password.getText().toString().trim();
        if (usernameText.equals("")) {
            Toast.makeText(context, "Please enter username!", Toast.LENGTH_SHORT).show();
        } else if (passwordText.equals("")) {
            Toast.makeText(context, "Please enter password!", Toast.LENGTH_SHORT).show();
        } else if (Pattern.compile("\\s").matcher(usernameText).find()) {
            Toast.makeText(context, "Username should not contain any white space.", Toast.LENGTH_SHORT).show();
        } else {
            // call the async task to authenticate user
            new AuthenticateUser().execute();
        }
    }

    //This method is used to request the phone state, storage and location access permissions
    private void requestPhoneStateAccessPermission() {
        try {
            // Any one of the four permissions being missing triggers a single request for all
            // four, with request code 1.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // request the missing permissions
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    // Async task to get bucket credentials for Amazon S3
    @SuppressLint("StaticFieldLeak")
    public class GetS3CredentialsTask extends AsyncTask<String, String, String> {
        /**
         * Only reached after a successful login, since AuthenticateUser starts this task once the
         * user has been saved.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // set the progress dialog and show it
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The background step only stores the raw reply in the shared response field. It
            // always returns null, so onPostExecute reads response instead of its argument.
            try {
                // get bucket credentials
                response = util.getBucketCredentials();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // check if response from server is not null and continue
                if ((response != null) && (!response.equals(""))) {
                    // The reply must be a JSON object with "accesskey" and "secretkey". A missing
                    // key throws, which lands in the catch block and shows the retry message.
                    JSONObject jsonObject = new JSONObject(response);
                    String accessKey = jsonObject.getString("accesskey");
                    String secretKey = jsonObject.getString("secretkey");
                    // store the required details in the shared preferences
                    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    // Each value uses its own editor and synchronous commit, so the flag and the
                    // two keys are written one after another before the dashboard starts.
                    sharedPreferences.edit().putBoolean("s3Credentials", true).commit();
                    sharedPreferences.edit().putString("accessKey", accessKey).commit();
                    sharedPreferences.edit().putString("secretKey", secretKey).commit();

                    // redirect user to Dashboard activity
                    Intent intent = new Intent(context, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing here, together with CLEAR_TOP, removes the login screen so back
                    // does not return to it.
                    finish();
                } else {
                    Toast.makeText(context, "Credentials could not be loaded. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                Toast.makeText(context, "Credentials could not be loaded. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Async task class to authenticate user
    @SuppressLint("StaticFieldLeak")
    public class AuthenticateUser extends AsyncTask<String, String, String> {
        /**
         * The first step of login; unlike the credentials task, this dialog is indeterminate.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // set the progress dialog and show it
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread with the values captured by authenticateUser. An exception is
            // only printed, leaving response as it was.
            try {
                response = util.authenticateUserV1(usernameText, passwordText);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            // dismiss the progress dialog once done
            progressDialog.dismiss();
            // Every failure path shows a toast and leaves loggedInUser untouched, so the next
            // launch still shows this screen.
            try {
                // If response is null or empty, show error
                if (response != null && !response.equals("")) {
                    try {
                        // convert response to json array and check for the status
                        JSONArray jsonArray = new JSONArray(response);
                        // The reply is expected as an array whose element 0 carries "status".
                        // Element 1 carries the user under "data", plus DIV_NAME and SDI_NAME
                        // beside it.
                        String status = jsonArray.getJSONObject(0).getString("status");
                        // If status is success, retrieve the user details from the response

                        if (status.equals("SUCCESS")) {
                            // The division and subdivision names sit next to "data" rather than
                            // inside it, so they are copied onto the deserialized AppUser by hand.
                            JSONObject dataObject = jsonArray.getJSONObject(1);
                            String data = dataObject.getJSONObject("data").toString();
                            String divName = dataObject.getString("DIV_NAME");
                            String sdiName = dataObject.getString("SDI_NAME");

                            // Store appUser as shared preferences
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            Gson gson = new Gson();
                            AppUser appUser = gson.fromJson(data, AppUser.class);
                            appUser.setDivName(divName);
                            appUser.setSdiName(sdiName);
                            // Only users whose ugpId is 4 are saved and continue to the
                            // credentials step. For any other group nothing is stored, so a later
                            // launch still asks for login.
                            if (appUser.getUgpId() == 4){
                                editor.putString("loggedInUser", gson.toJson(appUser));
                                editor.commit();
                                // Login successful, fetch the Amazon S3 bucket credentials
                                new GetS3CredentialsTask().execute();
                            }else{
                                // The server accepted the login, but the user is not kept.
                                Toast.makeText(context, "You do not have access privilege to use this app!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // login credentials are invalid, show error
                            Toast.makeText(context, "Invalid login details!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        // Invalid response received, show error
                        Toast.makeText(context, "Invalid login details!", Toast.LENGTH_SHORT).show();
                        // Reached when the reply is not an array, lacks element 0 or 1, or is
                        // missing a field; all of these are reported as invalid login.
                        exp.printStackTrace();
                    }
                } else {
                    // A null or empty response, including when the background call threw before
                    // assigning it.
                    Toast.makeText(context, "Invalid login details !", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

}
