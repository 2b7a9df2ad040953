package com.braretro.linkgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.groups.DataFetcher;
import stubserver.StandInServer;

/**
 * The start (README): runs the stand-in server, launches MainActivity, waits for the data and
 * prints what the main screen shows. No assertions; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.useForApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 400 rounds of 25 ms give about 10 s. The loop ends as soon as the cache holds any
        // group. Idling the main looper each round runs the UI work that other threads posted to
        // it, which would otherwise wait.
        for (int i = 0; i < 400 && DataFetcher.getItems(activity).length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more wait and idle gives work posted after the items are cached a chance to run
        // before the screen is printed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== Main screen (" + DataFetcher.getItems(activity).length() + " groups cached)");
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getMessage());
        }
        // Drawing relies on native graphics mode. If it fails on a host, any Throwable is caught
        // and reported, so the printed text still stands.
        try {
            View root = activity.getWindow().getDecorView();
            // Measuring and laying out at exactly 480x800 gives the view tree the same size as the
            // bitmap it is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working folder, so a missing target folder makes the
            // write fail into the catch below.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/main-screen.png");
        } catch (Throwable e) {
            System.out.println("No screenshot on this host: " + e);
        }
        server.stop();
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped along with its whole subtree, so
     * hidden children print nothing. Any TextView subclass with non-empty text prints under its
     * own simple class name.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
