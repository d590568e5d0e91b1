/*
 * Exercises the cart screen end to end against the test server. addToCart posts a plan straight to
 * the addproductcart endpoint with the token stored at login, and openCart reaches CartActivity
 * through the navigation drawer. The tests compare what the screen shows (rows, total, empty
 * layout) with what server.cart and server.payments report, so login must run before addToCart.
 * Payment goes through PaytmPGService, whose answer the tests switch with answerPaid. Failures are
 * produced by stopping the server or disconnecting.
 */
package com.soldefen.astradairy;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.soldefen.astradairy.activities.CartActivity;
import com.soldefen.astradairy.activities.InvoiceActivity;
import com.soldefen.astradairy.activities.PaymentSuccessActivity;
import com.soldefen.astradairy.fragments.BuyProductFragment;
import com.soldefen.astradairy.utils.ServiceHandler;
import com.soldefen.astradairy.utils.SharedPreference;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTestBase {

    /** Puts a plan in the cart with the app's multipart addproductcart call and the stored token. */
    private void addToCart(Activity main, String planId, String qty) throws Exception {
        HttpPost post = new HttpPost(server.baseUrl() + "create/model/addproductcart");
        // The token comes from preferences written by login, so this only works after a successful
        // login in the same app.
        post.setHeader("token", new SharedPreference().getValue(main, "token"));
        MultipartEntity entity = new MultipartEntity();
        // 86400000 ms is 24 hours, so the delivery date is the next calendar day in the default
        // time zone, written day-month-year with two-digit day and month.
        String tomorrow = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 86400000L));
        // Field names and values alternate; the loop below reads them as pairs, so the array must
        // have an even length.
        String[] parts = {"planproductid", planId, "planqty", qty, "sampleproduct", "N", "date_of_delivered", tomorrow};
        for (int i = 0; i < parts.length; i += 2) entity.addPart(parts[i], new StringBody(parts[i + 1]));
        post.setEntity(entity);
        // Fails the test unless the response body contains "Success"; a refused connection throws
        // instead.
        assertTrue(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()).contains("Success"));
    }

    /**
     * Goes through the drawer's cart item and returns the CartActivity that it starts.
     */
    private static CartActivity openCart(MainActivity main) {
        drawer(main, R.id.nav_cart);
        return follow(main, CartActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cartListsItemsAndDeletingLowersTheTotalUntilEmpty() throws Exception {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        addToCart(main, "11", "1"); // 30 x 56
        addToCart(main, "23", "2"); // 2 x 40
        CartActivity cart = openCart(main);
        ListView list = (ListView) cart.findViewById(R.id.listviewCartList);
        // Two rows, in the order the plans were added.
        assertEquals(2, list.getChildCount());
        assertEquals("Cow Milk 1 Ltr", ((TextView) list.getChildAt(0).findViewById(R.id.textviewItemNameBooking)).getText().toString());
        assertEquals("Curd 500 g", ((TextView) list.getChildAt(1).findViewById(R.id.textviewItemNameBooking)).getText().toString());
        // 30 x 56 + 2 x 40 = 1680 + 80 = 1760.
        assertEquals("₹ 1760", text(cart, R.id.textviewTotal));

        // Deleting the milk row leaves only the curd: the total drops to 2 x 40 = 80 and the
        // server keeps just plan 23.
        click(list.getChildAt(0).findViewById(R.id.imageDelete));
        assertEquals("Item removed", toast());
        assertEquals("₹ 80", text(cart, R.id.textviewTotal));
        assertEquals(1, server.cart(PLAN_MOBILE).length());
        assertEquals("23", server.cart(PLAN_MOBILE).getJSONObject(0).getString("cart_plan_id"));
        assertEquals(1, list.getChildCount());

        click(list.getChildAt(0).findViewById(R.id.imageDelete));
        // With the last row gone the cart shows its empty layout and hides the continue bar.
        assertEquals(0, server.cart(PLAN_MOBILE).length());
        assertTrue(cart.findViewById(R.id.layoutEmptyCart).isShown());
        assertTrue(!cart.findViewById(R.id.layoutContinue).isShown());

        // Shop Now returns to MainActivity asking for the products screen, which lands on
        // BuyProductFragment.
        click(cart, R.id.buttonShopNow);
        MainActivity shop = follow(cart, MainActivity.class);
        assertEquals("PRODUCTS", shop.getIntent().getStringExtra("ForWhich"));
        assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BuyProductFragment);
    }

    @Test
    public void payFailsByDefaultAndAPaidAnswerRecordsTheOrder() throws Exception {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        addToCart(main, "23", "2");
        CartActivity cart = openCart(main);
        // No payment answer has been set yet, so the payment fails: the cart is kept and no screen
        // opens.
        click(cart, R.id.buttonPayment);
        assertEquals("Sorry, your payment failed. No charges were made", toast());
        assertEquals(1, server.cart(PLAN_MOBILE).length());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // From here on the payment process answers paid.
        PaytmPGService.answerPaid(true);
        click(cart, R.id.buttonPayment);
        PaymentSuccessActivity success = follow(cart, PaymentSuccessActivity.class);
        List<JSONObject> payments = server.payments(PLAN_MOBILE);
        // The newest payment record belongs to this order.
        JSONObject paid = payments.get(payments.size() - 1);
        String orderId = paid.getString("order_id");
        assertEquals("TXN_SUCCESS", paid.getString("bank_status"));
        // 2 x 40 for plan 23.
        assertEquals("80", paid.getString("bank_paymentamt"));
        // A recorded order empties the server's cart.
        assertEquals(0, server.cart(PLAN_MOBILE).length());
        assertEquals(orderId, success.getIntent().getStringExtra("ORDER_ID"));
        assertEquals("Order ID : " + orderId, text(success, R.id.textviewOrderId));

        click(success, R.id.buttonViewInvoice);
        InvoiceActivity invoice = follow(success, InvoiceActivity.class);
        assertEquals(orderId, text(invoice, R.id.orderIdTextView));
        // The invoice writes the total with one decimal, unlike the cart's "₹ 80".
        assertEquals("₹ 80.0", text(invoice, R.id.textviewGrandTotal));
        // The success screen's Home button reopens MainActivity on the home screen.
        click(success, R.id.buttonHome);
        MainActivity home = follow(success, MainActivity.class);
        assertEquals("HOME", home.getIntent().getStringExtra("ForWhich"));

        // paid, but the order can't be recorded: the customer is told
        addToCart(main, "23", "2");
        cart = openCart(main);
        // performClick without idling, followed by runOneTask, lets only the payment answer run
        // before the server stops, so the later call that records the order is the one that fails.
        cart.findViewById(R.id.buttonPayment).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the payment process answers; the payment is taken
        server.stop();
        idle();
        // The customer sees the server error and stays on the cart.
        assertEquals(main.getString(R.string.server_error_message), toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void cartErrorsShowTheirMessages() throws Exception {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        addToCart(main, "23", "2");
        CartActivity cart = openCart(main);
        // the cart is emptied elsewhere before Pay: the payment process answers a failure
        String id = server.cart(PLAN_MOBILE).getJSONObject(0).getString("cart_id");
        ServiceHandler.getInstance().contactServerGETUseToken("list/model/removecartitem/cartitem/" + id,
                new SharedPreference().getValue(main, "token"));
        click(cart, R.id.buttonPayment);
        // Paying for the emptied cart ends in the server error toast and no navigation.
        assertEquals(main.getString(R.string.server_error_message), toast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // With the server down, just opening the cart shows the server error.
        server.stop();
        openCart(main);
        assertEquals(main.getString(R.string.server_error_message), toast());

        disconnect();
        cart = openCart(main);
        // Without a connection the cart swaps its list for the no-internet layout and shows the
        // no-connection toast.
        assertTrue(cart.findViewById(R.id.layoutNoInternet).isShown());
        assertTrue(!cart.findViewById(R.id.listviewCartList).isShown());
        assertEquals(main.getString(R.string.no_internet_connection_message), toast());
    }
}
