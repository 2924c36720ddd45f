/*
 * Robolectric tests that drive AddItem the way a user reaches it from a Content list, then check
 * what lands in eonDetailList through AppTest's query. Each test builds its rows with list and
 * item, opens Content with openList and clicks through. startNext builds whichever screen the app
 * last asked to start. The field formatting, the pair of sign boxes, saving, editing, the delete
 * prompt and the past-item picker in SelectItem are each checked on screen and in the table.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The PageWebView shadow records every URL Content loads, so the first test can look for the
 * getJson call that carries the new row.
 */
@Config(shadows = ContentTest.PageWebView.class)
public class AddItemTest extends AppTest {

    private static android.widget.EditText field(AddItem screen, int id) {
        return screen.findViewById(id);
    }

    /** Types the text and lets the key go, as the keyboard does. */
    private static void type(android.widget.EditText field, String text) {
        // Putting the cursor at the end and then sending a key-up lets the screen's key handling
        // regroup the digits; the assertions after each call expect commas, as in "1234567.5"
        // becoming "1,234,567.5".
        field.setText(text);
        field.setSelection(text.length());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
    }

    @Test
    public void addSavesTheItemWithItsSignAndContentShowsIt() {
        Content content = openList(list("Shop"));
        content.findViewById(R.id.buttonAdd).performClick();
        AddItem add = startNext(AddItem.class);
        // A new item shows no delete button; the edit test below expects it visible.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.button3).getVisibility());

        // The number typed into editText0 is saved as the item's seq, here 7.
        field(add, R.id.editText0).setText("7");
        field(add, R.id.editText1).setText(" Apple ");
        type(field(add, R.id.editText2), "1234567.5");
        assertEquals("1,234,567.5", field(add, R.id.editText2).getText().toString());
        type(field(add, R.id.editText3), "1200");
        assertEquals("1,200", field(add, R.id.editText3).getText().toString());
        // Checking the minus box stores the count negated, so the typed 1200 is saved as -1200.
        add.findViewById(R.id.checkBoxM).performClick();
        add.findViewById(R.id.buttonSave).performClick();

        assertTrue(add.isFinishing());
        // The name " Apple " is saved trimmed, the price without its commas, and both flags as N.
        assertEquals("Apple|1234567.5|-1200|7|N|N",
                query("select cont || '|' || price || '|' || cnt || '|' || seq || '|' || del_yn || '|' || buy_yn from eonDetailList"));
        // Saving sets Content's addYN; Content then reloads its page once it regains focus and
        // sends the new row to getJson.
        assertTrue(content.addYN);
        content.onWindowFocusChanged(true);
        assertTrue(lastUrl(content.findViewById(R.id.webView1)), ContentTest.PageWebView.urls.stream()
                .anyMatch(url -> url.startsWith("javascript:getJson(") && url.contains("|Apple|") && url.contains("|1234567.5|-1200|0")));
    }

    @Test
    public void blankQuantityIsZeroAndTheSignBoxesStayAPair() {
        AddItem add = startAddItem(list("Shop"));
        CheckBox plus = add.findViewById(R.id.checkBoxP);
        CheckBox minus = add.findViewById(R.id.checkBoxM);
        // Plus starts checked, and a click on either box flips both, so exactly one is checked
        // after each click.
        assertTrue(plus.isChecked() && !minus.isChecked());
        plus.performClick();
        assertTrue(minus.isChecked() && !plus.isChecked());
        minus.performClick();
        assertTrue(plus.isChecked() && !minus.isChecked());

        field(add, R.id.editText1).setText("Free sample");
        add.findViewById(R.id.buttonSave).performClick();
        // A blank price is saved as empty text and a blank count as 0.
        assertEquals("|0", query("select price || '|' || cnt from eonDetailList"));
    }

    private AddItem startAddItem(long listId) {
        openList(listId).findViewById(R.id.buttonAdd).performClick();
        return startNext(AddItem.class);
    }

    @Test
    public void tappingATableRowEditsThatItemAndDeleteAsksFirst() throws Exception {
        long shop = list("Shop");
        item(shop, "Pear", "1", "1");
        long apple = item(shop, "Apple", "1234", "-5");
        Content content = openList(shop);
        WebView page = content.findViewById(R.id.webView1);

        // The bridge argument "1" opens Apple, the second item inserted into the list.
        ContentTest.callBridge(page, "android", "selectItemJs", "1");
        AddItem edit = startNext(AddItem.class);
        assertEquals("Apple", field(edit, R.id.editText1).getText().toString());
        assertEquals("1,234", field(edit, R.id.editText2).getText().toString());
        // The stored count -5 comes back as 5, with the minus box checked to carry the sign.
        assertEquals("5", field(edit, R.id.editText3).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.checkBoxM)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.button3).getVisibility());

        // Switching to plus with count 6 saves 6; the untouched price stays 1234, with no commas.
        field(edit, R.id.editText3).setText("6");
        edit.findViewById(R.id.checkBoxP).performClick();
        edit.findViewById(R.id.buttonSave).performClick();
        assertEquals("1234|6", query("select price || '|' || cnt from eonDetailList where _id=?", "" + apple));

        ContentTest.callBridge(page, "android", "selectItemJs", "1");
        AddItem delete = startNext(AddItem.class);
        delete.findViewById(R.id.button3).performClick();
        // The prompt puts the item name in brackets before the s1 text.
        assertEquals("[Apple] " + app.getString(R.string.s1), org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting only marks the row with del_yn Y; the row itself stays in the table.
        assertEquals("Y", query("select del_yn from eonDetailList where _id=?", "" + apple));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void pickingAPastItemFillsNameAndPrice() {
        long old = list("Old");
        item(old, "Milk", "2500", "1");
        item(old, "Bread", "3", "1");
        long hidden = item(old, "Cake", "9", "1");
        // Cake is marked bought so that it drops out of the picker; after the filter is cleared
        // only Milk and Bread are counted.
        helper().getWritableDatabase().execSQL("update eonDetailList set buy_yn='Y' where _id=" + hidden);
        AddItem add = startAddItem(list("Shop"));
        field(add, R.id.editText1).setText("i");

        add.findViewById(R.id.buttonSearch).performClick();
        SelectItem select = startNext(SelectItem.class);
        ListView items = select.findViewById(R.id.listView1);
        android.widget.EditText search = select.findViewById(R.id.editTextSearch);
        // The picker opens with the name typed in AddItem as its filter, and "i" matches only
        // Milk.
        assertEquals("i", search.getText().toString());
        assertEquals(1, items.getCount());

        select.findViewById(R.id.buttonDel).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(2, items.getCount());
        // "brea" still finds "Bread", so the filter ignores case.
        search.setText("brea");
        assertEquals(1, items.getCount());
        search.setText("");

        // Position 1 is Milk here; picking it fills AddItem's name and price, with 2500 shown as
        // "2,500", and closes the picker.
        items.performItemClick(null, 1, 0);
        assertEquals("Milk", field(add, R.id.editText1).getText().toString());
        assertEquals("2,500", field(add, R.id.editText2).getText().toString());
        assertTrue(select.isFinishing());
    }
}
