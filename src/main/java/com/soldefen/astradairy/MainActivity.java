/*
 * Runs the post-login screen: a navigation drawer beside one container, R.id.container, whose
 * content is swapped as the user moves around. onCreate wires the drawer and its toggle, then
 * picks the first screen from the launching intent. After that, each drawer choice goes through
 * onNavigationItemSelected, which either hands a new fragment and title to showFragment or starts
 * another activity. Permission answers are relayed to the payments list when it is the fragment on
 * show.
 */
package com.soldefen.astradairy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;

import com.soldefen.astradairy.activities.CartActivity;
import com.soldefen.astradairy.activities.TermsAndConditionActivity;
import com.soldefen.astradairy.fragments.AboutUsFragment;
import com.soldefen.astradairy.fragments.BuyProductFragment;
import com.soldefen.astradairy.fragments.ContactUsFragment;
import com.soldefen.astradairy.fragments.DeliveryPlanNewFragment;
import com.soldefen.astradairy.fragments.NewUserHomeFragment;
import com.soldefen.astradairy.fragments.PaymentHistoryFragment;
import com.soldefen.astradairy.fragments.PrivacyPolicyFragment;
import com.soldefen.astradairy.fragments.ProfileFragment;
import com.soldefen.astradairy.fragments.RefundPolicyFragment;
import com.soldefen.astradairy.fragments.SampleProductFragment;
import com.soldefen.astradairy.utils.SharedPreference;

import layout.BuyFragment;
import layout.HomeFragment;
import layout.PauseFragment;

/**
 * The main screen after login: a navigation drawer whose items show each fragment in one
 * container or open an activity. The extra "ForWhich" "PRODUCTS" opens the products; anything
 * else opens Home (HomeFragment for a customer with a plan, NewUserHomeFragment for a new one).
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate, so it points at the most recently created instance; being static, it
     * can be reached without a reference to the activity, for example to call changeFragment or
     * showHome.
     */
    public static MainActivity mainActivity;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        mainActivity = this;

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two string resources describe the open and close actions for accessibility; the
        // toggle turns the action bar's home button into the drawer icon.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // As a drawer listener the toggle keeps its icon in step with the drawer while it slides
        // open or shut.
        drawerLayout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the home button is enabled so the icon matches the drawer's current state
        // from the start.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // Comparing from the literal copes with a missing extra: null does not match, so it falls
        // to Home; "products" in any case matches.
        if ("PRODUCTS".equalsIgnoreCase(getIntent().getStringExtra("ForWhich"))) {
            // An empty category, the same value the drawer's Buy products item passes.
            changeFragment("");
        } else {
            showHome();
        }
    }

    /** Shows the products to buy, on the tab of the given category. */
    public void changeFragment(String category) {
        showFragment(selected(new BuyProductFragment(), category), "Buy products");
    }

    /** BuyProductFragment and SampleProductFragment read the tab to open from "Selected". */
    private static Fragment selected(Fragment fragment, String category) {
        // A fresh Bundle each time, and every caller passes a newly built fragment, so the
        // arguments are set before the fragment is attached.
        Bundle bundle = new Bundle();
        bundle.putString("Selected", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showHome() {
        // LoginScreenActivity writes this flag at login; when it is absent, the default false
        // shows HomeFragment.
        boolean newUser = getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("newUser", false);
        showFragment(newUser ? new NewUserHomeFragment() : new HomeFragment(), "Home");
    }

    private void showFragment(Fragment fragment, String title) {
        // The bar was made white in onCreate, so the title is wrapped in a black font tag; every
        // title passed in is a fixed literal with no markup characters.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"black\">" + title + "</font>"));
        // replace drops the fragment on show and no back-stack entry is added, so Back never
        // returns to the previous fragment; it leaves the activity instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closed first for every item, including the two that open other activities.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_home:
                showHome();
                break;
            case R.id.nav_buy_products:
                changeFragment("");
                break;
            case R.id.nav_samples:
                showFragment(selected(new SampleProductFragment(), ""), "Samples");
                break;
            case R.id.nav_subscribe:
                showFragment(new BuyFragment(), "Subscribe");
                break;
            case R.id.nav_pause:
                showFragment(new PauseFragment(), "Pause delivery");
                break;
            case R.id.nav_delivery_plan:
                showFragment(new DeliveryPlanNewFragment(), "Delivery plan");
                break;
            case R.id.nav_cart:
                startActivity(new Intent(this, CartActivity.class));
                break;
            case R.id.nav_payment_history:
                showFragment(new PaymentHistoryFragment(), "Payment history");
                break;
            case R.id.nav_profile:
                showFragment(new ProfileFragment(), "Profile");
                break;
            case R.id.nav_about_us:
                showFragment(new AboutUsFragment(), "About us");
                break;
            case R.id.nav_contact_us:
                showFragment(new ContactUsFragment(), "Contact us");
                break;
            case R.id.nav_privacy_policy:
                showFragment(new PrivacyPolicyFragment(), "Privacy policy");
                break;
            case R.id.nav_refund_policy:
                showFragment(new RefundPolicyFragment(), "Refund policy");
                break;
            case R.id.nav_terms:
                startActivity(new Intent(this, TermsAndConditionActivity.class));
                break;
        }
        // True marks the tapped item as selected in the drawer, and is returned even for an id
        // that no case handles.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap by opening or closing the drawer; any other item
        // goes to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /** PaymentHistoryAdapter asks for the storage permissions through this activity: its answer is passed on. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment now shown in the container; anything but a PaymentHistoryFragment whose
        // adapter is already built gets nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof PaymentHistoryFragment && ((PaymentHistoryFragment) fragment).adapter != null) {
            ((PaymentHistoryFragment) fragment).adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer shut does the default handling
        // finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
