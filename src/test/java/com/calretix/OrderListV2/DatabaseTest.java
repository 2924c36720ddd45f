/*
 * Checks MyDBHelper's upgrade of a version 2 database, its key and value store in EonOrderConfig,
 * and its conversion of query rows to JSON. The upgrade test builds the old tables by hand, then
 * lets MainActivity open the database. It expects the version to become 9, with the old rows kept
 * and the newer columns left null.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DatabaseTest extends AppTest {

    @Test
    public void aVersionTwoDatabaseOpensAsVersionNineWithItsRowsKept() {
        // openOrCreateDatabase needs the databases directory to exist already.
        app.getDatabasePath(MyDBHelper.dbNm).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(MyDBHelper.dbNm), null);
        old.execSQL("CREATE TABLE EonOrderConfig (_id INTEGER PRIMARY KEY AUTOINCREMENT, key varchar(255), data varchar(255))");
        old.execSQL("CREATE TABLE eonOrderList (_id INTEGER PRIMARY KEY AUTOINCREMENT, cont varchar(255), dt date, del_yn nchar(1))");
        old.execSQL("CREATE TABLE eonDetailList (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, cont varchar(3000),"
                + " price varchar(255), cnt varchar(255), dt date, del_yn nchar(1), buy_yn nchar(1), seq INTEGER)");
        old.execSQL("insert into EonOrderConfig (key, data) values ('agreePermissions', 'Y')");
        old.execSQL("insert into eonOrderList (cont, dt, del_yn) values ('Old list', '2019-05-01', 'N')");
        old.execSQL("insert into eonDetailList (pid, cont, price, cnt, dt, del_yn, buy_yn, seq) values (1, 'Rice', '10', '2', '2019-05-01', 'N', 'N', 4)");
        // Marking the file as version 2 makes MyDBHelper run its upgrade path when MainActivity
        // opens it.
        old.setVersion(2);
        old.close();

        // No agree() is needed, since the old config table already holds agreePermissions Y.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lists = main.findViewById(R.id.listView1);
        View row = lists.getAdapter().getView(0, null, lists);
        assertEquals("Old list", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        SQLiteDatabase db = helper().getWritableDatabase();
        assertEquals(9, db.getVersion());
        db.close();
        // Columns added by the upgrade are null on old rows; ifnull turns them into empty text,
        // hence the run of bars.
        assertEquals("Old list|||||||N", query("select cont || '|' || ifnull(footer, '') || '|' || ifnull(html1, '') || '|' || ifnull(html2, '')"
                + " || '|' || ifnull(total_q_yn, '') || '|' || ifnull(total_color, '') || '|' || ifnull(bold_yn, '') || '|' || del_yn from eonOrderList"));
        assertEquals("Rice|10|2|4|", query("select cont || '|' || price || '|' || cnt || '|' || seq || '|' || ifnull(list_notView, '') from eonDetailList"));
    }

    @Test
    public void keyDataIsNullUntilPutThenUpdatedInPlaceWithQuotesAsBackticks() {
        MyDBHelper helper = helper();
        SQLiteDatabase db = helper.getWritableDatabase();
        assertNull(helper.getKeyData(db, "Item"));
        // An unknown key reads as null, but etc_29 already reads as empty text on a new database.
        assertEquals("", helper.getKeyData(db, "etc_29"));
        helper.putKeyData(db, "Item", "Thing");
        // A second put for the same key overwrites the first in place, leaving one row (checked by
        // the count below), and stores the apostrophe as a backtick.
        helper.putKeyData(db, "Item", "It's");
        assertEquals("It`s", helper.getKeyData(db, "Item"));
        db.close();
        assertEquals("1", query("select count(*) from EonOrderConfig where key = 'Item'"));
    }

    @Test
    public void jsonListGivesEmptyTextForANullColumn() throws Exception {
        list("Shop");
        SQLiteDatabase db = helper().getWritableDatabase();
        // The null footer comes out as "" rather than JSON null.
        assertEquals("[{\"cont\":\"Shop\",\"footer\":\"\"}]", helper().getJsonList(db, "select cont, footer from eonOrderList").toString());
        db.close();
    }
}
