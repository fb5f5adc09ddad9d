/*
 * Supplies the in-app guide step for the current screen, using a progress number kept in
 * preferences. A value of -1 turns the guide off. Otherwise a step is returned only if its number
 * is higher than the stored progress, and the progress then moves up to it, so each step is shown
 * once. The step rows live in the "guide" table, which getGuides refills from server data.
 */
package strategy.mmo.ramses.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.BaseTabActivity;
import strategy.mmo.ramses.ds.WkGuide;
import strategy.mmo.ramses.dtos.PanelDto;

public class GuideUtil {

	/**
	 * Any failure gives null. This includes a cursor that could not be read or closed, a step
	 * number that is not a number, or an activity that is neither kind of base activity.
	 */
	public static WkGuide getGuide(Activity con) {
		try {
			WkGuide res = null;
			int indicator = PreferenceUtil.getGuideIndicator(con);
			if(indicator == -1) {
				return null;
			}
			// The first step for the tasks screen is fixed in code and does not change the stored
			// progress, so it shows every time until a later step moves the progress past 0.
			if (con instanceof BaseActivity) {
				if (((BaseActivity) con).className != null
						&& ((BaseActivity) con).className
								.endsWith("TasksActivity")
						&& PreferenceUtil.getGuideIndicator(con) == 0) {
					res = new WkGuide();
					res.className = "TasksActivity";
					res.id = "id/headerhome";
					res.no = 0 + "";
					res.text = "";
					res.type = null;
					res.adapterFieldName = null;
				} else {
					Cursor c = null;
					try {
						// Looks up the table by the last dotted part of the class name, e.g.
						// "a.b.TasksActivity" gives "TasksActivity"; only the first matching row
						// is used.
						String[] cns = ((BaseActivity) con).className
								.split("\\.");
						String cn = "";
						if (cns != null && cns.length > 0) {
							cn = cns[cns.length - 1];
						}
						c = ((BaseActivity) con).database.db.query(
								"guide", null,
								"className = ?",
								new String[] { cn }, null, null, null);
						if (c.moveToFirst()) {
							res = new WkGuide();
							res.className = c.getString(c
									.getColumnIndex("className"));
							res.id = c.getString(c
									.getColumnIndex("id"));
							res.no = c.getString(c
									.getColumnIndex("no"));
							res.text = c.getString(c
									.getColumnIndex("dtext"));
							res.type = c.getString(c
									.getColumnIndex("type"));
							res.adapterFieldName = c.getString(c
									.getColumnIndex("adapterFieldName"));
							res.taskno = c.getString(c
									.getColumnIndex("taskno"));
							// E.g. stored progress 2 and row "3": progress becomes 3 and the step
							// is returned. On the next call 3 is not greater than 3, so the result
							// is null.
							if(Integer.valueOf(res.no) > indicator) {
								PreferenceUtil.setGuideIndicator(con, Integer.valueOf(res.no));
							} else {
								res = null;
							}
						}
					} catch (Exception e1) {
						res = null;
					} finally {
						if (c != null) {
							try {
								c.close();
							} catch (Exception e) {
								res = null;
							}
						}
					}

				}
			} else if (con instanceof BaseTabActivity) {

			}
			return res;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces the whole table with the given list, mapping each field to its column. Nothing
	 * wraps this in a transaction, so an error partway through is only logged and the table keeps
	 * whatever rows were inserted before it.
	 */
	public static void getGuides(List<PanelDto.GuideDto> guides, SQLiteDatabase db) {
		try {
			db.delete("guide", null, null);
			for (PanelDto.GuideDto guide : guides) {
				ContentValues values = new ContentValues();
				values.put("adapterFieldName", guide.adapterfield);
				values.put("className", guide.classname);
				values.put("dtext", guide.dtext);
				values.put("id", guide.id);
				values.put("no", guide.no);
				values.put("taskno", guide.task_no);
				values.put("type", guide.type);
				db.insert("guide", null, values);
			}
		} catch (Exception e) {
			Log.e("getGuides", e.getMessage());
		}
	}
}
