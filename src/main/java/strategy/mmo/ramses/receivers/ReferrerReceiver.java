/*
 * Handles the referrer broadcast from the Play Store. It URL-decodes the "referrer" extra, logs it
 * and saves it through PreferenceUtil for later use.
 */
package strategy.mmo.ramses.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import strategy.mmo.ramses.utils.PreferenceUtil;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrerString = intent.getExtras().getString("referrer");
		try {
			// Turns the encoded form into plain text, e.g. "utm_source%3Dabc" becomes
			// "utm_source=abc"; if UTF-8 is unsupported, the raw string is kept.
			referrerString = URLDecoder.decode(referrerString, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		Log.d("Google Play Store Referer:", referrerString);
		PreferenceUtil.setReferer(context, referrerString);
	}

}
