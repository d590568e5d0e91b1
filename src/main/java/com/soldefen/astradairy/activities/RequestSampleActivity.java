/*
 * Shows one product's details, passed in through the launching Intent, and lets the user request
 * it as a sample for a delivery date. onCreate fills the views from Intent extras and wires three
 * buttons. A date chosen in the picker goes through the listener to updateLabel, which sets
 * requiredDate. Add-to-cart runs validate, checks connectivity, then starts AddCartTask. That task
 * posts a multipart form on a background thread and, in onPostExecute, parses the JSON reply to
 * either open MainActivity or show the server's message. requiredDate is the state shared between
 * the date picker and the upload.
 */
package com.soldefen.astradairy.activities;

import android.app.DatePickerDialog;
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
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.AndroidMultiPartEntity;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class RequestSampleActivity extends AppCompatActivity {

    /**
     * Path appended to ServiceHandler.getDomainName() to form the POST URL for adding the sample
     * to the cart.
     */
    private static final String ADD_CART = "create/model/addproductcart";

    protected Button buttonViewCart;
    protected TextView textViewQuantity;
    protected EditText edittextDate;
    protected ImageView imageProduct;
    protected TextView textviewDisclaimerContent;
    protected TextView textviewProductTitle;
    protected TextView textviewProductPrice;
    protected Button buttonAddCart;
    protected TextView textviewDateHint;
    /**
     * Set on the background thread by AddCartTask and only logged afterwards in onPostExecute; it
     * keeps its previous value if the request throws before a reply arrives.
     */
    HttpResponse response;


    /**
     * requiredDate stays null until a date is chosen. validate blocks the upload while it is null,
     * so the date_of_delivered part is never built from null.
     */
    String requiredDate = null, type = null;
    int RegularProductQty = 1;
    ArrayList<String> arrayListQuantity = new ArrayList<>();
    private boolean backSpace;
    int previousLength = 0;

    /**
     * Holds the last chosen date so reopening the picker starts from it; it begins at the current
     * time.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so the values are
     * copied straight into myCalendar before updateLabel formats them.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();

        }

    };



    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_request_sample);
        // White action bar with a black HTML-styled title and a custom drawable as the up
        // indicator.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Details</font>"));
        final Drawable upArrow = ContextCompat.getDrawable(RequestSampleActivity.this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // initView must run before any view field is used below, because the fields are null until
        // findViewById fills them.
        initView();
        Log.i("MINIMUMVAL", "-" + getIntent().getStringExtra("ProductMin"));
        textviewDisclaimerContent.setText(getIntent().getStringExtra("Disclaimercontent"));
        // The shown price is unit price times minimum quantity, both read as strings from the
        // Intent. For example "40" and "2" give 80.0 and the text "₹ 80.0". A missing or
        // non-numeric extra makes parseDouble throw, and onCreate fails.
        textviewProductPrice.setText("\u20B9 " + String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice")) * Double.parseDouble(getIntent().getStringExtra("ProductMin"))));

        textviewProductTitle.setText(getIntent().getStringExtra("ProductName"));
        // Picasso loads the image asynchronously and shows the no_image drawable until it arrives.
        Picasso.get().load(Uri.parse(getIntent().getStringExtra("ProductImage"))).placeholder(R.drawable.no_image).into(imageProduct);
        buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date check comes first, so its toast takes priority over the connectivity
                // toast, and the task starts only when both pass. Each passing tap starts a new
                // task.
                if (validate()) {
                    if (ServiceHandler.getInstance().isInternetAvailable(RequestSampleActivity.this)) {
                        new AddCartTask().execute();

                    } else {
                        Toast.makeText(RequestSampleActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        edittextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePicker = new DatePickerDialog(RequestSampleActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // 2 * 24 * 3600 * 1000 is 172,800,000 ms, or two days, so the earliest selectable
                // delivery date is two days from now. The product fits in an int before it is
                // added to the long timestamp.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() + 2 * 24 * 3600 * 1000);
                datePicker.show();

            }
        });

        buttonViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs before startActivity so this screen is not left under the cart.
                Intent toHome = new Intent(RequestSampleActivity.this, CartActivity.class);
                finish();
                startActivity(toHome);
            }

        });
    }



    /**
     * Formats one date two ways: requiredDate as dd-MM-yyyy, with a numeric month and four-digit
     * year, for the server; the field text as dd-MMM-yy, with a short month name and two-digit
     * year, for the user. Locale.US keeps month names in English whatever the device language.
     */
    private void updateLabel() {

        String myFormat = "dd-MMM-yy";
        String DayFormat = "dd-MM-yyyy";


        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DayFormat, Locale.US);
        requiredDate = dateFormat.format(myCalendar.getTime());
        edittextDate.setText(sdf.format(myCalendar.getTime()));

    }

    private void initView() {

        imageProduct = (ImageView) findViewById(R.id.imageProduct);
        textViewQuantity = (TextView) findViewById(R.id.textViewQuantity);
        edittextDate = (EditText) findViewById(R.id.edittextDate);
        textviewDisclaimerContent = (TextView) findViewById(R.id.textviewDisclaimerContent);
        textviewProductTitle = (TextView) findViewById(R.id.textviewProductTitle);
        textviewProductPrice = (TextView) findViewById(R.id.textviewProductPrice);
        buttonViewCart = (Button) findViewById(R.id.buttonViewCart);
        buttonAddCart = (Button) findViewById(R.id.buttonAddCart);
        textviewDateHint = (TextView) findViewById(R.id.textviewDateHint);


    }

    /**
     * Only requiredDate is checked. The method returns false with a toast when no date has been
     * picked.
     */
    public boolean validate() {
        if (requiredDate == null) {
            Toast.makeText(RequestSampleActivity.this, "Please choose required date", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }


    /**
     * Resets the price text to unit price times minimum, computed as in onCreate, and tells the
     * user the minimum quantity.
     */
    public void setMinimumQuantity() {
        textviewProductPrice.setText("\u20B9 " + String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice")) * Double.parseDouble(getIntent().getStringExtra("ProductMin"))));
        Toast.makeText(this, "Minimum " + getIntent().getStringExtra("ProductMin") + " quantity required", Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends one sample request. onPreExecute shows a non-cancelable progress dialog on the UI
     * thread, doInBackground posts the form, and onPostExecute dismisses the dialog and acts on
     * responseString.
     */
    class AddCartTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * Written by uploadFile on the worker thread and read by onPostExecute. doInBackground
         * discards uploadFile's return value, so this field is how the result reaches the UI
         * thread; AsyncTask makes the background writes visible to onPostExecute.
         */
        String responseString = null;
        SharedPreference sharedPreference = new SharedPreference();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RequestSampleActivity.this);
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
            HttpPost httpPost = new HttpPost(ServiceHandler.getDomainName() + ADD_CART);
            Log.i("URLVAL", "=" + ServiceHandler.getDomainName() + ADD_CART);

            try {

                // The progress callback is empty, so upload progress is not reported.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });


                // Quantity is fixed at "1" and sampleproduct at "Y", whatever minimum quantity the
                // screen shows. date_of_delivered uses the dd-MM-yyyy value from updateLabel.
                entity.addPart("planproductid", new StringBody(getIntent().getStringExtra("ProductId")));
                entity.addPart("date_of_delivered", new StringBody(requiredDate));
                entity.addPart("planqty", new StringBody("1"));
                entity.addPart("sampleproduct", new StringBody("Y"));
                // The session token from SharedPreference goes in a "token" header, not as a form
                // part.
                httpPost.setHeader(
                        "token",
                        sharedPreference.getValue(
                                RequestSampleActivity.this, "token"));

                httpPost.setEntity(entity);

                // Making server call
                response = httpClient.execute(httpPost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                Log.i("SERVERRESPONSEVAL1", "" + response);
                // Only a 200 reply keeps the body. Any other status becomes a plain-text message,
                // which fails JSON parsing in onPostExecute and shows the server error toast.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
                Log.i("SERVERRESPONSEVAL2", "" + responseString);

            } catch (ClientProtocolException e) {
                // Network failures store the exception text, which also ends in the JSON parse
                // error branch.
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
            // The dialog is dismissed before the reply is handled, so it never outlives the
            // request, whatever the outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (responseString != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    // Success needs a "status" key whose value equals "Success", ignoring case;
                    // the key lookup itself is case-sensitive. On success the user goes to
                    // MainActivity with ForWhich set to HOME. Otherwise the server's "message" is
                    // shown; if that key is missing, getString throws JSONException, which falls
                    // to the catch below.
                    if (jsonObject.has("status")) {
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Toast.makeText(RequestSampleActivity.this, "Added to cart.", Toast.LENGTH_SHORT).show();
                            Intent toHome = new Intent(RequestSampleActivity.this, MainActivity.class);
                            toHome.putExtra("ForWhich", "HOME");
                            finish();
                            startActivity(toHome);
                        } else {
                            Toast.makeText(RequestSampleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RequestSampleActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RequestSampleActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }

            } else {

                // A null responseString also shows the generic server error toast.
                Toast.makeText(RequestSampleActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }

        }

    }


}
