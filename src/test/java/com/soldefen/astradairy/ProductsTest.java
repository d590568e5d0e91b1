/*
 * Drives the products, samples and renewal screens from drawer item to category tab to product
 * card, then through the details, sample or renewal activity. The result of each add button is
 * checked against the cart or plan records that the backend in field server holds. Static helpers
 * find a tab by its title, the list of the page in view, a card by product name, and a date three
 * days ahead. The toast texts, prices and row counts asserted here come from the data the backend
 * serves to the two logged-in customers.
 */
package com.soldefen.astradairy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.soldefen.astradairy.activities.ProductDetailsActivity;
import com.soldefen.astradairy.activities.RenewalActivity;
import com.soldefen.astradairy.activities.RequestSampleActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import layout.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductsTest extends AppTestBase {

    /** Taps the tab of that category on a products screen and returns its product list. */
    static ListView tab(Fragment products, String category) {
        ViewPager pager = (ViewPager) products.getView().findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Matching needs the adapter to return its titles as String objects, because
            // String.equals is false for any other CharSequence type, even with the same text.
            if (category.equals(pager.getAdapter().getPageTitle(i))) {
                // The tab strip is clicked instead of moving the pager, so the tab's own click
                // handling runs.
                click(((SmartTabLayout) products.getView().findViewById(R.id.tab_layout_catogory)).getTabAt(i));
                // The list is read after the click, from whichever page the pager then shows.
                return shownList(products);
            }
        }
        // Reached when no page title equals the category, and also when the pager has no pages.
        throw new AssertionError("no tab " + category);
    }

    /** The product list of the tab the products screen shows. */
    static ListView shownList(Fragment products) {
        ViewPager pager = (ViewPager) products.getView().findViewById(R.id.pager);
        // The fragment at the current position is fetched through instantiateItem, because
        // ViewPager has no direct getter for its page fragment.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (ListView) page.getView().findViewById(R.id.listviewProducts);
    }

    static View card(ListView list, String name) {
        // Only rows the ListView has laid out as children are searched, so a product scrolled out
        // of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textviewItemNameBooking)).getText().toString())) {
                // The card view inside the row is returned, and that card is what the tests click.
                return row.findViewById(R.id.cardviewSingleItem);
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** Picks a date three days ahead on the picker the date field opens; returns it as yyyy-MM-dd. */
    static String pickDateAhead(android.app.Activity screen) {
        Calendar day = Calendar.getInstance();
        // The day is set three days ahead so the pick is in the future. Calendar.add rolls over
        // month and year ends.
        day.add(Calendar.DAY_OF_MONTH, 3);
        click(screen, R.id.edittextDate);
        // Calendar.MONTH is zero-based, and pickDate takes the month the same way; the
        // registration test shows month 4 coming out as May.
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // %tF formats the same Calendar as yyyy-MM-dd, which is the form the tests compare with
        // the date in the cart records.
        return String.format("%tF", day);
    }

    static JSONObject lastOf(JSONArray array) throws Exception {
        // The newest entry is taken from the end of the array. An empty array makes
        // getJSONObject(-1) throw a JSONException.
        return array.getJSONObject(array.length() - 1);
    }

    @Test
    public void productCardsOpenTheirScreens() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        Fragment products = drawer(main, R.id.nav_buy_products);
        ListView milk = tab(products, "Milk");
        assertEquals(3, milk.getAdapter().getCount());
        assertEquals("₹ 56", ((TextView) card(milk, "Cow Milk 1 Ltr").findViewById(R.id.textviewItemRate)).getText().toString());
        View outOfStock = card(milk, "A2 Desi Cow Milk 1 Ltr");
        // isShown is true only when the view and every one of its ancestors are visible.
        assertTrue(outOfStock.findViewById(R.id.imageviewOutofStock).isShown());
        click(outOfStock);
        assertEquals("Currently out of stock", toast());
        // No activity was queued, so the tap on the out-of-stock card stopped at the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(card(milk, "Cow Milk 1 Ltr"));
        follow(main, ProductDetailsActivity.class);
        // The same product under Renewal Products opens the renewal activity rather than the
        // details one, so the tab decides the screen, not the product.
        click(card(tab(products, "Renewal Products"), "Cow Milk 1 Ltr"));
        follow(main, RenewalActivity.class);
    }

    @Test
    public void regularProductGoesToTheCartWithItsDays() throws Exception {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        click(card(tab(drawer(main, R.id.nav_buy_products), "Milk"), "Buffalo Milk 1 Ltr"));
        ProductDetailsActivity details = follow(main, ProductDetailsActivity.class);
        ((Spinner) details.findViewById(R.id.spinnerQuantity)).setSelection(1); // "60 Ltrs"
        // Idling lets the spinner's selection listener run and update the price before it is read.
        idle();
        // 60 litres at ₹ 3840.0 comes to 64 a litre. The value is a double, so it prints with its
        // .0.
        assertEquals("₹ 3840.0", ((TextView) details.findViewById(R.id.textviewProductPrice)).getText().toString());
        String date = pickDateAhead(details);
        click(details, R.id.buttonAddCart);
        // The date is set but the delivery pattern is not, and the missing pattern is what the
        // button reports.
        assertEquals("Please choose delivery pattern", toast());
        click(details, R.id.multiselectionSpinnerDeliveryPattern);
        // The dialog is found through latestDialog, and its checkboxes are reached from the root
        // view of its OK button.
        ViewGroup dialog = (ViewGroup) latestDialog().findViewById(R.id.btnOk).getRootView();
        click(dialog.findViewById(R.id.checkboxMonday));
        click(dialog.findViewById(R.id.checkboxWednesday));
        click(dialog.findViewById(R.id.btnOk));
        click(details, R.id.buttonAddCart);
        assertEquals("Added to cart.", toast());
        JSONObject item = lastOf(server.cart(PLAN_MOBILE));
        assertEquals("12", item.getString("cart_plan_id"));
        // Selection 1, shown as 60 Ltrs, is stored as qty 2. The renewal test maps 90 Ltrs to 3,
        // so each spinner step adds one to the daily quantity.
        assertEquals(2, item.getInt("qty"));
        assertEquals(date, item.getString("date"));
        // Monday and Wednesday land at indexes 1 and 3 of the seven flags, so index 0 is the day
        // before Monday.
        assertEquals("[0,1,0,1,0,0,0]", item.getJSONArray("days").toString());
        // After a successful add, the details screen hands over to MainActivity, which shows the
        // home screen.
        MainActivity home = follow(details, MainActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void otherProductNeedsADateAndSendsTheChosenCount() throws Exception {
        MainActivity main = login(NEW_MOBILE, NEW_PASSWORD);
        click(card(tab(drawer(main, R.id.nav_buy_products), "Dairy Products"), "Paneer 200 g"));
        ProductDetailsActivity details = follow(main, ProductDetailsActivity.class);
        ((Spinner) details.findViewById(R.id.spinnerQuantity)).setSelection(1); // minimum 2, so "3"
        idle();
        click(details, R.id.buttonAddCart);
        assertEquals("Please choose required date", toast());
        // Tapping add with no date picked leaves the cart empty.
        assertEquals(0, server.cart(NEW_MOBILE).length());
        pickDateAhead(details);
        click(details, R.id.buttonAddCart);
        JSONObject item = lastOf(server.cart(NEW_MOBILE));
        assertEquals("22", item.getString("cart_plan_id"));
        // The minimum is 2, so spinner index 1 is 3. Here qty holds the chosen count itself, not a
        // step number as it does for the regular milk plan.
        assertEquals(3, item.getInt("qty"));
        follow(details, MainActivity.class);
    }

    @Test
    public void sampleRequestNeedsADateThenGoesToTheCart() throws Exception {
        MainActivity main = login(NEW_MOBILE, NEW_PASSWORD);
        click(card(tab(drawer(main, R.id.nav_samples), "Milk"), "Cow Milk Sample 500 ml"));
        RequestSampleActivity sample = follow(main, RequestSampleActivity.class);
        click(sample, R.id.buttonAddCart);
        assertEquals("Please choose required date", toast());
        String date = pickDateAhead(sample);
        click(sample, R.id.buttonAddCart);
        assertEquals("Added to cart.", toast());
        JSONObject item = lastOf(server.cart(NEW_MOBILE));
        assertEquals("51", item.getString("cart_plan_id"));
        // The sample's cart record is flagged with sampleproduct Y, which sets it apart from a
        // bought item.
        assertEquals("Y", item.getString("sampleproduct"));
        assertEquals(date, item.getString("date"));
        follow(sample, MainActivity.class);
    }

    @Test
    public void renewalChangesThePlanQuantity() throws Exception {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        click(card(tab(drawer(main, R.id.nav_buy_products), "Renewal Products"), "Cow Milk 1 Ltr"));
        RenewalActivity renewal = follow(main, RenewalActivity.class);
        ((Spinner) renewal.findViewById(R.id.spinnerQuantity)).setSelection(2); // "90 Ltrs"
        idle();
        click(renewal, R.id.buttonAddCart);
        // The renewal is checked in the customer's plans, not in the cart.
        JSONObject plan = lastOf(server.plans(PLAN_MOBILE));
        assertEquals("11", plan.getString("plan_id"));
        // Selection 2, shown as 90 Ltrs, becomes daily quantity 3, one more than the 60 Ltrs of
        // the regular buy.
        assertEquals(3, plan.getInt("quantity"));
        // The toast joins the name, the quantity and the start date the backend holds, so the date
        // is read from the record instead of being fixed here.
        assertEquals("Cow Milk 1 Ltr: daily quantity 3 from " + plan.getString("startdate"), toast());
        follow(renewal, MainActivity.class);
    }

    /** A product that is not Regular renews at the quantity typed in edittextQuantity. */
    @Test
    public void renewalOfOtherProductSendsTheTypedQuantity() throws Exception {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        Intent intent = new Intent(main, RenewalActivity.class);
        String[] extras = {"ProductName", "Cow Milk 1 Ltr", "ProductId", "11", "ProductImage", server.baseUrl(),
                "ProductPrice", "56.0", "ProductMin", "1", "ProductTye", "Value Added"};
        // The array holds key and value pairs, hence the step of two.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        RenewalActivity renewal = start(RenewalActivity.class, intent);
        type(renewal, R.id.edittextQuantity, "4");
        click(renewal, R.id.buttonAddCart);
        assertEquals(4, lastOf(server.plans(PLAN_MOBILE)).getInt("quantity"));
    }

    @Test
    public void productsScreenShowsServerErrorAndNoConnection() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        // The backend is stopped but the device is still online, so the request fails with the
        // server-error toast rather than the no-connection one below.
        server.stop();
        drawer(main, R.id.nav_buy_products);
        assertEquals(main.getString(R.string.server_error_message), toast());
        // Once disconnected, both products screens show the no-internet panel and its own toast,
        // which tells this case apart from a stopped server.
        disconnect();
        for (int item : new int[]{R.id.nav_buy_products, R.id.nav_samples}) {
            Fragment products = drawer(main, item);
            assertTrue(products.getView().findViewById(R.id.layoutNoInternet).isShown());
            assertEquals(main.getString(R.string.no_internet_connection_message), toast());
        }
    }

    /** Turning the device on the products screen, or on the screen after it, re-creates the screens. */
    @Test
    public void turningTheDeviceOnOrAfterTheProductsScreen() {
        login(PLAN_MOBILE, PLAN_PASSWORD);
        for (boolean leave : new boolean[]{false, true}) {
            // The activity is built directly here instead of through login, so that recreate can
            // be called on its controller.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            idle();
            drawer(main.get(), R.id.nav_buy_products);
            if (leave) drawer(main.get(), R.id.nav_home);
            // recreate tears the activity down and builds a new one from saved state. In both
            // rounds the container ends on HomeFragment, whether the products screen was on top or
            // had been left.
            main.recreate();
            idle();
            assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        }
    }

    /** The tabs are filled again when a products screen is shown a second time. */
    @Test
    public void tabsAreFilledWhenTheProductsScreenIsShownAgain() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        drawer(main, R.id.nav_buy_products);
        // The first tab of the samples screen lists one product.
        assertEquals(1, shownList(drawer(main, R.id.nav_samples)).getChildCount());
        Fragment again = drawer(main, R.id.nav_buy_products);
        // When the products screen is shown a second time, its first tab is filled again with
        // three rows, instead of keeping the samples count or staying empty.
        assertEquals(3, shownList(again).getChildCount());
        assertEquals(3, tab(again, "Dairy Products").getChildCount());
        // Switching tabs on either screen gives that screen's own Dairy Products list: three
        // bought products and one sample.
        assertEquals(1, tab(drawer(main, R.id.nav_samples), "Dairy Products").getChildCount());
        // A category tapped on the home screen opens the products screen on that tab, which lists
        // a single renewal product.
        click(HomeTest.category(drawer(main, R.id.nav_home), "Renewal Products"));
        assertEquals(1, shownList(main.getSupportFragmentManager().findFragmentById(R.id.container)).getChildCount());
    }
}
