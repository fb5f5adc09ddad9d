/*
 * Holds process-wide static state shared between screens, such as the dto and its class that
 * detail activities read.
 */
package strategy.mmo.ramses.activities;

import android.app.Application;

public class WkApplication extends Application
{
	public static String lastWorld = "";
	public static final boolean isGooglePlayStore = true;
	public static boolean isRunning = false;
	public static Class<?> dtoClass;
	public static Object dto;
	public static String map_coord = null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
