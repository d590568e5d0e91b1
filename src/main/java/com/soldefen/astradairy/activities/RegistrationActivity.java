/*
 * Registers a customer in two stages. First, the name and a 10-character mobile number are
 * checked, and mobileVerificationTask fetches an OTP from the server into OTPFromServer.
 * verification() compares the typed code with it, and on a match verificationCompleted() locks the
 * name and number and shows the email/password section. Submit then validates that section, copies
 * every value, including the genderval set by the radio listeners, into static GlobalValues
 * fields, and starts AddressDetailsActivity. The OTP request has to succeed before verification
 * can pass, because a null OTPFromServer only triggers a retry toast.
 */
package com.soldefen.astradairy.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.RadioButton;
import android.widget.Toast;

import com.soldefen.astradairy.GlobalValues.GlobalValues;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.ServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    protected EditText edittextName;
    protected EditText edittextMobileNumber;
    protected RadioButton rdButtonMale;
    protected RadioButton rdButtonFemale;
    protected EditText edittextEmail;
    protected EditText edittextPassword;
    protected Button buttonSubmit;
    protected LinearLayout layoutMobNoEntering;
    protected EditText edittextOTP;
    protected Button buttonResend;
    protected Button buttonVerifyMobile;


    protected Button buttonOTPVerification;
    protected LinearLayout layoutBasecidetails;
    protected CardView layoutOtpVerification;
    protected EditText edittextConfirmPassword;
    /**
     * Set only when an OTP response has Status "OK". A later resend that fails leaves the previous
     * code in place.
     */
    String OTPFromServer = null;

    String   emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    /**
     * Relative path; the raw mobile number is appended straight after the trailing slash.
     */
    private static final String MOBILE_VERIFICATION = "list/model/customersendotp/mobnumber/";
    /**
     * "1" for male, "2" for female. It changes only when a radio button is clicked, so the default
     * "1" is submitted if neither is touched.
     */
    private String genderval="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_registration);

        // Must run before the listeners below, which dereference the view fields it assigns.
        initView();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">" + getString(R.string.basic_det_text) + "</font>"));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only email and password fields are checked here; name and number are read as
                // they currently stand.
                if(validateBasicDetails()){
                    GlobalValues.sName = edittextName.getText().toString();
                    GlobalValues.sMobileNumber = edittextMobileNumber.getText().toString();
                    GlobalValues.sGender= genderval;
                    GlobalValues.sEmail = edittextEmail.getText().toString();
                    GlobalValues.sPassword = edittextPassword.getText().toString();
                    // This activity is not finished, so it stays on the back stack beneath the
                    // address screen.
                    Intent registerNext = new Intent(RegistrationActivity.this,
                            AddressDetailsActivity.class);
                    startActivity(registerNext);
                }
            }
        });
        buttonOTPVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("REGACT","-first");
                verification();

            }
        });

        buttonVerifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() can return null when no view has focus. The catch swallows the
                // resulting exception so the OTP request still goes out.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(RegistrationActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                verifyMobileCall();
            }
        });

        // Resend repeats the full request; a new code replaces OTPFromServer only if the response
        // is OK.
        buttonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    verifyMobileCall();
            }
        });

        rdButtonFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderval="2";
            }
        });

        rdButtonMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderval="1";
            }
        });

    }

    private void initView() {

        edittextName = (EditText) findViewById(R.id.edittextName);
        edittextMobileNumber = (EditText) findViewById(R.id.edittextMobileNumber);
        buttonVerifyMobile = (Button) findViewById(R.id.buttonVerifyMobile);
        layoutMobNoEntering = (LinearLayout) findViewById(R.id.layoutMobNoEntering);
        layoutOtpVerification = (CardView) findViewById(R.id.layoutOtpVerification);
        edittextOTP = (EditText) findViewById(R.id.edittextOTP);
        buttonResend = (Button) findViewById(R.id.buttonResend);
        buttonOTPVerification = (Button) findViewById(R.id.buttonOTPVerification);
        rdButtonMale = (RadioButton) findViewById(R.id.rdButtonMale);
        rdButtonFemale = (RadioButton) findViewById(R.id.rdButtonFemale);
        edittextEmail = (EditText) findViewById(R.id.edittextEmail);
        edittextPassword = (EditText) findViewById(R.id.edittextPassword);
        edittextConfirmPassword = (EditText) findViewById(R.id.edittextConfirmPassword);
        layoutBasecidetails = (LinearLayout) findViewById(R.id.layoutBasecidetails);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
    }

    /**
     * Checks run in order and stop at the first failure, which gets the error mark. An empty
     * number gets "Enter Mobile number" before the length rule, and "98765" gets "Invalid Mobile
     * number".
     */
    public boolean validateFirstStage(){
        if (edittextName.getText().length() == 0) {
            edittextName.setError("Enter your name");
            return false;}
        if (edittextMobileNumber.getText().length() == 0) {
            edittextMobileNumber.setError("Enter Mobile number");
            return false; }
        if (edittextMobileNumber.getText().length() != 10) {
            edittextMobileNumber.setError("Invalid Mobile number");
            return false;}
        return true;
    }

    /**
     * Same early-return pattern; the code must be exactly 5 characters long.
     */
    public boolean validateOTPText(){

        if (edittextOTP.getText().length()== 0) {
            edittextOTP.setError("Enter your OTP");

            return false;}
        if (edittextOTP.getText().length()!= 5) {
            edittextOTP.setError("Invalid OTP");

            return false;}
        return true;
    }

    /**
     * Lengths are measured after trim(), so "  abc  " counts as 3 and fails the 6-character rule.
     * The match check compares untrimmed text, so "abcdef" and "abcdef " differ.
     */
    public boolean validateBasicDetails(){
        if(edittextEmail.getText().toString().trim().length()==0)
        {
            edittextEmail.setError("Enter Email id");

            return false;
        }
        if (!edittextEmail.getText().toString().matches(emailPattern)){
            edittextEmail.setError("Invalid Email id");
            return false;
        }
        if(edittextPassword.getText().toString().trim().length()==0)
        {
            edittextPassword.setError("Enter Password");

            return false;
        }
        if(edittextPassword.getText().toString().trim().length() < 6)
        {
            edittextPassword.setError("Minimum 6 characters required");

            return false;
        }
        if(edittextConfirmPassword.getText().toString().trim().length()==0)
        {
            edittextConfirmPassword.setError("Re-enter Your Password");

            return false;
        }
        if(!(edittextPassword.getText().toString().equals(edittextConfirmPassword.getText().toString())))
        {
            edittextConfirmPassword.setError("Passwords not matching");

            return false;
        }

        return true;
    }

    /**
     * The OTP card is shown before the connectivity check, so it appears even when the request is
     * not sent.
     */
    public void verifyMobileCall(){
        if(validateFirstStage()){
            layoutOtpVerification.setVisibility(View.VISIBLE);
            if(ServiceHandler.getInstance().isInternetAvailable(RegistrationActivity.this)){
                // Runs asynchronously; OTPFromServer is filled later in onPostExecute, not by the
                // time this returns.
                new mobileVerificationTask().execute();
            } else {
                Toast.makeText(RegistrationActivity.this,R.string.no_internet_connection_message,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Three outcomes: no code yet gives a retry toast, a bad format is flagged by validateOTPText,
     * and otherwise the case-insensitive comparison decides.
     */
    public void verification(){

        if (OTPFromServer==null){
            Toast.makeText(RegistrationActivity.this, "Please click retry button", Toast.LENGTH_SHORT).show();
        }else {
            Log.i("REGACT","-Sec");
            if (validateOTPText()){
                Log.i("REGACT","-");
                if(OTPFromServer.equalsIgnoreCase(edittextOTP.getText().toString())){
                    verificationCompleted();
                }else {
                    Toast.makeText(RegistrationActivity.this, "OTP not matching", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Swaps the OTP card for the details section and makes the verified name and number
     * non-focusable so they cannot be edited.
     */
    public void verificationCompleted(){
        layoutOtpVerification.setVisibility(View.GONE);
        buttonVerifyMobile.setVisibility(View.GONE);
        layoutBasecidetails.setVisibility(View.VISIBLE);
        edittextName.setFocusable(false);
        edittextMobileNumber.setFocusable(false);
    }

    public class mobileVerificationTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONObject responseVerification;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage("Sending OTP...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // URL is the verification path plus the number typed at the time the background work
            // runs.
            responseVerification = ServiceHandler.getInstance().contactServerUsingGET(MOBILE_VERIFICATION + edittextMobileNumber.getText().toString());
            // The response carries the OTP, so only its status is logged
            Log.i("RESPONSELOGIN","-"+(responseVerification != null ? responseVerification.optString("Status") : null));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null response, a missing Status or a non-OK Status each end in a toast. A
            // JSONException, for example from a missing "Otp" key, is only printed and leaves
            // OTPFromServer unchanged.
            if (responseVerification != null) {
                if(responseVerification.has("Status")) {
                    try {
                        if (responseVerification.getString("Status").equalsIgnoreCase("OK")) {
                            OTPFromServer = responseVerification.getString("Otp");
                        } else {
                            Toast.makeText(RegistrationActivity.this, responseVerification.getString("Status"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RegistrationActivity.this,R.string.server_error_message,Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegistrationActivity.this,R.string.server_error_message,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every menu item, including the up arrow, closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
