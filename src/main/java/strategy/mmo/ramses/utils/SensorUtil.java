/*
 * Checks for an accelerometer and whether a buffer of sensor readings shows any change.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SensorUtil {

	public static final int MOVEMENT_EXIST=0;
	public static final int NO_MOVEMENT=1;
	public static final int NO_SENSOR=2;
	
	/**
	 * Check if the device has an accelerometer
	 */
	public static boolean isSensorAvailable(Context context){
		boolean acc = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		return acc;
	}
	
	/**
	 * Needs at least 10 values. Returns true at the first index from 1 to 9 whose value differs
	 * from index 0, and ignores anything beyond index 9.
	 */
	public static boolean checkSensorValuesDifference(float[] array){
		float first=array[0];
		boolean differenceExist=false;
		for(int i=1;i<10;i++){
			if(first!=array[i]){
				differenceExist=true;
				break;
			}
		}
		return differenceExist;
	}
	
	
}
