/*
 * Shows one order list from the SQLite tables eonOrderList and eonDetailList in a WebView page,
 * and lets the user add items, pick from history, copy, delete, print and share the list. onCreate
 * opens the list row whose id is in Common.contentMid, or creates a new one, and then calls
 * initJs. initJs queries the list's visible detail rows, packs them into a delimited string and
 * passes it to the page's getJson function. initJs runs again whenever the window regains focus,
 * so edits made in other activities appear on return. The page calls back through the bridge
 * object named android, and the calls that reach activity state are posted to main-looper Handler
 * fields.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Content  extends Activity implements AdapterView.OnItemClickListener  {
    /**
     * Column labels read from the settings keys of the same names in onCreate; string resources
     * are used when a key has no stored value.
     */
    String Item;
    String Price;
    String Q;
    String Sum;
    String Total;
    String TotalQ;
	// 초기화
	int mId = -1;
	/**
	 * Row position received from the page through selectItemJs; selectItem moves the shared cursor
	 * to it.
	 */
	int nPos = 0;
	/**
	 * Plain title and footer from the cont and footer columns; the title is also shown in
	 * TextViewTitle and in the delete prompt.
	 */
	public String sTitle = "";
	public String sFooter = "";
	/**
	 * Display options loaded from the list row; these defaults are restored when the stored value
	 * is null or empty.
	 */
	public String total_color = "#0000FF";
	public String bold_yn  = "N";

    TextView TextViewTitle ;
	ImageView btn0 , btn1 ,btnMenu,buttonShare,buttonPrint,buttonCopy,buttonEdit ,imageViewBack ,buttonDelete ,buttonTitleEdit ;
	
    MyDBHelper  mDBHelper ;
    /**
     * Detail rows of the current list from initJs; it is kept open so onItemClick and selectItem
     * can read a row by the position the page reports.
     */
    Cursor cursor;  
    Cursor cursor2 ;
    
    /**
     * Parallel arrays filled by createDialog(1): index i in each holds one history entry, and
     * contactsChecked[i] tracks its tick box for dialOk and dialHidden.
     */
    boolean[] contactsChecked;
    String[] contactsId;
    String[] contactsName;
    String[] contactsPrice;
    String[] contactsSeq;
    String[] contactsNamePrice;
    
    private int mYear1, mMonth1, mDay1;
    /**
     * Dialog id passed to createDialog for the notice dialog.
     */
    static final int DATE_DIALOG_ID_APPS = 99 ;
    /**
     * True only when the row's total_q_yn column is Y; when false, initJs sends none as the first
     * getJson argument.
     */
    boolean total_q_yn = false ;
    /**
     * Set by dialOk so that the next initJs scrolls the page; addPrdID picks the target row, or
     * the page bottom when it is -1. initJs resets both after every run.
     */
    boolean addYN = false ;
    int addPrdID = -1 ; 
	
	/**
	 * Static so that the static goUrl and the static HelloWebViewClient can reach the view; each
	 * new Content instance replaces it, as it does mThis.
	 */
	public static WebView     webView ; 
	
    public static Content mThis   ; 

    /**
     * Title and footer markup from html1 and html2; when empty, they fall back to the plain sTitle
     * and sFooter before being sent to the page.
     */
    public String sTitleHtml ="";
	public String sFooterHtml ="";    
    
    // 광고 관련
	private AdView adView;
	private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Must run before the WebView is created, so that draw() in handlerShare paints the whole
		// document and not only the visible part.
		WebView.enableSlowWholeDocumentDraw();
	   
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		   
        setContentView(R.layout.content);
        
    	mThis = this ;

		// 광고 보기
		adView = AdAdmob.loadBanner( this, banner_id );

        
        mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase mDB = mDBHelper.getWritableDatabase();
        // Settings are read through a short-lived handle that is closed before the list queries
        // below.
        Item = mDBHelper.getKeyData( mDB, "Item");
        Price = mDBHelper.getKeyData( mDB, "Price");
        Q = mDBHelper.getKeyData( mDB, "Q");
        Sum = mDBHelper.getKeyData( mDB, "Sum");
        Total = mDBHelper.getKeyData( mDB, "Total");
        TotalQ = mDBHelper.getKeyData( mDB, "TotalQ");
		mDB.close();

        if( Item == null ) Item=  getResources().getString(R.string.Item) ;  
        if( Price == null ) Price = getResources().getString(R.string.Price) ; 
        if( Q == null ) Q =   getResources().getString(R.string.Q) ; 
        if( Sum == null ) Sum = getResources().getString(R.string.Sum) ; 
        if( Total == null ) Total = getResources().getString(R.string.Total) ; 
        if( TotalQ == null ) TotalQ = getResources().getString(R.string.TotalQ)  ; 
        
        webView = (WebView)findViewById(R.id.webView1);
        // HelloWebViewClient keeps link loads inside this view and injects the page content after
        // the first load finishes.
        webView.setWebViewClient(new HelloWebViewClient());
        WebChromeClient client = new WebChromeClient();
        webView.setWebChromeClient(client); 
        webView.setWillNotCacheDrawing(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        
    	webView.getSettings().setDomStorageEnabled(true);
    	webView.getSettings().setAllowFileAccess(true);
        
        // Bridge methods are called on a WebView thread, not the main thread, so those that touch
        // the activity post a message to a main-looper Handler instead of acting directly.
        class   JavaScriptExtention{  
            @JavascriptInterface public void cancelUpdate(String func) {
           		Message msg = handler.obtainMessage();
       			handler.sendMessage(msg);
            }  
            @JavascriptInterface public void anAlert(String func) { 
    			Toast.makeText(mThis, func , Toast.LENGTH_LONG).show(); 
            }  
            @JavascriptInterface public void initJs(String func) {
           		// Lets the page ask for a data refresh; handlerInitJs then runs initJs on the main
           		// thread.
           		Message msg = handlerInitJs.obtainMessage();
       			handlerInitJs.sendMessage(msg);
            }  
            @JavascriptInterface public void goParams(String func) { 
           		
            }  
            @JavascriptInterface public void selectItemJs(String func) {  
           		// func is the position number that initJs appended to each record; a non-numeric
           		// value throws NumberFormatException here on the bridge thread.
           		nPos = Integer.parseInt(func);
           		Message msg = handler4.obtainMessage();
       			handler4.sendMessage(msg);
            }  
        }        
        webView.addJavascriptInterface(new  JavaScriptExtention (), "android");
        webView.setDrawingCacheEnabled(true);
        // Loads the asset page; its first onPageFinished injects the markup and calls the page's
        // own initJs.
        goUrl()  ;      

        
	    // 입력 버튼 동작. 
	    btn0 = (ImageView)findViewById(R.id.buttonAdd);
	    btn0.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonAdd(); }	});        
	    
         
        btn1 = (ImageView)findViewById(R.id.buttonSearch);
   	    btn1.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonSearch(); } });        


         btnMenu = (ImageView)findViewById(R.id.btnMenu);
 	    btnMenu.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_btnMenu(); } });        
   
   	    buttonShare = (ImageView)findViewById(R.id.buttonShare);
  	    buttonShare.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonShare(); } });        
 
   	    buttonPrint = (ImageView)findViewById(R.id.buttonPrint);
  	    buttonPrint.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonPrint(); } });        
  
   	    buttonCopy = (ImageView)findViewById(R.id.buttonCopy);
  	    buttonCopy.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonCopy(); } });        
 
   	    buttonEdit = (ImageView)findViewById(R.id.buttonEdit);
  	    buttonEdit.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonEdit(); } });        
  
   	    imageViewBack = (ImageView)findViewById(R.id.imageViewBack);
  	    imageViewBack.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_imageViewBack(); } });        
   
  	    buttonDelete = (ImageView)findViewById(R.id.buttonDelete);
  	    buttonDelete.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonDelete(); } });        
  
  	    buttonTitleEdit = (ImageView)findViewById(R.id.buttonTitleEdit);
  	    buttonTitleEdit.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { act_buttonTitleEdit(); } });        

  	  TextViewTitle = (TextView)findViewById(R.id.TextViewTitle) ;  

       
      // Today's date as month/day without zero padding, followed by the s5 string; for example,
      // March 7 gives 3/7 and then the string. Single quotes become backticks because the text
      // goes into SQL literals.
      Calendar cal = Calendar.getInstance();
      mYear1 = cal.get(Calendar.YEAR); 
      mMonth1 = cal.get(Calendar.MONTH) + 1;
      mDay1 = cal.get(Calendar.DAY_OF_MONTH);
      String toDay = "" + (mMonth1) + "/" + (mDay1) + " " + getResources().getString(R.string.s5) ;
      toDay = toDay.replaceAll("'", "`") ;
        
      mId = Common.contentMid  ;     
      // A value of -1 means a new list: a row is created with a title unique to today, and its id
      // is stored back in Common.contentMid so a later onCreate reads it instead of creating
      // another row.
      if( Common.contentMid == -1 ) // 신규 최초 
      {
	   mDB = mDBHelper.getWritableDatabase() ;
	   // Counts lists whose title starts with today's text, numbered ones included. With none, the
	   // title is the bare date; with two existing, it becomes the date plus -2.
	   Cursor cursor = mDB.rawQuery("SELECT "+
	   		   " count(1)  cnt "+ 
					   " FROM eonOrderList WHERE cont like '" + toDay + "%'" , null);
	   
	   while (cursor.moveToNext()) {
		   if( cursor.getInt(0) == 0 ){
			   sTitle = toDay ; 
		   }else{
			   sTitle = toDay +"-"+cursor.getInt(0) ; 
		   }
	   }
	   cursor.close(); 
	 
	   sFooter = "" ; 
	   
       String sql = "insert into  eonOrderList  "
               + " (cont, dt , del_yn)  " 
               + " values  ( "
               + " '"+ sTitle.replaceAll("'", "`") +"', " 
               + "  datetime('now','localtime')," 
               + " 'N' "
               + " )  ;";

	   mDB.execSQL(sql);
	
	   // The new row's id is read back as the largest _id in the table.
	   Cursor cursor_maxid = mDB.rawQuery("SELECT max(_id) maxid FROM eonOrderList ", null);
	   while (cursor_maxid.moveToNext()) { mId = cursor_maxid.getInt(0);  }  	   
	   Common.contentMid = mId  ;     
	   cursor_maxid.close(); 
	   mDB.close();
      }
      
      mDB = mDBHelper.getWritableDatabase() ;
      // Loads the list row; if no row matches mId, the loop is skipped and the fields keep their
      // current values, which the null checks below turn into empty strings.
      Cursor cursor = mDB.rawQuery("SELECT "
			  	+ " cont "
			  	+ " , footer "
			  	+ " , html1 " 
			  	+ " , html2 " 
			  	+ " , dt "
			  	+ " , total_q_yn " 
			  	+ " , total_color " 
			  	+ " , bold_yn " 
			  	+ " FROM eonOrderList WHERE _id='" + mId + "'" , null);
	 
	 while (cursor.moveToNext()) {
 		 sTitle = cursor.getString(0);
		 sFooter = cursor.getString(1);  
		 
         sTitleHtml = cursor.getString(2);  
         sFooterHtml = cursor.getString(3);  
         
         // Only the exact value Y turns the quantity total on; null or any other value leaves it
         // off.
         if( cursor.getString(5) != null && cursor.getString(5).equals("Y") ){
        	 total_q_yn = true ; 
         }
         
         total_color = cursor.getString(6)  ;
         bold_yn = cursor.getString(7) ;

         if( total_color == null || total_color.length() == 0  ){
        	 total_color = "#0000FF";
         }
         
         if( bold_yn == null || bold_yn.length() == 0  ){
        	 bold_yn = "N";
         }
         
	 }  
	 cursor.close();  
	 mDB.close(); 
	 
     if( sTitle == null ) sTitle = "";
     if( sFooter == null ) sFooter = "";
     if( sTitleHtml == null ) sTitleHtml = "";
     if( sFooterHtml == null ) sFooterHtml = "";

     
     if( sTitleHtml.length() == 0  ) sTitleHtml = sTitle ;
     if( sFooterHtml.length() == 0 ) sFooterHtml = sFooter ;
       
     // Tabs and newlines become spaces so the header shows the title on one line.
     TextViewTitle.setText( "" + sTitle.trim().replaceAll("\t", " ").replaceAll("\n", " ") );

    	
	// 데이터초기화 
    initJs() ;  
    }
    
    private void act_buttonTitleEdit() {
    	Intent intent = new Intent(this, EditTitle.class);
		intent.putExtra("ParamID" ,  mId);
		startActivityForResult(intent, 0); 
		
	}
	private void act_buttonDelete() { 
		createDialog(2).show();
	}
 
	/**
	 * Asks for a name, duplicates the current list and all its detail rows under that name, then
	 * closes this screen.
	 */
	private void act_buttonCopy() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle( getResources().getString(R.string.sCpayOrderList) );
		final EditText input = new EditText(this);
		alertDialog.setView(input);
		input.requestFocus();
		
		alertDialog.setPositiveButton( getResources().getString(R.string.sOk), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Single quotes are doubled because the name is placed inside a SQL string literal.
			String sT =  input.getText().toString().replaceAll("'", "''")   ; 
			
			SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
			
			Cursor cursor = mDB.rawQuery("select * from  eonOrderList WHERE _id= " + mId , null);  
	        
			  // 디비내용을 하나씩 읽어옴 
			String sql6 = "";
	        while (cursor.moveToNext()) {
	        	
	        	// The copy gets max(_id)+1 and the new name, and every column from index 2 on is
	        	// copied as a quoted string, with null becoming an empty string. For this to work,
	        	// select * must return _id and the title as its first two columns.
	        	sql6 = " insert into  eonOrderList values ( "  
	        			+ "  (SELECT MAX(_id) FROM eonOrderList) + 1  , '" + sT +"' " ;
	        
	            for (int i = 2; i < cursor.getColumnCount() ; i ++) {
	            	if (cursor.getString(i) != null && cursor.getString(i) != "null"  ) {
	            	    sql6 += ",'" + cursor.getString(i).replace("'", "''") + "'";
	            	}else{
	            		sql6 += ",''";
	            	}
	            }
	            sql6 += " ) "; 
	        }
	
	        cursor.close(); 
			mDB.execSQL(sql6);  
	         
	        // Each detail row of the original list is inserted with the next _id and with pid set
	        // to the largest list id, which is the copy just inserted. Columns from index 2 on are
	        // copied, so the first two detail columns must be _id and pid.
	        cursor = mDB.rawQuery("select * from  eonDetailList WHERE pid= " + mId , null);  
	    	String sql7 = "";
	    	 while (cursor.moveToNext()) {
	    		 sql7 = " insert into  eonDetailList values ( " + 
	    		 		"  (SELECT MAX(_id) FROM eonDetailList) + 1 " + 
	    		 		",  (SELECT MAX(_id) FROM eonOrderList)" ;
	    		 
	            for (int i = 2; i < cursor.getColumnCount() ; i ++) {
	            	if (cursor.getString(i) != null && cursor.getString(i) != "null"  ) {
	            	    sql7 += ",'" + cursor.getString(i).replace("'", "''") + "'";
	            	}else{
	            		sql7 += ",''";
	            	}
	            }
	            sql7 += " ) "; 
	            mDB.execSQL(sql7); 
	    	 }
	        cursor.close(); 
	        
	        mDB.close();
			
			
			
			// Hides the keyboard that was forced open when the dialog appeared.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			
			end() ;
		}
		});
		
		alertDialog.setNegativeButton(getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
	    	dialog.cancel();
		}
		});
			alertDialog.show();	
		    // Forces the keyboard open for the name field.
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED ,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}


	/**
	 * Removes the files directly inside the cache directory, including the PNGs written by
	 * handlerShare; a subdirectory is removed only if already empty, since File.delete does not
	 * recurse.
	 */
	public void deleteCache( ) {
	    File dir = getCacheDir();
	    
	    File[] children = dir.listFiles();
	    // 디렉토리 내 모든 파일 삭제
	    if (children != null) {
		    for (File file : children) {
		    	file.delete();
		    	
		    }
	    }
	}
    public static void goUrl() {
 	   webView.loadUrl( "file:///android_asset/a.html");
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item)
    {
    	clickMenu( item ) ;
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shared by the options menu and the popup from btnMenu; item ids without a case are ignored.
     */
    public void clickMenu( MenuItem item ){
    	switch (item.getItemId())
        {   	
 		case R.id.menu_settings_edit_title:
			Intent intent = new Intent(this, EditTitle.class);
			intent.putExtra("ParamID" ,  mId);
			startActivityForResult(intent, 0); 
 			break;
 
		case R.id.menu_settings_del:
			createDialog(2).show();
			break;
         }
    }
    public void end() {
        finish();
    }
    /**
     * Inserts each ticked history entry as a new unbought row of this list, keeping its name,
     * price and seq, with backticks in place of single quotes. It relies on the arrays built by
     * createDialog(1). addYN makes the next initJs, run when the window regains focus after the
     * dialog closes, scroll to the page bottom.
     */
    public void dialOk()
    { 
		SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
	
		for( int i = 0 ; i <  contactsName.length ; i++ ) {  
			if( contactsChecked[i] == true ) { 
			   String sql = "insert into  eonDetailList  "
					   + " (pid , cont, price , dt , del_yn , buy_yn  , seq )  " 
					   + " values  ( "
					   + " '" + mId + "', '" + contactsName[i].replaceAll("'", "`") 
					   +"' ,'" + contactsPrice[i] + "' ,  "
					   + " datetime('now','localtime')," 
					   + " 'N' ,'N' ,'"+ contactsSeq[i] +"'  )  ;"; 
			   
			   mDB.execSQL(sql);  
			} 
		}  
		
		addYN = true ; 
		mDB.close();
    }
    
    /**
     * Marks every detail row in any list with the same name and price as bought (buy_yn Y), which
     * drops that entry from the history picker, whose query skips such rows.
     */
    private void dialHidden()
    {
		SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
		
		for( int i = 0 ; i <  contactsName.length ; i++ ) {  
			if( contactsChecked[i] == true ) { 
				String sql = "update  eonDetailList  set  buy_yn = 'Y' where cont = '" + (contactsName[i] == null ? null : contactsName[i].replace("'", "''")) +"' and price = '"+ (contactsPrice[i] == null ? null : contactsPrice[i].replace("'", "''")) +"' " ; 
			    mDB.execSQL(sql);  
			} 
		}  

		mDB.close();
	}

	/**
	 * Builds one of three dialogs by id: 1 is the history picker, 2 the delete confirmation and
	 * DATE_DIALOG_ID_APPS a notice; any other id gives a dialog with no title or buttons.
	 */
	protected Dialog createDialog(int id) 
	 {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         
	     if( id == 1 )  
	     {
           builder.setTitle(getResources().getString(R.string.s6));
           
    	   mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
    	   SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
   		   // History across all lists: rows not marked bought, one per pair of trimmed name and
   		   // price, sorted by name. The arrays are sized from the cursor count so that index i
   		   // matches dialog item i.
   		   cursor2 = mDB.rawQuery("SELECT _id , trim(cont) , dt , del_yn, buy_yn ,price   ,seq FROM eonDetailList where buy_yn <> 'Y'  group by  trim(cont) , price  order by  trim(cont)  asc ,  _id desc  ", null);
   		   
   		   contactsId = new String[cursor2.getCount()];
           contactsName = new String[cursor2.getCount()];
           contactsPrice = new String[cursor2.getCount()];
           contactsSeq = new String[cursor2.getCount()];
           contactsNamePrice = new String[cursor2.getCount()];
           contactsChecked = new boolean[cursor2.getCount()];

           int i = 0 ;
           while (cursor2.moveToNext()) {
        	   contactsId[i] = cursor2.getString(0) ;
        	   contactsName[i] = cursor2.getString(1)  ;
        	   contactsPrice[i] = cursor2.getString(5)  ;
        	   contactsSeq[i] =  cursor2.getString(6)  ;
        	   // Dialog label; for example, name Milk with price 3 shows as Milk (3).
        	   contactsNamePrice[i] = cursor2.getString(1) + " (" + cursor2.getString(5) + ")" ;
       	       contactsChecked[i] = false;
       	       i++;
           }
           cursor2.close();
           mDB.close();
           
	      builder.setMultiChoiceItems(contactsNamePrice, contactsChecked, new DialogInterface.OnMultiChoiceClickListener()
	      {
	      // 내용클릭시 변경사항 적용하기
	          public void onClick( DialogInterface dialog, int which, boolean isChecked) 
	          {
	        	  // Keeps the array in step with the tick boxes so that dialOk and dialHidden see
	        	  // the user's choice.
	        	  contactsChecked[which] = isChecked ; 
	          }
	      });
	
	      // 확인버튼 클릭시 설정
	      builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	      {
	          public void onClick( DialogInterface dialog, int whichButton) 
	          { 
	        	  dialOk(); 
	          }
	      });
	
	      // 버튼 클릭시 설정
	      builder.setNeutralButton("⤺Hidden", new DialogInterface.OnClickListener()
	      {
	          public void onClick( DialogInterface dialog, int whichButton) 
	          {  
	        	  dialHidden();
	          }
	      });
	
	      // 취소버튼 클릭시 설정
	      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	      { 
	    	  @Override
	    	  public void onClick( DialogInterface dialog, int whichButton) 
	          {  
	             dialog.cancel();
	          }
	      });
		
	      } else if( id == 2 ) {
	    	  builder.setTitle( getResources().getString(R.string.s7)  );
	    	  builder.setMessage(  "[" + sTitle + "] " + getResources().getString(R.string.s8) );
		      
		      // 확인버튼 클릭시 설정
		      builder.setPositiveButton( getResources().getString(R.string.sOk), new DialogInterface.OnClickListener()
		      {
		          public void onClick( DialogInterface dialog, int whichButton) 
		          {  
		        		SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
		                // A soft delete: the row stays with del_yn Y, its detail rows are left as
		                // they are, and the screen then closes.
		                String sql = "update  eonOrderList  set del_yn='Y'  where _id =" + mId +";";
		                mDB.execSQL(sql);
		                mDB.close();
						
						end() ;
		          }
		      });
		
		      // 버튼 클릭시 설정
		      builder.setNegativeButton(getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener()
		      {
		          public void onClick( DialogInterface dialog, int whichButton) 
		          {
		             dialog.cancel();
		          }
		      });  
	      }
	      else if( id == DATE_DIALOG_ID_APPS ) 
	   	  {
	          builder.setTitle("Notice");
	          builder.setMessage("Google Play : Developer's Apps");
	          builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.cancel();
	             }
	          });
	               
	          builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int whichButton) { }
	          }); 
	   	  }
	
	      // 알림창 객체 생성
	      AlertDialog dialog = builder.create();
	      return dialog; 
	 }
     
    private void act_imageViewBack() {
 	   finish();
    }

   private void act_buttonEdit() { goEdit(); }

   private void act_buttonPrint() { Common.isAdOpeningYN = false ; goPrint(); }

    private void act_buttonShare() { Common.isAdOpeningYN = false ; goShare(); }

   private void act_btnMenu() {

	   PopupMenu popup = new PopupMenu(this, btnMenu);
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.activity_content, popup.getMenu());
	   popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
	         clickMenu( item) ;
             return true;
        }
  });
   popup.show(); //이걸 보여줘야 popup menu가 보임!
   }
 
    private void act_buttonSearch()
    {
       // Clears ticks left from an earlier picker; createDialog(1) builds fresh arrays as well.
       if( contactsChecked !=null) {
    	   for( int i = 0 ; i <  contactsChecked.length ; i++ ) {  contactsChecked[i] = false ; } 
       }
    	  
	   mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
  	   SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
		// Only the count is used. It counts name groups over all detail rows, bought ones
		// included, so the picker can still open empty when every entry was hidden.
		Cursor cursor3 = mDB.rawQuery("SELECT _id , trim(cont), dt , del_yn, buy_yn   FROM eonDetailList group by  trim(cont)  order by trim(cont)  asc ,  _id desc  ", null);

   		int cnt = cursor3.getCount() ; 
   		cursor3.close();
   		mDB.close();

	   if( cnt == 0 ){
           Toast.makeText(this, "Please use does not have the history yet registered Item. \nhistory after registration.", Toast.LENGTH_LONG).show();
		   return ; 
	   }
	   
       createDialog(1).show() ;
  	   
    }
    
   /**
    * addPrdID is cleared so that no row is targeted. AddItem is started without a result, and the
    * page refresh comes from onWindowFocusChanged on return.
    */
   private void act_buttonAdd() {
      // 상품버튼
	  addPrdID = -1 ; 
      Intent intent = new Intent(this, AddItem.class);
	  intent.putExtra("ParamID" ,  mId);
      startActivity(intent);
   } 
    
    /**
     * Shows the loading indicator; after 100 ms the Timer thread posts to handlerPrint, so the
     * print work runs on the main thread, where WebView calls must be made.
     */
    private void goPrint() {
		CDialog.showLoading(mThis);
		TimerTask task = null;
	  	Timer Mytimer = new Timer();
	    task = new TimerTask() {
			public void run() {
				try {
					Message msg = handlerPrint.obtainMessage();
					handlerPrint.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}; 
		Mytimer.schedule(task, 100);
    }

    private void goEdit() {
		// 화면 설정
    	Intent intent = new Intent(this, ListEdit.class);
        intent.putExtra("ParamID" ,  mId);
        startActivity(intent);
    }

	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) 
		{ 
		}
	};
	final Handler handlerPrint = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) 
		{ 
			// Prints the page as currently rendered, on A4 with no margins, under a job name built
			// from the app name.
			PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
			String jobName = getString(R.string.app_name) + " Document";
			PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);


			PrintAttributes.Builder builder = new PrintAttributes.Builder();
			builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
			builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);

			printManager.print(jobName, printAdapter, builder.build());
			
			CDialog.hideLoading();
		}
	};	
 	final Handler handlerInitJs = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) 
		{ 
			initJs() ; 
		}
	};	  
 	
	final Handler handlerRecreate = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) 
		{ 
			recreate() ;
		}
	};

	final Handler handler4 = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) 
		{ 
			selectItem() ;
		}
	};
	
 
	
	/**
	 * Opens AddItem for the row at position in the initJs cursor. Column numbers follow that
	 * query: 0 _id, 1 cont, 4 buy_yn, 5 price, 6 cnt, 7 seq.
	 */
	public void onItemClick( AdapterView<?> parent, View v, int position, long id) 
	{
		Intent intent = new Intent(this, AddItem.class);
		cursor.moveToPosition(position) ;        
		intent.putExtra("ParamID" ,  mId);
		intent.putExtra("ParamText" ,  cursor.getString(1));
		intent.putExtra("ParamPrice" ,  cursor.getString(5));
		intent.putExtra("ParamCnt" ,  cursor.getString(6));
		intent.putExtra("prdID" ,  cursor.getInt(0));
		intent.putExtra("buyYN" ,  cursor.getString(4));
		intent.putExtra("seq" ,  cursor.getString(7));
		startActivityForResult(intent, 0); 
	}	
	 
	/**
	 * Works like onItemClick, but for the position the page sent through selectItemJs, and it also
	 * records the row id in addPrdID.
	 */
	public void selectItem(  ) 
	{
		Intent intent = new Intent(this, AddItem.class);
		cursor.moveToPosition(nPos) ;    
		addPrdID  = cursor.getInt(0) ;     
		intent.putExtra("ParamID" ,  mId);
		intent.putExtra("ParamText" ,  cursor.getString(1));
		intent.putExtra("ParamPrice" ,  cursor.getString(5));
		intent.putExtra("ParamCnt" ,  cursor.getString(6));
		intent.putExtra("prdID" ,  cursor.getInt(0));
		intent.putExtra("buyYN" ,  cursor.getString(4));
		intent.putExtra("seq" ,  cursor.getString(7));
		startActivityForResult(intent, 0);  
	}	
 
	/**
	 * Rebuilds the page data from the database and hands it to the page's getJson function. It
	 * runs from onCreate, from the bridge's initJs and whenever the window regains focus.
	 */
	public void initJs() 
	{
 	    mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase mDB = mDBHelper.getWritableDatabase() ;
		// The previous cursor is closed before being replaced, because this field must stay open
		// for onItemClick and selectItem until the next refresh.
		if (cursor != null) cursor.close();
		// Selects only rows of this list that are not deleted and not flagged list_notView Y,
		// ordered by seq and then _id.
		cursor = mDB.rawQuery("SELECT _id , cont, dt , del_yn, buy_yn , price, cnt ,seq , list_notView FROM eonDetailList WHERE pid= " 
						+ mId + " and del_yn = 'N' and ( list_notView is  null or list_notView <>'Y' )  order by seq ,  _id   ", null); 

        String s = "";
        String tempS = "";
        while (cursor.moveToNext())   {  
        	tempS= cursor.getString(8); 
        	
	        // Each row becomes ^id|cont|dt|del_yn|buy_yn|price|cnt|position; for example, the
	        // first row could give ^12|Milk|dt|N|N|3|2|0, with dt being the stored time text. The
	        // position is what the page sends back to selectItemJs.
	        s += "^" ;
	        s += cursor.getString(0);
	        s += "|";
	        s += cursor.getString(1);
	        s += "|";
	        s += cursor.getString(2);
	        s += "|";
	        s += cursor.getString(3);
	        s += "|";
	        s += cursor.getString(4);
	        s += "|"; 
	        s += cursor.getString(5);
	        s += "|"; 
	        s += cursor.getString(6);
	        s += "|";
	        s += cursor.getPosition() ;	 
        }  

        // Title and footer are escaped for a double-quoted JavaScript literal: backslashes are
        // doubled, double quotes get a leading backslash and newlines are written as \n.
        String tempTitle = sTitleHtml.replace("\\", "\\\\").replaceAll("\"", "\\\\\"").replace("\n", "\\n") ;
        String tempFooter = sFooterHtml.replace("\\", "\\\\").replaceAll("\"",  "\\\\\"").replace("\n", "\\n");
        
        // In the row data, double quotes are dropped and newlines become spaces rather than being
        // escaped.
        s = s.replace("\\", "\\\\").replaceAll("\"", "" ).replaceAll("\n", " ") ;   
        String sTPQ =  "" ; 
        
        // Sends none when the quantity total option is off and an empty string when it is on.
        if( total_q_yn == false ){   sTPQ = "none" ;   }
        
        
        tempS = "javascript:getJson(\"" + sTPQ + "\",\"" + s +"\",\""+ tempTitle +"\",\""+tempFooter+"\");" ; //자바스크립트에 데이타 전달
        webView.loadUrl( tempS  );   

        // Scrolls once after dialOk: to the element whose id is tr_ plus addPrdID, or else to the
        // page bottom. The flags are then reset so later refreshes do not scroll.
        if( addYN == true ){
        	if( addPrdID > -1 ){
                webView.loadUrl( "javascript:document.getElementById(tr_" + addPrdID + ").scrollIntoView({ behavior: 'auto' });" );			        	
        	}else{
                webView.loadUrl( "javascript:window.scrollTo(0, document.body.scrollHeight);" );
        	}
        }
	    addYN = false ;
	    addPrdID = -1 ;
        mDB.close();
	}
	 
	@Override
	public void onWindowFocusChanged( boolean q) {
	 	// Regaining focus covers returning from AddItem, ListEdit and EditTitle and closing a
	 	// dialog, so the page is reloaded from the database after those steps.
	 	if(  q ) {
	 		 initJs() ; 
	 	} 
		super.onWindowFocusChanged(q);
	}

	public void goShare(  ){
		CDialog.showLoading(mThis);
		TimerTask task = null;
	  	Timer Mytimer = new Timer();
	    task = new TimerTask() {
			public void run() {
				try {
					Message msg = handlerShare.obtainMessage();
					handlerShare.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}; 
		Mytimer.schedule(task, 100); 
	}
	final Handler handlerShare = new Handler(Looper.getMainLooper()) {
		  
		@Override
		public void handleMessage(Message msg) {
			
			// The bitmap height is the content height times the current zoom scale; for example,
			// 1500 content units at scale 2.0 give a 3000-pixel-tall image.
			final float scale = webView.getScale(); // Returns the current scale  
	        final int webViewHeight = (int) (webView.getContentHeight() * scale); // Returns the height of the HTML content.
	        int totalHeight = webViewHeight  ;
	        

	        Bitmap screenShot = Bitmap.createBitmap(webView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
	        
	        Canvas canvas = new Canvas(screenShot);
	        
	        webView.draw(canvas);
			 
			// The file is named by the current time in milliseconds in the cache directory, which
			// deleteCache empties in onDestroy.
			File file = new File( getCacheDir(), System.currentTimeMillis()+".png" );

			try {
				FileOutputStream fos = new FileOutputStream(file);
				screenShot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			file.setReadable(true, false);
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			
			Uri _uri;
			// From Android N on, a file URI cannot be shared, so a FileProvider content URI is
			// used. Its authority must match a provider declared as the package name plus
			// .provider, and each app that can receive the send intent is granted access.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			    _uri = FileProvider.getUriForFile(mThis, getPackageName() + ".provider", file);
			    PackageManager pm = getPackageManager();
			    List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			    for (ResolveInfo resInfo : resInfoList) {
			         String packageName = resInfo.activityInfo.packageName;
			         grantUriPermission(packageName, _uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    }
			} else {
			    _uri = Uri.fromFile(file);
			} 
			intent.putExtra(Intent.EXTRA_STREAM, _uri);
			startActivity(Intent.createChooser(intent, null));  
			
			CDialog.hideLoading();
		}
	};	  

	/**
	 * Keeps navigation inside the WebView. On the first finished load only, it writes the
	 * ContentH.getH() markup into the document and calls the page's initJs.
	 */
	static class HelloWebViewClient extends WebViewClient {
		private boolean isPageFinished = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every URL is loaded in this same view, and returning true stops the WebView from
			// handling the load itself.
			view.loadUrl(url);
			
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The flag limits the injection to the first finished load for this client. The text
			// from ContentH.getH() is placed inside a double-quoted JavaScript string as it is, so
			// it must already be escaped for that.
			if(!isPageFinished) {
			webView.loadUrl("javascript:document.write(\""  +  ContentH.getH() + "\")");
		    webView.loadUrl("javascript:initJs();" );
			isPageFinished = true;
			}
		}
	}

	@Override
	public void onPause() {
    	// The banner is paused and resumed with the activity, and it is destroyed before the cache
    	// cleanup.
    	AdAdmob.adPause(adView);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(adView);
	}
	@Override
	public void onDestroy() { 
    	AdAdmob.adDestroy(adView);
		// Removes shared screenshots and any other files left directly in the cache directory.
		deleteCache() ;  
		super.onDestroy();
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so no options menu is built here; the menu resource
		// is shown through the popup in act_btnMenu instead.
		return true;
	}
	
}
