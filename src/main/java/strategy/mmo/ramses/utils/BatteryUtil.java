/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast. Each method asks for it
 * anew through registerReceiver with a null receiver, which returns the last broadcast without
 * registering anything. Each reads only the extras it needs.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtil {

	/**
	 * Gives "percent/plug type". Level 45 of scale 100 gives 45.0, cut to 45; with AC power (plug
	 * 1) the result is "45/1", and 0 means no charger.
	 */
	public static String getBatteryInfo(Context con) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = con.registerReceiver(null, ifilter);

		// Battery level in percent
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// The cast makes the division floating point, so level 3 of scale 4 gives 75.0 instead of
		// the 0 that integer division would give.
		float batteryPct = level * 100 / (float) scale;

		// How are we charging?
		int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return (int) batteryPct + "/" + chargePlug;
	}
	
	/**
	 * True only for the FULL status, not for charging.
	 */
	public static boolean isBatteryFull(Context con) {
	
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = con.registerReceiver(null, ifilter);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return status == BatteryManager.BATTERY_STATUS_FULL;
	}
	
	/**
	 * The check compares floats exactly, so it is true only when level * 100 / scale comes out at
	 * exactly 100, e.g. level 50 of scale 50.
	 */
	public static boolean isBatteryPercentHoundred(Context con) {
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = con.registerReceiver(null, ifilter);

		// Battery level in percent
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		float batteryPct = level * 100 / (float) scale;

		return batteryPct == 100;
	}

	/**
	 * Only AC counts; USB or wireless charging gives false.
	 */
	public static boolean isChargerAC(Context con) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = con.registerReceiver(null, ifilter);

		// How are we charging?
		int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

	}

	/**
	 * A full battery still on the charger counts as charging here.
	 */
	public static boolean isBatteryCharging(Context con) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = con.registerReceiver(null, ifilter);

		// Are we charging / charged?
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
	}
}
