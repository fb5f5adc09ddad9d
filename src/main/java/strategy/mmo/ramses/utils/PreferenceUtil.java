/*
 * Persists small pieces of app and player state as key-value pairs in Android SharedPreferences,
 * through static setter and getter pairs that reopen the preference file on every call. Almost all
 * pairs share one private file named by OPTIONS under the application context. The registration-id
 * pair instead uses the file returned by getGCMPreferences and records the package version code
 * beside the id. Setters write with commit, which blocks until the write finishes, while most
 * getters catch any exception and fall back to a preset default. A few keys carry a world prefix,
 * taken either from the stored world or from WkApplication.lastWorld, so those values are kept
 * separately per world.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.MainActivity;
import strategy.mmo.ramses.activities.WkApplication;

/**
 * Holds no state of its own, so values written through one call are seen by any later call once
 * commit has returned.
 */
public class PreferenceUtil {
	
	/**
	 * Stored under WkApplication.lastWorld + this key, so each world keeps its own user id.
	 */
	private static final String USER_ID = "uid";
	private static final String EMBASSY_USER_ID = "euid";
	private static final String USER_NAME = "username";

	private static final String MAP_COORDINATE = "coordinate";
	private static final String MAP_KINGDOM_NAME = "kingdom_name";
	private static final String MAP_PID = "mappid";

	private static final String ALLIANCE_ID = "alliance_id";
	private static final String LAST_TIME = "last_time";
	/**
	 * Key under which setLanguageLoaded stores the string returned by AccountUtil.getVersionCode.
	 */
	private static final String LANGUAGE_LOADED = "langvers";
	private static final String VERSION = "version";

	private static final String DEVICE_ID = "device_id";
	/**
	 * Shared by setLastWorld and setWorld, so both pairs read and write one value;
	 * setNotificationsAvailable also reads it for its key prefix.
	 */
	private static final String WORLD = "world";
	private static final String MAP_BASE_ID = "baseid";
	private static final String TYPE = "type";
	/**
	 * Name of the preference file used by every method here except the registration-id pair and
	 * getGCMPreferences.
	 */
	private static final String OPTIONS = "options";

	/**
	 * Prefixed by WkApplication.lastWorld, like USER_ID, so each world has its own request time.
	 */
	private static final String REQUEST_TIME = "reqTime";
	private static final String OPERATION_TYPE = "op_type";

	/**
	 * These two keys live in the file returned by getGCMPreferences, not in the OPTIONS file.
	 */
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String MAP_SEARCH_COOR = "mapSearchCoor";
	private static final String IS_REFERER_SENT = "is_referer_sent";
	private static final String REFERER = "referer";
	private static final String WKID = "wkid";
	private static final String WORLD_LANGUAGE = "worldLang";
	private static final String LANGUAGE = "language";
	private static final String GUIDE_INDICATOR = "guideindicator";
	private static final String MAP_BASE_COOR = "mapbasecoor";
	private static final String MAIL = "mail";
	private static final String AGE = "age";
	private static final String TASK_NOTIFIER = "task_notifier";
	/**
	 * Suffix appended to a world prefix; for world "s2" the full key is
	 * "s2notificationsAvailable".
	 */
	private static final String NOTIFICATIONS_AVAILABLE = "notificationsAvailable";

	/**
	 * The key prefix comes from getLastWorld, which falls back to the default_server_pre string
	 * resource when no world has been saved yet.
	 */
	public static void setNotificationsAvailable(Context con, String available) {

		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// If getLastWorld hit an exception it returns null, and string concatenation then yields
		// the key "nullnotificationsAvailable".
		edit.putString(
				getLastWorld(con, con.getString(R.string.default_server_pre))
						+ NOTIFICATIONS_AVAILABLE,
				available);
		// commit writes synchronously and returns a success flag that is not checked here, a
		// pattern every setter below shares.
		edit.commit();
	}

