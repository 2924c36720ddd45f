/*
 * Edits a list's title, its footer and a total-quantity switch. onCreate reads ParamID: with -1,
 * the title is prefilled with today's month/day plus the s5 string; otherwise the title, footer
 * and switch state are copied from Content.mThis. Save updates the eonOrderList row whose _id
 * equals mId, then pushes the same values into Content.mThis so the open Content screen shows them
 * without reloading. A banner ad is loaded in onCreate and is paused, resumed and destroyed with
 * the activity lifecycle through AdAdmob.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class TextPop extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Set in onCreate so other screens can reach the current instance.
	 */
	public static TextPop mThis;

	MyDBHelper mDBHelper;
	ImageView btn1, btn2;
	/**
	 * Row id taken from ParamID. It is -1 for a new entry and is used as-is in the update's where
	 * clause.
	 */
	int mId;
	String str1, str2;
	EditText tv1, tv2;
	Switch switchQ;
	private int mYear1, mMonth1, mDay1;// 자동 달 입력을 위해서 오늘날자 저장
	private String banner_id = "ca-app-pub-9722497745523740/4502178568";
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textpop);
		mThis = this;
		adView = AdAdmob.loadBanner(this, banner_id);
		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		btn1 = (ImageView) findViewById(R.id.buttonSave);
		btn1.setOnClickListener(this);
		switchQ = (Switch) findViewById(R.id.switchQ);
		btn2 = (ImageView) findViewById(R.id.buttonCancel);
		btn2.setOnClickListener(this);
		tv1 = (EditText) findViewById(R.id.editText1);
		tv2 = (EditText) findViewById(R.id.editText2);
		Calendar now = Calendar.getInstance();// 오늘 날자를 가져옴
		// Example: on 5 March, MONTH is 2, so the default title is "3/5 " followed by the s5
		// string.
		mYear1 = now.get(Calendar.YEAR);
		mMonth1 = now.get(Calendar.MONTH);
		mDay1 = now.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH는 0부터 시작하므로 1을 더함
		String text1 = ((mMonth1 + 1) +  "/" + mDay1 + " " + getResources().getString(R.string.s5));	//날자설정
		Intent intent = getIntent();
		// ParamID defaults to -1 when the extra is absent, which selects the new-entry branch
		// below.
		mId = intent.getIntExtra("ParamID", -1);
		str1 = intent.getStringExtra("ParamText");
		str2 = intent.getStringExtra("ParamComment");
		if (mId == -1) { // content 실행후 메인 Title editText를 입력할 때, 신규 작성의 경우
			tv1.setText(text1);
		} else { // edit를 선택할 때,
			// In edit mode, the values come from the open Content screen, replacing the ParamText
			// and ParamComment extras read just above.
			str1 = Content.mThis.sTitle;
			str2 = Content.mThis.sFooter;
			tv1.setText(str1);
			tv2.setText(str2);
			if (Content.mThis != null && Content.mThis.total_q_yn == true) {
				switchQ.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		String text1 = tv1.getText().toString();
		String text2 = tv2.getText().toString();
		switch (v.getId()) {
		case R.id.buttonSave:
			// The switch is stored as "Y" or "N" in the total_q_yn column.
			String sQyn = "N";
			if (switchQ.isChecked()) {
				sQyn = "Y";
			}
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Single quotes in the title and footer are replaced by backticks, so Joe's is saved
			// as Joe`s. The Content fields set below keep the original quote.
			db.execSQL("update  eonOrderList" + "  set " + " cont" + " = '" + text1.replaceAll("'", "`") + "' " + " , " + "footer" + " = '" + text2.replaceAll("'", "`") + "' " + " , " + "total_q_yn" + " = '" + sQyn + "' " + " " + " where " + "_id" + " =" + mId + ";");
			db.close();
				/*content 바꿀 작성값 DB에 저장 끝*/
				/*
				 * 작성값을 content의 tv1와 바로 연동 작업 시작
				 */
			if (Content.mThis != null) {
				// Content's title view and fields are updated directly, so no reload is needed
				// when this screen finishes.
				Content.mThis.TextViewTitle.setText(text1);
				Content.mThis.sTitle = text1;
				Content.mThis.sFooter = text2;
				Content.mThis.total_q_yn = switchQ.isChecked(); // true or false
			}
			/*
			 * content 이동없이 작성값 content tv1과 바로 연동 작업 끝
			 */
			finish();
			break;
		case R.id.buttonCancel:
			finish();
			break;
		}
	}

	/**
	 * Item clicks are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Returns true without adding any menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onPause() {
		// The ad is paused before super.onPause, resumed after super.onResume, and destroyed
		// before super.onDestroy.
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
}
