/*
 * Checks the profile screen's fields against the backend's customer record, its no-connection
 * panel, and the drawer's four text pages plus the terms activity. The helper text reads one
 * TextView. The helper texts walks a view tree depth-first and joins the text of every TextView
 * with newlines, so a page can be searched for a phrase without knowing its layout. A second
 * customer is created by posting the registration form straight to the backend, so the hidden
 * date-of-birth row can be checked without the app's registration screens.
 */
package com.soldefen.astradairy;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldefen.astradairy.activities.TermsAndConditionActivity;
import com.soldefen.astradairy.fragments.AboutUsFragment;
import com.soldefen.astradairy.fragments.ContactUsFragment;
import com.soldefen.astradairy.fragments.PrivacyPolicyFragment;
import com.soldefen.astradairy.fragments.ProfileFragment;
import com.soldefen.astradairy.fragments.RefundPolicyFragment;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileAndInfoTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All the text a view tree shows. */
    private static String texts(View v) {
        // A TextView ends the walk for its branch; buttons and edit fields count too, since they
        // extend TextView. A view that is neither a TextView nor a ViewGroup yields an empty
        // string.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        // Children are visited in index order, so each group's text comes out in its layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void profileRowsComeFromTheBackendAndEmptyOnesAreHidden() throws Exception {
        View root = drawer(login(NEW_MOBILE, NEW_PASSWORD), R.id.nav_profile).getView();
        assertEquals("Arjun Kumar", text(root, R.id.textViewName));
        assertEquals("Male", text(root, R.id.textViewGender));
        // The mobile number is shown exactly as it was typed at login.
        assertEquals(NEW_MOBILE, text(root, R.id.textViewMobileNo));
        assertEquals("arjun.kumar@example.com", text(root, R.id.textViewEmail));
        assertEquals("5th Cross Road", text(root, R.id.textViewStreetName));
        assertEquals("Indiranagar", text(root, R.id.textViewArea));
        assertEquals("Bengaluru", text(root, R.id.textViewCity));
        assertEquals("Karnataka", text(root, R.id.textViewState));
        assertEquals("560038", text(root, R.id.textViewPincode));
        assertEquals("Single", text(root, R.id.textViewMaritalStatus));
        assertTrue(root.findViewById(R.id.layoutMaritalStatus).isShown());
        assertFalse(root.findViewById(R.id.layoutAlernateMobile).isShown()); // no alternate number
        assertFalse(root.findViewById(R.id.layoutNoInternet).isShown());
        // The date of birth is shown as day, month and year separated by dashes.
        assertEquals("03-11-1995", text(root, R.id.textViewDob));
        assertTrue(root.findViewById(R.id.layoutDob).isShown());

        // A customer registered without a date of birth has that row hidden.
        HttpURLConnection register = (HttpURLConnection) new URL(server.baseUrl() + "create/model/customerregister").openConnection();
        // setDoOutput makes this a POST. The body is form-encoded, so + stands for a space in the
        // name.
        register.setDoOutput(true);
        register.getOutputStream().write(("customer_name=Meena+Das&customer_mobile_no=9000011111&customer_password=meena12"
                + "&customer_repeat_password=meena12&customer_state=2&customer_city=3&customer_area_id=6").getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the answer. A 200 is needed before the
        // new customer can log in.
        assertEquals(200, register.getResponseCode());
        root = drawer(login("9000011111", "meena12"), R.id.nav_profile).getView();
        assertEquals("Meena Das", text(root, R.id.textViewName));
        assertFalse(root.findViewById(R.id.layoutDob).isShown());
    }

    @Test
    public void profileWithoutConnectionShowsTheNoInternetPanel() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        // The connection is dropped after login, so only the profile load meets the lost
        // connection.
        disconnect();
        View root = drawer(main, R.id.nav_profile).getView();
        assertEquals(main.getString(R.string.no_internet_connection_message), toast());
        assertTrue(root.findViewById(R.id.layoutNoInternet).isShown());
        assertFalse(root.findViewById(R.id.cardProfile).isShown());
        // Pressing retry while still disconnected leaves the panel shown.
        click(root.findViewById(R.id.buttonRetry));
        assertTrue(root.findViewById(R.id.layoutNoInternet).isShown());
    }

    @Test
    public void infoPagesShowTheirText() {
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        // Each row holds a menu id, the expected fragment class, and two phrases the page must
        // contain.
        Object[][] pages = {{R.id.nav_about_us, AboutUsFragment.class, "About us", "farm fresh milk since 2011"},
                {R.id.nav_contact_us, ContactUsFragment.class, "Contact us", "Phone: 0123456789"},
                {R.id.nav_privacy_policy, PrivacyPolicyFragment.class, "Privacy policy", "We do not sell addresses"},
                {R.id.nav_refund_policy, RefundPolicyFragment.class, "Refund policy", "call us on 0123456789"}};
        for (Object[] page : pages) {
            Fragment shown = drawer(main, (Integer) page[0]);
            assertEquals(page[1], shown.getClass());
            String text = texts(shown.getView());
            // The collected text is used as the failure message, so a miss prints what the page
            // did show.
            assertTrue(text, text.contains((String) page[2]) && text.contains((String) page[3]));
        }
        // The terms item opens an activity rather than a fragment, so it is followed like the
        // cart.
        drawer(main, R.id.nav_terms);
        TermsAndConditionActivity terms = follow(main, TermsAndConditionActivity.class);
        // loaded as it stands, not read as URL-encoded: "150%!important" stays
        String html = shadowOf((WebView) terms.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data;
        // The bold headings show that the markup arrived intact rather than stripped down to text.
        assertTrue(html.contains("<b>OVERVIEW</b>") && html.contains("<b>CANCELLATION</b>") && html.contains("150%!important"));
    }
}
