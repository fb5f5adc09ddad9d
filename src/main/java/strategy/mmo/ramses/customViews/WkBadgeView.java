/*
 * Puts a 20 dp badge over another view. The constructor swaps the target for a new FrameLayout
 * that holds both the target and the badge. After that, show, hide and setBadgePosition only
 * change the badge's visibility or its gravity inside that frame.
 */
package strategy.mmo.ramses.customViews;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import strategy.mmo.ramses.utils.ScreenUtil;

/**
 * A small badge drawn over a target view, or over tab i of a TabWidget. The target is wrapped in
 * a FrameLayout in its parent, and the badge sits in one of its corners; it starts hidden.
 */
public class WkBadgeView extends View {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	/**
	 * applyTo reads this during construction. Field initialisers run before the constructor body,
	 * so the first placement is top right.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;

	public WkBadgeView(Context context, View target) {
		super(context);
		applyTo(target);
	}

	public WkBadgeView(Context context, TabWidget target, int index) {
		this(context, target.getChildTabViewAt(index));
	}

	private void applyTo(View target) {
		// The target must already sit in a ViewGroup. Its index and layout parameters are read
		// before removal so the frame takes the same slot with the same size rules.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int size = ScreenUtil.dpToPx(20, getContext());
		container.addView(this, new FrameLayout.LayoutParams(size, size));
		setVisibility(View.GONE);
		setBadgePosition(badgePosition);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// This only happens before the badge has been added to its frame; the position is still
		// stored.
		if (lp == null) {
			return;
		}
		switch (position) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		// Any value other than the three above, POSITION_TOP_RIGHT included, lands here.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
