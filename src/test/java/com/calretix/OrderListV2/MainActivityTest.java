/*
 * Tests MainActivity, the screen that lists orders. The tests cover first-start consent through
 * Alert0, which rows are listed and in what order, the rebuild on window focus, the search bar,
 * and the New button that opens Content on a numbered title. Rows are read straight from the
 * adapter as "text1 | text2" strings. Lists are set up with the helpers inherited from AppTest.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    /**
     * Builds each row view from the adapter without layout and joins its two text lines, which
     * gives the title and the date.
     */
    private static List<String> rows(MainActivity main) {
        ListView listView = main.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    @Test
    public void firstStartAsksConsentAndOkOpensTheList() {
        // With no agreePermissions stored, the main screen finishes during setup and hands on to
        // Alert0, which shows its text and both buttons.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());

        Alert0 alert = startNext(Alert0.class);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.alertText).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.ButtonReject).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.ButtonOK).getVisibility());

        alert.findViewById(R.id.ButtonOK).performClick();
        assertEquals("Y", keyData("agreePermissions"));
        assertTrue(alert.isFinishing());
        // After OK the key holds Y, and the MainActivity started next stays open.
        assertFalse(startNext(MainActivity.class).isFinishing());
    }

    @Test
    public void rejectClosesTheConsentAndStoresNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Alert0 alert = startNext(Alert0.class);

        alert.findViewById(R.id.ButtonReject).performClick();
        assertTrue(alert.isFinishing());
        assertNull(keyData("agreePermissions"));
        // Reject only finishes: no key is stored and no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listShowsLiveListsNewestFirstAndRebuildsOnFocus() {
        // Here the title's newline is dropped, and the row shows only the first 24 characters,
        // "Mondaymarket list with a".
        list("Monday\nmarket list with a long name");
        long gone = list("Deleted");
        insert("eonOrderList", "cont", "Tuesday", "dt", "2026-12-02 09:30:00", "del_yn", "N");
        // The list marked del_yn Y is left out, and the row with the later dt comes first.
        helper().getWritableDatabase().execSQL("update eonOrderList set del_yn='Y' where _id=" + gone);

        MainActivity main = startMain();
        assertEquals(List.of("Tuesday | 2026-12-02 09:30:00",
                "Mondaymarket list with a | 2026-12-01 10:00:00"), rows(main));

        list("Wednesday");
        // Regaining focus re-reads the table, so the list added after start shows at the top.
        main.onWindowFocusChanged(true);
        assertEquals(3, rows(main).size());
        assertTrue(rows(main).get(0).startsWith("Wednesday"));
    }

    @Test
    public void searchFiltersTitlesWithoutDashesAndCloseClearsIt() {
        list("Order 123");
        list("Order 456");
        MainActivity main = startMain();
        android.widget.EditText search = main.findViewById(R.id.EditTextSearch);
        View bar = main.findViewById(R.id.LinearLayoutSearch);
        assertEquals(View.GONE, bar.getVisibility());

        main.findViewById(R.id.imageViewSearch).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // "12-3" finds "Order 123", so the dash in the search text does not stop the match.
        search.setText("12-3");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rows(main).size());
        assertTrue(rows(main).get(0).startsWith("Order 123"));

        search.setText("456");
        // The search button filters the same way as the keyboard's search action.
        main.findViewById(R.id.ImageButtonSearch).performClick();
        assertTrue(rows(main).get(0).startsWith("Order 456"));

        main.findViewById(R.id.ImageButtonClose).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
        // Close empties the field, hides the bar and brings back both rows.
        assertEquals(2, rows(main).size());
    }

    @Test
    public void newButtonOpensContentOnANewNumberedList() {
        MainActivity main = startMain();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. On the third of March, for example, the
        // title is "3/3 " followed by string s5.
        String today = (now.get(java.util.Calendar.MONTH) + 1) + "/" + now.get(java.util.Calendar.DAY_OF_MONTH)
                + " " + app.getString(R.string.s5);

        main.findViewById(R.id.buttonNew).performClick();
        Content first = startNext(Content.class);
        assertEquals(today, ((TextView) first.findViewById(R.id.TextViewTitle)).getText().toString());

        main.findViewById(R.id.buttonNew).performClick();
        Content second = startNext(Content.class);
        // A second new list with the same title gets "-1" appended, and ordering by _id desc puts
        // it first in the joined result.
        assertEquals(today + "-1", ((TextView) second.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals(today + "-1," + today, query("select cont from eonOrderList order by _id desc"));
    }

    @Test
    public void tappingARowOpensThatList() {
        list("First");
        long second = list("Second");
        MainActivity main = startMain();
        ListView listView = main.findViewById(R.id.listView1);

        // Position 0 is the newest list, "Second". The click stores its id in Common.contentMid
        // and opens Content with its title.
        listView.performItemClick(null, 0, 0);
        assertEquals(second, Common.contentMid);
        assertEquals("Second", ((TextView) startNext(Content.class).findViewById(R.id.TextViewTitle)).getText().toString());
    }
}
