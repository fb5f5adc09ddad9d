/*
 * Attaches a WkBadgeView to a view and sets its look from a count: addBadgeToView creates the
 * badge, setBadgeNumber picks a number drawable and shows it, and hideBadgeNumber hides it. Each
 * method swallows exceptions, so addBadgeToView can return null.
 */
package strategy.mmo.ramses.utils;

import android.content.Context;
import android.view.View;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkBadgeView;

public class NumberBadgeUtil {
	
	//Belirtilen viiew'a badge eklemek ve geri dondurmek
	public static WkBadgeView addBadgeToView(Context con, View v) {
		WkBadgeView badge = null;
		try {
			badge = new WkBadgeView(con, v);
			badge.setBadgePosition(2);
		}
		catch (Exception ex) {
			
		}
		return badge;
	}
	
	//Verilen viewe sayısal yuvarlak badge eklemek
	
	public static void setBadgeNumber(WkBadgeView badge, String number) {
		try {
			int unreadCount = Integer.parseInt(number);
			// Counts above 9 share one drawable, while 0 and negative counts keep the current
			// background.
			if (unreadCount > 9) {
				badge.setBackgroundResource(R.drawable.n9p);
			}
			else if (unreadCount == 1) {
				badge.setBackgroundResource(R.drawable.n1);
			}
			else if (unreadCount == 2) {
				badge.setBackgroundResource(R.drawable.n2);
			}
			else if (unreadCount == 3) {
				badge.setBackgroundResource(R.drawable.n3);
			}
			else if (unreadCount == 4) {
				badge.setBackgroundResource(R.drawable.n4);
			}
			else if (unreadCount == 5) {
				badge.setBackgroundResource(R.drawable.n5);
			}
			else if (unreadCount == 6) {
				badge.setBackgroundResource(R.drawable.n6);
			}
			else if (unreadCount == 7) {
				badge.setBackgroundResource(R.drawable.n7);
			}
			else if (unreadCount == 8) {
				badge.setBackgroundResource(R.drawable.n8);
			}
			else if (unreadCount == 9) {
				badge.setBackgroundResource(R.drawable.n9);
			}
			badge.show();
			// Hiding compares the raw string, so "0" is shown and then hidden while "00" stays
			// shown. A non-numeric string throws before show and leaves the badge unchanged.
			if (number.equals("0")) {
				hideBadgeNumber(badge);
			}
		}
		catch (Exception ex) {
			
		}
	}
	
	public static void hideBadgeNumber(WkBadgeView badge) {
		try {
			badge.hide();
		}
		catch (Exception ex) {
			
		}
	}

}
