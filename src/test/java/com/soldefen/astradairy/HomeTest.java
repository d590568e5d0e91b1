/*
 * Checks the first screen after login and the category buttons on it. category finds a button in
 * the category grid by its text, and openCategory taps it and checks that the products screen
 * replaced the home fragment, with the pager on the tab of the same name. A customer with a plan
 * gets HomeFragment with a bottle count, while a new customer gets NewUserHomeFragment. The last
 * test stops the server, then disconnects, and checks each failure message.
 */
package com.soldefen.astradairy;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldefen.astradairy.fragments.BuyProductFragment;
import com.soldefen.astradairy.fragments.NewUserHomeFragment;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

import layout.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    static Button category(Fragment home, String name) {
        // Each child checked is cast to Button, so a child of another type throws.
        ViewGroup grid = (ViewGroup) home.getView().findViewById(R.id.gridviewCategory);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((Button) grid.getChildAt(i)).getText().toString())) {
                return (Button) grid.getChildAt(i);
            }
        }
        // Thrown as an assertion failure so a missing button fails the test with its name.
        throw new AssertionError("no category button " + name);
    }

    /** Taps the category button and checks that the products screen opens on that category's tab. */
    static Fragment openCategory(MainActivity main, String name) {
        click(category(main.getSupportFragmentManager().findFragmentById(R.id.container), name));
        // The container is read again after the tap, since the tap swaps its fragment.
        Fragment products = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(products instanceof BuyProductFragment);
        ViewPager pager = (ViewPager) products.getView().findViewById(R.id.pager);
        assertEquals(name, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        return products;
    }

    @Test
    public void homeShowsBottleBalanceAndCategoryButtons() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home instanceof HomeFragment);
        // Seeded plan: 2 a day for the last 28 days but Sundays (4 of them), 3 on the day 3 days ago.
        int used = LocalDate.now().minusDays(3).getDayOfWeek() == DayOfWeek.SUNDAY ? 48 : 49;
        assertEquals("Cow Milk 1 Ltr: " + used,
                ((TextView) home.getView().findViewById(R.id.textviewBalanceBottleCount)).getText().toString());
        // category throws when a button is missing, so these two lines check that both exist.
        category(home, "Milk");
        category(home, "Renewal Products");
        Fragment products = openCategory(main, "Dairy Products");
        // The Dairy Products tab lists three products.
        assertEquals(3, ProductsTest.shownList(products).getChildCount());
    }

    @Test
    public void newUserHomeCategoryOpensItsTab() {
        MainActivity main = login(NEW_MOBILE, NEW_PASSWORD);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewUserHomeFragment);
        Fragment products = openCategory(main, "Renewal Products");
        // Without a plan there is nothing to renew: the tab shows its empty layout.
        assertTrue(((ViewGroup) ProductsTest.shownList(products).getParent()).findViewById(R.id.layoutNoProducts).isShown());
    }

    @Test
    public void homeShowsServerErrorAndNoConnection() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        // With the server down the home screen toasts the server error and leaves the bottle count
        // empty.
        server.stop();
        Fragment home = drawer(main, R.id.nav_home);
        assertEquals(main.getString(R.string.server_error_message), toast());
        assertEquals("", ((TextView) home.getView().findViewById(R.id.textviewBalanceBottleCount)).getText().toString());
        disconnect();
        // After disconnecting, the home screen shows its no-internet layout, and Retry while still
        // offline keeps it there.
        home = drawer(main, R.id.nav_home);
        assertTrue(home.getView().findViewById(R.id.layoutNoInternet).isShown());
        assertEquals(main.getString(R.string.no_internet_connection_message), toast());
        click(home.getView().findViewById(R.id.buttonRetry));
        assertTrue(home.getView().findViewById(R.id.layoutNoInternet).isShown());
    }
}
