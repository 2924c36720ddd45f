/*
 * Lists the eonOrderList rows whose del_yn is 'N', newest _id first, as two-line items with a
 * content preview and dt, optionally filtered by search text. initJs rebuilds the cursor and
 * adapter, and it runs on create, on every gain of window focus and on search actions, so
 * returning from another screen refreshes the list. Tapping a row or the new button stores a row
 * id or -1 in Common.contentMid and opens Content. Other icons and a popup menu open further
 * screens or the ad privacy form, and ad display goes through AdAdmob and Common.isAdOpeningYN.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements
        android.widget.AdapterView.OnItemClickListener,
        View.OnTouchListener {

	/**
	 * Static so that other screens can reach the helper and this activity; onCreate reassigns
	 * both, and initJs reassigns mDBHelper on every call.
	 */
	static MyDBHelper mDBHelper;
	static MainActivity mThis;

	private AdView adView;
	SimpleCursorAdapter adapter;
	Cursor cursor;
	private String banner_id = "YOUR_BANNER_AD_UNIT_ID";
	private boolean bannerLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mThis = this;

		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		CPermission.checkAgree(this, mDBHelper);

		buttonNew = findViewById(R.id.buttonNew);
		buttonNew.setOnClickListener((View v)->act_buttonNew());
		imageViewAlert = findViewById(R.id.imageViewAlert);
		imageViewAlert.setOnClickListener((View v)->act_imageViewAlert());
		imageViewEdit = findViewById(R.id.imageViewEdit);
		imageViewEdit.setOnClickListener((View v)->act_imageViewEdit());
		imageViewBackup = findViewById(R.id.imageViewBackup);
		imageViewBackup.setOnClickListener((View v)->act_imageViewBackup());
		imageViewSearch = findViewById(R.id.imageViewSearch);
		imageViewSearch.setOnClickListener((View v)->act_imageViewSearch());
		EditTextSearch = findViewById(R.id.EditTextSearch);
		// Only the keyboard's search action reruns the query; returning false leaves other actions
		// to default handling.
		EditTextSearch.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) ->{
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				initJs();
				return true;
			}
			return false;
		});

		ImageButtonSearch = findViewById(R.id.ImageButtonSearch);
		ImageButtonSearch.setOnClickListener((View v)->act_ImageButtonSearch());
		ImageButtonClose = findViewById(R.id.ImageButtonClose);
		ImageButtonClose.setOnClickListener((View v)->act_ImageButtonClose());
		LinearLayoutSearch = findViewById(R.id.LinearLayoutSearch);
		// The search bar starts hidden; act_imageViewSearch shows it and act_ImageButtonClose
		// hides it again.
		LinearLayoutSearch.setVisibility(View.GONE); // 검색 창 GONE처린

		b_menu = findViewById(R.id.b_menu);
		b_menu.setOnClickListener((View v)->act_b_menu());

		// Opens and closes a writable database once before the first query, so any open-time work
		// in MyDBHelper runs up front.
		mDBHelper.getWritableDatabase().close();

		// AdAdmob.AdPrivacy runs here, while afterLoadBanner refuses to load anything until
		// AdAdmob.canRequestAds() is true.
		AdAdmob.AdPrivacy(this);
		CRate.checkRate(this);
		initJs();
	}

	public void afterLoadBanner() {
		// Loads at most once per activity instance, so later calls return at once.
		if (bannerLoaded) return;
		if (!AdAdmob.canRequestAds()) return;
		AdAdmob.initAdmob(this);
		AdAdmob.insertAd(MainActivity.this);
		adView = AdAdmob.loadBanner(this, banner_id);
		bannerLoaded = true;
	}

	@Override
	public void onPause() {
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
		super.onDestroy();
	}

	android.widget.EditText EditTextSearch;
	public void initJs() {
		try {
			// 키보드 내리기
			InputMethodManager imm = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE );
			// getCurrentFocus() returns null when no view has focus; the resulting exception is
			// caught so the query below still runs.
			imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager. HIDE_NOT_ALWAYS );

		} catch (Exception e) { }

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Dashes are stripped from the search text before matching; for example, "12-3" becomes
		// "123" and is searched as "%123%" in cont, while an empty box gives "%%", which matches
		// every row.
		String searchText = TextUtils.isEmpty(EditTextSearch.getText().toString().replaceAll("-","")) ? "" : EditTextSearch.getText().toString().replaceAll("-","");
		// contx removes newlines from cont and trims spaces, then cuts the result to a short
		// preview from its start; column 0 stays _id, which onItemClick reads.
		String query = "SELECT _id " +
				" , substr(trim(replace(cont,'\n',''),' '), 0, 25) contx " +
				" , dt" +
				" FROM eonOrderList " +
				" WHERE del_yn = 'N' " +
				" and cont like ? " +
				" order by _id desc  ";
		// The search term is bound as a query argument rather than joined into the SQL text.
		if (cursor != null) cursor.close();
		cursor = db.rawQuery(query, new String[] {"%" + searchText + "%"});
		// SimpleCursorAdapter needs a column named _id, which the query supplies; contx and dt
		// fill the two text lines of each item.
		adapter = new SimpleCursorAdapter(
				this,
				android.R.layout.simple_list_item_2,
				cursor,
				new String[] {"contx", "dt"},
				new int[] {android.R.id.text1, android.R.id.text2},
				0);

		ListView listView1 = findViewById(R.id.listView1);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(this);
		db.close();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Every regain of focus, including a return from Content or any other screen, rebuilds the
		// list from the database.
		if (hasFocus==true) {
			initJs();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent,  // 클릭된 뷰를 가진 AdapterView
			View           view,    // 클릭된 뷰
			int            pos,     // 클릭된 뷰의 위치
			long           id) {    // 클릭된 뷰의 식별자
		// List positions match cursor rows one to one because the adapter is built directly on
		// this cursor.
		cursor.moveToPosition(pos);

		Common.contentMid = cursor.getInt(0);
		goNextPage();
	}

	private void act_ImageButtonClose() {
		try {
			// 키보드 내리기
			InputMethodManager imm = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager. HIDE_NOT_ALWAYS );

		} catch (Exception e) { }
		EditTextSearch.setText("");

		LinearLayoutSearch.setVisibility(View.GONE);
		initJs();
	}

	android.widget.ImageView imageViewEdit;

	private void act_ImageButtonSearch() {
		if (EditTextSearch.getText().length()>0) initJs();
	}

	ImageButton ImageButtonSearch;
	ImageButton ImageButtonClose;
	LinearLayout LinearLayoutSearch;

	private void act_imageViewSearch() {
		LinearLayoutSearch.setVisibility(View.VISIBLE);
		EditTextSearch.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(EditTextSearch, 0);
	}

	private void act_imageViewBackup() {
		Intent intent = new Intent(MainActivity.this, Recovery.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	android.widget.ImageView imageViewSearch;
	android.widget.ImageView imageViewBackup;
	android.widget.ImageView imageViewAlert;
	private void act_imageViewEdit() {
		Intent intent = new Intent(MainActivity.this, EditText.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void act_imageViewAlert() {
		Intent intent = new Intent(MainActivity.this, Alert0.class);
		intent.putExtra("ParamID", "C");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	android.widget.ImageView buttonNew;
	private void act_buttonNew() {
		// Stores -1 instead of a row _id before opening Content.
		Common.contentMid = -1;
		goNextPage();
	}
	private void act_LinearLayoutSearch() {

	}

	android.widget.ImageView b_menu;
	private void act_b_menu() {
		PopupMenu popup = new PopupMenu(MainActivity.this, b_menu);
		getMenuInflater().inflate(R.menu.activity_main, popup.getMenu() );
		// The privacy item shows only when AdAdmob.privacy_menu_visiable is true.
		popup.getMenu().findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);
		popup.setOnMenuItemClickListener((MenuItem item) -> {
			clickMenu(item);
			return true;
		});
		popup.show();
	}

	public void goNextPage() {
		Intent intent = new Intent(MainActivity.this, Content.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// After Content closes, the list is refreshed by onWindowFocusChanged calling initJs.
		startActivityForResult(intent, 0);
	}

	private float dX;
	private float dY;
	private int lastAction;
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN saves the offset between the view and the finger, and ACTION_MOVE
				// keeps it; for example, a view at x 100 touched at raw x 150 gives dX -50, so
				// moving the finger to 200 puts the view at 150.
				dX = view.getX() - event.getRawX();
				dY = view.getY() - event.getRawY();
				lastAction = MotionEvent.ACTION_DOWN;
				break;

			case MotionEvent.ACTION_MOVE:
				view.setY(event.getRawY() + dY);
				view.setX(event.getRawX() + dX);
				lastAction = MotionEvent.ACTION_MOVE;
				Log.d("Y====>", "" + dY);
				break;

			case MotionEvent.ACTION_UP:
				break;

			default:
				// Returning false leaves any other action unhandled.
				return false;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void clickMenu(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_settings_edittext:
				Intent intentEdit = new Intent(MainActivity.this, EditText.class);
				intentEdit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentEdit);
				break;

			case R.id.menu_settings_backup:
				Intent intent = new Intent(MainActivity.this, Recovery.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;

			case R.id.menu_app_apps:
				// Clearing Common.isAdOpeningYN before leaving for the store makes
				// MyApplication.onStart skip one app-open ad on return and then set the flag back
				// to true.
				Common.isAdOpeningYN = false;
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
				startActivity(intent2);
				break;

			case R.id.menu_app_privacy:
				// The same one-time skip applies while the consent form is shown.
				Common.isAdOpeningYN = false;
				AdAdmob.presentForm(this);
				break;

			default:
				break;
		}
	}
}
