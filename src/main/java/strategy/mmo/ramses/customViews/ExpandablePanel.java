/*
 * Collapsible LinearLayout. After inflation it finds its children with ids title and content.
 * Tapping the title switches the content's height between WRAP_CONTENT and 0, keeping MATCH_PARENT
 * width, and isExpanded reports the current state. The constructors also store the screen size,
 * the pixel value of 100dp and the WkCustom size and margin strings as public fields for other
 * code to read.
 */
package strategy.mmo.ramses.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

public class ExpandablePanel extends LinearLayout {

	private View mTitle;
	private View mContent;
	/**
	 * Starts false, so the content is collapsed to zero height once inflation finishes.
	 */
	private boolean expanded = false;

	public int screenWidth;
	public int screenHeight;
	public int ratio = 100;
	public String wkWidth;
	public String wkHeight;
	public String wkMargin;
	public String wkMarginLeft;
	public String wkMarginRight;
	public String wkMarginTop;
	public String wkMarginBottom;


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both children must exist with these ids: a missing one leaves the field null, and
		// specialize then throws a NullPointerException.
		mTitle = this.findViewById(R.id.title);


		mContent = this.findViewById(R.id.content);

		// Has to run after the children are inflated, which is why it is called here and not from
		// a constructor.
		specialize();
	}

	/**
	 * Applies the current expanded state to the content's layout params once, then installs a
	 * title click handler that flips the flag and reapplies the matching params.
	 */
	private void specialize() {

		if (expanded) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mContent.setLayoutParams(params);

		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					0);
			mContent.setLayoutParams(params);

		}

		mTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag flips before the params are chosen, so the first tap on a collapsed
				// panel expands it.
				expanded = !expanded;
				if (expanded) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mContent.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							0);
					mContent.setLayoutParams(params);
				}
			}
		});
	}

	public ExpandablePanel(Context context) {
		this(context, null);

		ratio = ScreenUtil.dpToPx(100, context);
		// A failure while reading the screen size is swallowed, leaving screenWidth and
		// screenHeight at 0.
		try {
			Point pS = ScreenUtil.getScreenSize(context);
			screenWidth = pS.x;
			screenHeight = pS.y;
		}catch (Exception e){}

	}

	public ExpandablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		ratio = ScreenUtil.dpToPx(100, context);
		try {

			Point pS = ScreenUtil.getScreenSize(context);
			screenWidth = pS.x;
			screenHeight = pS.y;
		}catch (Exception e){}
		// Only attributes set in XML are visited; getIndex gives each one's index within WkCustom,
		// so 0 to 6 map to width, height and the margins in that order, and other indices are
		// ignored.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
		int cnt = ta.getIndexCount();
		for (int i = 0; i < cnt; i++) {
			int attr = ta.getIndex(i);
			// indices within R.styleable.WkCustom
			switch (attr) {
				case 0:
					wkWidth = ta.getString(attr);
					break;
				case 1:
					wkHeight = ta.getString(attr);
					break;
				case 2:
					wkMargin = ta.getString(attr);
					break;
				case 3:
					wkMarginLeft = ta.getString(attr);
					break;
				case 4:
					wkMarginRight = ta.getString(attr);
					break;
				case 5:
					wkMarginTop = ta.getString(attr);
					break;
				case 6:
					wkMarginBottom = ta.getString(attr);
					break;
			}
		}
		// Recycled only after every value has been copied out as a string.
		ta.recycle();
	}

	public ExpandablePanel(Context context, AttributeSet attrs, int defStyle) {
		// Reads the same seven attributes as the two-argument constructor.
		super(context, attrs);

		ratio = ScreenUtil.dpToPx(100, context);
		try {

			Point pS = ScreenUtil.getScreenSize(context);
			screenWidth = pS.x;
			screenHeight = pS.y;
		}catch (Exception e){}
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
		int cnt = ta.getIndexCount();
		for (int i = 0; i < cnt; i++) {
			int attr = ta.getIndex(i);
			// indices within R.styleable.WkCustom
			switch (attr) {
				case 0:
					wkWidth = ta.getString(attr);
					break;
				case 1:
					wkHeight = ta.getString(attr);
					break;
				case 2:
					wkMargin = ta.getString(attr);
					break;
				case 3:
					wkMarginLeft = ta.getString(attr);
					break;
				case 4:
					wkMarginRight = ta.getString(attr);
					break;
				case 5:
					wkMarginTop = ta.getString(attr);
					break;
				case 6:
					wkMarginBottom = ta.getString(attr);
					break;
			}
		}
		ta.recycle();

	}

	public boolean isExpanded() {
		return expanded;
	}

}
