/*
 * Stores translated UI texts as key/value rows in the "lang" table and looks them up with a
 * fallback. getWords refills the table from a MainDto map, and the chosen language code is kept
 * through PreferenceUtil.
 */
package strategy.mmo.ramses.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.dtos.MainDto;

public class LanguageUtil {

	/**
	 * Returns the value of the first row whose key matches, or the given default when there is no
	 * row or the query fails.
	 */
	public static String getValue(SQLiteDatabase db, String key,
			String def) {
		Cursor c = null;
		try {
			c = db.query("lang", null, "key"
					+ " = ?", new String[] { key }, null, null, null);
			if (c.moveToFirst()) {
				def = c.getString(c.getColumnIndex("value"));
			}
		} catch (Exception e) {
			Log.e("getValue", e.getMessage(), e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return def;
	}

	/**
	 * Errors are logged and not rethrown, so a failed insert does not stop a batch run by
	 * getWords.
	 */
	public static void addValue(WkDatabase db, String key, String value) {
		try {
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			db.db.insert("lang", null,
					values);
		} catch (Exception e) {
			Log.e("addValue", e.getMessage(), e);
		}
	}

	public static void clearAllLangValues(WkDatabase db) {
		try {
			db.db.delete("lang", null, null);
		} catch (Exception e) {
			Log.e("clearAllLangValues", e.getMessage(), e);
		}
	}
	
	/**
	 * The table is cleared before the transaction starts, so the delete is already done even if
	 * inserting fails. All inserts then run in one transaction, which is marked successful even
	 * when single inserts were logged as errors.
	 */
	public static void getWords(WkDatabase db, MainDto mainDto) {
		clearAllLangValues(db);
		db.db.beginTransaction();
		try {
			for(String key : mainDto.words.keySet()) {
				String value = mainDto.words.get(key);
				addValue(db, key, value);
			}
			db.db.setTransactionSuccessful();
		} finally {
			db.db.endTransaction();
		}
	}

	public static void setLanguage(Context con, String lang) {
		PreferenceUtil.setLanguage(con, lang);
	}

	public static String getLanguage(Context con) {
		return PreferenceUtil.getLanguage(con);
	}
}
