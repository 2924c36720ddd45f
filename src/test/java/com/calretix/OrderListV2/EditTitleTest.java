/*
 * Drives the EditTitle screen under Robolectric with the PageWebView shadow from ContentTest. Each
 * test opens the editor from a list or on its own and stands in for the header and footer pages
 * finishing their load. It then answers the screen's JavaScript calls through the named bridges
 * and checks what lands in eonOrderList and on the rebuilt list page. Saving takes two steps: the
 * click asks each WebView for its HTML, and the stored row is read only after both bridge answers
 * have been delivered.
 */
package com.calretix.OrderListV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@Config(shadows = ContentTest.PageWebView.class)
public class EditTitleTest extends AppTest {

    /**
     * Robolectric never loads the editor page, so the test calls the registered WebViewClient's
     * onPageFinished with the asset URL itself and then drains the looper. This is what makes the
     * screen push its stored HTML into each page with insertHtml.
     */
    private static void pageLoaded(WebView editor) {
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editHtml.html");
        idle();
    }

    @Test
    public void saveStoresTitleFooterHtmlAndLookAndContentIsBuiltAgain() throws Exception {
        // insert takes column/value pairs. html1 holds double quotes so the header check can show
        // them escaped, and footer holds plain text that is sent as it is.
        long shop = insert("eonOrderList", "cont", "Shop", "footer", "Thanks", "dt", "2026-12-01", "del_yn", "N",
                "html1", "<p>Old \"head\"</p>");
        Content content = openList(shop);
        content.findViewById(R.id.buttonTitleEdit).performClick();
        EditTitle edit = startNext(EditTitle.class);
        WebView header = edit.findViewById(R.id.webView1);
        WebView footer = edit.findViewById(R.id.webView2);
        pageLoaded(header);
        pageLoaded(footer);
        // The header receives html1 with each quote written as \" inside the insertHtml string,
        // while the footer page receives the footer column.
        assertEquals("javascript:insertHtml(\"<p>Old \\\"head\\\"</p>\");", lastUrl(header));
        assertEquals("javascript:insertHtml(\"Thanks\");", lastUrl(footer));

        ((android.widget.EditText) edit.findViewById(R.id.editText1)).setText("Market");
        ((android.widget.EditText) edit.findViewById(R.id.editText2)).setText("See you");
        edit.findViewById(R.id.buttonBold).performClick();
        // The color page answers on a bridge named "Android", unlike the "android" bridge of the
        // header and footer pages.
        ContentTest.callBridge(edit.findViewById(R.id.webViewColor), "Android", "onColor", "#00AA00");
        ((Switch) edit.findViewById(R.id.switchQ)).setChecked(true);

        // The click alone writes nothing; it evaluates getHTML1 on the header, and the row is only
        // checked after both getHTML1 and getHTML2 have been answered.
        edit.findViewById(R.id.buttonSave).performClick();
        assertEquals("javascript:getHTML1();", shadowOf(header).getLastEvaluatedJavascript());
        ContentTest.callBridge(header, "android", "getHTML1", "<b>Market</b>");
        assertEquals("javascript:getHTML2();", shadowOf(footer).getLastEvaluatedJavascript());
        ContentTest.callBridge(footer, "android", "getHTML2", "<i>See you</i>");

        // Expected values: cont and footer come from the two plain fields, html1 and html2 from
        // the bridge answers, total_color from the color page, and both Y flags from the bold
        // button and the Q switch.
        assertEquals("Market|See you|<b>Market</b>|<i>See you</i>|#00AA00|Y|Y", query("select cont || '|' || footer || '|' || html1"
                + " || '|' || html2 || '|' || total_color || '|' || bold_yn || '|' || total_q_yn from eonOrderList"));
        assertTrue(edit.isFinishing());
        // Saving finishes the editor and leaves a different Content in the static mThis, so the
        // title read here comes from a fresh load.
        assertNotSame(content, Content.mThis);
        assertEquals("Market", ((TextView) Content.mThis.findViewById(R.id.TextViewTitle)).getText().toString());
        item(shop, "Apple", "2", "3");
        String[] page = ContentTest.drawPage(Content.mThis);
        assertEquals("<b>Market</b>", page[0]);
        assertEquals("<i>See you</i>", page[2]);
        assertTrue(page[1], page[1].contains("style=color:#00AA00><b>6</b>"));
        // An empty display style is what the page holds here with the Q switch turned on.
        assertTrue(page[1], page[1].contains("style=display: >"));
    }

    @Test
    public void aTitleOpenedWithoutAnIdIsSavedAsANewList() throws Exception {
        // Built with no intent, there is no stored row, so the footer page is filled with an empty
        // string.
        EditTitle edit = Robolectric.buildActivity(EditTitle.class).setup().get();
        WebView header = edit.findViewById(R.id.webView1);
        WebView footer = edit.findViewById(R.id.webView2);
        pageLoaded(header);
        pageLoaded(footer);
        assertEquals("javascript:insertHtml(\"\");", lastUrl(footer));

        ((android.widget.EditText) edit.findViewById(R.id.editText1)).setText("Market");
        edit.findViewById(R.id.buttonSave).performClick();
        ContentTest.callBridge(header, "android", "getHTML1", "<b>Market</b>");
        ContentTest.callBridge(footer, "android", "getHTML2", "");
        // With no id, a new row is inserted with del_yn N and a 19-character dt, the length of
        // text shaped like yyyy-MM-dd HH:mm:ss.
        assertEquals("Market|<b>Market</b>|N|19", query("select cont || '|' || html1 || '|' || del_yn || '|' || length(dt) from eonOrderList"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aPictureFromTheGalleryGoesIntoTheEditorAndThePictureFolder() throws Exception {
        Content content = openList(list("Shop"));
        content.findViewById(R.id.buttonTitleEdit).performClick();
        EditTitle edit = startNext(EditTitle.class);
        WebView header = edit.findViewById(R.id.webView1);
        // The pick result below points at this 300×200 PNG.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // getImage on the bridge makes the screen start a PICK request, which the test answers
        // with RESULT_OK and the file's URI.
        ContentTest.callBridge(header, "android", "getImage");
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.PICK", pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        File folder = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] saved = folder.listFiles();
        // Exactly one copy is written to the app's external Pictures folder. The header then
        // receives insertHtmlAtCursor with an img of height 150 whose src is that copy's absolute
        // path.
        assertEquals(1, saved.length);
        assertTrue(lastUrl(header), lastUrl(header).startsWith("javascript:insertHtmlAtCursor(\"<img width="));
        assertTrue(lastUrl(header), lastUrl(header).contains(" height=150 src=\\\"file://"
                + saved[0].getAbsolutePath() + "\\\" onclick='setImage(this)' />\")"));

        // The Recovery screen's image button shows the same Pictures folder path, so the saved
        // copies can be found from there.
        Recovery recovery = startMainAndOpenRecovery();
        recovery.findViewById(R.id.imageButtonImage).performClick();
        assertEquals(folder.getPath(), ((TextView) recovery.findViewById(R.id.TextViewImagePath)).getText().toString());
    }

    /**
     * Reaches Recovery as a user does, through the main screen's backup icon.
     */
    private Recovery startMainAndOpenRecovery() {
        startMain().findViewById(R.id.imageViewBackup).performClick();
        return startNext(Recovery.class);
    }
}
