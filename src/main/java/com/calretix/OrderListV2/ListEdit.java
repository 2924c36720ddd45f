/*
 * Lists the non-deleted eonDetailList rows of one parent (ParamID) and lets the user edit each
 * row's count and hidden flag, clear counts, check rows and soft-delete them. Row data lives in
 * static parallel lists indexed by list position (ids, names, counts, hidden flags), plus alCheck
 * for checked positions, and getCnt, getCheckM, getCheckP and getCheckHidden read them by
 * position. getListItem resets the lists and, 100 ms later through a Timer, handler0 queries the
 * database on the main looper and builds a new ListEditAdapter. Save writes each position's count
 * and flag back by id; delete marks checked rows del_yn='Y' and reloads.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ListEdit extends Activity {
    int mId;
	ListView listView1;
	ListEditAdapter adapter;
	static MyDBHelper mDBHelper;

	static Cursor cursor = null;
	
	static List<Long> arrListMId = null;// 리스트아이템의 아이디들
	static List<String> arrListNm = null;// 리스트아이템들									
	/**
	 * Counts as strings, possibly with a leading "-", and "" after a clear.
	 */
	static List<String> arrListCnt = null;
	/**
	 * "Y" or "N" per position.
	 */
	static List<String> arrListHidden = null;

	
    /**
     * Checked positions, with the position string as both key and value.
     */
    static HashMap<String, String> alCheck;
    
	ImageButton imageButtonSave;
	ImageButton imageButtonCancel;
	ImageButton imageButtonClear;
	ImageButton imageButtonDel;
	
	CheckBox checkBoxAll;
	
	CheckBox checkBoxHiddenAll;
	View ViewTemp;

   
  

	android.widget.EditText EditTextEnd;
    static ListEdit mThis;
	  private AdView adView; 
	
		public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.list_edit);
	    // A missing ParamID gives -1, so the query matches pid = -1.
	    mId = getIntent().getIntExtra("ParamID", -1);
	    mThis = this;
	    mDBHelper = new MyDBHelper(ListEdit.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		
		imageButtonSave = (ImageButton) findViewById(R.id.imageButtonSave);
		imageButtonSave.setOnClickListener(v -> act_imageButtonSave());
		
		imageButtonCancel = (ImageButton) findViewById(R.id.imageButtonCancel);
		imageButtonCancel.setOnClickListener(v -> act_imageButtonCancel());
		imageButtonClear = (ImageButton) findViewById(R.id.imageButtonClear);
		imageButtonClear.setOnClickListener(v -> act_imageButtonClear());
		imageButtonDel = (ImageButton) findViewById(R.id.imageButtonDel);
		imageButtonDel.setOnClickListener(v -> act_imageButtonDel());
		
		
		
		
		EditTextEnd = (android.widget.EditText)findViewById(R.id.EditTextEnd);
		listView1 = (ListView) findViewById(R.id.launcherList);
		
		checkBoxAll = (CheckBox) findViewById(R.id.checkBoxAll);
		checkBoxAll.setOnClickListener(v -> act_checkBoxAll());
		
		
		
		checkBoxHiddenAll = (CheckBox) findViewById(R.id.checkBoxHiddenAll);
		checkBoxHiddenAll.setOnCheckedChangeListener((buttonView, isChecked) -> act_checkBoxHiddenAll());
		 
		
		ViewTemp  = findViewById(R.id.ViewTemp);
	
		
		// Initial load; adapter stays null until handler0 runs, which is why the buttons check it.
		getListItem();
	}
	
	 public void getListItem(){
	    CDialog.showLoading(this);        
	    // Fresh lists on every load, so positions always match the newly built adapter.
	    alCheck = new HashMap<String, String>();
		arrListMId = new ArrayList<Long>();// 리스트아이템들의 아이디들
		arrListNm = new ArrayList<String>();// 리스트아이템들												
		arrListCnt = new ArrayList<String>();
		arrListHidden = new ArrayList<String>();

		// The timer thread only posts a message; the query and adapter build run on the main
		// looper about 100 ms later.
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				try {
					Message msg = handler0.obtainMessage();
					handler0.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Timer timer = new Timer();
		timer.schedule(tt, 100);
	 }

	 final Handler handler0 = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				mDBHelper = new MyDBHelper(ListEdit.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				
				// Rows come ordered by seq, then _id, which defines each list position.
				cursor = db.rawQuery( "SELECT _id , cont,  cnt , list_notView  FROM eonDetailList WHERE pid= "
								           + mId + " and del_yn = 'N' order by seq ,  _id   ", null);
				while (cursor.moveToNext()) {
					long _idt =  cursor.getLong(0);
					String cont = cursor.getString(1);
					long cnt = cursor.getLong(2);
					String list_notView = cursor.getString(3);
					// Null or empty flags become "N" so getCheckHidden compares against a real
					// value.
					if(list_notView==null||list_notView.length()==0) list_notView = "N";
					arrListMId.add(_idt);
					arrListNm.add(cont);
					arrListCnt.add("" +  cnt  );
					arrListHidden.add(list_notView  );
				}
				cursor.close();
				db.close();
				      
			
		        // The adapter is built on arrListNm; the other lists share its positions.
		        adapter = new ListEditAdapter(ListEdit.this, R.layout.list_edit_item,arrListNm);
	           							
				// 설정한 리스트뷰의 어댑터로 등록
			    listView1.setAdapter(adapter);
			    CDialog.hideLoading();
				
			}
		};
	    
		
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	  }
	
	
	 private void act_imageButtonDel() {
			
		      if( adapter == null) return;
		      Dialog dialog = createDialog(2);
		      dialog.show();
		
	}
	
	
	 private void act_imageButtonClear() {
		
		 if( adapter == null) return;	
		 
		      // Clearing sets "" for every position; getCheckP("") then returns true since there
		      // is no "-".
		      for (int i = 0; i < adapter.getCount(); i++) { arrListCnt.set(i, ""); }
		      adapter.setNotifyOnChange(true);
			  adapter.notifyDataSetChanged() ;
		
	}
	
	private void act_imageButtonCancel() {
		
       finish();
	
}
	 private void act_imageButtonSave() {
		
		 if( adapter == null) return;	
		 
		 EditTextEnd.requestFocus();
		 
		 // One parameterised update per position, each on its own opened and closed connection,
		 // writing the count string and hidden flag by row id.
		 for(int i=0; i<arrListMId.size(); i++)
		 	{
			     //업데이트하고
				
				 SQLiteDatabase dbs = mDBHelper.getWritableDatabase();

				 dbs = mDBHelper.getWritableDatabase();
				  dbs.execSQL("update  eonDetailList  set "
						    +  " cnt = ?  " 
						    +  " , list_notView =       ?   " 
						    +  " where _id = ?;",
						    new Object[]{ arrListCnt.get(i), arrListHidden.get(i), arrListMId.get(i) });
					
					dbs.close();
			
		 
		 	}
		 
		 finish();
	     
		 
		 
	}
	 
	 
	/**
	 * All checks are cleared first, then set again if the box is checked, keeping adapter.checked
	 * and alCheck in step.
	 */
	private void act_checkBoxAll() {
		
		if( adapter == null) return;	
		
		
		for(int i=0; i<adapter.getCount(); i++) {
		    adapter.checked[i] = false;
		    alCheck.remove("" + i);
		  
		}
	    
	    if(checkBoxAll.isChecked() ) {
			for(int i=0; i<adapter.getCount();i++) {
			   
				adapter.checked[i] = true;
				alCheck.put("" + i , "" + i);
			}

		}
	    
	    adapter.setNotifyOnChange(true);
	    adapter.notifyDataSetChanged();
	}
	
	
	private void act_checkBoxHiddenAll() {
		
		if( adapter == null) return;	
		
		
		for(int i=0; i<arrListHidden.size(); i++) {
		  
		}
	    
	    // Updates both adapter.checkedHidden and arrListHidden so the display and the saved flags
	    // agree.
	    if(checkBoxHiddenAll.isChecked() ) {
			for(int i=0; i<arrListHidden.size();i++) {
			   
				adapter.checkedHidden[i] = true;
				arrListHidden.set(i, "Y");
			}

		}else {
			for(int i=0; i<arrListHidden.size();i++) {
			   
				adapter.checkedHidden[i] = false;
				arrListHidden.set(i, "N");
			}
			
		}
	    
	    adapter.setNotifyOnChange(true);
	    adapter.notifyDataSetChanged();
	}
	
	
	 public void onPause() {
	        super.onPause();
	    }

	public void onResume() {
        super.onResume();
        
    }
	public void onDestroy() {
		super.onDestroy();
	
	}
	 
	 
	/**
	 * Strips every "-", so "-3" gives "3".
	 */
	public String getCnt(int positon) {
		String res ;
		res = arrListCnt.get(positon).toString().replace("-", "");
		return res;
	}
	
	 
	/**
	 * True when the count contains "-", e.g. "-3"; getCheckP below is its opposite, true for "3"
	 * and "".
	 */
	public boolean getCheckM(int positon) {
		
		boolean res = true;

		if(arrListCnt.get(positon).toString().indexOf("-")  >-1) res =  true;
        else res = false;
		
		return res;
	}
	
	public boolean getCheckP(int positon) {
		boolean res = true;

		if(arrListCnt.get(positon).toString().indexOf("-")  <=-1) res =  true;
        else res = false;
		
		return res;
	}
	
	
	/**
	 * True only for exactly "Y".
	 */
	public boolean getCheckHidden(int positon) {
		boolean res = false;

		if(arrListHidden.get(positon).toString().equals("Y")   ) res =  true;
        else res = false;
		
		return res;
	}
		
		
	/**
	 * Only id 2 gets a title and buttons; any other id yields a plain dialog.
	 */
	protected Dialog createDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (id == 2) {
			builder.setTitle("Delete Item");
			builder.setMessage(getResources().getString(R.string.s1));

			builder.setPositiveButton(getResources().getString(R.string.sOk),
					(dialog, which) ->
					{
						   // Each checked position maps to its row id and is soft-deleted;
						   // getListItem then reloads the list and resets alCheck.
						   for (Map.Entry<String, String> entry : alCheck.entrySet()) { 
                            String key = entry.getKey(); 
                            int values = Integer.parseInt(entry.getValue()); 
                        
                        	long mId = arrListMId.get(values);
     						SQLiteDatabase db = mDBHelper.getWritableDatabase();
    						db.execSQL("update eonDetailList set del_yn='Y'  where _id =" + mId+";");
    						db.close();

						}
						   getListItem();								
					});

			builder.setNegativeButton(getResources().getString(R.string.sCancel),
					(dialog, which) -> dialog.cancel());
			
		}
		
		return builder.create();

	}

	 
	/**
	 * Does nothing when no view has focus.
	 */
	public void hideKeyboard() {
	 View view = this.getCurrentFocus();
	  if (view != null) {
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	  }
	}
}
