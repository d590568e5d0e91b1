package com.soldefen.astradairy;

import android.content.Intent;

import com.soldefen.astradairy.activities.CartActivity;
import com.soldefen.astradairy.fragments.BuyProductFragment;
import com.soldefen.astradairy.fragments.DeliveryPlanNewFragment;
import com.soldefen.astradairy.fragments.NewUserHomeFragment;
import com.soldefen.astradairy.fragments.PaymentHistoryFragment;
import com.soldefen.astradairy.fragments.SampleProductFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import layout.BuyFragment;
import layout.HomeFragment;
import layout.PauseFragment;

import static org.junit.Assert.assertEquals;

public class NavigationTest extends AppTestBase {

    private static Class<?> shown(MainActivity main) {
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

    @Test
    public void forWhichExtraPicksTheFirstScreen() {
        login(PLAN_MOBILE, PLAN_PASSWORD);
        assertEquals(BuyProductFragment.class, shown(main("PRODUCTS")));
        assertEquals(HomeFragment.class, shown(main("cart")));
        assertEquals(NewUserHomeFragment.class, shown(login(NEW_MOBILE, NEW_PASSWORD)));
        assertEquals(NewUserHomeFragment.class, shown(main("cart")));
    }
}
