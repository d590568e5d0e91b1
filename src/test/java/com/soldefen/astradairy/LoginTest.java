/*
 * Checks the login screen. It must be the launcher activity, and a good login must store the
 * customer in the "AstraPrefsFile" preferences and open HomeFragment. A wrong password, missing or
 * short fields, no connection and a stopped server each end in a message. Field checks run in a
 * fixed order: mobile number first, then password.
 */
package com.soldefen.astradairy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.soldefen.astradairy.activities.LoginScreenActivity;
import com.soldefen.astradairy.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import layout.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent the manifest declares and compares its class name.
        String launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        assertEquals(LoginScreenActivity.class.getName(), launcher);
        LoginScreenActivity login = start(LoginScreenActivity.class);
        assertTrue(login.findViewById(R.id.buttonLogin).isShown());
        assertTrue(login.findViewById(R.id.edittextMobileNumber).isShown());
    }

    @Test
    public void loginStoresTheCustomerAndOpensHome() {
        // on wifi, on a device without mobile data (no NetworkInfo of that type)
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for mobile data with wifi connected must still count as online, since the
        // login below succeeds.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = login(PLAN_MOBILE, PLAN_PASSWORD);
        SharedPreferences prefs = main.getSharedPreferences("AstraPrefsFile", Context.MODE_PRIVATE);
        // The defaults 0 and "" make a missing key fail the check rather than pass it.
        assertEquals(1, prefs.getInt("customerId", 0));
        assertEquals("Priya Raman", prefs.getString("customerName", ""));
        // The stored token is 32 characters long.
        assertEquals(32, new SharedPreference().getValue(main, "token").length());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        type(login, R.id.edittextMobileNumber, PLAN_MOBILE);
        type(login, R.id.edittextPassword, "wrong");
        click(login, R.id.buttonLogin);
        assertEquals("Invalid mobile number or password", toast());
        // The server's message is shown and no screen opens.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyCall() {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        EditText mobile = (EditText) login.findViewById(R.id.edittextMobileNumber);
        EditText password = (EditText) login.findViewById(R.id.edittextPassword);
        // Errors appear one at a time: empty mobile, then a five-digit number, then a missing
        // password once the number is valid.
        click(login, R.id.buttonLogin);
        assertEquals("Enter Mobile number", mobile.getError().toString());
        mobile.setText("98765");
        click(login, R.id.buttonLogin);
        assertEquals("Invalid Mobile number", mobile.getError().toString());
        mobile.setText(PLAN_MOBILE);
        click(login, R.id.buttonLogin);
        assertEquals("Enter Password", password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noConnectionShowsItsMessage() {
        // Disconnected before the screen starts, so the login attempt sees no connection and
        // nothing opens.
        disconnect();
        LoginScreenActivity login = start(LoginScreenActivity.class);
        type(login, R.id.edittextMobileNumber, PLAN_MOBILE);
        type(login, R.id.edittextPassword, PLAN_PASSWORD);
        click(login, R.id.buttonLogin);
        assertEquals(login.getString(R.string.no_internet_connection_message), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheServerErrorMessage() {
        // Stopped before the screen starts, so the login request fails and the server error string
        // is toasted.
        server.stop();
        LoginScreenActivity login = start(LoginScreenActivity.class);
        type(login, R.id.edittextMobileNumber, PLAN_MOBILE);
        type(login, R.id.edittextPassword, PLAN_PASSWORD);
        click(login, R.id.buttonLogin);
        assertEquals(login.getString(R.string.server_error_message), toast());
    }
}
