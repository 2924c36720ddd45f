/*
 * Checks the app's label screen, an activity named EditText and not the widget. Its six fields
 * start with the default labels, and saving writes the new ones to EonOrderConfig. The test then
 * checks that a list's table cells and the AddItem captions show the saved labels.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = ContentTest.PageWebView.class)
public class LabelsTest extends AppTest {

    private static final int[] FIELDS = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6};

    @Test
    public void labelsStartAsTheDefaultsAndSavedOnesShowInTheTableAndAddItem() throws Exception {
        startMain().findViewById(R.id.imageViewEdit).performClick();
        EditText labels = startNext(EditText.class);
        String[] defaults = {"Item", "Price", "Qty", "Sum", "Total", "Total Qty"};
        String[] mine = {"Name", "Cost", "Pieces", "Line", "All", "Count"};
        for (int i = 0; i < 6; i++) {
            android.widget.EditText field = labels.findViewById(FIELDS[i]);
            assertEquals(defaults[i], field.getText().toString());
            field.setText(mine[i]);
        }
        labels.findViewById(R.id.imageViewSave).performClick();
        // Ordering by _id makes the joined string follow the rows' insert order, which the test
        // expects to match the six keys in field order.
        assertEquals("Name,Cost,Pieces,Line,All,Count", query("select data from EonOrderConfig where key in"
                + " ('Item', 'Price', 'Q', 'Sum', 'Total', 'TotalQ') order by _id"));

        long shop = list("Shop");
        item(shop, "Apple", "2", "3");
        Content content = openList(shop);
        String table = ContentTest.drawPage(content)[1];
        // Each label must be a cell's whole text, so the match includes the closing ">" and
        // "</td>".
        for (String label : mine) assertTrue(label, table.contains(">" + label + "</td>"));
        content.findViewById(R.id.buttonAdd).performClick();
        AddItem add = startNext(AddItem.class);
        assertEquals("Name", ((TextView) add.findViewById(R.id.textViewItem)).getText().toString());
        assertEquals("Cost", ((TextView) add.findViewById(R.id.textViewPrice)).getText().toString());
        assertEquals("Pieces", ((TextView) add.findViewById(R.id.textViewQ)).getText().toString());
    }
}
