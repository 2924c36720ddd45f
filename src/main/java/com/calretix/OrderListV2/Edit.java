/*
 * Lets the user edit six text values stored as key/value pairs through MyDBHelper under Item,
 * Price, Q, Sum, Total and TotalQ. onCreate reads each key and falls back to a string resource
 * when the key is absent, then shows the results in editText1 to editText6. The save button writes
 * all six back and closes the screen; the back button closes without writing. The helper and the
 * activity instance sit in static fields that are replaced on every onCreate, so onClick uses the
 * helper from the most recent creation.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class Edit extends Activity implements View.OnClickListener {

	private static final String AD_UNIT_ID = "ca-app-pub-9722497745523740/4951955122";
	private static final String LOG_TAG = "Interstitial==>>";
	private static InterstitialAd interstitialAd;
	
	public static final String LOGTAG = "BannerTypeXML1";

	/**
	 * Static and reassigned in each onCreate, so every Edit instance shares the latest helper.
	 */
	static MyDBHelper mDBHelper;
	static Edit mThis;
	Cursor cursor;
	EditText editText1, editText2, editText3, editText4, editText5, editText6;
	ImageView imageViewBack, imageViewSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		mThis = this;
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		editText6 = (EditText) findViewById(R.id.editText6);

		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);
		imageViewSave = (ImageView) findViewById(R.id.imageViewSave);
		imageViewSave.setOnClickListener(this);

		// One writable connection serves all six reads and is closed before the views are filled.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String item, price, qty, sum, total, total_q;
		item = mDBHelper.getKeyData(db, "Item");
		price = mDBHelper.getKeyData(db, "Price");
		qty = mDBHelper.getKeyData(db, "Q");
		sum = mDBHelper.getKeyData(db, "Sum");
		total = mDBHelper.getKeyData(db, "Total");
		total_q = mDBHelper.getKeyData(db, "TotalQ");
		db.close();
		// A null value means the key was never saved. The resource default is only displayed here
		// and reaches the database only if the user presses save.
		if (item == null) {// resources 메세지 가져 오기
			item = getResources().getString(R.string.Item);
		}
		if (price == null) price = getResources().getString(R.string.Price);
		if (qty == null) qty = getResources().getString(R.string.Q);
		if (sum == null) sum = getResources().getString(R.string.Sum);
		if (total == null) total = getResources().getString(R.string.Total);
		if (total_q == null) total_q = getResources().getString(R.string.TotalQ);
		editText1.setText(item);
		editText2.setText(price);
		editText3.setText(qty);
		editText4.setText(sum);
		editText5.setText(total);
		editText6.setText(total_q);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageViewBack:
			finish();
			break;
		// Save writes all six keys, including fields the user did not change.
		case R.id.imageViewSave:
			String item, price, qty, sum, total, total_q;
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			item = editText1.getText().toString();
			// Each single quote is doubled before storage, so Tom's is passed to putKeyData as
			// Tom''s. The same step is repeated for every field below.
			item = item.replace("'", "''");
			mDBHelper.putKeyData(db, "Item", item);
			
			price = editText2.getText().toString();
			price  = price.replace("'","''");
			mDBHelper.putKeyData(db, "Price", price );
			
			qty = editText3.getText().toString();
			qty = qty.replace("'", "''");
			mDBHelper.putKeyData(db, "Q", qty);
			
			sum = editText4.getText().toString();
			sum = sum.replace("'", "''");
			mDBHelper.putKeyData(db, "Sum", sum);
			
			total = editText5.getText().toString();
			total = total.replace("'", "''");
			mDBHelper.putKeyData(db, "Total", total);
			
			total_q = editText6.getText().toString();
			total_q = total_q.replace("'", "''");
			
			mDBHelper.putKeyData(db, "TotalQ", total_q);
			// The connection is closed only after all six writes; finish then returns to the
			// previous screen.
			db.close();
			finish();
			break;
		}
	}
}
