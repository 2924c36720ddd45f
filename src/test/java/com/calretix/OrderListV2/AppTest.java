package com.calretix.OrderListV2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as Android does (the manifest's startup provider, MyApplication, activities from
 * the intents the screens send) and gives the tests a few ways to look into its database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the first screen; Robolectric leaves them out.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The app keeps these in static fields, which live on from one test to the next.
        Common.contentMid = -1;
        Common.isAdOpeningYN = true;
        Content.mThis = null;
        CDialog.m_loadingDialog = null;
        AdAdmob.consentInformation = null;
        AdAdmob.privacy_menu_visiable = false;
    }

    /**
     * A process starts with a new ProcessLifecycleOwner and AppInitializer, but Robolectric keeps
     * both between tests; the next test's MyApplication would be told of a start it never saw.
     */
    @After
    public void endProcess() throws Exception {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        set(owner, "startedCounter", 0);
        set(owner, "resumedCounter", 0);
        set(owner, "pauseSent", true);
        set(owner, "stopSent", true);
        set(owner, "registry", new LifecycleRegistry(owner));
        set(null, AppInitializer.class.getDeclaredField("sInstance"), null);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        set(owner, owner.getClass().getDeclaredField(name), value);
    }

    private static void set(Object owner, Field field, Object value) throws Exception {
        field.setAccessible(true);
        field.set(owner, value);
    }

    protected MyDBHelper helper() {
        return new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
    }

    protected void agree() {
        SQLiteDatabase db = helper().getWritableDatabase();
        helper().putKeyData(db, "agreePermissions", "Y");
        db.close();
    }

    protected String keyData(String key) {
        SQLiteDatabase db = helper().getWritableDatabase();
        String value = helper().getKeyData(db, key);
        db.close();
        return value;
    }

    protected long insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        SQLiteDatabase db = helper().getWritableDatabase();
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }

    protected long list(String title) {
        return insert("eonOrderList", "cont", title, "dt", "2026-12-01 10:00:00", "del_yn", "N");
    }

    protected long item(long listId, String name, String price, String count) {
        return insert("eonDetailList", "pid", listId, "cont", name, "price", price, "cnt", count,
                "dt", "2026-12-01 10:00:00", "del_yn", "N", "buy_yn", "N");
    }

    /** The first column of each row the query gives, as text. */
    protected String query(String sql, String... args) {
        SQLiteDatabase db = helper().getWritableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                if (out.length() > 0) out.append(',');
                out.append(c.getString(0));
            }
        }
        db.close();
        return out.toString();
    }

    protected MainActivity startMain() {
        agree();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity the app last asked for, as Android would, and checks its class. */
    protected <T extends Activity> T startNext(Class<T> screen) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Content openList(long listId) {
        Common.contentMid = (int) listId;
        return Robolectric.buildActivity(Content.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's 100 ms timers fire and runs what they hand to the main thread. */
    protected static void waitForTimer() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
