/*
 * Starts the app as the launcher does: it loads the manifest's launch intent and keeps following
 * any screen that finishes during setup to the activity it started next. The screen that stays is
 * printed as a depth-first walk of its visible views, then drawn into a PNG. Native graphics mode
 * is what lets the decor view draw real pixels into the bitmap.
 */
package com.calretix.OrderListV2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the manifest's providers, MyApplication, then the launcher
 * activity, following each screen it hands on to. Prints the screen that stays, what it shows and
 * lists, and saves it as target/first-screen.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set up before any activity so androidx.startup's initializers run first, as on a device.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null) {
            // The intent's component names the class; asSubclass throws if it is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that finishes during setup is followed to the activity it started. The loop
            // ends when a screen stays, or when one finishes without starting anything, in which
            // case that finished screen is the one printed.
            intent = shown.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());

        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup and idle.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory, and a missing target
        // folder makes FileOutputStream throw.
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // INVISIBLE and GONE views are skipped with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        // ListView is checked before ViewGroup so its rows are printed from the adapter instead of
        // its child views. Each row is expected to hold text1 and text2.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println("List: " + list.getCount() + " rows");
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  - " + ((TextView) row.findViewById(android.R.id.text1)).getText()
                        + " | " + ((TextView) row.findViewById(android.R.id.text2)).getText());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in drawing order, so the output lists views top-down in layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
