/*
 * Edits one eonOrderList row: a plain title and footer, two rich HTML bodies, a color, a bold flag
 * and a total_q_yn switch. onCreate loads the row when ParamID is given, or puts today's date in
 * the title for a new entry. It then loads editHtml.html into webView1 and webView2, and when each
 * page finishes, a static handler pushes the stored HTML into it. Saving is a chain:
 * act_buttonSave asks webView1 for getHTML1, its bridge method calls afterGetHtml1, which asks
 * webView2 for getHTML2, and that bridge method calls afterGetHtml2 to write SQLite. The static
 * handlers and bridge classes reach the activity through mThis.
 */
package com.calretix.OrderListV2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditTitle extends Activity implements AdapterView.OnItemClickListener {
    android.widget.EditText tv1;
    android.widget.EditText tv2;
    private int mYear1;
    private int mMonth1;
    private int mDay1;
    /**
     * cont and footer hold the row's plain title and footer text; html1 and html2 hold the rich
     * HTML of the two editors and stay null for a new entry until the init handlers fill them.
     */
    String cont = "";
    String footer = "";
    String html1;
    String html2;
    /**
     * Row _id being edited; -1 means a new entry, replaced by the inserted row's id on the first
     * save.
     */
    int mId;

    ImageView btn1;

    Button buttonBold;
    Button buttonColor ;
    MyDBHelper mDBHelper;
    ImageView btn2;

    /**
     * Set in onCreate and read by the static init handlers and the bridge classes, so it must be
     * assigned before either WebView finishes loading.
     */
    public static EditTitle mThis;
    Switch switchQ;
    /**
     * The two request codes tell onActivityResult which editor asked for an image.
     */
    int PICK_IMAGE_REQUEST_1 = 51;
    int PICK_IMAGE_REQUEST_2 = 52;
    WebView webView1 ;
    WebView webView2 ;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Kept as a color string for Color.parseColor, the stored column and the initial value of the
     * page's color input.
     */
    public String total_color = "#0000FF";
    /**
     * "Y" or "N"; toggled by act_buttonBold and written on save.
     */
    String bold_yn = "N";
    WebView webViewColor ;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_title);
        mThis = this;
        // The loading dialog is hidden by initJSHandler1 or initJSHandler2 once an editor page has
        // finished loading.
        CDialog.showLoading2(this);

        mDBHelper = new MyDBHelper(EditTitle.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);


        btn1 = findViewById(R.id.buttonSave);
        btn1.setOnClickListener(v -> act_buttonSave());
        switchQ = findViewById(R.id.switchQ);
        btn2 = findViewById(R.id.buttonCancel);
        btn2.setOnClickListener(v -> act_buttonCancel());
        buttonBold = findViewById(R.id.buttonBold);
        buttonBold.setOnClickListener(v -> act_buttonBold());

        tv1 = findViewById(R.id.editText1);
        tv2 = findViewById(R.id.editText2);
        Calendar c = Calendar.getInstance();
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        // For the fifth of March, strm is "3" and strd "5", so str becomes "3/5 " followed by
        // string s5; it is used only as the default title of a new entry.
        String str = "";
        // Calendar.MONTH is zero-based
        String strm = "" + (mMonth1 + 1);
        String strd = "" + mDay1;
        str = strm + "/" + strd + " " + getResources().getString(R.string.s5);
        // A missing ParamID gives -1, which selects the new-entry path below.
        mId = getIntent().getIntExtra("ParamID", -1);

        webViewColor = findViewById(R.id.webViewColor);
        buttonColor = findViewById(R.id.buttonColor);
        if (mId == -1) {
            tv1.setText(str);

        } else {
            // mId is an int, so concatenating it yields a plain numeric literal in the query.
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            Cursor cursor = db
                    .rawQuery(
                            "SELECT _id , cont, footer , html1, html2, total_color, bold_yn FROM eonOrderList WHERE _id = "
                                    + mId, null);
            // When no row matches, the fields keep their defaults: cont and footer "", html1 and
            // html2 null, blue color and bold "N".
            if (cursor.moveToFirst()) {
                cont = cursor.getString(cursor.getColumnIndex("cont"));
                footer = cursor.getString(cursor.getColumnIndex("footer"));
                html1 = cursor.getString(cursor.getColumnIndex("html1"));
                html2 = cursor.getString(cursor.getColumnIndex("html2"));
                total_color = cursor.getString(cursor.getColumnIndex("total_color")) ;
                bold_yn = cursor.getString(cursor.getColumnIndex("bold_yn")) ;
                // Null or empty color and bold values fall back to the defaults so parseColor and
                // equals below get usable input.
                if(total_color== null ||total_color.length()==0){
                    total_color ="#0000FF";
                }
                if(bold_yn== null ||bold_yn.length()==0){
                    bold_yn ="N";
                }

                // Nulls become "" so setText and the replaceAll calls in the init handlers always
                // have a string to work on.
                if (cont == null) {
                    cont = "";
                }
                if (footer == null) {
                    footer = "";
                }
                if (html1 == null) {
                    html1 = "";
                }
                if (html2 == null) {
                    html2 = "";
                }
            }

            cursor.close();
            tv1.setText(cont);
            tv2.setText(footer);

            // The switch is set from the Content activity's total_q_yn, not from this row, and
            // only when that activity instance exists.
            if(Content.mThis!=null) { if( Content.mThis.total_q_yn) switchQ.setChecked(true);}
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        buttonColor.setBackgroundColor(Color.parseColor(total_color));
        // The typeface is reset first so only bold_yn "Y" ends up bold.
        buttonBold.setTypeface(null, (Typeface.NORMAL));
        if (bold_yn.equals("Y")) { buttonBold.setTypeface(null, (Typeface.BOLD)); }

        webView1 = (WebView) this.findViewById(R.id.webView1);

        // HelloWebViewClient1 fires initJSHandler1 after each finished load, which injects html1
        // into the page.
        webView1.setWebViewClient(new HelloWebViewClient1());
        WebChromeClient webChromeClient = new WebChromeClient();

        webView1.setWebChromeClient(webChromeClient);
        webView1.setWillNotCacheDrawing(true);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setLoadsImagesAutomatically(true);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setAllowFileAccess(true);

        // The page reaches getImage and getHTML1 under the name "android"; webView2 uses the same
        // name with JavaScriptExtention2, so one asset serves both editors.
        webView1.addJavascriptInterface(new JavaScriptExtention1(), "android");
        webView1.loadUrl("file:///android_asset/editHtml.html");


        webView2 = (WebView) this.findViewById(R.id.webView2);

        webView2.setWebViewClient(new HelloWebViewClient2());
        WebChromeClient webChromeClient2 = new WebChromeClient();
        webView2.setWebChromeClient(webChromeClient2);
        webView2.setWillNotCacheDrawing(true);
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.getSettings().setUseWideViewPort(true);
        webView2.getSettings().setBuiltInZoomControls(true);
        webView2.getSettings().setLoadsImagesAutomatically(true);
        webView2.getSettings().setDomStorageEnabled(true);
        webView2.getSettings().setAllowFileAccess(true);

        webView2.addJavascriptInterface(new JavaScriptExtention2(), "android");
        webView2.loadUrl("file:///android_asset/editHtml.html");


  // webViewColor holds a small page whose color input opens the native picker; its bridge is
  // registered as "Android", distinct from the editors' "android".
  webViewColor.getSettings().setJavaScriptEnabled(true);
            // Bridge for detecting selected color
            webViewColor.addJavascriptInterface(new JSInterfaceColor(), "Android");

            // HTML with contenteditable + triggers native color picker
            String html = "<html>" +
                    "<body contenteditable='true' id='editor' style='min-height:300px;'>Type here</body>" +
                    "<input type='color' id='colorPicker' value='" + total_color + "' style='display:;' />" +
                    "<script>" +
                    "window.openColorPicker = function() {" +
                    "  document.getElementById('colorPicker').click();" +
                    "};" +
                    "document.getElementById('colorPicker').addEventListener('input', function() {" +
                    "  document.execCommand('foreColor', false, this.value);" +
                    "  Android.onColor(this.value);" +
                    "});" +
                    "</script>" +
                    "</html>";

            webViewColor.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

            // openColorPicker is defined by the page loaded above and clicks its color input.
            buttonColor.setOnClickListener(v -> {
                // Trigger native color picker via <input type='color'>
                webViewColor.loadUrl("javascript:openColorPicker();");
            });

    }

    /**
     * Only flips the flag and the button's typeface; nothing is stored until save.
     */
    private void act_buttonBold() {

            if (bold_yn.equals("Y")) {
                buttonBold.setTypeface(null, (Typeface.NORMAL));
                bold_yn = "N";
            } else {
                buttonBold.setTypeface(null, (Typeface.BOLD));
                bold_yn = "Y";
            }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the two picker codes, a successful result and a non-null URI.
        if ((requestCode == PICK_IMAGE_REQUEST_1||requestCode == PICK_IMAGE_REQUEST_2) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // Example: a 1200×800 image gives scaledWidth (150/800)×1200 = 225 and
                // scaledHeight 150.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Display size: 150 px high, width kept in proportion
                int scaledWidth = (int) ((150f / height) * width);
                int scaledHeight = 150;

                // The original width and height are passed here, so the saved JPEG keeps full
                // resolution; scaledWidth and scaledHeight only size the img tag.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                // The name has one-second resolution, so two picks within the same second share a
                // file name and the later one overwrites the earlier.
                String strDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
                File baseDir = new File(mThis.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
                baseDir.mkdirs();
                File file = new File(baseDir, strDateTime);

                // If the file cannot be written, the method returns and nothing is inserted into
                // the editor.
                try {
                    FileOutputStream stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                String urlStr = "javascript:insertHtmlAtCursor(\"<img width=" + scaledWidth + " height=" + scaledHeight + " src=\\\"" + "file://" + new File(baseDir, strDateTime).getAbsolutePath() + "\\\" onclick='setImage(this)' />\") ;";
                if(requestCode == PICK_IMAGE_REQUEST_1) {
                    webView1.loadUrl(urlStr);
                }else   webView2.loadUrl(urlStr);



            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void act_buttonCancel() {

        finish();
    }

    /**
     * Starts the save chain only; the database write happens later in afterGetHtml2.
     */
    private void act_buttonSave() {


        webView1.evaluateJavascript("javascript:getHTML1();", null);
    }



    /**
     * Called from the JavaScript bridge thread; the handler moves the getHTML2 request onto the
     * main looper, where WebView calls must run.
     */
    public void afterGetHtml1() {  handlerGetHtml2.sendMessage(handlerGetHtml2.obtainMessage());   }
    Handler handlerGetHtml2 = new Handler(Looper.getMainLooper()) {public void handleMessage(Message msg) { webView2.evaluateJavascript("javascript:getHTML2();", null);  } };
    /**
     * Reached from getHTML2, by which point html1 and html2 both hold the editors' current HTML.
     */
    public void afterGetHtml2() {
        String contText = tv1.getText().toString();
        String footerText = tv2.getText().toString();
        String total_q_yn = "N";
        if (switchQ.isChecked()) total_q_yn = "Y";
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // A new entry first gets a minimal row, and last_insert_rowid on the same connection gives
        // its id for the update below.
        if (mId == -1) {
            db.execSQL("insert into  eonOrderList  (dt , del_yn)  values  ( datetime('now','localtime'), 'N' ) ;");
            mId = (int) DatabaseUtils.longForQuery(db, "select last_insert_rowid()", null);
        }
        // Values are bound as parameters; only the plain title and footer have apostrophes turned
        // into backticks, the HTML is stored as received.
        db.execSQL("update  eonOrderList  set " + " cont = ? , footer = ? , html1 = ? , html2 = ? , total_color = ?  , bold_yn = ?  , total_q_yn = ?  " + " where _id = ?;",
                new Object[]{ contText.replaceAll("'", "`"), footerText.replaceAll("'", "`"), html1, html2, total_color, bold_yn, total_q_yn, mId });
        db.close();
        // Asks the Content activity, when it exists, to rebuild its view with the saved values.
        if( Content.mThis!=null) Content.mThis.handlerRecreate.sendMessage(Content.mThis.handlerRecreate.obtainMessage());
        finish();
    }

    /**
     * With no stored HTML, the plain text is used with newlines turned into <br>. Backslashes are
     * escaped before quotes so the added escapes aren't doubled: a"b\c becomes
     * insertHtml("a\"b\\c"). Either handler hides the loading dialog.
     */
    static final Handler initJSHandler1 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            CDialog.hideLoading();
            if (mThis.html1 == null || mThis.html1.length() == 0)
                mThis.html1 = mThis.cont.replaceAll("\n", "<br>");

            String urlStr = "javascript:insertHtml(\"" + mThis.html1.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n") + "\");";
            mThis.webView1.loadUrl(urlStr);


        }
    };
    /**
     * Same as initJSHandler1 for the footer editor, falling back to footer text.
     */
    static final Handler initJSHandler2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            CDialog.hideLoading();
            if (mThis.html2 == null || mThis.html2.length() == 0)
                mThis.html2 = mThis.footer.replaceAll("\n", "<br>");
            String urlStr = "javascript:insertHtml(\"" + mThis.html2.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n") + "\");";
            mThis.webView2.loadUrl(urlStr);
        }
    };




    @Override
    public void onPause() {

        super.onPause();
    }

    public void onResume() {

        super.onResume();

    }

    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

    }

    /**
     * Every navigation is loaded in the same view, and each finished load re-runs the html1
     * injection.
     */
    static class HelloWebViewClient1 extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Message m = initJSHandler1.obtainMessage();
            initJSHandler1.sendMessage(m);
        }
    }

    /**
     * Inner, non-static class so its methods can call the activity's startActivityForResult and
     * fields.
     */
    final class JavaScriptExtention1 {

        @JavascriptInterface
        public void getImage() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST_1);
        }

        /**
         * Stores the first editor's HTML and continues the save chain.
         */
        @JavascriptInterface
        public void getHTML1(String html) {

            EditTitle.this.html1 = html;
            mThis.afterGetHtml1();


        }
    }
    static class HelloWebViewClient2 extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Message m = initJSHandler2.obtainMessage();
            initJSHandler2.sendMessage(m);
        }
    }

    /**
     * Same as JavaScriptExtention1, using PICK_IMAGE_REQUEST_2 and ending the chain in
     * afterGetHtml2.
     */
    final class JavaScriptExtention2 {
        @JavascriptInterface
        public void getImage() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST_2);
        }

        @JavascriptInterface
        public void getHTML2(String html) {
            EditTitle.this.html2 = html;
            mThis.afterGetHtml2();
        }
    }


    // JS interface for color
        private class JSInterfaceColor {
            @JavascriptInterface
            public void onColor(final String color) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            buttonColor.setBackgroundColor(Color.parseColor(color));
                            total_color = color;
                        } catch (Exception e) {
                            buttonColor.setBackgroundColor(Color.LTGRAY); // fallback
                        }
                    }
                });
            }
        }






}
