/*
 * Consent screen: OK records agreePermissions = "Y" in the key table and, when started without a
 * ParamID, opens MainActivity before closing. Reject just closes without recording anything.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Alert0 extends Activity {
    static Alert0 mThis = null;
    MyDBHelper mDBHelper;

    Button ButtonOK;
    Button ButtonReject;
    TextView alertText;
    String ParamID;

    final int PERMISSION = 1;

        @Override
        public void onCreate( Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView( R.layout.alert0);

            mThis = this;

            Intent intent = getIntent();
            ParamID =   intent.getStringExtra("ParamID");

            mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

            ButtonOK = (Button)findViewById(R.id.ButtonOK);
            ButtonOK.setOnClickListener( v -> {act_ButtonOK();});

            ButtonReject = (Button)findViewById(R.id.ButtonReject);
            ButtonReject.setOnClickListener( v -> {act_ButtonReject();});

            alertText = (TextView)findViewById( R.id.alertText );

            // ParamID "C" shows a single-button variant: the reject button and the text are
            // hidden, and OK gets a different label.
            if( ParamID != null && ParamID.equals("C") ) {
                ButtonReject.setVisibility( View.GONE );
                alertText.setVisibility( View.GONE );
                ButtonOK.setText( getResources().getString(R.string.alert009) );
            }


        }


    private void act_ButtonReject() {
            finish();
    }

    /** Called when the user touches the button */
    private void act_ButtonOK() {

            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            mDBHelper.putKeyData(db, "agreePermissions", "Y");
            db.close();

            // With any non-null ParamID, OK only records consent and closes this screen.
            if (ParamID == null) {
                goContent();
            }

            finish();
    }

    public void goContent() {
        Intent intent = new Intent( this , MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and clears the activities
        // above it, rather than stacking a new copy.
        intent.addFlags(  Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);

    }
}
