/*
 * Shows the signed-in customer's cart, totals it, takes payment for it through the payment gateway
 * SDK, and then records the transaction on the server. On start it reads the stored token and runs
 * GetCartCountTask, which fills the list and the total; if there is no connection it shows the
 * no-internet layout, and if the cart is empty it shows the empty-cart layout. The payment button
 * runs GetPaymentDetails, which fetches the order parameters, including a checksum, and hands them
 * to paymentCall to open the gateway screen. A successful gateway result is stored in
 * bundleTransactionResponse and posted by UpadteHistoryTask, whose server reply decides between
 * the success screen and the home screen. The token, cartTotal and bundleTransactionResponse
 * fields are shared by these steps, so each step relies on the one before it having set them.
 */
package com.soldefen.astradairy.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.soldefen.astradairy.MainActivity;
import com.soldefen.astradairy.R;
import com.soldefen.astradairy.adapters.CartListingAdapter;
import com.soldefen.astradairy.models.CartModel;
import com.soldefen.astradairy.utils.AndroidMultiPartEntity;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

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

/**
 * Acts as a gateway transaction callback; its own handlers at the end of the class report each
 * event in a long toast.
 */
public class CartActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {
    /**
     * Set in onCreate to the instance being created, so other code can reach the latest cart
     * screen without holding a reference to it.
     */
    public static CartActivity cartActivity;
    protected ListView listviewCartList;
    protected RelativeLayout layoutNoInternet;
    protected ImageView imageEmptyCart;
    protected Button buttonRetry;
    protected Button buttonShopNow;
    protected RelativeLayout layoutEmptyCart;
    protected TextView textviewTotal;
    protected Button buttonPayment;
    protected RelativeLayout layoutContinue;
    private static final String TAG = "PAYMENT_CAL_RESULT";
    /**
     * Endpoint paths handed to ServiceHandler. The history path is joined to
     * ServiceHandler.getDomainName() in uploadFile.
     */
    private static final String GET_CART_LIST = "list/model/cartlist";
    private static final String GET_PAYMENT = "list/model/customerpaymentprocess";
    private static final String SUBIMT_HISTORY = "create/model/paymenttransaction";
    /**
     * Filled only by GetCartCountTask, which then hands it to the list adapter.
     */
    ArrayList<CartModel> arrayListCartModel = new ArrayList<>();
    SharedPreference sharedPreference;
    /**
     * Session token read once in onCreate and sent with both GET requests.
     */
    String token;
    /**
     * Running sum of whole-number cart amounts. GetCartCountTask sets it and changeTotalAmount
     * lowers it.
     */
    int cartTotal;
    /**
     * Replaced by an empty Bundle at the start of each paymentCall and then by the gateway's
     * response. UpadteHistoryTask reads its fields, so that task must only run after
     * onTransactionResponse has stored them.
     */
    Bundle bundleTransactionResponse;
    /**
     * Response of the history POST; it is written on the background thread and logged in
     * onPostExecute.
     */
    HttpResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // White action bar with a black HTML-styled title and a custom back icon.
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">" + "Cart" + "</font>"));
        Drawable drawable = ContextCompat.getDrawable(CartActivity.this, R.drawable.ic_back_btn);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // The static reference points at this instance from here on.
        cartActivity = CartActivity.this;
        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout; every listener set below uses these fields.
        initView();
        sharedPreference = new SharedPreference();
        // Read before any task starts, because both GET tasks use this field rather than reading
        // preferences again.
        token = sharedPreference.getValue(CartActivity.this, "token");
        // Only READ_SMS is checked, but both SMS permissions are requested under code 101. The
        // request is asynchronous, so the cart loads without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    101);
        }
        if (ServiceHandler.getInstance().isInternetAvailable(CartActivity.this)) {
            new GetCartCountTask().execute();
        } else {
            layoutNoInternet.setVisibility(View.VISIBLE);
            listviewCartList.setVisibility(View.GONE);
            Toast.makeText(CartActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
            // The retry listener is attached only on the offline path. A click shows the list
            // straight away, then checks the connection again and restores the no-internet layout
            // if it is still offline.
            buttonRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutNoInternet.setVisibility(View.GONE);

                    listviewCartList.setVisibility(View.VISIBLE);
                    if (ServiceHandler.getInstance().isInternetAvailable(CartActivity.this)) {
                        new GetCartCountTask().execute();
                    } else {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        listviewCartList.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Each tap starts a new GetPaymentDetails; when offline it only shows a toast.
        buttonPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceHandler.getInstance().isInternetAvailable(CartActivity.this)) {
                    new GetPaymentDetails().execute();
                } else {
                    Toast.makeText(CartActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonShopNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CartActivity.this, MainActivity.class);
                intent.putExtra("ForWhich", "PRODUCTS");
                // Finishing before the new screen starts removes this cart from the back stack, so
                // going back from the products section does not return here.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity, and MainActivity is then opened on its cart
        // section, so back leads there rather than to the previous screen.
        super.onBackPressed();
        Intent intent = new Intent(CartActivity.this, MainActivity.class);
        intent.putExtra("ForWhich", "cart");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so every menu item, the up arrow included, opens
        // MainActivity on its cart section and closes this screen.
        Intent intent = new Intent(CartActivity.this, MainActivity.class);
        intent.putExtra("ForWhich", "cart");
        startActivity(intent);
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the cart list behind a non-cancelable progress dialog that stays up from onPreExecute
     * until onPostExecute.
     */
    public class GetCartCountTask extends AsyncTask<Void, Void, Void> {
        JSONObject responseCart;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CartActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The network call runs off the main thread; a null result is handled in
            // onPostExecute.
            responseCart = ServiceHandler.getInstance().contactServerGETUseToken(GET_CART_LIST, token);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (responseCart != null) {
                if (responseCart.has("Status")) {
                    try {
                        // "Status" is compared with "true" ignoring case, so "True" also passes.
                        // Any other value shows the server's "message" text.
                        if (responseCart.getString("Status").equalsIgnoreCase("true")) {
                            // Reset before summing so the total covers only this response.
                            cartTotal = 0;
                            if (responseCart.getJSONArray("cart_list").length() != 0) {
                                for (int i = 0; i < responseCart.getJSONArray("cart_list").length(); i++) {
                                    CartModel cartModel = new CartModel();
                                    // The try block is per item, so a malformed entry is skipped
                                    // while the others still load. Its amount is added only after
                                    // every setter has succeeded, so a skipped entry adds nothing
                                    // to the total.
                                    try {
                                        cartModel.setProduct_id(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_plan_id"));
                                        cartModel.setProduct_name(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("product_plan_name"));
                                        cartModel.setAmount(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_amount"));
                                        cartModel.setProduct_id(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_plan_id"));
                                        cartModel.setRequirdDate(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_date"));
                                        cartModel.setQty(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_qty"));
                                        cartModel.setProduct_image(Uri.parse(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("fullpictureurl")));
                                        cartModel.setCart_id(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_id"));
                                        // Each cart_amount must parse with Integer.parseInt; a
                                        // NumberFormatException is not a JSONException, so the
                                        // handlers here do not catch it. Example: amounts "120"
                                        // and "80" give cartTotal 200, which is shown as "₹ 200".
                                        cartTotal += Integer.parseInt(responseCart.getJSONArray("cart_list").getJSONObject(i).getString("cart_amount"));
                                        arrayListCartModel.add(cartModel);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The total is shown once, after the loop, and the adapter is then
                                // built over the whole list.
                                setTotalAmount(String.valueOf(cartTotal));
                                CartListingAdapter cartListingAdapter = new CartListingAdapter(CartActivity.this, R.layout.item_cart_list, arrayListCartModel);
                                listviewCartList.setAdapter(cartListingAdapter);

                            } else {
                                // An empty cart_list hides the list and the payment bar and shows
                                // the empty-cart layout.
                                listviewCartList.setVisibility(View.GONE);
                                layoutEmptyCart.setVisibility(View.VISIBLE);

                                layoutContinue.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(CartActivity.this, responseCart.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A response with no "Status" key and a null response (below) both give the
                    // generic server-error toast.
                    Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fetches the order parameters the gateway needs, then starts payment through paymentCall.
     */
    public class GetPaymentDetails extends AsyncTask<Void, Void, Void> {
        JSONObject responseCart;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CartActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The raw response is logged before it is parsed.
            responseCart = ServiceHandler.getInstance().contactServerGETUseToken(GET_PAYMENT, token);
            Log.i("MSGVAL", "-" + responseCart);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

                if (responseCart != null) {
                    if (responseCart.has("Status")) {
                        try {
                            // Here success is "OK", ignoring case, unlike the "true" the cart list
                            // uses.
                            if (responseCart.getString("Status").equalsIgnoreCase("OK")) {
                                // The nine fields of the "Payment" object are passed in
                                // paymentCall's parameter order. A missing field throws a
                                // JSONException, which is caught below, so no payment starts.
                                paymentCall(responseCart.getJSONObject("Payment").getString("MID"),
                                        responseCart.getJSONObject("Payment").getString("ORDER_ID"),
                                        responseCart.getJSONObject("Payment").getString("CUST_ID"),
                                        responseCart.getJSONObject("Payment").getString("INDUSTRY_TYPE_ID"),
                                        responseCart.getJSONObject("Payment").getString("CHANNEL_ID"),
                                        responseCart.getJSONObject("Payment").getString("TXN_AMOUNT"),
                                        responseCart.getJSONObject("Payment").getString("WEBSITE"),
                                        responseCart.getJSONObject("Payment").getString("CALLBACK_URL"),
                                        responseCart.getJSONObject("Payment").getString("CHECKSUMHASH"));

                            } else {
                                Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Builds the gateway order from the server's values unchanged and opens the gateway screen for
     * it.
     */
    public void paymentCall(
            String mid, String order_id, String cast_id, String industry_type_id,
            String channel_id, String txn_amount, String website, String callbackurl, String checksumhash) {
        // Cleared first, so until the gateway responds the field holds an empty bundle rather than
        // data from an earlier transaction.
        bundleTransactionResponse = new Bundle();
        // Uses the gateway's production service.
        PaytmPGService Service = PaytmPGService.getProductionService();
        // Keys are the gateway's parameter names, and values come straight from the server
        // response.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", mid);
        paramMap.put("ORDER_ID", order_id);
        paramMap.put("CUST_ID", cast_id);
        paramMap.put("INDUSTRY_TYPE_ID", industry_type_id);
        paramMap.put("CHANNEL_ID", channel_id);
        paramMap.put("TXN_AMOUNT", txn_amount);
        paramMap.put("WEBSITE", website);
        paramMap.put("CALLBACK_URL", callbackurl);
        paramMap.put("CHECKSUMHASH", checksumhash);
        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);
        // The anonymous callback given here, not the activity's own handler methods, receives this
        // transaction's events.
        Service.startPaymentTransaction(this, true,true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Log.i("MSGVAL", "-UI" + inErrorMessage);
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                // Stored before the status check so that UpadteHistoryTask, started below, can
                // read it.
                bundleTransactionResponse = bundle;
                Log.i("MSGVAL", "-" + bundle.toString());
                // Only a STATUS of "TXN_SUCCESS", ignoring case, leads to the history upload. Any
                // other status shows the failure toast and nothing is posted.
                if (bundle.getString("STATUS").equalsIgnoreCase("TXN_SUCCESS")) {
                    // If the connection is gone at this moment, the successful transaction is not
                    // posted and only a toast is shown.
                    if (ServiceHandler.getInstance().isInternetAvailable(CartActivity.this)) {
                        new UpadteHistoryTask().execute();
                    } else {
                        Toast.makeText(CartActivity.this, R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CartActivity.this, "Sorry, your payment failed. No charges were made", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void networkNotAvailable() {
                // This event and the other error and cancel events below are only logged.
                Log.i("MSGVAL", "-NetNotAvailNet");
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Log.i("MSGVAL", "-Client" + inErrorMessage.toString());
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Log.i("MSGVAL", "-LoadWebPage" + iniErrorCode + "-" + inErrorMessage + "-" + inFailingUrl);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Log.i("MSGVAL", "-BackTransaction");
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Log.i("MSGVAL-TransCancel", inErrorMessage + "-" + inResponse.toString());
            }
        });

    }

    /**
     * Posts the gateway result to the server as a multipart form, then uses the reply to pick the
     * next screen.
     */
    class UpadteHistoryTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        String responseString = null;
        /**
         * Its own preferences helper, used to read the token header in uploadFile.
         */
        SharedPreference sharedPreference = new SharedPreference();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CartActivity.this);
            progressDialog.setMessage("Submitting..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // uploadFile also stores its result in responseString, which onPostExecute reads on
            // the main thread.
            uploadFile();
            return null;
        }


        @SuppressWarnings("deprecation")
        private String uploadFile() {
            HttpClient httpClient = new DefaultHttpClient();
            // The URL is the server domain followed by SUBIMT_HISTORY.
            HttpPost httpPost = new HttpPost(ServiceHandler.getDomainName() + SUBIMT_HISTORY);

            try {
                // The progress listener does nothing with the transferred byte count.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });
                // Each field is copied from the gateway bundle as a text part under the same key
                // name.
                entity.addPart("TXNID", new StringBody(bundleTransactionResponse.getString("TXNID")));
                entity.addPart("TXNAMOUNT", new StringBody(bundleTransactionResponse.getString("TXNAMOUNT")));
                entity.addPart("ORDERID", new StringBody(bundleTransactionResponse.getString("ORDERID")));
                entity.addPart("CURRENCY", new StringBody(bundleTransactionResponse.getString("CURRENCY")));
                entity.addPart("TXNDATE", new StringBody(bundleTransactionResponse.getString("TXNDATE")));
                entity.addPart("STATUS", new StringBody(bundleTransactionResponse.getString("STATUS")));
                entity.addPart("RESPCODE", new StringBody(bundleTransactionResponse.getString("RESPCODE")));
                entity.addPart("RESPMSG", new StringBody(bundleTransactionResponse.getString("RESPMSG")));
                entity.addPart("GATEWAYNAME", new StringBody(bundleTransactionResponse.getString("GATEWAYNAME")));
                entity.addPart("BANKTXNID", new StringBody(bundleTransactionResponse.getString("BANKTXNID")));
                entity.addPart("BANKNAME", new StringBody(bundleTransactionResponse.getString("BANKNAME")));
                entity.addPart("CHECKSUMHASH", new StringBody(bundleTransactionResponse.getString("CHECKSUMHASH")));
                entity.addPart("RESPMSG", new StringBody(bundleTransactionResponse.getString("RESPMSG")));
                entity.addPart("PAYMENTMODE", new StringBody(bundleTransactionResponse.getString("PAYMENTMODE")));
                // The token is read from preferences again and sent as a "token" header.
                httpPost.setHeader("token", sharedPreference.getValue(CartActivity.this, "token"));
                httpPost.setEntity(entity);
                response = httpClient.execute(httpPost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i("SERVERRESPONSEVAL1", "" + response);
                // Only a 200 reply keeps its body. Any other code becomes a message; for example,
                // 500 gives "Error occurred! Http Status Code: 500".
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
                Log.i("MSGVAL", "-RESPONESERVER-" + responseString);
            } catch (ClientProtocolException e) {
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
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Error strings from uploadFile are not JSON, so parsing fails and the JSONException
            // handler shows the server-error toast. The 500 message above takes that path.
            if (responseString != null) {
                try {
                    JSONObject responseServer = new JSONObject(responseString);
                    if (responseServer.has("Success")) {
                        // A "Success" value equal to "Success", ignoring case, opens the success
                        // screen with the gateway's ORDERID. Any other value goes to the home
                        // section. Both paths finish this screen, so back does not return to the
                        // paid cart.
                        if (responseServer.getString("Success").equalsIgnoreCase("Success")) {
                            Intent intent = new Intent(CartActivity.this, PaymentSuccessActivity.class);
                            intent.putExtra("ORDER_ID", bundleTransactionResponse.getString("ORDERID"));
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(CartActivity.this, MainActivity.class);
                            intent.putExtra("ForWhich", "HOME");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // A reply without a "Success" key shows the server-error toast and keeps
                        // the cart open.
                        Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CartActivity.this, R.string.server_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds every view field the listeners and tasks use; onCreate calls it right after setting
     * the layout.
     */
    private void initView() {
        buttonRetry = (Button) findViewById(R.id.buttonRetry);
        layoutNoInternet = (RelativeLayout) findViewById(R.id.layoutNoInternet);
        listviewCartList = (ListView) findViewById(R.id.listviewCartList);
        layoutEmptyCart = (RelativeLayout) findViewById(R.id.layoutEmptyCart);
        buttonShopNow = (Button) findViewById(R.id.buttonShopNow);
        imageEmptyCart = (ImageView) findViewById(R.id.imageEmptyCart);
        textviewTotal = (TextView) findViewById(R.id.textviewTotal);
        buttonPayment = (Button) findViewById(R.id.buttonPayment);
        layoutContinue = (RelativeLayout) findViewById(R.id.layoutContinue);

    }

    /**
     * Shows the amount after a rupee sign.
     */
    private void setTotalAmount(String total) {
        textviewTotal.setText("₹ " + total);
    }

    /**
     * Subtracts the amount and updates the display. Example: from 200, changeTotalAmount(80) shows
     * "₹ 120" and keeps the payment bar; a further 120 reaches 0, which hides the bar and shows
     * the empty-cart layout. A negative amount raises the total instead.
     */
    public void changeTotalAmount(int amount) {
        cartTotal -= amount;
        setTotalAmount(String.valueOf(cartTotal));
        if (cartTotal == 0) {
            layoutContinue.setVisibility(View.GONE);
            layoutEmptyCart.setVisibility(View.VISIBLE);
        } else {
            layoutContinue.setVisibility(View.VISIBLE);
            layoutEmptyCart.setVisibility(View.GONE);
        }
    }

    /**
     * The interface handlers from here down show long toasts through the application context. This
     * one shows the whole response bundle as text.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        Toast.makeText(getApplicationContext(), "Payment Transaction response " + bundle.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Toast.makeText(getApplicationContext(), "UI Error " + s , Toast.LENGTH_LONG).show();
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();

    }

    @Override
    public void clientAuthenticationFailed(String s) {
        // Appends the gateway's message to the authentication-failure text.
        Toast.makeText(getApplicationContext(), "Authentication failed: Server error" + s.toString(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        // Only the error message is shown; the error code and the failing URL are left out.
        Toast.makeText(getApplicationContext(), "Unable to load webpage " + s.toString(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(getApplicationContext(), "Transaction cancelled" , Toast.LENGTH_LONG).show();

    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        // Appends the response bundle's text to the cancellation message.
        Toast.makeText(getApplicationContext(), "Transaction Cancelled" + bundle.toString(), Toast.LENGTH_LONG).show();

    }
}
