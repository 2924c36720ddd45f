/*
 * Tests ListEdit, the bulk editor for a list's items, opened from Content. Counts are shown
 * unsigned, with plus and minus check boxes carrying the sign, next to a hidden flag per row. The
 * tests check what the save writes to cnt, list_notView and del_yn in eonDetailList, and how many
 * rows the Content table still draws. Delete asks through a dialog, and Clear and Hide all act on
 * every remaining item.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = ContentTest.PageWebView.class)
public class ListEditTest extends AppTest {

    private ListView openEditor(Content content) {
        content.findViewById(R.id.buttonEdit).performClick();
        ListEdit edit = startNext(ListEdit.class);
        // The editor fills its ListView from a timer, so rows are only counted after waiting for
        // it.
        waitForTimer();
        return edit.findViewById(R.id.launcherList);
    }

    /**
     * Builds a fresh row view with no convertView; the assertions rely on edits made in it
     * reaching the data the save reads.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void countsSignsAndHiddenFlagsAreSavedAndHiddenItemsLeaveTheTable() throws Exception {
        long shop = list("Shop");
        item(shop, "Apple", "1", "3");
        item(shop, "Pear", "1", "-2");
        item(shop, "Plum", "1", "1");
        Content content = openList(shop);
        ListView list = openEditor(content);
        assertEquals(3, list.getCount());

        View apple = row(list, 0);
        android.widget.EditText appleCount = apple.findViewById(R.id.editQ);
        assertEquals("3", appleCount.getText().toString());
        // A stored count of 3 shows as "3" with plus checked, and Pear's -2 shows as "2" with
        // minus checked.
        assertTrue(((CheckBox) apple.findViewById(R.id.checkBoxP)).isChecked());
        appleCount.setText("5");
        // The key-up event follows setText because the test relies on the screen reading typed
        // counts on key up.
        appleCount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        // Checking minus clears plus, so the two boxes act as one sign; Apple's 5 is then saved as
        // -5.
        click(apple, R.id.checkBoxM);
        assertFalse(((CheckBox) apple.findViewById(R.id.checkBoxP)).isChecked());

        View pear = row(list, 1);
        assertEquals("2", ((android.widget.EditText) pear.findViewById(R.id.editQ)).getText().toString());
        assertTrue(((CheckBox) pear.findViewById(R.id.checkBoxM)).isChecked());
        click(pear, R.id.checkBoxP);
        View plum = row(list, 2);
        // Two minus clicks leave Plum's count positive, so only its hidden flag changes.
        click(plum, R.id.checkBoxM);
        click(plum, R.id.checkBoxM);
        click(plum, R.id.checkBoxHidden);

        list.getRootView().findViewById(R.id.imageButtonSave).performClick();
        // Worked result: Apple 5 with minus gives -5 N, Pear switched to plus gives 2 N, and Plum
        // hidden gives 1 Y.
        assertEquals("-5 N,2 N,1 Y", query("select cnt || ' ' || list_notView from eonDetailList order by _id"));
        // The table holds one "<tr id=" per drawn item, so the split count minus one is 2, with
        // hidden Plum left out.
        assertEquals(2, ContentTest.drawPage(content)[1].split("<tr id=").length - 1);
    }

    @Test
    public void deleteAsksFirstAndClearAndHideAllApplyToEveryItem() {
        long shop = list("Shop");
        item(shop, "Apple", "1", "3");
        item(shop, "Pear", "1", "2");
        ListView list = openEditor(openList(shop));
        View screen = list.getRootView();

        ((CheckBox) row(list, 0).findViewById(R.id.cName)).setChecked(true);
        screen.findViewById(R.id.imageButtonDel).performClick();
        // The negative answer keeps both items. The positive answer sets del_yn to Y on the
        // checked one only, and after the timer the editor lists one row.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("N,N", query("select del_yn from eonDetailList order by _id"));
        screen.findViewById(R.id.imageButtonDel).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Y,N", query("select del_yn from eonDetailList order by _id"));
        waitForTimer();
        assertEquals(1, list.getCount());

        screen.findViewById(R.id.imageButtonClear).performClick();
        screen.findViewById(R.id.checkBoxHiddenAll).performClick();
        screen.findViewById(R.id.imageButtonSave).performClick();
        // Clear leaves cnt as an empty string, shown before the "|", and Hide all sets
        // list_notView to Y on the item left.
        assertEquals("|Y", query("select cnt || '|' || list_notView from eonDetailList where del_yn='N'"));
    }
}
