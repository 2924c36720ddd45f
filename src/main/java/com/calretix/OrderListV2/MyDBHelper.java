/*
 * Manages a local SQLite database with three tables: order headers, detail lines tied to an order
 * through pid, and a key/value config table. onCreate builds the newest schema in one pass and
 * seeds the config keys. onUpgrade instead brings an older file forward one step at a time. The
 * helper methods each take an already open SQLiteDatabase and never close it, so the caller owns
 * its lifetime. putKeyData and getKeyData read and write config values, while getJsonList turns
 * the rows of any query into a JSON array of string-valued objects.
 */
package com.calretix.OrderListV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDBHelper extends SQLiteOpenHelper {

	public static String dbNm 	= "eonOrderListV2.db";
	public static String tbNm1 	= "eonOrderList";
	public static String tbNm2 	= "eonDetailList";
	public static String tbNm3  	= "EonOrderConfig";
	/**
	 * Raising dbVer makes SQLiteOpenHelper call onUpgrade on existing files, so each new version
	 * needs a matching step there and the same columns in onCreate.
	 */
	public static int dbVer = 9;
	public static String PageNm 	= "OrderListV2";

	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newversion) {
		if (oldVersion < 2) {
			_db.execSQL("ALTER TABLE eonDetailList ADD seq INTEGER;");
		}

		if (oldVersion < 3) {
			_db.execSQL("ALTER TABLE eonOrderList ADD footer varchar(3000) ;");

			// At version 3 the detail table is rebuilt by renaming it, creating the new layout and
			// copying the rows across.
			_db.execSQL("ALTER TABLE eonDetailList RENAME TO _eonDetailList_old");
			_db.execSQL(
					"CREATE TABLE eonDetailList  (_id INTEGER PRIMARY KEY AUTOINCREMENT,  pid  INTEGER , cont varchar(3000)  " 
							+ " , price varchar(255)  ,  cnt varchar(255)  , " 
							+ "  seq INTEGER, "
							+ "  dt date , del_yn nchar(1) ,  buy_yn nchar(1) " + ");");
	
			// _id values are copied as they are, so detail row ids stay the same after the
			// rebuild.
			_db.execSQL("INSERT INTO eonDetailList (_id, pid, cont, price , cnt , seq, dt, del_yn, buy_yn)  "
					+ "SELECT _id, pid, cont, price , cnt , seq, dt, del_yn, buy_yn  " + "FROM _eonDetailList_old");			
		}

		if (oldVersion < 5) {
			_db.execSQL("ALTER TABLE eonOrderList ADD total_q_yn nchar(1) ;");
		}
		
		if (oldVersion < 7) {
			_db.execSQL("ALTER TABLE eonDetailList ADD list_notView nchar(1) ;");
		}

		if (oldVersion < 8) {
			_db.execSQL("ALTER TABLE eonOrderList ADD html1 TEXT ;");
			_db.execSQL("ALTER TABLE eonOrderList ADD html2 TEXT ;");
		}		
		if (oldVersion < 9) {
			_db.execSQL("ALTER TABLE eonOrderList ADD total_color varchar(255) ;");
			_db.execSQL("ALTER TABLE eonOrderList ADD bold_yn nchar(1) ;");
		}					
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE EonOrderConfig" 
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  key varchar(255), data varchar(255) "+" );");

		String sql = "CREATE TABLE eonOrderList (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " cont varchar(255),  footer varchar(3000) , " 
				+ " dt date , "
				+ " html1 TEXT , " 
				+ " html2 TEXT , " 				
				+ " total_q_yn nchar(1) , " 
				+ " total_color varchar(255) , " 				
				+ " bold_yn nchar(1) , " 
				+ " del_yn nchar(1) "
				+ ");";
		db.execSQL(sql);
		db.execSQL("CREATE TABLE eonDetailList  (_id INTEGER PRIMARY KEY AUTOINCREMENT,  pid  INTEGER , cont varchar(3000) " +
				  " , price varchar(255)  ,  cnt varchar(255)  , " 
				+ "  seq INTEGER, "
				+ "  dt date , del_yn nchar(1) ,  "
				+ "  list_notView nchar(1) ,  buy_yn nchar(1) " + ");");

		initInsertDB(db);
	}

	/**
	 * Inserts 31 rows, userId plus etc_0 through etc_29, each holding an empty value.
	 */
	public void initInsertDB(SQLiteDatabase _db) {
		insertData(_db, "userId", 	"");
		for ( int i = 0 ; i < 30 ; i ++ )
			insertData(_db, "etc_" + i, 	"");
		
	}

	/**
	 * Single quotes in both key and data are turned into backticks before the SQL string is built,
	 * so a stored value reads back changed: O'Neil becomes O`Neil.
	 */
	public void insertData(SQLiteDatabase _db, String key, String data) {
		_db.execSQL("insert into EonOrderConfig (key ,data) values " + " ( '"
				+ key.replaceAll("'", "`") + "'," + " '"
				+ data.replaceAll("'", "`") + "' );");
	}
	/**
	 * Inserts a new row when no row has this key; otherwise it updates every row with that key.
	 * Quotes are swapped for backticks as in insertData.
	 */
	public void putKeyData(SQLiteDatabase _db, String key, String data) {

		Cursor exCursor = _db.rawQuery("SELECT data FROM EonOrderConfig WHERE key=?",
				new String[] { key });

		if ( exCursor.getCount() == 0) 
			_db.execSQL("insert into EonOrderConfig (key ,data) values " + " ( '"
					+ key.replaceAll("'", "`") + "'," + " '"
					+ data.replaceAll("'", "`") + "' );");
		else 
			_db.execSQL("update EonOrderConfig set data = '" 
					+ data.replaceAll("'", "`")+ "'  where key ='"
					+ key.replaceAll("'", "`")  + "'  "
					);

		exCursor.close();
	
	}
	
	/**
	 * Returns the data column of the first matching row, or null when the key has no row.
	 */
	public String getKeyData(SQLiteDatabase _db, String key) {

		Cursor exCursor = _db.rawQuery("SELECT data FROM EonOrderConfig WHERE key=?",
				new String[] { key });

		if ( exCursor.getCount() == 0) {
			exCursor.close();
			return null;

		}
		else {
			exCursor.moveToNext();
			String result = exCursor.getString(0);
			exCursor.close();
			return result;
		}

	}

	/**
	 * Runs sql as given, with no bind arguments. Each row becomes an object keyed by column name,
	 * and every value is read as a string.
	 */
	public JSONArray getJsonList( SQLiteDatabase _db , String sql )
			throws JSONException {

		Cursor _cursor = _db.rawQuery(sql, null);

		JSONArray _jArray = new JSONArray();
		for ( int j = 0; j < _cursor.getCount(); j++)
		{
			_cursor.moveToNext();
			JSONObject _o = new JSONObject();
			
			for ( int i = 0; i < _cursor.getColumnCount(); i++)
			{
				// NULL becomes an empty string, double quotes become spaces and single quotes
				// become backticks, so say "hi" is stored as say  hi with spaces where the quotes
				// were.
				_o.put(_cursor.getColumnName(i), (_cursor.isNull(i) ? "" : _cursor.getString(i)).replaceAll("\"", " ").replaceAll("'", "`"));
			}
			_jArray.put(_o);

		}	
		_cursor.close();

		return _jArray;

	}	
	
}
