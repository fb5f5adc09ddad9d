/*
 * Converts between dp and pixels, reads display and status bar sizes, estimates the height of
 * wrapped text, and sorts the screen into one of four size classes by its area in dp.
 * isScreenNormal and isScreenSmall rely on getScreenSizeName, which relies on pxToDp, so the area
 * thresholds decide all three. Several methods swallow exceptions and return the input value or a
 * partly filled result.
 */
package strategy.mmo.ramses.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.customViews.WkTextView;

public class ScreenUtil {

	public static int XLARGE = 0;
	public static int LARGE = 1;
	public static int NORMAL = 2;
	public static int SMALL = 3;

	/**
	 * Area thresholds in dp squared, compared with strict greater-than: 691200, 307200 and 150400
	 * separate XLARGE, LARGE, NORMAL and SMALL.
	 */
	private static int xlarge_val = 480 * 1440;
	private static int large_val = 400 * 768;
	private static int normal_val = 320 * 470;
	private static int small_val = 320 * 426;

	/**
	 * px = round(dp × density). For example, 10 dp at density 1.5 gives 15. If reading the metrics
	 * throws, dp is returned unchanged.
	 */
	public static int dpToPx(int dp, Context con) {
		int res = dp;
		try {
			Resources r = con.getResources();
			DisplayMetrics displayMetrics = r.getDisplayMetrics();
			res = Math.round(dp * displayMetrics.density);
		} catch (Exception e) {
		}
		return res;
	}

	public static int pxToDp(int px, Context con) {
		int res = px;
		try {
			Resources r = con.getResources();
			DisplayMetrics displayMetrics = r.getDisplayMetrics();
			res = Math.round(px / displayMetrics.density);
		} catch (Exception e) {
		}
		return res;
	}

	@SuppressLint("NewApi")
	public static Point getScreenSize(Context context) {

		Point size = new Point();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		try {
			// Above API 12 getSize fills the point. Older devices use the width and height
			// getters. On failure, whatever was set before the failure is returned.
			if (Build.VERSION.SDK_INT > 12) {
				display.getSize(size);
			} else {
				size.x = display.getWidth();
				size.y = display.getHeight();
			}
		} catch (Exception e) {
		}
		return size;
	}

	public static int getStatusBarHeight(Context con) {
		int result = 0;
		int resourceId = con.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = con.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Estimates the height of the text once it is wrapped to the view's content width: the height
	 * of the glyph "W" times the row count. The view must already be laid out, because at width 0
	 * nearly every character starts its own row.
	 */
	public static Rect getTextViewBounds(WkTextView view) {
		Rect bounds = new Rect();
		Rect res = new Rect();

		Paint paint = new Paint();
		try {
			paint.setTypeface(view.getTypeface());
			paint.setTextSize(view.getTextSize());

			String text = view.getText().toString();

			String sample = "W";

			paint.getTextBounds(sample, 0, 1, bounds);
			int rowHeight = bounds.height();

			int bas = 0;
			List<Integer> limits = new ArrayList<Integer>();
			limits.add(0);
			int rowWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
			for (int i = 1; i <= text.length(); i++) {
				paint.getTextBounds(text, bas, i, bounds);
				// A row ends before the character that overflows it, but only when the row already
				// holds a character. A single glyph wider than the row therefore stays on one row.
				if (bounds.width() > rowWidth && i - 1 > bas) {
					limits.add(i - 1);
					bas = i - 1;
				}
			}
			res.set(0, 0, view.getWidth(), limits.size() * rowHeight);
			return res;

		} catch (Exception e) {
			Log.e("text view size calculation problem!", e.getMessage(), e);
		}
		return res;
	}

	@SuppressLint("NewApi")
	public static int getScreenSizeName(Context context) {

		Point size = new Point();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		try {
			if (Build.VERSION.SDK_INT > 12) {
				display.getSize(size);
			} else {
				size.x = display.getWidth();
				size.y = display.getHeight();
			}
		} catch (Exception e) {
		}
		// screen area in dp, compared against the size class thresholds
		int res = pxToDp(size.x, context) * pxToDp(size.y, context);

		// Example: 360×640 dp gives 230400, which is above 150400 but not above 307200, so the
		// result is NORMAL.
		return res > xlarge_val ? XLARGE : res > large_val ? LARGE : res > normal_val ? NORMAL : SMALL;
	}

	/**
	 * Sums getLeft up the parent chain until it reaches the view whose id is parentID, and leaves
	 * that view's own offset out. That id must be on the view or on an ancestor; otherwise the
	 * walk runs past the top and throws.
	 */
	public static int getRelativeLeft(View myView, int parentID) {
		if (myView.getId() == parentID)
			return 0;
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent(), parentID);
	}

	public static int getRelativeTop(View myView, int parentID) {
		if (myView.getId() == parentID)
			return 0;
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent(), parentID);
	}

	public static boolean isScreenNormal(Context context) {
		return getScreenSizeName(context) == NORMAL ? true : false;
	}

	public static boolean isScreenSmall(Context context) {
		return getScreenSizeName(context) == SMALL ? true : false;
	}
}
