/*
 * Starts the backend and puts its URL in a system property. Then it builds the launcher activity
 * through its lifecycle, drains the main looper, draws the decor view into a bitmap and writes it
 * out as a PNG. The backend is stopped in the finally block, whether or not a step fails.
 */
package com.soldefen.astradairy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.DairyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): runs the launcher activity that the manifest names under
 * Robolectric, with the stand-in backend of stubs/ on 127.0.0.1 and the app pointed at it, and
 * saves a picture of the first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        DairyServer server = DairyServer.start();
        // The property is set before the activity is built, so the URL is in place from the first
        // request.
        System.setProperty("astradairy.domain", server.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns null when no activity is declared for launch, and
            // the next line would then throw.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, resume and visible, so the activity is laid out before it
            // is drawn.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Draining the main looper lets posted work, including answers from the backend, reach
            // the screen before it is drawn.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. A zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The NATIVE graphics mode on the class is what lets this draw render real pixels.
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if the
            // target folder does not exist.
            File picture = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The quality value is ignored for lossless PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.getName() + " against " + server.baseUrl()
                    + "; first screen saved to " + picture.getAbsolutePath());
        } finally {
            // The backend is stopped even when a step above throws, so its port is not left held.
            server.stop();
        }
    }
}
