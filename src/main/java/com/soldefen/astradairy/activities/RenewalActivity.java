/*
 * Shows one product from Intent extras (ProductName, ProductImage, ProductPrice, ProductMin,
 * ProductTye, ProductId) and lets the user choose a renewal quantity. Regular products use a
 * spinner of 30-litre steps; any other product uses the free-text quantity field. The price label
 * is recomputed on each selection or keystroke. Add-to-cart sends the product id and quantity with
 * the stored token through GetRenewalTask, and an OK reply returns to MainActivity with ForWhich
 * "HOME".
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewalActivity extends AppCompatActivity {


    protected ImageView imageProduct;
    protected TextView textviewProductTitle;
    protected TextView textviewProductPrice;
    protected Button buttonViewCart;
    protected Button buttonAddCart;
    protected EditText edittextQuantity;
    protected SearchableSpinner spinnerQuantity;
    /**
     * Non-null only for Regular products; GetRenewalTask uses it to decide where the quantity
     * comes from.
     */
    String type =null;
    /**
     * Number of 30-litre blocks, equal to the spinner position plus one; "90 Ltrs" at position 2
     * gives 3.
     */
    int RegularProductQty = 1;

    private static final String RENEWAL = "list/model/changerenewalproductqty/productid/";
    SharedPreference sharedPreference;
    String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_renewal);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">Details</font>"));
        Drawable upArrow = ContextCompat.getDrawable(RenewalActivity.this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        initView();

        sharedPreference = new SharedPreference();
        // Read once at creation; every renewal request made by this screen uses this value.
        token = sharedPreference.getValue(RenewalActivity.this, "token");

        textviewProductTitle.setText(getIntent().getStringExtra("ProductName"));
        Picasso.get().load(Uri.parse(getIntent().getStringExtra("ProductImage"))).placeholder(R.drawable.no_image).into(imageProduct);
        // Initial price is unit price × minimum quantity, e.g. "25" and "2" give "₹ 50.0", since
        // String.valueOf(double) keeps the ".0".
        textviewProductPrice.setText("₹ "+String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice"))
                *Double.parseDouble(getIntent().getStringExtra("ProductMin"))
        ));



        // The "ProductTye" extra must be present; a null value would throw here before any
        // listener is set.
        if(getIntent().getStringExtra("ProductTye").equalsIgnoreCase("Regular")){
            type = "Regular";
            spinnerQuantity.setVisibility(View.VISIBLE);
            edittextQuantity.setVisibility(View.GONE);
            // 25 entries, each 30 × (position + 1) litres, which matches how RegularProductQty is
            // derived.
            String items[] ={"30 Ltrs","60 Ltrs","90 Ltrs","120 Ltrs",
                    "150 Ltrs","180 Ltrs", "210 Ltrs",
                    "240 Ltrs", "270 Ltrs", "300 Ltrs",
                    "330 Ltrs", "360 Ltrs", "390 Ltrs",
                    "420 Ltrs", "450 Ltrs", "480 Ltrs",
                    "510 Ltrs", "540 Ltrs", "570 Ltrs",
                    "600 Ltrs", "630 Ltrs", "660 Ltrs", "690 Ltrs",
                    "720 Ltrs", "750 Ltrs",};
            ArrayList<String> listItems = new ArrayList<String>(Arrays.asList(items));

            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(RenewalActivity.this, R.layout.spinner_item, listItems);
            adp1.setDropDownViewResource(R.layout.spinner_item);
            spinnerQuantity.setAdapter(adp1);
        }

        buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs only when connectivity is reported; otherwise a toast is shown
                // and nothing is sent.
                if (ServiceHandler.getInstance().isInternetAvailable(RenewalActivity.this)) {
                    new GetRenewalTask().execute();
                } else {
                    Toast.makeText(RenewalActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                }

            }
        });

        edittextQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so pure deletions skip the
                // check. Below ProductMin, the text is reset to the minimum, which re-enters this
                // listener through setText. Otherwise the label becomes quantity × unit price,
                // e.g. 4 × 25.0 gives "100.0" with no rupee prefix.
                if(count!=0) {
                    if(Integer.parseInt(edittextQuantity.getText().toString()) < Integer.parseInt(getIntent().getStringExtra("ProductMin"))){
                        edittextQuantity.setText(getIntent().getStringExtra("ProductMin"));
                        textviewProductPrice.setText(getIntent().getStringExtra("ProductPrice"));
                        Toast.makeText(RenewalActivity.this, "Minimum " + getIntent().getStringExtra("ProductMin") + " quantity required", Toast.LENGTH_SHORT).show();
                    } else {
                        textviewProductPrice.setText(String.valueOf(Integer.parseInt(edittextQuantity.getText().toString())
                                * Double.parseDouble(getIntent().getStringExtra("ProductPrice"))));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the zero-based position to a block count before pricing.
                RegularProductQty = position+1;
                // Price is unit price × blocks × 30 litres, e.g. 25 × 3 × 30 gives "₹ 2250.0".
                textviewProductPrice.setText("₹ "+String.valueOf(Double.parseDouble(getIntent().getStringExtra("ProductPrice")) * RegularProductQty
                        * 30));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        buttonViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bottomNAvigation = new Intent(RenewalActivity.this,
                        CartActivity.class);
                // Finishing before the start removes this screen from the back stack, so back from
                // the cart skips it.
                finish();
                startActivity(bottomNAvigation);
            }
        });
    }

    private void initView() {
        imageProduct = (ImageView) findViewById(R.id.imageProduct);
        textviewProductTitle = (TextView) findViewById(R.id.textviewProductTitle);
        textviewProductPrice = (TextView) findViewById(R.id.textviewProductPrice);
        buttonViewCart = (Button) findViewById(R.id.buttonViewCart);
        buttonAddCart = (Button) findViewById(R.id.buttonAddCart);
        edittextQuantity = (EditText) findViewById(R.id.edittextQuantity);
        spinnerQuantity = (SearchableSpinner) findViewById(R.id.spinnerQuantity);
    }

    public class GetRenewalTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONObject responseRenewal;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RenewalActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A Regular product's quantity comes from the spinner, any other from edittextQuantity.
            String quantity = type != null ? String.valueOf(RegularProductQty) : edittextQuantity.getText().toString();
            // Path is built as productid/<ProductId>/quantity/<quantity>, e.g.
            // ".../productid/7/quantity/3"; the token travels as a separate argument.
            responseRenewal = ServiceHandler.getInstance().contactServerGETUseToken(RENEWAL + getIntent().getStringExtra("ProductId")+
                    "/quantity/"+ quantity,token);
            Log.i("RESPONSEPRODUCTS","-"+ responseRenewal);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null response and a missing Status both show the generic server error. Otherwise
            // the server's Message is shown whether or not Status is OK.
            if (responseRenewal != null) {
                if(responseRenewal.has("Status")) {
                    try {
                        // On OK, MainActivity opens with ForWhich "HOME" and this screen finishes.
                        // A JSONException, for example from a missing Message key, is only
                        // printed.
                        if (responseRenewal.getString("Status").equalsIgnoreCase("OK")) {
                            Toast.makeText(RenewalActivity.this,responseRenewal.getString("Message"),Toast.LENGTH_SHORT).show();
                            Intent bottomNAvigation = new Intent(RenewalActivity.this,
                                    MainActivity.class);
                            bottomNAvigation.putExtra("ForWhich","HOME");
                            finish();
                            startActivity(bottomNAvigation);

                        } else {
                            Toast.makeText(RenewalActivity.this, responseRenewal.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RenewalActivity.this,R.string.server_error_message,Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RenewalActivity.this,R.string.server_error_message,Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Every menu item, including the up arrow, simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

}
