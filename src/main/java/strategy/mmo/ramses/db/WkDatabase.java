/*
 * Opens and manages the app's local SQLite database through Android's SQLiteOpenHelper, which runs
 * onCreate or onUpgrade on first access depending on the stored version. open and close guard the
 * shared public db handle, so repeated calls reuse or skip it, and failures are logged instead of
 * thrown.
 */
package strategy.mmo.ramses.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WkDatabase extends SQLiteOpenHelper {
	
	private static final String DATABASE = "WarKingdoms";
	private static final int VERSION = 3;
	private static final String CREATE_SERVERS = "create table servers (name text PRIMARY KEY,link text,reg_open integer);";
	private static final String CREATE_LANG = "create table lang (key text PRIMARY KEY,value text);";
	private static final String CREATE_GUIDE = "create table guide (no integer PRIMARY KEY,id text,className text,dtext text,type text,taskno integer,adapterFieldName text);";
	
	public SQLiteDatabase db;

	
	public WkDatabase(Context context) {
		super(context, DATABASE, null, VERSION);
	}
	
	public void open(){
		try {
			// A new handle is fetched only when there is none or the previous one was closed; if
			// getWritableDatabase throws, db keeps its old value.
			if(db == null || !db.isOpen()){
				db = getWritableDatabase();
			}
		} catch (Exception e) {
			Log.e("db open",  e.getMessage(), e);
		}
	}
	
	public void close(){
		try {
			if(db != null && db.isOpen()){
				db.close();
			}
		} catch (Exception e) {
			Log.e("db close",  e.getMessage(), e);
		}
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install builds all three tables here at version 3, so onUpgrade does not run for
		// it.
		db.execSQL(CREATE_SERVERS);
		db.execSQL(CREATE_LANG);
		db.execSQL(CREATE_GUIDE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The guide table was added in version 3
		if (oldVersion < 3) {
			db.execSQL(CREATE_GUIDE);
		}
	}
	
	
	
}
