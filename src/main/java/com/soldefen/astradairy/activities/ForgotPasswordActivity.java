/*
 * Runs a two-step password reset: the user enters a 10-character mobile number, the server is
 * asked to send an OTP, and an "OK" status reveals the OTP card; the user then submits a
 * 5-character OTP with the same number, and an "OK" reply returns to the login screen. Each step
 * validates its field, checks connectivity through ServiceHandler, then runs an AsyncTask that
 * shows a non-cancelable progress dialog, performs a GET on a background thread and reads the JSON
 * reply on the UI thread. The view fields set by initView are shared by the click listeners and
 * both tasks.
 */
package com.soldefen.astradairy.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.ServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Query-string prefixes: the URL-encoded mobile number is appended directly after the trailing
     * '=', and the OTP request also adds a getotpval parameter.
     */
    private static final String MOBILE_VERIFICATION = "list/model/customerforgotpwd?mobnumber=";
    private static final String OTP_VERIFICATION = "list/model/verifycustomerforgotpwd?mobnumber=";
    protected EditText edittextMobileNumber, edittextOTP;
    protected Button buttonVerifyMobile, buttonOTPVerification, buttonResend;
    protected LinearLayout layoutMobNoEntering;
    /**
     * In this class it is only ever made visible, by an "OK" reply to the mobile-verification
     * request.
     */
    protected CardView layoutOtpVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        // Wrapped in a font tag so the title renders black on the white bar set just above.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">"+getString(R.string.txt_password_forgot)+"</font>"));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Must run before the listeners below, since they and the tasks dereference these view
        // fields.
        initView();

        // Resend repeats the first step with whatever number is currently in the field, so that
        // number is validated again and a new OTP request is sent.
        buttonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyMobileCall();
            }
        });

        buttonOTPVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verification();
            }
        });

        buttonVerifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the request; if nothing has focus, getCurrentFocus
                // returns null, and the exception is swallowed so the request still goes out.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ForgotPasswordActivity.this.getCurrentFocus().getWindowToken(), 0);
                }catch(Exception e){}

                    verifyMobileCall();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home-up arrow included, closes this screen and opens a new login
        // screen.
        Intent next = new Intent(ForgotPasswordActivity.this, LoginScreenActivity.class);
        finish();
        startActivity(next);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a new login screen is started so the user lands there
        // rather than on whatever was below.
        super.onBackPressed();
        Intent next = new Intent(ForgotPasswordActivity.this, LoginScreenActivity.class);
        finish();
        startActivity(next);
    }
    /**
     * Only the OTP field is checked here; the mobile number sent with it is read again from its
     * field by the task, not revalidated.
     */
    public void verification() {
        boolean isValid = validateOTPText();
        if(isValid){
            if (ServiceHandler.getInstance().isInternetAvailable(ForgotPasswordActivity.this)) {
                (new otpVerificationTask()).execute();
            } else {
                Toast.makeText(ForgotPasswordActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by the Verify and Resend buttons; nothing is sent when validation fails or no
     * connection is reported, the latter showing a toast.
     */
    public void verifyMobileCall(){
        boolean isValid = validateFirstStage();
        if(isValid){
            if (ServiceHandler.getInstance().isInternetAvailable(ForgotPasswordActivity.this)) {
                (new mobileVerificationTask()).execute();
            } else {
                Toast.makeText(ForgotPasswordActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void initView() {

        edittextMobileNumber =(EditText) findViewById(R.id.edittextMobileNumber);
        buttonVerifyMobile =(Button) findViewById(R.id.buttonVerifyMobile);
        layoutMobNoEntering =(LinearLayout) findViewById(R.id.layoutMobNoEntering);

        edittextOTP =(EditText) findViewById(R.id.edittextOTP);
        buttonOTPVerification =(Button) findViewById(R.id.buttonOTPVerification);
        buttonResend =(Button) findViewById(R.id.buttonResend);
        layoutOtpVerification =(CardView) findViewById(R.id.layoutOtpVerification);
    }

    /**
     * Checks length only, so any five characters pass; for example "1234" gets "Invalid OTP" and
     * returns false, while "12345" returns true.
     */
    public boolean validateOTPText() {
        if (edittextOTP.getText().length() == 0) {
            edittextOTP.setError("Enter your OTP");
            return false;
        } else if (edittextOTP.getText().length() != 5) {
            edittextOTP.setError("Invalid OTP");
            return false;
        }
        return true;
    }
    /**
     * Same length-only rule with ten characters; "98765" is rejected as invalid, "9876543210" is
     * accepted.
     */
    public boolean validateFirstStage() {
        if (edittextMobileNumber.getText().length() == 0) {
            edittextMobileNumber.setError("Enter Mobile number");
            return false;
        } else if (edittextMobileNumber.getText().length() != 10) {
            edittextMobileNumber.setError("Invalid Mobile number");
            return false;
        }
        return true;
    }
    /**
     * Sends the mobile number so the server can issue an OTP; the reply is kept in a field between
     * doInBackground and onPostExecute.
     */
    public class mobileVerificationTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        JSONObject responseVerification;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
            progressDialog.setMessage("Sending OTP...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uri.encode escapes characters that are not URL-safe so the typed value cannot break
            // the query string.
            responseVerification = ServiceHandler.getInstance().contactServerUsingGET(MOBILE_VERIFICATION+
                    Uri.encode(edittextMobileNumber.getText().toString()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // A null reply and a reply without Status both give the generic server-error toast;
            // any Status other than "OK", compared case-insensitively, is shown to the user as-is.
            if (responseVerification != null) {
                if (responseVerification.has("Status")) {
                    try {
                        if (responseVerification.getString("Status").equalsIgnoreCase("OK")) {
                            layoutOtpVerification.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, responseVerification.getString("Status") , Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ForgotPasswordActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the number and OTP together for the server to check, following the same dialog,
     * request and reply pattern as the mobile task.
     */
    public class otpVerificationTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        JSONObject responseVerification;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
            progressDialog.setMessage("Verifying OTP...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // For number 9876543210 and OTP 12345 the path ends
            // "?mobnumber=9876543210&getotpval=12345".
            responseVerification = ServiceHandler.getInstance().contactServerUsingGET(OTP_VERIFICATION+
                    Uri.encode(edittextMobileNumber.getText().toString())+"&getotpval="+Uri.encode(edittextOTP.getText().toString()));
            Log.i("RESPONSEEE","-"+responseVerification);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (responseVerification != null) {
                if (responseVerification.has("Status")) {
                    try {
                        // Both branches show the server's Message; if that key is absent,
                        // getString throws JSONException, which is only printed, so no toast
                        // appears and the screen stays open.
                        if (responseVerification.getString("Status").equalsIgnoreCase("OK")) {
                            Toast.makeText(ForgotPasswordActivity.this, responseVerification.getString("Message") , Toast.LENGTH_SHORT).show();
                           // On success this screen is finished and a new login screen started so
                           // the user signs in again.
                           Intent next = new Intent(ForgotPasswordActivity.this, LoginScreenActivity.class);
                            finish();
                            startActivity(next);
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, responseVerification.getString("Message") , Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ForgotPasswordActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
