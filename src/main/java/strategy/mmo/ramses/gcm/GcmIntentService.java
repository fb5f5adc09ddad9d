/*
 * Turns an incoming cloud message into a status bar notification. The message's "world" extra,
 * minus its last character, both names the per-world preference that gates posting and is passed
 * back to MainActivity when the notification is tapped. Every message type that is handled gives
 * the same text, "world: message". Once the intent is handled, the wake lock held by the broadcast
 * receiver is released.
 */
package strategy.mmo.ramses.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.MainActivity;
import strategy.mmo.ramses.utils.MediaUtils;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class GcmIntentService extends IntentService {
	/**
	 * One fixed id, so each new notification replaces the one still showing instead of stacking
	 * beside it.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static final String TAG = "GCM Demo";

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String world = extras.getString("world");
		// Drops the final character, e.g. "w12x" becomes "w12"; values of one character or fewer
		// are left as they are.
		if(world != null && world.length() > 1) {
			world = world.substring(0, world.length() - 1);
		}
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Calling isEmpty forces the bundle to unparcel; an intent with no extras posts nothing,
		// but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any other message
			 * types are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification(world, world + ": "
						+ extras.getString("message"));
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification(world, world + ": "
						+ extras.getString("message"));
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				sendNotification(world, world + ": "
						+ extras.getString("message"));
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private boolean isAppRunning() {
		boolean res = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		if (componentInfo.getPackageName().toLowerCase()
				.startsWith("strategy.mmo.ramses")) {
			res = true;
		}
		return res;
	}

	private NotificationManager mNotificationManager;

	// Put the message into a notification and post it.
	private void sendNotification(String world, String msg) {

		// The lookup key is the trimmed world plus a dot, e.g. "w12.", and posting goes ahead only
		// when the stored value is exactly "1".
		String isNoticationAvailable = PreferenceUtil.isNotificationsAvailable(
				this, world + ".");

		if (isNoticationAvailable.equals("1")) {
			mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Carries the world so the activity can tell which world the notification belongs to.
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("notification_world", world);

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras, so a tap opens the world of the latest notification.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Ramses").setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg);

			mBuilder.setContentIntent(contentIntent);
			Notification notification = mBuilder.build();
			// Removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			MediaUtils.playNotificationSound(getApplicationContext());
		}
	}
}
