package com.soldefen.astradairy;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.paytm.pgsdk.PaytmPGService;
import com.soldefen.astradairy.activities.LoginScreenActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executor;

import stubs.backend.DairyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend on 127.0.0.1, with the app pointed at it. The
 * app's AsyncTasks run their background part at once, and idle() delivers what they post back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Seeded customer with a running milk plan. */
    protected static final String PLAN_MOBILE = "9876543210", PLAN_PASSWORD = "priya123";
    /** Seeded customer without a plan. */
    protected static final String NEW_MOBILE = "9988776655", NEW_PASSWORD = "arjun123";

    protected DairyServer server;

    @Before
    public void startBackend() throws Exception {
        server = DairyServer.start();
        // Set only after start(), which supplies the address; the app reads its backend address
        // from this property.
        System.setProperty("astradairy.domain", server.baseUrl());
        // Runs each AsyncTask's background part on the calling thread inside execute(); only what
        // the task posts to the main thread waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // The flag is static, so it is reset here for every test: payments fail unless a test
        // turns them on.
        PaytmPGService.answerPaid(false);
        // A device starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted before any activity starts, so the app's checks for these permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void stopBackend() {
        // Each test starts its own backend, so carts, payments and changes from one test never
        // reach the next.
        server.stop();
    }

    /** Runs the main thread's pending work, AsyncTask results included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        // Idling after the click delivers the results of any task the click started before the
        // test asserts.
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Both types are marked disconnected, so a check of either one finds no connection.
     */
    protected static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then delivers what
        // those steps' tasks post.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Starts the activity that the given one started last, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Reading the started intent removes it from the queue, so a later call returns the next
        // one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Reusing the captured intent passes its extras to the new activity.
        return start(expected, next);
    }

    /** Logs in on the launcher screen and returns the MainActivity it opens. */
    protected static MainActivity login(String mobile, String password) {
        LoginScreenActivity login = start(LoginScreenActivity.class);
        type(login, R.id.edittextMobileNumber, mobile);
        type(login, R.id.edittextPassword, password);
        click(login, R.id.buttonLogin);
        return follow(login, MainActivity.class);
    }

    /** Picks a drawer item of MainActivity and returns the fragment it shows. */
    protected static Fragment drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Without this the fragment may not be attached yet and findFragmentById would return the
        // previous one.
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Sets the date on the date picker that a tap opened, and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero here, so callers pass getMonthValue() - 1.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
