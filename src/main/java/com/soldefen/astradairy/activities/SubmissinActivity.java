/*
 * Collects date of birth, marital status and, for married users, a marriage date, then posts them
 * with the other sign-up values held in GlobalValues static fields to the customer register
 * endpoint. Two Calendar and listener pairs feed the update methods, which store server-format
 * strings in dob and marriageDate. The radio buttons set maritalStatus and show or hide the
 * marriage-date field. Submit checks connectivity and runs RegistartionTask, which builds a
 * multipart form on a background thread and, when "Status" is true, opens LoginScreenActivity.
 * GlobalValues is read at submit time, so it must already hold the values to send.
 */
package com.soldefen.astradairy.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.soldefen.astradairy.GlobalValues.GlobalValues;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.AndroidMultiPartEntity;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmissinActivity extends AppCompatActivity {


    protected EditText edittextDOB;
    protected RadioButton rdButtonSingle;
    protected RadioButton rdButtonMarried;
    protected EditText edittextMarriageDate;
    protected Button buttonSubmit;
    /**
     * Set by RegistartionTask on the background thread and only logged in onPostExecute.
     */
    HttpResponse response;
    protected TextInputLayout layoutMarriageDate;

    /**
     * dob and marriageDate stay null until a date is picked. While null, they are left out of the
     * form rather than sent empty.
     */
    private String dob = null;
    private String marriageDate = null;
    /**
     * Starts as "8", the same value the single button sets. A user who never touches the radio
     * buttons is sent with that value, and maritalStatus is never null.
     */
    private String maritalStatus = "8";

    private static final String LOG_CAT = "REGISTARION";
    /**
     * Path appended to ServiceHandler.getDomainName() for the registration POST.
     */
    private static final String SUBMIT = "create/model/customerregister";

    /**
     * Birth and marriage dates have separate Calendar and listener pairs, so each picker reopens
     * on its own last choice.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is copied directly.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();

        }

    };

    Calendar myCalendarMarriage = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendarMarriage.set(Calendar.YEAR, year);
            myCalendarMarriage.set(Calendar.MONTH, monthOfYear);
            myCalendarMarriage.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateMarriageLabel();

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before the listeners are wired, because they reference the view fields it
        // fills.
        super.setContentView(R.layout.activity_submissin);
        initView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">" + getString(R.string.personel_det_text) + "</font>"));
        final Drawable upArrow = ContextCompat.getDrawable(SubmissinActivity.this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        rdButtonMarried.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maritalStatus = "9";

                // The marriage-date field is shown only after the married button is pressed; any
                // marriageDate already picked is kept until single is chosen.
                layoutMarriageDate.setVisibility(View.VISIBLE);

            }
        });


        rdButtonSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maritalStatus = "8";
                // A date picked before switching back to single is dropped, so it is not sent.
                marriageDate = null;
                layoutMarriageDate.setVisibility(View.GONE);
            }
        });


        edittextDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(SubmissinActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The maximum date is now, so a birth date in the future cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });


        edittextMarriageDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(SubmissinActivity.this, mDate, myCalendarMarriage
                        .get(Calendar.YEAR), myCalendarMarriage.get(Calendar.MONTH),
                        myCalendarMarriage.get(Calendar.DAY_OF_MONTH));
                // The marriage date is also capped at the current time.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();


            }
        });

        // View.setOnClickListener holds one listener, so this replaces the empty one registered
        // earlier and is the one that runs. Only connectivity is checked before the task starts.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ServiceHandler.getInstance().isInternetAvailable(SubmissinActivity.this)) {
                    new RegistartionTask().execute();
                } else {
                    Toast.makeText(SubmissinActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Same two formats as updateLabel: dd-MM-yyyy goes to marriageDate for the server, and
     * dd-MMM-yy goes to the field for the user, with Locale.US month names.
     */
    private void updateMarriageLabel() {

        String myFormat = "dd-MMM-yy";
        String DayFormat = "dd-MM-yyyy";


        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DayFormat, Locale.US);
        marriageDate = dateFormat.format(myCalendarMarriage.getTime());
        edittextMarriageDate.setText(sdf.format(myCalendarMarriage.getTime()));

    }

    /**
     * Stores the server-format birth date in dob and shows the short-month form in the field.
     */
    private void updateLabel() {

        String myFormat = "dd-MMM-yy";
        String DayFormat = "dd-MM-yyyy";


        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DayFormat, Locale.US);
        dob = dateFormat.format(myCalendar.getTime());
        edittextDOB.setText(sdf.format(myCalendar.getTime()));

    }

    private void initView() {
        edittextDOB = (EditText) findViewById(R.id.edittextDOB);
        rdButtonSingle = (RadioButton) findViewById(R.id.rdButtonSingle);
        rdButtonMarried = (RadioButton) findViewById(R.id.rdButtonMarried);
        edittextMarriageDate = (EditText) findViewById(R.id.edittextMarriageDate);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        layoutMarriageDate = (TextInputLayout) findViewById(R.id.layoutMarriageDate);


    }

    /**
     * Any menu item, including the up arrow, closes the screen.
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


    private void validate() {


    }

    /**
     * Sends the registration once. onPreExecute shows a non-cancelable dialog, doInBackground
     * posts the form, and onPostExecute dismisses the dialog and handles responseString on the UI
     * thread.
     */
    class RegistartionTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * The result reaches onPostExecute through this field, because doInBackground ignores
         * uploadFile's return value.
         */
        String responseString = null;
        SharedPreference sharedPreference = new SharedPreference();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SubmissinActivity.this);
            progressDialog.setMessage("Submitting..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            uploadFile();

            return null;
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(ServiceHandler.getDomainName() + SUBMIT);

            try {

                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });
                // These ten parts are sent unconditionally from GlobalValues. The password is sent
                // as both password and repeat password, so the two always match.
                entity.addPart("customer_name", new StringBody(GlobalValues.sName));
                entity.addPart("customer_gender_cm_id", new StringBody(GlobalValues.sGender));
                entity.addPart("customer_password", new StringBody(GlobalValues.sPassword));
                entity.addPart("customer_repeat_password",new StringBody(GlobalValues.sPassword));
                entity.addPart("customer_mobile_no",new StringBody(GlobalValues.sMobileNumber));
                entity.addPart("customer_area_id",new StringBody(GlobalValues.sArea));
                entity.addPart("customer_pincode",new StringBody(GlobalValues.sPin));
                entity.addPart("customer_state",new StringBody(GlobalValues.sState));
                entity.addPart("customer_email_id",new StringBody(GlobalValues.sEmail));
                entity.addPart("customer_city",new StringBody(GlobalValues.sCity));

                // Optional address and contact fields are added only when set, so an unset field
                // produces no part at all rather than an empty one.
                if (GlobalValues.sDoorNo != null ){
                    entity.addPart("customer_door_no",new StringBody(GlobalValues.sDoorNo));
                }
                if (GlobalValues.sStreet != null ){
                    entity.addPart("customer_street_name",new StringBody(GlobalValues.sStreet));
                }
                if (GlobalValues.sLandmark != null ){
                    entity.addPart("customer_landmark",new StringBody(GlobalValues.sLandmark));
                }
                if (GlobalValues.sAlternateMobile != null ){
                    entity.addPart("customer_alternate_mobile_no",new StringBody(GlobalValues.sAlternateMobile));
                }
                // dob is sent only after the user has picked a birth date.
                if (dob != null ){
                    entity.addPart("customer_dob",new StringBody(dob));
                }

                // This test always passes because maritalStatus is never null, so the marital
                // status part is always sent.
                if (maritalStatus != null ){
                    entity.addPart("customer_marital_status_cm_id",new StringBody(maritalStatus));

                }
                // Sent only while a marriage date is held. Choosing single resets it, so that path
                // sends no marriage date.
                if (marriageDate != null ){
                    entity.addPart("customer_marriage_date",new StringBody(marriageDate));

                }

                // Unlike the cart request in RequestSampleActivity, no token header is set here.
                httpPost.setEntity(entity);

                // Making server call
                response = httpClient.execute(httpPost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                Log.i("Response_server", "" + response);
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    // A non-200 status turns into plain text, which fails JSON parsing below and
                    // shows the server error toast.
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
                Log.v("REGISTARIONRESPONCE","=="+responseString);
            } catch (ClientProtocolException e) {
                // Network failures store the exception text, which fails JSON parsing and shows
                // the server error toast.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(Void result) {
            Log.v("Response_server", "" + response);
            super.onPostExecute(result);
            // The dialog is dismissed first so it closes whatever the reply turns out to be.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (responseString != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    // This reply is read with capitalised keys "Status" and "Message". JSON keys
                    // are case-sensitive, so a lowercase "status" would fall to the server error
                    // toast. Success requires the Status value to equal "true", ignoring case.
                    if (jsonObject.has("Status")) {
                        if (jsonObject.getString("Status").equalsIgnoreCase("true")) {
                            Toast.makeText(SubmissinActivity.this, "Registered successfully.", Toast.LENGTH_SHORT).show();
                            Intent toHome = new Intent(SubmissinActivity.this, LoginScreenActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP means that if a LoginScreenActivity is
                            // already in the task, the activities above it are finished and it
                            // comes to the front instead of a new copy being stacked.
                            toHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            startActivity(toHome);

                        } else {

                            // If "Message" is missing, getString throws JSONException, which the
                            // catch below turns into the server error toast.
                            Toast.makeText(SubmissinActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SubmissinActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SubmissinActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }

            } else {
                // A null responseString shows the generic server error toast.
                Toast.makeText(SubmissinActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }

        }

    }
}
