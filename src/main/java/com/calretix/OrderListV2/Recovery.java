/*
 * Activity that exports the app's database file and restores data from a chosen copy. For backup,
 * dbBackup asks the system for a target document, and onActivityResult copies the raw database
 * file into it. Restore has two steps. First the open button lets the user pick a file, which
 * onActivityResult copies to temp.db in the external cache before enabling the recovery button.
 * Then, once the dialog is confirmed, recoveryDB replaces the rows of all three tables with those
 * from the copy inside a single transaction. originalDB and selectedFile carry state between these
 * steps.
 */
package com.calretix.OrderListV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Recovery extends Activity {
	TextView textViewPath;
	TextView TextViewImagePath;

	MyDBHelper mDBHelper;
	Button buttonBackup;
	Button buttonRecovery;
	Button btn3;
	ImageButton imageButtonImage;
	ImageButton imageButtonOpen;

	Recovery mThis;

	/**
	 * Set by dbBackup and read when the result of the create-document request arrives.
	 */
	File originalDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery);

		mThis = this;

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		buttonBackup = (Button) findViewById(R.id.buttonBackup);
		buttonBackup.setOnClickListener(v -> act_buttonBackup());

		imageButtonOpen =	(ImageButton)findViewById(R.id.imageButtonOpen);
		imageButtonOpen.setOnClickListener(v -> act_imageButtonOpen());

		buttonRecovery = (Button) findViewById(R.id.buttonRecovery);
		buttonRecovery.setOnClickListener(v -> act_buttonRecovery());

		imageButtonImage =	(ImageButton)findViewById(R.id.imageButtonImage);
		imageButtonImage.setOnClickListener(v -> act_imageButtonImage());
		
		TextViewImagePath = (TextView)findViewById(R.id.TextViewImagePath);

		// Recovery stays disabled until onActivityResult has copied a picked file and set
		// selectedFile.
		buttonRecovery.setEnabled(false);
		btn3 = (Button) findViewById(R.id.buttonClose);
		btn3.setOnClickListener(v -> act_buttonClose());
		textViewPath = (TextView) findViewById(R.id.textViewPath);

		// Opening a writable database and closing it at once makes the helper create or upgrade
		// the schema before any backup or restore runs.
		SQLiteDatabase _db = mDBHelper.getWritableDatabase();

		_db.close();
	}

	/**
	 * Shows the app's external pictures directory with the /storage/emulated/0 prefix removed, or
	 * a toast when that directory does not exist.
	 */
	private void act_imageButtonImage() {
		File externalAppDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
		if ( externalAppDir.exists() ) 
			TextViewImagePath.setText( externalAppDir.getPath().replaceAll("/storage/emulated/0", ""));
		else
			Toast.makeText(this, "The specified directory does not exist.", Toast.LENGTH_SHORT).show();
	}

	private void act_buttonClose() {		
		end2();
	}

	private void act_buttonRecovery() {
		createDialog(2).show();						
	}

	private void act_imageButtonOpen() {
		Common.isAdOpeningYN = false;
		
		Intent intent = new Intent( Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type can be picked, so the content is not checked until recoveryDB opens it as
		// SQLite.
		intent.setType("*/*");
		startActivityForResult(intent, READ_REQUEST_CODE);		
	}

	private void act_buttonBackup() {
		Common.isAdOpeningYN = false;
		dbBackup();
	}

	/**
	 * The two request codes let onActivityResult tell a backup target apart from a restore source.
	 */
	private static final int WRITE_REQUEST_CODE = 43;
	private static final int READ_REQUEST_CODE = 45;
	/**
	 * The suggested document name is the database's own file name.
	 */
	public void dbBackup() {
		try {

			originalDB = getDatabasePath(MyDBHelper.dbNm);

			Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TITLE, originalDB.getName());

			startActivityForResult(intent, WRITE_REQUEST_CODE);

		} catch (Exception e) {
			Toast.makeText(this, "e :" + e.toString(), Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (requestCode == WRITE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			
			if (resultData != null) {
				Uri uriTarget = resultData.getData();

				// From Android Q onward the copy goes through a file descriptor with
				// FileUtils.copy; older releases use Common.copy on content resolver streams. Any
				// failure shows the exception and returns before the success toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 	{

					try (ParcelFileDescriptor pfd = Recovery.this.getContentResolver().
							openFileDescriptor(uriTarget, "w")) {

						if (pfd != null) {
							try ( FileInputStream fileInputStream = new FileInputStream(originalDB) ;
									FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor()) ) {

								FileUtils.copy(fileInputStream, fileOutputStream);

							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
						Toast.makeText(this, "e :" + e.toString(), Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					try {
						Uri uriSource = Uri.fromFile(originalDB);
						Common.copy(getContentResolver().openInputStream(uriSource), getContentResolver().openOutputStream(uriTarget));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "e :" + e.toString(), Toast.LENGTH_LONG).show();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "e :" + e.toString(), Toast.LENGTH_LONG).show();
						return;
					}
				}

				Toast.makeText(this, getResources().getString(R.string.sEndBackup), Toast.LENGTH_LONG).show();
			}
		}

// The picked document is copied to temp.db in the external cache, overwriting any earlier pick, so
// recoveryDB always reads a local file path.
if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

if (resultData != null) {
Uri uriSource = resultData.getData();
File tmpPath = getExternalCacheDir();
String filePath = tmpPath.getAbsolutePath()+"/temp.db";

selectedFile = new File(filePath);
Uri uriDestin = Uri.fromFile(selectedFile);

try {
Common.copy(getContentResolver().openInputStream(uriSource), getContentResolver().openOutputStream(uriDestin));

} catch (FileNotFoundException e) {
e.printStackTrace();
Toast.makeText(this, "e :" + e.toString(), Toast.LENGTH_LONG).show();
return;
} catch (IOException e) {
e.printStackTrace();
Toast.makeText(this, "e :" + e.toString(), Toast.LENGTH_LONG).show();
return;
}

// Reads the document's display name only to show it in textViewPath.
Cursor c = getContentResolver().query(uriSource, null, null, null, null, null);
c.moveToNext();
String path = c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
c.close();

textViewPath.setText( path );
buttonRecovery.setEnabled(true);
}
}
}
File selectedFile;
/**
 * Opens the copy read-only and the live database writable, and does all deletes and inserts inside
 * one transaction on the live database.
 */
public void recoveryDB() {

try {

if ( !selectedFile.exists() ) {
Toast.makeText(Recovery.this, getResources().getString(R.string.sNodata), Toast.LENGTH_LONG).show();
return;
}

SQLiteDatabase _db = SQLiteDatabase.openDatabase(selectedFile.getPath(), null,       SQLiteDatabase.OPEN_READONLY);
SQLiteDatabase _dbCurr = mDBHelper.getWritableDatabase();
_dbCurr.beginTransaction();

try {
Cursor c = _db.rawQuery("SELECT * FROM " + MyDBHelper.tbNm1, null);
// If the copy's order table is empty, nothing is deleted. The return still passes through the
// finally block, so both databases are closed.
if (c.getCount() >= 1) {
_dbCurr.delete(MyDBHelper.tbNm1, null, null);
} else {
Toast.makeText(Recovery.this, getResources().getString(R.string.sNodata), Toast.LENGTH_LONG).show();
c.close();
return;
}

ContentValues contentValue;

while (c.moveToNext()) {

contentValue = new ContentValues();
for (int i = 0; i < c.getColumnCount(); i++)
contentValue.put(c.getColumnName(i), (c.getString(i) != null) ? c.getString(i) : "");

// Copying _id together with CONFLICT_REPLACE keeps the original ids, so detail rows' pid values
// still point at the same orders.
_dbCurr.insertWithOnConflict(MyDBHelper.tbNm1, null,    contentValue, SQLiteDatabase.CONFLICT_REPLACE);
}
c.close();

c = _db.rawQuery("SELECT * FROM " + MyDBHelper.tbNm2, null);
// The detail table is cleared even when the copy holds no detail rows.
_dbCurr.delete(MyDBHelper.tbNm2, null, null);
while (c.moveToNext()) {
contentValue = new ContentValues();
for (int i = 0; i < c.getColumnCount(); i++)
contentValue.put(c.getColumnName(i), (c.getString(i) != null) ? c.getString(i) : "");

_dbCurr.insertWithOnConflict(MyDBHelper.tbNm2, null,    contentValue, SQLiteDatabase.CONFLICT_REPLACE);
}
c.close();


if ( MyDBHelper.tbNm3 != null && !MyDBHelper.tbNm3.isEmpty() )	{
c = _db.rawQuery("SELECT * FROM " + MyDBHelper.tbNm3, null);
_dbCurr.delete(MyDBHelper.tbNm3, null, null);
while (c.moveToNext()) {
contentValue = new ContentValues();
for (int i = 0; i < c.getColumnCount(); i++)
contentValue.put(c.getColumnName(i), (c.getString(i) != null) ? c.getString(i) : "");

_dbCurr.insertWithOnConflict(MyDBHelper.tbNm3, null,    contentValue, SQLiteDatabase.CONFLICT_REPLACE);
}
c.close();
}
// The transaction is committed only here; an exception before this point makes endTransaction roll
// back the changes to all three tables.
_dbCurr.setTransactionSuccessful();
} finally {
_dbCurr.endTransaction();
_db.close();
_dbCurr.close();
}

Toast.makeText(Recovery.this, getResources().getString(R.string.sEndRecovery), Toast.LENGTH_LONG).show();

} catch (Exception e) {

textViewPath.setText("Recovery Error ");
}

}

public void end() {
finish();
}

public void end2() {
finish();
}


/**
 * Only id 2 gets a title, message and buttons; any other id gives an empty dialog. Confirming runs
 * recoveryDB on the UI thread.
 */
protected Dialog createDialog(int id) {
AlertDialog.Builder builder = new AlertDialog.Builder(this);

switch (id) {
case 0:
break;
case 1:
break;
case 2:
builder.setTitle("Notice");
builder.setMessage(getResources().getString(R.string.sRecoveryQ)).setPositiveButton(getResources().getString(R.string.sOk), new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {
recoveryDB();
}
});

builder.setNegativeButton(getResources().getString(R.string.sCancel),
new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
dialog.cancel();
}
});
break;
}
return builder.create();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {

return true;
}


}
