/*
 * Screen for adding a new line to an order list, or editing or soft-deleting an existing one, in
 * the eonDetailList table through MyDBHelper. onCreate reads label overrides from the database and
 * wires the buttons and the comma-formatting key listeners. It then uses the Intent extras to
 * choose a mode: prdID -1 means insert, and any other value pre-fills the fields. Saving parses
 * price and quantity, signs the quantity from the checkboxes, writes the row, sets Content's addYN
 * flag and closes.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class AddItem extends Activity  implements AdapterView.OnItemClickListener  {

    /**
     * Static reference set in onCreate so other screens can reach the current instance; this class
     * never resets it.
     */
    public static AddItem mThis = null;
    MyDBHelper mDBHelper;

    int mId;
    /**
     * Row _id of the item being edited, or -1 when adding. It decides insert versus update,
     * whether the delete button shows, and which row the delete dialog marks.
     */
    int prdID;
    String sSeq , sItemName, buyYN ="N";
    String sPrice;
    String sCnt;
    android.widget.EditText tv0, tv1 , tv2 , tv3;
    CheckBox checkBoxP;
    CheckBox checkBoxM;
    TextView textViewItem;
    TextView textViewPrice;
    TextView textViewQ;
    ImageView  buttonSave ;
    ImageView  buttonSearch ;
    ImageView  btn3 ;
    ImageView  btn4 ;



    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.additem);

        mThis = this;

        mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        // The three label overrides are read in one short-lived connection, closed before any view
        // work; a null result leaves the layout's default label text.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String sTmp = mDBHelper.getKeyData(db, "Item");
        String sTmp2 = mDBHelper.getKeyData(db, "Price");
        String sTmp3 = mDBHelper.getKeyData(db, "Q");

        db.close();

        textViewItem = (TextView)findViewById( R.id.textViewItem);
        textViewPrice = (TextView)findViewById( R.id.textViewPrice);
        textViewQ = (TextView)findViewById( R.id.textViewQ);
        if( sTmp!= null) textViewItem.setText( (sTmp) );
        if( sTmp2!= null) textViewPrice.setText( sTmp2 );
        if( sTmp3!= null) textViewQ.setText( sTmp3 );

        checkBoxP = (CheckBox)findViewById( R.id.checkBoxP);
        checkBoxP.setOnClickListener( v -> act_checkBoxP());

        checkBoxM = (CheckBox)findViewById( R.id.checkBoxM);
        checkBoxM.setOnClickListener( v -> act_checkBoxM());


        buttonSave = (ImageView) findViewById( R.id.buttonSave);
        buttonSave.setOnClickListener( v -> act_buttonSave() );

        btn3 = (ImageView) findViewById( R.id.button3);
        btn3.setOnClickListener( v -> act_button3());

        btn4 = (ImageView) findViewById( R.id.button4);
        btn4.setOnClickListener( v -> act_button4());

        buttonSearch = (ImageView) findViewById( R.id.buttonSearch);
        buttonSearch.setOnClickListener( v -> act_buttonSearch());


        tv0 = (android.widget.EditText) findViewById(R.id.editText0);
        tv1 = (android.widget.EditText) findViewById(R.id.editText1);
        tv2 = (android.widget.EditText) findViewById(R.id.editText2);
        tv2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) { }

        });

        // On key release the whole text is rewritten with Common.setComma, which resets the
        // cursor, so the old position is restored and shifted by one when the length changed. For
        // example, with length 4 and cursor 4, a result of length 5 puts the cursor at 5, after
        // the digit just typed. Returning false keeps the EditText's normal key handling.
        tv2.setOnKeyListener( (v, keyCode, event) -> {
            if ( event.getAction() == KeyEvent.ACTION_UP) {
                int a = tv2.getSelectionEnd() ; //커서위치
                int b = tv2.getText().toString().length();//기존길이
                tv2.setText( Common.setComma( tv2.getText().toString())  );
                int c = tv2.getText().toString().length();//세자리마다 콤마 들어간 길이
                try {
                    if(b == c)
                        tv2.setSelection(a); //길이 그대로면 커서위치 유지
                    if(b > c)
                        tv2.setSelection(a - 1); //콤마 지워져서 길이 작아지면 커서위치 앞으로
                    if(b < c)
                        tv2.setSelection(a + 1);
                }catch(IndexOutOfBoundsException e){
                    // Reached when the shifted position falls outside the new text, such as a
                    // cursor at 0 moved to -1. The cursor then goes to the end, or stays put when
                    // the field is empty.
                    Log.d("IndexOutOfBounds==", e.toString());

                    if( tv2.getText().toString().length() >0 ) {
                        tv2.setSelection(tv2.length());
                    }
                }
            }
            return false;
        } );


        tv3 = (android.widget.EditText) findViewById(R.id.editText3);

        // Same cursor-preserving reformat as the price field, applied to the quantity.
        tv3.setOnKeyListener( (v, keyCode, event) -> {
            if ( event.getAction() == KeyEvent.ACTION_UP) {
                int a = tv3.getSelectionEnd() ; //커서위치
                int b = tv3.getText().toString().length();//기존길이
                tv3.setText( Common.setComma( tv3.getText().toString())  );
                int c = tv3.getText().toString().length();//세자리마다 콤마 들어간 길이
                try {
                    if(b == c)
                        tv3.setSelection(a); //길이 그대로면 커서위치 유지
                    if(b > c)
                        tv3.setSelection(a - 1); //콤마 지워져서 길이 작아지면 커서위치 앞으로
                    if(b < c)
                        tv3.setSelection(a + 1);
                }catch(IndexOutOfBoundsException e){
                    Log.d("IndexOutOfBounds==", e.toString());

                    if( tv3.getText().toString().length() >0 ) {
                        tv3.setSelection(tv3.length());
                    }
                }
            }
            return false;
        } );



        Calendar cal = Calendar.getInstance();
        mYear1 = cal.get(Calendar.YEAR);
        mMonth1 = cal.get(Calendar.MONTH)+1;
        mDay1 = cal.get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();
        mId =intent.getIntExtra("ParamID",-1);
        prdID =intent.getIntExtra("prdID",-1);
        sSeq =intent.getStringExtra("seq");
        sItemName = intent.getStringExtra("ParamText");
        buyYN = intent.getStringExtra("buyYN");
        sPrice = intent.getStringExtra("ParamPrice");
        sCnt = intent.getStringExtra("ParamCnt");

        // A missing, empty or lone "-" count becomes "0", so the later indexOf and replaceAll
        // never see null.
        if(sCnt == null || sCnt.length() ==0 || sCnt.equals("-")    ) sCnt = "0";

        // The sign of the stored count picks the box: "-3" checks minus and shows 3, and anything
        // without a minus checks plus.
        if(sCnt.indexOf("-") > -1 ) {
            checkBoxM.setChecked( true );
        }else {
            checkBoxP.setChecked( true );
        }


        if( buyYN ==null) buyYN ="N";

        // New items have nothing to delete, so the delete button is hidden. Existing ones get
        // their stored values, with the minus removed from the count because the checkbox carries
        // the sign.
        if(prdID == -1 ) {
            btn3.setVisibility(View.INVISIBLE);
        }else {

                tv0.setText( sSeq   );
                tv1.setText( sItemName );
                tv2.setText( Common.setCommaOrigin(sPrice)  );
                tv3.setText( Common.setCommaOrigin(sCnt.replaceAll("-","") )  );

        }

    }

    private void act_buttonSearch() {
        Intent intent = new Intent(this, SelectItem.class);
        intent.putExtra("searchString", tv1.getText().toString() );
        intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
    }

    private void act_button4() {
        end();
    }

    private void act_button3() {
        createDialog( 2 ).show();
    }

    private void act_buttonSave() {

        // Parsing uses the device locale, so grouping separators are dropped: where the locale
        // groups with commas, "1,234" becomes 1234 and is stored as "1234". If either parse
        // throws, both keep their raw field text, because the assignments come after both parses.
        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
        String sTitle = tv1.getText().toString();
        String sSeq = tv0.getText().toString();
        String sPrice = tv2.getText().toString();
        String sCnt = tv3.getText().toString();
        String plusMinus = checkBoxM.isChecked()? "-":"";
        // A blank quantity counts as zero. A blank price is not defaulted, so its parse fails and
        // the empty text is stored.
        if(     sCnt.trim().equals("")) sCnt ="0";
        try{

            Number price = f.parse( sPrice );
            Number cnt = f.parse( sCnt );
            sPrice = price.toString();
            sCnt = cnt.toString();

        }catch (ParseException p){
            p.printStackTrace();
        }
        sTitle = sTitle.trim();
        if(prdID == -1 ) {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // New row: the date comes from SQLite local time, del_yn and buy_yn start as 'N', and
            // the count carries the sign, so "-" plus "5" gives "-5". Single quotes in the name
            // become backticks.
            db.execSQL("insert into  eonDetailList " +
                    " ("+
                    " pid , cont, dt , del_yn , buy_yn , price, cnt , seq "+
                    ")  values  " +
                    " (  ?, ?, datetime('now','localtime'), 'N', 'N', ?, ?, ?)  ;",
                    new Object[]{ String.valueOf(mId), sTitle.replaceAll("'", "`"), sPrice, plusMinus + sCnt, sSeq });
            db.close();
        }else {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            db.execSQL("update  eonDetailList  set"+
                    "  cont = ?, price = ?, cnt = ?, seq = ?"+
                    " where _id =" + prdID + ";",
                    new Object[]{ sTitle.replaceAll("'", "`"), sPrice, plusMinus + sCnt, sSeq });
            db.close();
        }
        // Sets the addYN flag on the Content screen, when one exists, before this screen closes.
        if( Content.mThis != null ) { Content.mThis.addYN =true;}
        finish();
    }


    /**
     * The two checkboxes act as a pair: checking one clears the other and unchecking one checks
     * the other, so exactly one sign is always chosen.
     */
    private void act_checkBoxM() {
        if( checkBoxM.isChecked() ) {
            checkBoxP.setChecked( false );
        }else {
            checkBoxP.setChecked( true );
        }
    }

    private void act_checkBoxP() {
        if( checkBoxP.isChecked() ) {
            checkBoxM.setChecked( false );
        }else {
            checkBoxM.setChecked( true );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }


    private int mYear1, mMonth1, mDay1;

    public void end() {
        finish();
    }
    /**
     * Only id 2 is handled, giving a delete confirmation; any other id returns an empty dialog
     * from the builder.
     */
    protected Dialog createDialog(int id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );

        if (id == 2) {
            alertDialogBuilder.setTitle("Delete Item");
            alertDialogBuilder.setMessage( "["+tv1.getText()+"] "+ getResources().getString(R.string.s1));
            alertDialogBuilder.setPositiveButton( getResources().getString(R.string.sOk), (dialog, which) -> {
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                // Deletion is soft: the row stays in the table with del_yn set to 'Y', and the
                // screen then closes.
                db.execSQL("update eonDetailList set del_yn='Y'  where _id =" + prdID + ";");
                db.close();
                end();
            });
            alertDialogBuilder.setNegativeButton( getResources().getString(R.string.sCancel), (dialog, which) -> {
               dialog.cancel();
            });
        }
        return alertDialogBuilder.create();
    }
}
