/*
 * Robolectric tests of the Content screen: drawing its list page, the history dialog, copying,
 * deleting, sharing a picture of the page and printing. The PageWebView shadow records each URL
 * the screen loads and gives the WebView a fixed content height and scale. drawPage replays that
 * page in Rhino through the recorded javascript: calls and the android bridge, then reads back the
 * HTML the page script wrote. Each test opens a list with openList and checks results on screen,
 * in dialogs, in started intents or in the database.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The shadow applies to every test in the class; printSendsThePageOnA4ToThePrintManager adds
 * PrintService on top of it.
 */
@Config(shadows = ContentTest.PageWebView.class)
public class ContentTest extends AppTest {

    /** Robolectric's WebView, keeping every URL it is given, taking the room it is laid out in and a page 400 pixels high. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static, so it outlives each test; forgetUrls and drawPage clear it so that index 0 is
         * always the first load after that point.
         */
        static final List<String> urls = new ArrayList<>();
        @RealObject WebView webView;

        @ForType(View.class)
        interface ViewFrame {
            @Direct void setMeasuredDimension(int width, int height);

            @Direct boolean setFrame(int left, int top, int right, int bottom);
        }

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Takes the full size each measure spec offers, so the WebView fills the room its
            // layout gives it.
            reflector(ViewFrame.class, webView).setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewFrame.class, webView).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected void loadUrl(String url) {
            // The URL is recorded before being passed on, so the list keeps the order of loads.
            urls.add(url);
            super.loadUrl(url);
        }

        @Implementation
        protected int getContentHeight() {
            // Code reading the page size sees 400 pixels of content at scale 1.
            return 400;
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    @Before
    public void forgetUrls() {
        PageWebView.urls.clear();
    }

    /** Calls a bridge the page's script reaches as window.name, as that script would. */
    static void callBridge(WebView webView, String name, String method, String... arguments) throws Exception {
        // The bridge method is looked up by name with one String parameter per argument, so every
        // argument must be a String. setAccessible also reaches non-public methods, and idle runs
        // whatever the call posted to the main thread.
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[arguments.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) arguments);
        idle();
    }

    /**
     * Runs the page as the WebView would: a.html finishes loading, Content writes ContentH's page
     * into it, the page asks for its data through initJs and getJson fills it. Gives back the
     * HTML of the title, table and footer divs.
     */
    static String[] drawPage(Content content) throws Exception {
        WebView webView = content.findViewById(R.id.webView1);
        PageWebView.urls.clear();
        // Finishing a.html makes Content load a javascript: URL that writes the page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/a.html");
        Context js = Context.enter();
        try {
            Scriptable scope = js.initStandardObjects();
            // Only the document.write and getElementById the page code calls are defined; each div
            // is a plain object whose innerHTML the script sets.
            js.evaluateString(scope, "var divs = {}, written = '', window = {};"
                    + "var document = { write: function(s) { written += s; },"
                    + " getElementById: function(id) { return divs[id] || (divs[id] = {}); } };", "page", 1, null);
            js.evaluateString(scope, PageWebView.urls.get(0).substring("javascript:".length()), "write", 1, null);
            String written = String.valueOf(scope.get("written", scope));
            // 30 is the length of the opening script tag, so the substring is exactly the script
            // body.
            String script = written.substring(written.indexOf("<script language='JavaScript'>") + 30, written.indexOf("</script>"));
            js.evaluateString(scope, script, "script", 1, null);
            // Running the page script must ask Android for data by loading initJs.
            assertEquals("javascript:initJs();", PageWebView.urls.get(1));
            callBridge(webView, "android", "initJs", "");
            // The last URL the bridge call loaded is the getJson call that carries the list's
            // rows.
            String getJson = PageWebView.urls.get(PageWebView.urls.size() - 1);
            js.evaluateString(scope, getJson.substring("javascript:".length()), "getJson", 1, null);
            String[] html = new String[3];
            String[] ids = {"sTitle", "div1", "sFooter"};
            for (int i = 0; i < 3; i++) {
                html[i] = String.valueOf(js.evaluateString(scope, "divs['" + ids[i] + "'].innerHTML", "div", 1, null));
            }
            return html;
        } finally {
            Context.exit();
        }
    }

    private static String row(String... cells) {
        StringBuilder out = new StringBuilder();
        // Each cell is closed by </td>, to match table text whose opening td tags have been
        // stripped.
        for (String cell : cells) out.append(cell).append("</td>");
        return out.toString();
    }

    @Test
    public void listShowsItsVisibleItemsWithSumsAndTotalInItsLook() throws Exception {
        // This list turns on the total quantity, a total colour and bold, and supplies header and
        // footer HTML.
        long shop = insert("eonOrderList", "cont", "Shop", "dt", "2026-12-01", "del_yn", "N", "total_q_yn", "Y",
                "total_color", "#FF0000", "bold_yn", "Y", "html1", "<h3>Head</h3>", "html2", "Foot \"note\"");
        insert("eonDetailList", "pid", shop, "cont", "Apple", "price", "1234", "cnt", "3", "seq", 2, "del_yn", "N", "buy_yn", "N");
        insert("eonDetailList", "pid", shop, "cont", "Pear", "price", "1.1", "cnt", "-3", "seq", 1, "del_yn", "N", "buy_yn", "N");
        // A row marked list_notView Y stays off the page, as does a deleted one.
        insert("eonDetailList", "pid", shop, "cont", "Hidden", "price", "5", "cnt", "1", "seq", 3, "del_yn", "N", "list_notView", "Y");
        insert("eonDetailList", "pid", shop, "cont", "Gone", "price", "5", "cnt", "1", "seq", 4, "del_yn", "Y");

        Content content = openList(shop);
        assertEquals("Shop", ((TextView) content.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals("file:///android_asset/a.html", PageWebView.urls.get(0));

        String[] page = drawPage(content);
        assertEquals("<h3>Head</h3>", page[0]);
        assertEquals("Foot \"note\"", page[2]);
        // Opening td tags and their attributes are dropped so that rows compare by text alone.
        String table = page[1].replaceAll("<td[^>]*>", "");
        assertTrue(table, table.contains(row("Item", "Price", "Qty", "Sum")));
        // Rows follow seq, so Pear (seq 1) comes first; each sum is price times count: 1.1 × -3 =
        // -3.3 and 1234 × 3 = 3702.
        assertTrue(table, table.contains(row("1", "Pear", "1.1", "-3", "-3.3") + "</tr>"));
        assertTrue(table, table.contains(row("2", "Apple", "1234", "3", "3702") + "</tr>"));
        assertFalse(table, table.contains("Hidden") || table.contains("Gone"));
        assertTrue(page[1], page[1].contains("style=display: >"));
        // The quantity total is 3 + -3 = 0.
        assertTrue(table, table.contains(row("Total Qty", "0")));
        // The grand total 3702 - 3.3 = 3698.7 is drawn in total_color and in bold.
        assertTrue(page[1], page[1].contains("style=color:#FF0000><b>3698.7</b></td>"));
    }

    @Test
    public void historyAddsCheckedItemsAndHidesOthers() {
        long old = list("Old");
        item(old, "Milk", "2.5", "1");
        item(old, "Bread", "3", "1");
        long shop = list("Shop");
        Content content = openList(shop);

        content.findViewById(R.id.buttonSearch).performClick();
        AlertDialog dialog = dialog();
        ListView choices = dialog.getListView();
        // Past items from other lists appear as "name (price)", with Bread first here.
        assertEquals("Bread (3)", choices.getAdapter().getItem(0));
        assertEquals("Milk (2.5)", choices.getAdapter().getItem(1));
        // Checking Milk and pressing the positive button copies its name and price into this list.
        choices.performItemClick(null, 1, 1);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Milk|2.5", query("select cont || '|' || price from eonDetailList where pid=?", "" + shop));

        content.findViewById(R.id.buttonSearch).performClick();
        dialog = dialog();
        // Checking Bread and pressing the neutral button hides it, so the next opening lists one
        // entry.
        dialog.getListView().performItemClick(null, 0, 0);
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        content.findViewById(R.id.buttonSearch).performClick();
        assertEquals(1, dialog().getListView().getCount());
    }

    @Test
    public void historySaysSoWhenThereAreNoItems() {
        openList(list("Shop")).findViewById(R.id.buttonSearch).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please use does not have the history"));
    }

    @Test
    public void copyMakesANamedListWithItsItemsAndCloses() {
        long shop = list("Shop");
        item(shop, "Apple", "2", "3");
        item(shop, "Pear", "1", "1");
        Content content = openList(shop);

        content.findViewById(R.id.buttonCopy).performClick();
        AlertDialog dialog = dialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText("Shop's copy");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        String copy = query("select _id from eonOrderList where cont=?", "Shop's copy");
        // The copy holds the same items, with their prices and counts, in insertion order.
        assertEquals("Apple 2 3,Pear 1 1", query("select cont || ' ' || price || ' ' || cnt from eonDetailList where pid=? order by _id", copy));
        assertTrue(content.isFinishing());
    }

    @Test
    public void deleteAsksThenTakesTheListOffTheMainList() {
        long shop = list("Shop");
        Content content = openList(shop);
        content.findViewById(R.id.btnMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_settings_del));
        assertEquals("[Shop] " + app.getString(R.string.s8), shadowOf(dialog()).getMessage().toString());
        // The negative button leaves del_yn at N; the positive one after buttonDelete sets it to
        // Y, and MainActivity then lists nothing.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("N", query("select del_yn from eonOrderList"));

        content.findViewById(R.id.buttonDelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Y", query("select del_yn from eonOrderList"));
        assertTrue(content.isFinishing());
        assertEquals(0, ((ListView) startMain().findViewById(R.id.listView1)).getCount());
    }

    @Test
    public void shareOffersAPictureOfThePageThroughTheFileProvider() {
        Content content = openList(list("Shop"));
        content.findViewById(R.id.buttonShare).performClick();
        // The picture is handed over only after the screen's timer fires, hence the wait.
        waitForTimer();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out through the app's FileProvider authority and is a non-empty PNG in
        // the cache directory.
        assertEquals("com.calretix.OrderListV2.provider", picture.getAuthority());
        File file = new File(app.getCacheDir(), picture.getLastPathSegment());
        assertTrue(file.getName().endsWith(".png") && file.length() > 0);
        // Sharing leaves Common.isAdOpeningYN false.
        assertFalse(Common.isAdOpeningYN);
    }

    /** The print service: keeps what it is asked to print. */
    @Implements(PrintManager.class)
    public static class PrintService {
        static String jobName;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes printAttributes) {
            jobName = name;
            attributes = printAttributes;
            return null;
        }
    }

    @Test
    @Config(shadows = PrintService.class)
    public void printSendsThePageOnA4ToThePrintManager() {
        Content content = openList(list("Shop"));
        content.findViewById(R.id.buttonPrint).performClick();
        // The loading dialog shows while the print waits for the timer and is cleared to null once
        // the page is sent.
        assertTrue(CDialog.m_loadingDialog.isShowing());
        waitForTimer();

        assertEquals("Order List Document", PrintService.jobName);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, PrintService.attributes.getMediaSize());
        assertNull(CDialog.m_loadingDialog);
        assertFalse(Common.isAdOpeningYN);
    }
}
