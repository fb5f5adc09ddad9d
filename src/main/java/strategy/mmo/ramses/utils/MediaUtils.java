/*
 * Plays the default notification ringtone once through the given Context, found with
 * RingtoneManager; any exception is swallowed, so nothing is played or reported.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class MediaUtils {
	
	//Parametre olarak verilen context içinde bildirim sesi üretmek
	public static void playNotificationSound(Context con) {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(con, notification);
			r.play();
		}
		catch (Exception ex) {
			
		}
	}

}
