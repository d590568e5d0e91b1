/*
 * Logs a customer in against the server and hands over to MainActivity. A login tap must pass
 * validate and a connectivity check. LoginTask then sends the number and password in a GET query
 * off the main thread and, back on it, either stores the session values in the preferences file
 * and opens home, or shows the server's message. The newUser value written here is read later by
 * MainActivity.showHome.
 */
package com.soldefen.astradairy.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: logs a customer in with mobile number and password, stores the token,
 * customerId, customerName and whether the customer is new, and opens the home screen. It also
 * leads to registration and to the forgotten-password screen.
 */
public class LoginScreenActivity extends AppCompatActivity {

    /**
     * Only the start of the query; doInBackground appends the encoded number and "&password=".
     */
    private static final String LOGIN = "list/model/customerlogin?mobnumber=";
    protected EditText edittextMobileNumber, edittextPassword;
    protected Button buttonLogin, buttonRegister, buttonForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login_screen);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Login</font>"));

        edittextMobileNumber = (EditText) findViewById(R.id.edittextMobileNumber);
        edittextPassword = (EditText) findViewById(R.id.edittextPassword);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonForgotPassword = (Button) findViewById(R.id.buttonForgotPassword);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate stops at the first bad field and marks only that one.
                if (validate()) {
                    if (ServiceHandler.getInstance().isInternetAvailable(LoginScreenActivity.this)) {
                        // A new task per tap, since an AsyncTask instance can execute only once.
                        new LoginTask().execute();
                    } else {
                        Toast.makeText(LoginScreenActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginScreenActivity.this, RegistrationActivity.class));
            }
        });

        // The forgotten-password screen opens a new login screen when it closes, so this one ends.
        buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginScreenActivity.this, ForgotPasswordActivity.class));
                finish();
            }
        });
    }

    /**
     * Checks run in order: empty number, then a length other than 10 characters, then empty
     * password. Only the length is checked, not that the characters are digits, so "98765" fails
     * with "Invalid Mobile number".
     */
    public boolean validate() {
        if (edittextMobileNumber.getText().length() == 0) {
            edittextMobileNumber.setError("Enter Mobile number");
            return false;
        } else if (edittextMobileNumber.getText().length() != 10) {
            edittextMobileNumber.setError("Invalid Mobile number");
            return false;
        } else if (edittextPassword.getText().length() == 0) {
            edittextPassword.setError("Enter Password");
            return false;
        }
        return true;
    }

    public class LoginTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        JSONObject responseLogin;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(LoginScreenActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uri.encode keeps the values from breaking the query: a password "a&b" is sent as
            // "a%26b". The fields are read here, on the background thread.
            responseLogin = ServiceHandler.getInstance().contactServerUsingGET(LOGIN
                    + Uri.encode(edittextMobileNumber.getText().toString())
                    + "&password=" + Uri.encode(edittextPassword.getText().toString()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // A null response, or one without "Status", is treated as a server error.
            if (responseLogin != null && responseLogin.has("Status")) {
                try {
                    if (responseLogin.getString("Status").equalsIgnoreCase("OK")) {
                        // The token is saved first, through its own apply; if a field read below
                        // is missing, the token stays stored though no navigation happens.
                        new SharedPreference().save(LoginScreenActivity.this, "token", responseLogin.getString("token"));
                        SharedPreferences.Editor editor = getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE).edit();
                        // getInt throws JSONException when customer_id is absent or not numeric;
                        // the catch then leaves the user on this screen with no message.
                        editor.putInt("customerId", responseLogin.getInt("customer_id"));
                        editor.putString("customerName", responseLogin.getString("customer_name"));
                        // Only "Y", in any case, marks a new user; any other value stores false.
                        editor.putBoolean("newUser", responseLogin.getString("newuser").equalsIgnoreCase("Y"));
                        // apply writes to disk later, but the in-memory values are visible at
                        // once, so MainActivity can read them as it starts.
                        editor.apply();
                        Intent next = new Intent(LoginScreenActivity.this, MainActivity.class);
                        // Any value other than "PRODUCTS" makes MainActivity show home.
                        next.putExtra("ForWhich", "HOME");
                        startActivity(next);
                        // Finished so Back from the home screen does not return to login.
                        finish();
                    } else {
                        // A non-OK status shows the server's "Message"; if that key is absent, the
                        // JSONException is caught below.
                        Toast.makeText(LoginScreenActivity.this, responseLogin.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LoginScreenActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
