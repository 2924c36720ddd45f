/*
 * Screen for editing six stored labels under the keys Item, Price, Q, Sum, Total and TotalQ.
 * onCreate reads each through getKeyData, falling back to the app's string resources when none is
 * stored, and fills six text fields; the save button writes all six back under the same keys and
 * closes the screen, while the back button closes it without writing.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class EditText extends Activity {

	static EditText mThis;

	static MyDBHelper mDBHelper;

    android.widget.EditText editText1;
    android.widget.EditText editText2;
    android.widget.EditText editText3;
    android.widget.EditText editText4;
    android.widget.EditText editText5;
    android.widget.EditText editText6;

	ImageView imageViewBack;

	ImageView imageViewSave;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit);

		mThis = EditText.this;

		// A new helper is made on every onCreate and stored in the static field that
		// act_imageViewSave also uses, so saving depends on onCreate having run first.
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editText5 = findViewById(R.id.editText5);
        editText6 = findViewById(R.id.editText6);

		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);

		imageViewBack.setOnClickListener(view -> act_imageViewBack());

		imageViewSave = (ImageView) findViewById(R.id.imageViewSave);

		imageViewSave.setOnClickListener(view -> act_imageViewSave());

		SQLiteDatabase db = mDBHelper.getWritableDatabase();

        String sItem = mDBHelper.getKeyData(db,"Item");
        String sPrice = mDBHelper.getKeyData(db,"Price");
        String sQ = mDBHelper.getKeyData(db,"Q");
        String sSum = mDBHelper.getKeyData(db,"Sum");
        String sTotal= mDBHelper.getKeyData(db,"Total");
        String sTotalQ= mDBHelper.getKeyData(db,"TotalQ");

        // The connection is closed right after the six reads; the save handler opens its own
        // rather than reusing one.
        db.close();

		// A null from getKeyData means nothing is stored, so the resource string is shown instead;
		// a stored empty string stays empty.
		if( sItem ==null ) sItem  = getResources().getString(R.string.Item);
		if( sPrice ==null ) sPrice  = getResources().getString(R.string.Price);
		if( sQ ==null ) sQ  = getResources().getString(R.string.Q);
		if( sSum ==null ) sSum  = getResources().getString(R.string.Sum);
		if( sTotal ==null ) sTotal  = getResources().getString(R.string.Total);
		if( sTotalQ ==null ) sTotalQ  = getResources().getString(R.string.TotalQ);


        editText1.setText(sItem);
        editText2.setText(sPrice);
        editText3.setText(sQ);
        editText4.setText(sSum);
        editText5.setText(sTotal);
        editText6.setText(sTotalQ);

    }

	private void act_imageViewSave() {

		SQLiteDatabase db = mDBHelper.getWritableDatabase();

        // Each single quote is doubled, so O'Neil is stored as O''Neil, the form a quote takes
        // inside an SQL string literal; all six keys are written on every save, changed or not.
        mDBHelper.putKeyData(db,"Item" , editText1.getText().toString().replace("'","''"));
        mDBHelper.putKeyData(db,"Price" , editText2.getText().toString().replace("'","''"));
        mDBHelper.putKeyData(db,"Q" , editText3.getText().toString().replace("'","''"));
        mDBHelper.putKeyData(db,"Sum" , editText4.getText().toString().replace("'","''"));
        mDBHelper.putKeyData(db,"Total" , editText5.getText().toString().replace("'","''"));
        mDBHelper.putKeyData(db,"TotalQ" , editText6.getText().toString().replace("'","''"));
        db.close();

        finish();
	}


	private void act_imageViewBack() {
		finish();
	}

    public static final String LOGTAG = "BannerTypeXML1";
    private static InterstitialAd interstitialAd;
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String LOG_TAG = "Interstitial==>>"; 


}
