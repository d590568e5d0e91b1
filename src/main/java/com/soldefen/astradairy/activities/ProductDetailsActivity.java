/*
 * Shows one product passed in through the launching intent's string extras. The user picks a
 * quantity, a delivery date and, for products whose ProductTye extra is Regular, a weekly delivery
 * pattern, and the item is then posted to the cart endpoint. onCreate fills the views, builds the
 * quantity list and wires the listeners; the quantity spinner, the date picker and the pattern
 * dialog each write their choice into fields of the activity. Those fields (productQty or
 * RegularProductQty, requiredDate and the seven day flags) are the shared state that validate
 * checks and AddCartTask reads when the add-to-cart button fires. AddCartTask sends a multipart
 * POST off the main thread and, on a JSON status of Success, returns to MainActivity.
 */
package com.soldefen.astradairy.activities;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.AndroidMultiPartEntity;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects string extras ProductMin and ProductPrice holding numbers, plus ProductTye, ProductName,
 * ProductImage, Disclaimercontent and ProductId; ProductMin and ProductPrice are parsed directly,
 * so a missing or non-numeric value stops onCreate with an exception.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    protected ImageView imageProduct;
    protected EditText edittextDate;
    /**
     * An EditText used as a tap target that opens the delivery pattern dialog and afterwards shows
     * the chosen day labels joined by commas.
     */
    protected EditText multiselectionSpinnerDeliveryPattern;
    protected SearchableSpinner spinnerQuantity;
    protected TextView textviewDisclaimerContent, textviewProductTitle, textviewProductPrice, textviewDateHint;
    protected Button buttonViewCart, buttonAddCart;
    protected LinearLayout layoutRegularProduct;

    /**
     * Quantity sent for non-Regular products; it starts at ProductMin and is replaced by the
     * number picked in the spinner.
     */
    int productQty;
    /**
     * Date in dd-MM-yyyy form as sent to the server; it stays null until a date is picked, and
     * validate uses that null to block submission.
     */
    String requiredDate = null;
    /**
     * Last HTTP response, set on the background thread by uploadFile and only logged in
     * onPostExecute.
     */
    HttpResponse response;
    private static final String ADD_CART = "create/model/addproductcart";
    String type = null;
    /**
     * Number of 30-litre blocks chosen for Regular products, sent as planqty; the default of 1
     * matches the first spinner entry.
     */
    int RegularProductQty = 1;
    ArrayList<String> arrayListQuantity = new ArrayList<>();

    /**
     * Delivery pattern flags, 1 for a chosen day and 0 otherwise; only the dialog's OK button
     * changes them, and they outlive each dialog so reopening it can restore the ticks.
     */
    int isSunday = 0;
    int isMonday = 0;
    int isTuesday = 0;
    int isWednesday = 0;
    int isThursday = 0;
    int isFriday = 0;
    int isSaturday = 0;

    /**
     * Reassigned to the views of each new pattern dialog, so after the first tap they point at the
     * dialog opened most recently.
     */
    CheckBox sundayCheckBox;
    CheckBox mondayCheckBox;
    CheckBox tuesdayCheckBox;
    CheckBox wednesdayCheckBox;
    CheckBox thursdayCheckBox;
    CheckBox fridayCheckBox;
    CheckBox saturdayCheckBox;
    CheckBox allDaysCheckBox;

    /**
     * Quantity labels for non-Regular products; the spinner position indexes this list to recover
     * the number.
     */
    private List<String> vapQtyList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_product_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Details</font>"));
        Drawable upArrow = ContextCompat.getDrawable(ProductDetailsActivity.this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        initView();

        // ProductMin must be an integer string; it is the starting quantity and also the first
        // spinner entry for non-Regular products.
        productQty = Integer.valueOf(getIntent().getStringExtra("ProductMin"));

        textviewDisclaimerContent.setText(getIntent().getStringExtra("Disclaimercontent"));
        // The first price shown is unit price times the minimum quantity, e.g. price 25 and
        // ProductMin 2 show 50.0; the spinner listener recomputes it on each selection.
        textviewProductPrice.setText("₹ " + String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice")) * Double.parseDouble(getIntent().getStringExtra("ProductMin"))));
        textviewProductTitle.setText(getIntent().getStringExtra("ProductName"));

        Uri uriFlagImage = Uri.parse(getIntent().getStringExtra("ProductImage"));
        // Picasso loads the image URI in the background and shows no_image until it arrives.
        Picasso.get().load(uriFlagImage).placeholder(R.drawable.no_image).into(imageProduct);

        // Regular products get the pattern layout, a Start Date hint and volume choices; any other
        // type gets a plain count list.
        if (getIntent().getStringExtra("ProductTye").equalsIgnoreCase("Regular")) {
            type = "Regular";
            layoutRegularProduct.setVisibility(View.VISIBLE);
            textviewDateHint.setText("Start Date");

            // Entries step by 30 litres, so position p stands for p + 1 blocks; the selection
            // listener relies on this order.
            String[] quantity = {"30 Ltrs", "60 Ltrs", "90 Ltrs", "120 Ltrs", "150 Ltrs", "180 Ltrs", "210 Ltrs", "240 Ltrs", "270 Ltrs", "300 Ltrs", "330 Ltrs", "360 Ltrs", "390 Ltrs", "420 Ltrs", "450 Ltrs", "480 Ltrs", "510 Ltrs", "540 Ltrs", "570 Ltrs", "600 Ltrs", "630 Ltrs", "660 Ltrs", "690 Ltrs", "720 Ltrs", "750 Ltrs"};
            ArrayList<String> arraylistQuantity = new ArrayList<>(Arrays.asList(quantity));
            //Array adapter that converts string to view items.
            ArrayAdapter<String> adapterQuantity = new ArrayAdapter<String>(ProductDetailsActivity.this, R.layout.spinner_item, arraylistQuantity);
            adapterQuantity.setDropDownViewResource(R.layout.spinner_item);
            spinnerQuantity.setAdapter(adapterQuantity);
        } else {
            // Counts run from ProductMin up to 50 inclusive, e.g. ProductMin 5 gives 46 entries
            // from 5 to 50; a ProductMin above 50 leaves the list empty.
            for (int i = Integer.parseInt(getIntent().getStringExtra("ProductMin")); i <= 50; i++) {
                vapQtyList.add(String.valueOf(i));
            }
            //Array adapter that converts string to view items.
            ArrayAdapter<String> adapterQuantity = new ArrayAdapter<String>(ProductDetailsActivity.this, R.layout.spinner_item, vapQtyList);
            adapterQuantity.setDropDownViewResource(R.layout.spinner_item);
            spinnerQuantity.setAdapter(adapterQuantity);

        }

        spinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (getIntent().getStringExtra("ProductTye").equalsIgnoreCase("Regular")) {
                    // Position maps to blocks of 30 litres: position 2 (90 Ltrs) gives 3, and a
                    // unit price of 40 then shows 40 × 3 × 30 = 3600.0.
                    int resultValue = pos + 1;
                    RegularProductQty = resultValue;
                    textviewProductPrice.setText("₹ " + String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice")) * resultValue * 30));
                } else {

                    // Reads the number back from the label list, so position 3 with ProductMin 5
                    // yields 8, and the price becomes unit price × 8.
                    productQty = Integer.valueOf(vapQtyList.get(pos));
                    textviewProductPrice.setText("₹ " + String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice")) * productQty));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        multiselectionSpinnerDeliveryPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap; its ticks come from the saved flags, not
                // from any earlier dialog.
                final Dialog customDialog = new Dialog(ProductDetailsActivity.this);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.custom_delivery_pattery_checkbox);
                customDialog.setCancelable(true);

                customDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

                customDialog.show();

                // The check box fields are rebound here, before checkIfAlreadySelected and the OK
                // handler read them.
                allDaysCheckBox = customDialog.findViewById(R.id.checkboxAllDays);
                sundayCheckBox = customDialog.findViewById(R.id.checkboxSunday);
                mondayCheckBox = customDialog.findViewById(R.id.checkboxMonday);
                tuesdayCheckBox = customDialog.findViewById(R.id.checkboxTuesday);
                wednesdayCheckBox = customDialog.findViewById(R.id.checkboxWednesday);
                thursdayCheckBox = customDialog.findViewById(R.id.checkboxThursday);
                fridayCheckBox = customDialog.findViewById(R.id.checkboxFriday);
                saturdayCheckBox = customDialog.findViewById(R.id.checkboxSaturday);

                // Runs before any listener is attached, so its setChecked calls trigger nothing;
                // that is why it disables the single days itself when all days are saved.
                checkIfAlreadySelected();

                // Ticking All Days unticks and locks the single days; unticking it only unlocks
                // them, leaving them all clear.
                allDaysCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                        if (allDaysCheckBox.isChecked()) {
                            disableAllCheckboxes();
                        } else {
                            enableAllCheckboxes();
                        }
                    }
                });

                sundayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                        if (sundayCheckBox.isChecked()) {
                            sundayCheckBox.setChecked(true);
                        } else {
                            sundayCheckBox.setChecked(false);
                        }
                    }
                });

                Button btnOk = customDialog.findViewById(R.id.btnOk);
                Button btnCancel = customDialog.findViewById(R.id.btnCancel);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel leaves the saved flags and the text field as they were.
                        customDialog.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each ticked day adds its check box label and a comma; with boxes
                        // labelled Monday and Friday ticked this builds "Monday,Friday," before
                        // the last comma is trimmed.
                        StringBuffer strBuf = new StringBuffer();

                        if (sundayCheckBox.isChecked()) {
                            strBuf.append(sundayCheckBox.getText() + ",");
                            isSunday = 1;
                        } else {
                            isSunday = 0;
                        }
                        if (mondayCheckBox.isChecked()) {
                            strBuf.append(mondayCheckBox.getText() + ",");
                            isMonday = 1;
                        } else {
                            isMonday = 0;
                        }
                        if (tuesdayCheckBox.isChecked()) {
                            strBuf.append(tuesdayCheckBox.getText() + ",");
                            isTuesday = 1;
                        } else {
                            isTuesday = 0;
                        }
                        if (wednesdayCheckBox.isChecked()) {
                            strBuf.append(wednesdayCheckBox.getText() + ",");
                            isWednesday = 1;
                        } else {
                            isWednesday = 0;
                        }
                        if (thursdayCheckBox.isChecked()) {
                            strBuf.append(thursdayCheckBox.getText() + ",");
                            isThursday = 1;
                        } else {
                            isThursday = 0;
                        }
                        if (fridayCheckBox.isChecked()) {
                            strBuf.append(fridayCheckBox.getText() + ",");
                            isFriday = 1;
                        } else {
                            isFriday = 0;
                        }
                        if (saturdayCheckBox.isChecked()) {
                            strBuf.append(saturdayCheckBox.getText() + ",");
                            isSaturday = 1;
                        } else {
                            isSaturday = 0;
                        }
                        // With All Days ticked the single boxes are already clear, so the text
                        // holds only its label while every flag becomes 1.
                        if (allDaysCheckBox.isChecked()) {
                            strBuf.append(allDaysCheckBox.getText() + ",");
                            isSunday = 1;
                            isMonday = 1;
                            isTuesday = 1;
                            isWednesday = 1;
                            isThursday = 1;
                            isFriday = 1;
                            isSaturday = 1;
                        }

                        customDialog.dismiss();

                        // With nothing ticked the text is set to an empty string and all flags are
                        // 0, which validate then rejects for Regular products.
                        multiselectionSpinnerDeliveryPattern.setText(removeLastCharacter(strBuf.toString()));
                    }

                });
            }
        });

        buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, then connectivity; only when both pass is a new task
                // started, since an AsyncTask object can be executed once.
                if (validate()) {
                    if (ServiceHandler.getInstance().isInternetAvailable(ProductDetailsActivity.this))
                        new AddCartTask().execute();
                    else
                        Toast.makeText(ProductDetailsActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        edittextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the last chosen date, or on the current date before any
                // choice, because myCalendar keeps the picked values.
                DatePickerDialog dialog = new DatePickerDialog(ProductDetailsActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // earliest selectable date is two days from now
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() + 172800000);
                dialog.show();
            }
        });

        buttonViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToCartPage = new Intent(ProductDetailsActivity.this, CartActivity.class);
                // finish before startActivity removes this screen, so going back from the cart
                // does not return here.
                finish();
                startActivity(goToCartPage);
            }
        });
    }

    ////////////////////// calendar date time picker ///////////////////////////
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked day into myCalendar; the month arrives zero-based, matching
     * Calendar.MONTH, so no adjustment is needed.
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

    /**
     * Keeps two renderings of the same day: requiredDate as day, month number and four-digit year
     * for the request, and the text field as day, short month name and two-digit year for display;
     * Locale.US fixes month names and digits whatever the device language.
     */
    private void updateLabel() {
        String myFormat = "dd-MMM-yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        requiredDate = sdf1.format(myCalendar.getTime());
        edittextDate.setText(sdf.format(myCalendar.getTime()));
    }

    /////////////////////////////////////////////////////////////////////////////////////

    private void initView() {
        imageProduct = (ImageView) findViewById(R.id.imageProduct);
        edittextDate = (EditText) findViewById(R.id.edittextDate);
        textviewDisclaimerContent = (TextView) findViewById(R.id.textviewDisclaimerContent);
        textviewProductTitle = (TextView) findViewById(R.id.textviewProductTitle);
        textviewProductPrice = (TextView) findViewById(R.id.textviewProductPrice);
        buttonViewCart = (Button) findViewById(R.id.buttonViewCart);
        buttonAddCart = (Button) findViewById(R.id.buttonAddCart);
        textviewDateHint = (TextView) findViewById(R.id.textviewDateHint);
        multiselectionSpinnerDeliveryPattern = (EditText) findViewById(R.id.multiselectionSpinnerDeliveryPattern);
        layoutRegularProduct = (LinearLayout) findViewById(R.id.layoutRegularProduct);
        spinnerQuantity = (SearchableSpinner) findViewById(R.id.spinnerQuantity);
    }

    /**
     * A date is required for every product, while a weekly pattern is required only for Regular
     * ones, where an empty pattern means all seven flags are 0. Each failure shows a toast and
     * returns false.
     */
    public boolean validate() {
        if (requiredDate == null) {
            Toast.makeText(ProductDetailsActivity.this, "Please choose required date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (getIntent().getStringExtra("ProductTye").equalsIgnoreCase("Regular")) {
            if (isSunday == 0 && isMonday == 0 && isTuesday == 0 && isWednesday == 0 && isThursday == 0 && isFriday == 0 && isSaturday == 0) {
                Toast.makeText(ProductDetailsActivity.this, "Please choose delivery pattern", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Restores ticks into the dialog just created; days whose flag is 0 keep the state the layout
     * gives them.
     */
    public void checkIfAlreadySelected() {
        if (isSunday == 1) {
            sundayCheckBox.setChecked(true);
        }
        if (isMonday == 1) {
            mondayCheckBox.setChecked(true);
        }
        if (isTuesday == 1) {
            tuesdayCheckBox.setChecked(true);
        }
        if (isWednesday == 1) {
            wednesdayCheckBox.setChecked(true);
        }
        if (isThursday == 1) {
            thursdayCheckBox.setChecked(true);
        }
        if (isFriday == 1) {
            fridayCheckBox.setChecked(true);
        }
        if (isSaturday == 1) {
            saturdayCheckBox.setChecked(true);
        }
        // When the flags cover every day, the dialog shows All Days instead of seven separate
        // ticks, matching what the OK handler produced.
        if (isSunday == 1 && isMonday == 1 && isTuesday == 1 && isTuesday == 1 && isWednesday == 1 && isThursday == 1 && isFriday == 1 && isSaturday == 1) {
            allDaysCheckBox.setChecked(true);
            sundayCheckBox.setChecked(false);
            mondayCheckBox.setChecked(false);
            tuesdayCheckBox.setChecked(false);
            wednesdayCheckBox.setChecked(false);
            thursdayCheckBox.setChecked(false);
            fridayCheckBox.setChecked(false);
            saturdayCheckBox.setChecked(false);
            sundayCheckBox.setEnabled(false);
            mondayCheckBox.setEnabled(false);
            tuesdayCheckBox.setEnabled(false);
            wednesdayCheckBox.setEnabled(false);
            thursdayCheckBox.setEnabled(false);
            fridayCheckBox.setEnabled(false);
            saturdayCheckBox.setEnabled(false);
        }
    }

    /**
     * Clears as well as locks, so that OK with All Days ticked never sees single days ticked too.
     */
    public void disableAllCheckboxes() {
        sundayCheckBox.setEnabled(false);
        mondayCheckBox.setEnabled(false);
        tuesdayCheckBox.setEnabled(false);
        wednesdayCheckBox.setEnabled(false);
        thursdayCheckBox.setEnabled(false);
        fridayCheckBox.setEnabled(false);
        saturdayCheckBox.setEnabled(false);
        sundayCheckBox.setChecked(false);
        mondayCheckBox.setChecked(false);
        tuesdayCheckBox.setChecked(false);
        wednesdayCheckBox.setChecked(false);
        thursdayCheckBox.setChecked(false);
        fridayCheckBox.setChecked(false);
        saturdayCheckBox.setChecked(false);
    }

    /**
     * Only unlocks; the boxes stay clear after All Days is unticked.
     */
    public void enableAllCheckboxes() {
        sundayCheckBox.setEnabled(true);
        mondayCheckBox.setEnabled(true);
        tuesdayCheckBox.setEnabled(true);
        wednesdayCheckBox.setEnabled(true);
        thursdayCheckBox.setEnabled(true);
        fridayCheckBox.setEnabled(true);
        saturdayCheckBox.setEnabled(true);
    }

    /**
     * Drops one trailing comma, e.g. "Sunday," becomes "Sunday"; null, empty or comma-free strings
     * come back unchanged.
     */
    public String removeLastCharacter(String str) {
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ',') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Posts the cart item: onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker, with the outcome carried in the responseString field rather than
     * the task's result value.
     */
    class AddCartTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        SharedPreference sharedPreference = new SharedPreference();
        /**
         * Holds the response body on HTTP 200 or a plain error text otherwise; it is still null in
         * onPostExecute only if uploadFile ended with an exception it does not catch.
         */
        String responseString = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProductDetailsActivity.this);
            progressDialog.setMessage("Submitting..");
            // Not cancelable, so the user cannot dismiss it or resubmit while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            uploadFile();
            return null;
        }

        private String uploadFile() {
            HttpClient httpclient = new DefaultHttpClient();
            // The endpoint is the domain from ServiceHandler followed by the ADD_CART path.
            HttpPost httppost = new HttpPost(ServiceHandler.getDomainName() + ADD_CART);
            Log.i("URLVAL", "=" + ServiceHandler.getDomainName() + ADD_CART);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {

                            }
                        });

                // Always sends the product id, requiredDate, sampleproduct fixed at N and planqty;
                // requiredDate is set here because validate checked it before the task started.
                entity.addPart("planproductid", (new StringBody(getIntent().getStringExtra("ProductId"))));
                entity.addPart("date_of_delivered", (new StringBody(requiredDate)));
                entity.addPart("sampleproduct", (new StringBody("N")));
                // planqty is the count of 30-litre blocks for Regular products and the piece count
                // otherwise, e.g. choosing 90 Ltrs sends 3.
                if (getIntent().getStringExtra("ProductTye").equalsIgnoreCase("Regular")) {
                    entity.addPart("planqty", (new StringBody(String.valueOf(RegularProductQty))));
                } else {
                    entity.addPart("planqty", (new StringBody(String.valueOf(productQty))));
                }
                if (getIntent().getStringExtra("ProductTye").equalsIgnoreCase("Regular")) {
                    // Days are numbered from Sunday as day1 to Saturday as day7, and only chosen
                    // days are sent, each with value 1; unchosen days are left out rather than
                    // sent as 0.
                    if (isSunday == 1) {
                        entity.addPart("day1", (new StringBody(String.valueOf(isSunday))));
                    }
                    if (isMonday == 1) {
                        entity.addPart("day2", (new StringBody(String.valueOf(isMonday))));
                    }
                    if (isTuesday == 1) {
                        entity.addPart("day3", (new StringBody(String.valueOf(isTuesday))));
                    }
                    if (isWednesday == 1) {
                        entity.addPart("day4", (new StringBody(String.valueOf(isWednesday))));
                    }

                    if (isThursday == 1) {
                        entity.addPart("day5", (new StringBody(String.valueOf(isThursday))));
                    }
                    if (isFriday == 1) {
                        entity.addPart("day6", (new StringBody(String.valueOf(isFriday))));
                    }
                    if (isSaturday == 1) {
                        entity.addPart("day7", (new StringBody(String.valueOf(isSaturday))));
                    }
                }

                Log.i("IDVAL1", "-" + getIntent().getStringExtra("ProductId"));
                Log.i("IDVAL2", "-" + requiredDate);
                // The token stored through SharedPreference goes in a header named token.
                httppost.setHeader("token", sharedPreference.getValue(ProductDetailsActivity.this, "token"));

                httppost.setEntity(entity);
                // Making server call
                response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                // Only status 200 reads the body; any other code becomes a message naming the
                // status.
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i("SERVERRESPONSEVAL1", "" + response);
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
                Log.i("SERVERRESPONSEVAL2", "" + responseString);
            } catch (ClientProtocolException e) {
                // Protocol and I/O failures are turned into the exception's text instead of
                // propagating.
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
            // Dismisses only a dialog that exists and is still showing.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // A plain error text from uploadFile() is not JSON, so it ends in the JSONException
            // catch, which shows the server error toast.
            if (responseString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.has("status")) {
                        // Success is matched ignoring case; it opens MainActivity with ForWhich
                        // set to HOME and closes this screen, while any other status shows the
                        // server's message field.
                        if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                            Toast.makeText(ProductDetailsActivity.this, "Added to cart.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ProductDetailsActivity.this, MainActivity.class);
                            intent.putExtra("ForWhich", "HOME");
                            finish();
                            startActivity(intent);
                        } else {
                            Toast.makeText(ProductDetailsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A JSON reply without a status key is treated as a server error.
                        Toast.makeText(ProductDetailsActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProductDetailsActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ProductDetailsActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