	/**
	 * Reads with a caller-supplied prefix rather than the stored world, so it finds the setter's
	 * value only when worldPre equals what getLastWorld returned at write time; otherwise it
	 * returns "1".
	 */
	public static String isNotificationsAvailable(Context con, String worldPre) {

		String res = "1";
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			// A value stored under this key as a non-string type makes getString throw
			// ClassCastException, which the catch turns into the "1" default.
			res = pref.getString(worldPre + NOTIFICATIONS_AVAILABLE, "1");
		} catch (Exception e) {

		}
		return res;
	}

	public static void setTaskNotifierShown(Context con, boolean show) {

		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(TASK_NOTIFIER, show);
		edit.commit();
	}

	/**
	 * Defaults to true both when nothing is stored and when the read throws, so the notifier
	 * counts as shown unless explicitly set false.
	 */
	public static boolean isTaskNotifierShown(Context con) {

		boolean res = true;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getBoolean(TASK_NOTIFIER, true);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Records the current version code string, marking language data as loaded for this build
	 * only.
	 */
	public static void setLanguageLoaded(Context con) {

		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(LANGUAGE_LOADED, AccountUtil.getVersionCode(con));
		edit.commit();
	}

	/**
	 * True only when a stored version code exists and equals the current one; after an app update
	 * the codes differ and this returns false until setLanguageLoaded runs again.
	 */
	public static boolean isLanguageLoaded(Context con) {

		boolean res = false;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			String langVers = pref.getString(LANGUAGE_LOADED, null);
			if(langVers!=null){			
				// A null result here would throw on equals; the catch then leaves res false.
				String newVersion = AccountUtil.getVersionCode(con);
				if (newVersion.equals(langVers)){
					res = true;
				}			
			}
		} catch (Exception e) {
			
		}
		return res;
	}

	/**
	 * age is unboxed for putInt, so a null argument throws NullPointerException, and nothing here
	 * catches it.
	 */
	public static void setAge(Context con, Integer age) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(AGE, age);
		edit.commit();
	}

	/**
	 * Returns null rather than defaultAge when the read throws, because res starts as null.
	 */
	public static Integer getAge(Context con, Integer defaultAge) {
		Integer res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			// defaultAge is returned as given, null included, only when no age is stored.
			res = pref.contains(AGE) ? Integer.valueOf(pref.getInt(AGE, 0)) : defaultAge;
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Writes the same WORLD key as setWorld, so either setter replaces the value both getters
	 * read.
	 */
	public static void setLastWorld(Context con, String world) {

		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(WORLD, world);
		edit.commit();
	}

	/**
	 * defaultWorld applies only when the key is missing; if the read throws, null is returned
	 * instead.
	 */
	public static String getLastWorld(Context con, String defaultWorld) {

		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(WORLD, defaultWorld);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setDeviceID(Context con, String id) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(DEVICE_ID, id);
		edit.commit();
	}

	/**
	 * Null when the key is absent or the read fails; the plain string getters below follow the
	 * same pattern.
	 */
	public static String getDeviceID(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(DEVICE_ID, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setVersion(Context con, String version) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(VERSION, version);
		edit.commit();
	}

	public static String getVersion(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(VERSION, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setAllianceId(Context con, String alliance_id) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(ALLIANCE_ID, alliance_id);
		edit.commit();
	}

	public static String getAllianceId(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(ALLIANCE_ID, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setLastTime(Context con, String last_time) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(LAST_TIME, last_time);
		edit.commit();
	}

	public static String getLastTime(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(LAST_TIME, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setMapPid(Context con, String pid) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAP_PID, pid);
		edit.commit();
	}

	public static String getMapPid(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAP_PID, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setMapKingdomName(Context con, String name) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAP_KINGDOM_NAME, name);
		edit.commit();
	}

	public static String getKingdomName(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAP_KINGDOM_NAME, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setMapCoordinate(Context con, String coordinate) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAP_COORDINATE, coordinate);
		edit.commit();
	}

	public static String getMapCoordinate(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAP_COORDINATE, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setUserName(Context con, String name) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(USER_NAME, name);
		edit.commit();
	}

	public static String getUserName(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(USER_NAME, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setMapBaseID(Context con, String baseId) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAP_BASE_ID, baseId);
		edit.commit();
	}

	public static String getMapBaseID(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAP_BASE_ID, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setMapBaseCoordinate(Context con, String coordinate) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAP_BASE_COOR, coordinate);
		edit.commit();
	}

	public static String getMapBaseCoordinate(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAP_BASE_COOR, null);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Uses the bare key "type", with no map-specific prefix, in the shared OPTIONS file.
	 */
	public static void setMapType(Context con, String mapType) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(TYPE, mapType);
		edit.commit();
	}

	public static String getMapType(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(TYPE, null);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * The key is built from the static WkApplication.lastWorld at call time, e.g. world "w1" gives
	 * "w1uid". If lastWorld changes before a read, the id of the other world is returned, and a
	 * null lastWorld yields the key "nulluid".
	 */
	public static void setUserId(Context con, String userId) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(WkApplication.lastWorld + USER_ID, userId);
		edit.commit();
	}

	public static String getUserId(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(WkApplication.lastWorld + USER_ID, null);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Kept per world with the same lastWorld prefix as the user id, so it must be read while
	 * lastWorld still names the same world.
	 */
	public static void setLastRequestTime(Context con, String time) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(WkApplication.lastWorld + REQUEST_TIME, time);
		edit.commit();

	}

	public static String getLastRequestTime(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(WkApplication.lastWorld + REQUEST_TIME, null);

		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Unlike setUserId, this key has no world prefix, so one value serves all worlds.
	 */
	public static void setEmbassyUserId(Context con, String userId) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(EMBASSY_USER_ID, userId);
		edit.commit();

	}

	public static String getEmbassyUserId(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(EMBASSY_USER_ID, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setOperationType(Context con, String operationType) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(OPERATION_TYPE, operationType);
		edit.commit();

	}

	public static String getOperationType(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(OPERATION_TYPE, null);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Same key as setLastWorld; only the getters differ, with getWorld defaulting to null instead
	 * of a caller-given world.
	 */
	public static void setWorld(Context con, String world) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(WORLD, world);
		edit.commit();

	}

	public static String getWorld(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(WORLD, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setMail(Context con, String mail) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAIL, mail);
		edit.commit();

	}

	public static String getMail(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAIL, null);
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Opens a separate private file named after MainActivity's simple class name, using the given
	 * context directly rather than its application context.
	 */
	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Saves the id together with the current package version code in one commit, so
	 * getRegistrationId can tell whether the id was stored under this build.
	 */
	public static void setRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("gcm", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PreferenceUtil.PROPERTY_REG_ID, regId);
		editor.putInt(PreferenceUtil.PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Reads this package's versionCode from PackageManager and turns NameNotFoundException into an
	 * unchecked RuntimeException, so callers handle no checked exception.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Returns "" when no id is stored or when the stored version differs from the current one. It
	 * has no catch, so a RuntimeException from getAppVersion reaches the caller.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(
				PreferenceUtil.PROPERTY_REG_ID, "");
		if (registrationId == null) {
			Log.i("gcm", "Registration not found.");
			registrationId = "";
		} else {
			// Clear the registration ID when the app version has changed.
			int registeredVersion = prefs.getInt(
					PreferenceUtil.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				Log.i("gcm", "App version changed.");
				registrationId = "";
			}
		}
		return registrationId;
	}

	public static void setMapSeachCoor(Context con, String coor) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MAP_SEARCH_COOR, coor);
		edit.commit();
	}

	/**
	 * A missing key gives "", but a read failure gives null because res starts as null, so callers
	 * may see either; getReferer, getWorldLanguage and getLanguage behave the same way.
	 */
	public static String getMapSeachCoor(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(MAP_SEARCH_COOR, "");
		} catch (Exception e) {
		}
		return res;
	}

	public static void setReferer(Context con, String referer) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(REFERER, referer);
		edit.commit();
	}

	public static String getReferer(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(REFERER, "");
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * refererSent is unboxed for putBoolean, so a null argument throws NullPointerException before
	 * anything is written.
	 */
	public static void setRefererSent(Context con, Boolean refererSent) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(IS_REFERER_SENT, refererSent);
		edit.commit();
	}

	/**
	 * false when never set and when the read fails, so the referer counts as not sent by default.
	 */
	public static boolean getRefererSent(Context con) {
		boolean res = false;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getBoolean(IS_REFERER_SENT, false);
		} catch (Exception e) {
		}
		return res;
	}

	public static void setWKID(Context con, String wkid) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(WKID, wkid);
		edit.commit();
	}

	public static String getWKID(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(WKID, null);
		} catch (Exception e) {

		}
		return res;
	}

	public static void setWorldLanguage(Context con, String worldLanguage) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(WORLD_LANGUAGE, worldLanguage);
		edit.commit();
	}

	public static String getWorldLanguage(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(WORLD_LANGUAGE, "");
		} catch (Exception e) {

		}
		return res;
	}

	public static void setLanguage(Context con, String lang) {
		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(LANGUAGE, lang);
		edit.commit();
	}

	public static String getLanguage(Context con) {
		String res = null;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getString(LANGUAGE, "");
		} catch (Exception e) {

		}
		return res;
	}

	public static void setGuideIndicator(Context con, int pointer) {

		SharedPreferences pref = con.getApplicationContext()
				.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(GUIDE_INDICATOR, pointer);
		edit.commit();
	}

	/**
	 * -1 is both the missing-key default and the failure result, and a stored -1 reads
	 * identically, so callers cannot tell these three cases apart.
	 */
	public static int getGuideIndicator(Context con) {

		int res = -1;
		try {
			SharedPreferences pref = con.getApplicationContext()
					.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
			res = pref.getInt(GUIDE_INDICATOR, -1);
		} catch (Exception e) {

		}
		return res;
	}
}
