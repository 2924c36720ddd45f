/*
 * Activity that lists detail entries not yet marked bought that match a search text, and closes
 * once a row is chosen. The chosen row's text and price are written into the fields of the
 * instance held in AddItem.mThis. initJs rebuilds the list when the activity is created, on every
 * text change, on clear, and whenever the window gains focus. Each rebuild closes the previous
 * cursor and binds a fresh one to the list.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class SelectItem extends Activity implements OnItemClickListener {
	ImageView buttonClose;
	ImageView buttonDel;
	EditText editTextSearch;
	Cursor cursor;
	SimpleCursorAdapter adapter;

	/**
	 * Stays at -1 until a row is tapped, then holds that row's _id.
	 */
	int pos = -1;

	static MyDBHelper mDBHelper;
	
	static SelectItem mThis;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_item);

		mThis = this;

		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		
		Intent intent = getIntent();
		String mSearchString 		= intent.getStringExtra("searchString");
		
		buttonClose = (ImageView) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(v -> act_buttonClose());

		buttonDel = (ImageView) findViewById(R.id.buttonDel);
		buttonDel.setOnClickListener(v -> act_buttonDel());

		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		editTextSearch.setText(mSearchString);
		// Focus goes to the search box only when the activity starts with an empty search string.
		if ( mSearchString.equals("")  )
			editTextSearch.requestFocus();
		
		editTextSearch.addTextChangedListener( new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				initJs();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		} );

		initJs();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	public void initJs () {

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		String text = editTextSearch.getText().toString();

		if (cursor != null) cursor.close();
		// The text is wrapped in % on both sides, so a row matches when cont or price contains it;
		// any % or _ the user types also acts as a LIKE wildcard. buy_yn <> 'Y' also leaves out
		// rows whose buy_yn is NULL. Grouping by trimmed cont and price gives one row per pair, so
		// two milk 2000 entries show as one.
		cursor = db.rawQuery( "SELECT _id ,  "
						+ " trim(cont) || ' ' || price as  contx , "
						+ "  trim(cont) , price ,  dt , del_yn, buy_yn ,  seq "
						+ " FROM eonDetailList  "
						+ " where buy_yn <> 'Y' and ( cont like ?"
						+ " or price like ? )  "
						+ "  group by  trim(cont) , price "
						+ " order by  trim(cont)  asc ,  _id desc  ",
						new String[] { "%" + text + "%", "%" + text + "%" });

		// Each row shows contx, which is the trimmed text and the price joined by a space.
		adapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_checked,
				cursor,
				new String[] { "contx" }, 
				new int[] { android.R.id.text1 }, 0);

		ListView listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(this);

		db.close();		


	}
	
    /**
     * Rebuilding on focus picks up detail changes made while another window was in front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            initJs();
        }

        super.onWindowFocusChanged(hasFocus);
    }	
	
    @Override
    public void onItemClick(AdapterView<?> listView1, View view, int position, long id) {
  	  
  	  // The list position equals the cursor row, and columns 2 and 3 are the trimmed cont and the
  	  // price selected in initJs.
  	  cursor.moveToPosition(position);
  	  pos = cursor.getInt(0);
  	  
  	  AddItem.mThis.tv1.setText(cursor.getString(2));
  	  AddItem.mThis.tv2.setText(Common.setCommaOrigin(cursor.getString(3)));

		finish();
	}
    
    /**
     * setText also fires the text watcher, so clearing rebuilds the list twice.
     */
    private void act_buttonDel() {
    	editTextSearch.setText("");
    	initJs();
    }

	private void act_buttonClose() {
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		return true;
	}

}
