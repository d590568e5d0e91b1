/*
 * Checks which screen MainActivity's container holds after drawer taps, after a screen is left
 * before its load answers, and after a start that carries a ForWhich extra. Each test logs in
 * first through the base class. The helper shown reads the class of the fragment in
 * R.id.container, and main starts a fresh MainActivity with the extra set. The drawer helper
 * returns the fragment an item puts in place, and that fragment's class is compared with the
 * expected screen.
 */
package com.soldefen.astradairy;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.soldefen.astradairy.activities.CartActivity;
import com.soldefen.astradairy.fragments.BuyProductFragment;
import com.soldefen.astradairy.fragments.DeliveryPlanNewFragment;
import com.soldefen.astradairy.fragments.NewUserHomeFragment;
import com.soldefen.astradairy.fragments.PaymentHistoryFragment;
import com.soldefen.astradairy.fragments.ProfileFragment;
import com.soldefen.astradairy.fragments.SampleProductFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import layout.BuyFragment;
import layout.HomeFragment;
import layout.PauseFragment;

import static org.junit.Assert.assertEquals;

public class NavigationTest extends AppTestBase {

    private static Class<?> shown(MainActivity main) {
        // If the container holds no fragment, findFragmentById gives null and getClass throws a
        // NullPointerException rather than failing an assertion.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    private static MainActivity main(String forWhich) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ForWhich", forWhich);
        return start(MainActivity.class, intent);
    }

    /** Profile and the info pages are reached from the drawer in ProfileAndInfoTest. */
    @Test
    public void drawerReachesEveryScreen() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        // Each pair holds a menu id and the fragment class it should show. The cart item is kept
        // out of this table because it opens an activity, and it is checked after the loop.
        Object[][] items = {{R.id.nav_buy_products, BuyProductFragment.class}, {R.id.nav_samples, SampleProductFragment.class},
                {R.id.nav_subscribe, BuyFragment.class}, {R.id.nav_pause, PauseFragment.class},
                {R.id.nav_delivery_plan, DeliveryPlanNewFragment.class}, {R.id.nav_payment_history, PaymentHistoryFragment.class},
                {R.id.nav_home, HomeFragment.class}};
        for (Object[] item : items) {
            assertEquals(item[1], drawer(main, (Integer) item[0]).getClass());
        }
        drawer(main, R.id.nav_cart);
        follow(main, CartActivity.class);
    }

    /** A screen left before its load comes back: the answer finds no screen to fill. */
    @Test
    public void leavingAScreenWhileItLoads() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        for (int item : new int[]{R.id.nav_home, R.id.nav_subscribe}) {
            leaveWhileLoading(main, item);
        }
        // The customer without a plan runs the same check from the home item, because that
        // customer's home is a different screen, as the last test shows.
        leaveWhileLoading(login(NEW_MOBILE, NEW_PASSWORD), R.id.nav_home);
    }

    private static void leaveWhileLoading(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Selecting through the menu only queues the swap. Running the pending transactions puts
        // the new screen in place with no looper idling, so its load has not been answered yet.
        main.getSupportFragmentManager().executePendingTransactions();
        // Any late answer of the left screen that is handled during this move must be absorbed
        // without an exception for the profile screen to come up.
        assertEquals(ProfileFragment.class, drawer(main, R.id.nav_profile).getClass());
    }

    @Test
    public void forWhichExtraPicksTheFirstScreen() {
        // Only the side effect of this login matters to the starts below; the activity it returns
        // is not used.
        login(PLAN_MOBILE, PLAN_PASSWORD);
        assertEquals(BuyProductFragment.class, shown(main("PRODUCTS")));
        // With cart as the extra, the container still holds the home screen, so that value does
        // not place a fragment of its own.
        assertEquals(HomeFragment.class, shown(main("cart")));
        // Once the customer without a plan is logged in, both the login and a later start with
        // cart show NewUserHomeFragment, so the home screen depends on who is logged in.
        assertEquals(NewUserHomeFragment.class, shown(login(NEW_MOBILE, NEW_PASSWORD)));
        assertEquals(NewUserHomeFragment.class, shown(main("cart")));
    }
}
