package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

public class RecoveryTest extends AppTest {

    /** The documents the system picker hands back: files in one folder, by name. */
    public static class Documents extends ContentProvider {
        static File folder;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment names the file, so opening one in a missing folder throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns only DISPLAY_NAME, filled from the URI's last segment, which is the name the
            // screen shows after a pick.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void pickerFolder() {
        Documents.folder = app.getFilesDir();
        Robolectric.setupContentProvider(Documents.class, "documents");
    }

    private Recovery openRecovery() {
        startMain().findViewById(R.id.imageViewBackup).performClick();
        return startNext(Recovery.class);
    }

    /** Answers the screen's last document request with the named document, as the picker does. */
    private static Intent pick(Activity screen, String name, String action) {
        // Fails if the pending request has another action, and returns the request so callers can
        // check its extras.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/" + name)));
        return request;
    }

    @Test
    public void backupCopiesTheDatabaseIntoThePickedDocument() {
        long shop = list("Shop");
        item(shop, "Apple", "2", "3");
        Recovery recovery = openRecovery();
        // Pear is added after Recovery is opened, so the backup must hold the data as it is at the
        // moment of backup.
        openList(shop).findViewById(R.id.buttonAdd).performClick();
        AddItem add = startNext(AddItem.class);
        ((android.widget.EditText) add.findViewById(R.id.editText1)).setText("Pear");
        add.findViewById(R.id.buttonSave).performClick();

        recovery.findViewById(R.id.buttonBackup).performClick();
        Intent request = pick(recovery, "backup.db", Intent.ACTION_CREATE_DOCUMENT);
        // The picker is offered the database file's name as the suggested title.
        assertEquals(MyDBHelper.dbNm, request.getStringExtra(Intent.EXTRA_TITLE));
        // A finished backup shows sEndBackup and leaves isAdOpeningYN false.
        assertEquals(app.getString(R.string.sEndBackup), ShadowToast.getTextOfLatestToast());
        assertFalse(Common.isAdOpeningYN);

        SQLiteDatabase backup = SQLiteDatabase.openDatabase(new File(Documents.folder, "backup.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = backup.rawQuery("select l.cont || ':' || group_concat(d.cont) from eonOrderList l join eonDetailList d on d.pid = l._id", null)) {
            c.moveToNext();
            assertEquals("Shop:Apple,Pear", c.getString(0));
        }
        backup.close();

        // Pointing at a folder that does not exist makes the provider throw, and the screen
        // reports it in a toast naming FileNotFoundException.
        Documents.folder = new File(app.getFilesDir(), "gone");
        recovery.findViewById(R.id.buttonBackup).performClick();
        pick(recovery, "again.db", Intent.ACTION_CREATE_DOCUMENT);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
    }

    /** Keeps the database as it is now in the picker's folder, under the given name. */
    private void keepAs(String name) throws Exception {
        // Files.copy fails if the target exists, so each name can be kept only once per test.
        Files.copy(app.getDatabasePath(MyDBHelper.dbNm).toPath(), new File(Documents.folder, name).toPath());
    }

    private Recovery restore(String name) {
        Recovery recovery = openRecovery();
        // Restore stays disabled until a document has been picked and its name shown.
        assertFalse(recovery.findViewById(R.id.buttonRecovery).isEnabled());
        recovery.findViewById(R.id.imageButtonOpen).performClick();
        pick(recovery, name, Intent.ACTION_OPEN_DOCUMENT);
        assertEquals(name, ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
        assertTrue(recovery.findViewById(R.id.buttonRecovery).isEnabled());
        recovery.findViewById(R.id.buttonRecovery).performClick();
        // Restore first asks for confirmation with sRecoveryQ; the positive button runs it.
        assertEquals(app.getString(R.string.sRecoveryQ), shadowOf(dialog()).getMessage().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        return recovery;
    }

    @Test
    public void restoreReplacesTheTablesWithThePickedBackup() throws Exception {
        // Apostrophes and markup in the saved values check that restore brings the text back
        // unchanged.
        long saved = insert("eonOrderList", "cont", "Tuesday's copy", "html1", "<b>Mom's</b> farm stand", "dt", "2026-12-01 10:00:00", "del_yn", "N");
        item(saved, "Apple", "2", "3");
        agree();
        keepAs("saved.db");
        // The current data is replaced by a different list and item, so the test can see what the
        // restore put back.
        helper().getWritableDatabase().execSQL("delete from eonOrderList");
        item(list("Current"), "Pear", "1", "1");

        restore("saved.db");
        assertEquals(app.getString(R.string.sEndRecovery), ShadowToast.getTextOfLatestToast());
        assertEquals("Tuesday's copy", query("select cont from eonOrderList"));
        assertEquals("<b>Mom's</b> farm stand", query("select html1 from eonOrderList"));
        assertEquals("Apple", query("select cont from eonDetailList"));
        assertEquals("Y", keyData("agreePermissions"));
    }

    @Test
    public void restoreOfABackupWithoutListsOrItemsKeepsTheData() throws Exception {
        agree();
        // This copy is taken before any list exists. Restoring it shows sNodata and leaves the
        // current data in place.
        keepAs("empty.db");
        list("Saved");
        // This copy has a list but no eonDetailList table.
        keepAs("noItems.db");
        SQLiteDatabase noItems = SQLiteDatabase.openDatabase(new File(Documents.folder, "noItems.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        noItems.execSQL("drop table eonDetailList");
        noItems.close();
        helper().getWritableDatabase().execSQL("delete from eonOrderList");
        item(list("Current"), "Pear", "1", "1");

        restore("empty.db");
        assertEquals(app.getString(R.string.sNodata), ShadowToast.getTextOfLatestToast());
        assertEquals("Current", query("select cont from eonOrderList"));

        Recovery recovery = restore("noItems.db");
        // Restoring it writes "Recovery Error " into the path view and leaves both tables as they
        // were.
        assertEquals("Recovery Error ", ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
        assertEquals("Current", query("select cont from eonOrderList"));
        assertEquals("Pear", query("select cont from eonDetailList"));
    }
}
