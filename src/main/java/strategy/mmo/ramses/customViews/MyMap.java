package strategy.mmo.ramses.customViews;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import strategy.mmo.ramses.activities.MapActivity;
import strategy.mmo.ramses.utils.ScreenUtil;

/**
 * Layout inside MapActivity that keeps the map point under the screen centre in place when its
 * size changes after a zoom. The zoom is flagged by MapActivity.SCALED.
 */
public class MyMap extends RelativeLayout {
	private Context con;

	public MyMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be a MapActivity, because onSizeChanged casts it.
		con = context;
	}

	public MyMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}

	public MyMap(Context context) {
		super(context);
		con = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h) {
		super.onSizeChanged(w, h, old_w, old_h);
		if (MapActivity.SCALED)  {

			Log.d("ratioX", MapActivity.ratioX + "");
			Log.d("ratioY", MapActivity.ratioY + "");

			Point pS = ScreenUtil.getScreenSize(con);

			// keep the point at the screen centre in place after scaling
			int oldx = ((MapActivity) con).hScroll.getScrollX() + pS.x / 2;
			// Example: centre at 500 with old width 1000 and new width 2000 gives 1000. The scroll
			// then becomes 1000 minus half the screen width.
			oldx = (int) (((double) oldx / ((double) old_w)) * w);

			int oldy = ((MapActivity) con).vScroll.getScrollY() + pS.y / 2;
			oldy = (int) (((double) oldy / ((double) old_h)) * h);

			((MapActivity) con).vScroll.scrollTo(oldx - pS.x / 2, oldy - pS.y / 2);
			((MapActivity) con).hScroll.scrollTo(oldx - pS.x / 2, oldy - pS.y / 2);


			// Clearing the flag keeps later size changes from scrolling again.
			MapActivity.SCALED = false;
		}

	}

	/**
	 * The scroll views around the map would take its touches for themselves; MapActivity moves
	 * them and opens a tapped place, in coordinates of the visible part of the map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getParent().requestDisallowInterceptTouchEvent(true);
		int dx = ((MapActivity) con).hScroll.getScrollX(), dy = ((MapActivity) con).vScroll.getScrollY();
		event.offsetLocation(-dx, -dy);
		((MapActivity) con).onTouchEvent(event);
		event.offsetLocation(dx, dy);
		return true;
	}

}
