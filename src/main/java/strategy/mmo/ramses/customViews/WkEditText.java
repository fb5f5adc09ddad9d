/*
 * Sizes an EditText and its margins from percentage strings read from custom XML attributes,
 * scaled by the screen's width or height. The constructors store the screen size and copy the
 * attribute strings into public fields. Both reSize and onMeasure turn each string into pixels,
 * then apply height and width with setHeight/setWidth and margins through MarginLayoutParams. The
 * margins are set in a fixed order: the overall margin first, then bottom, right, top and left,
 * each overriding one side. A null or unparsable string throws inside its own try block, so that
 * dimension keeps its current value.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.EditText;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

@SuppressLint("NewApi")
public class WkEditText extends EditText {
	// Sizes are given as a percentage followed by "w" (of screen width) or "h" (of screen height)
	public String wkWidth, wkHeight, wkMargin, wkMarginLeft, wkMarginRight, wkMarginTop, wkMarginBottom;
	public int ratio = 100;
	/**
	 * Filled once in each constructor. If ScreenUtil.getScreenSize throws, both stay 0 and every
	 * percentage then works out to 0 pixels.
	 */
	public int screenWidth, screenHeight;
	
	public WkEditText(Context context) {
		super(context);
		ratio = ScreenUtil.dpToPx(ratio, context);
		try {
			Point screenSize = ScreenUtil.getScreenSize(context);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} catch (Exception e){}
	}
	
    public WkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
		ratio = ScreenUtil.dpToPx(ratio, context);
		try {
			Point screenSize = ScreenUtil.getScreenSize(context);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} catch (Exception e){}
        // getIndex returns positions in the R.styleable.WkCustom array, so cases 0 to 6 depend on
        // the order of attributes in that styleable. Only attributes given a value are counted by
        // getIndexCount, so unset fields stay null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            String value = a.getString(attr);
            switch (attr) {
			case 0:
				wkWidth = value;
				break;
			case 1:
				wkHeight = value;
				break;
			case 2:
				wkMargin = value;
				break;
			case 3:
				wkMarginLeft = value;
				break;
			case 4:
				wkMarginRight = value;
				break;
			case 5:
				wkMarginTop = value;
				break;
			case 6:
				wkMarginBottom = value;
				break;				
			default:
				break;
			}
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();
    }    
    
    public WkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		ratio = ScreenUtil.dpToPx(ratio, context);
		try {
			Point screenSize = ScreenUtil.getScreenSize(context);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} catch (Exception e){}
        // Same parsing as the two-argument constructor, so both XML inflation paths fill the same
        // fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            String value = a.getString(attr);
            switch (attr) {
			case 0:
				wkWidth = value;
				break;
			case 1:
				wkHeight = value;
				break;
			case 2:
				wkMargin = value;
				break;
			case 3:
				wkMarginLeft = value;
				break;
			case 4:
				wkMarginRight = value;
				break;
			case 5:
				wkMarginTop = value;
				break;
			case 6:
				wkMarginBottom = value;
				break;				
			default:
				break;
			}
        }
        a.recycle();
    }

	/**
	 * Applies the percentage strings right away instead of waiting for a measure pass. The view
	 * must already have MarginLayoutParams, or the unguarded cast and field reads below throw out
	 * of the method.
	 */
	public void reSize(boolean invalidate) {
		int view_width = getWidth();
		int view_height = getHeight();
        int leftMargin, rightMargin, topMargin, bottomMargin;
		try {
			// The number is everything before the last character. For example, "50w" on a
			// 1080-pixel-wide screen gives 1080 * 50 / 100 = 540. "12.5h" on a 1920-pixel-tall
			// screen gives 240.
			if (wkHeight.endsWith("w")){
				view_height = (int)(screenWidth * Float.parseFloat(wkHeight.substring(0, wkHeight.length()-1))/100);
			} else if (wkHeight.endsWith("h")){
				view_height = (int)(screenHeight * Float.parseFloat(wkHeight.substring(0, wkHeight.length()-1))/100);
			}
			// Runs even when the suffix is neither w nor h, which re-applies the current height. A
			// null wkHeight throws first, so setHeight is skipped.
			setHeight(view_height);
		} catch (Exception e) {}
		try {
			if (wkWidth.endsWith("w")){
				view_width = (int)(screenWidth * Float.parseFloat(wkWidth.substring(0, wkWidth.length()-1))/100);
			} else if (wkWidth.endsWith("h")){
				view_width = (int)(screenHeight * Float.parseFloat(wkWidth.substring(0, wkWidth.length()-1))/100);
			}
			setWidth(view_width);
		} catch (Exception e) {}
		MarginLayoutParams mlp = (MarginLayoutParams)getLayoutParams();
		leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
		try {
			int marginVal = 0;
			// If wkMargin is set but has neither suffix, marginVal stays 0 and all four margins
			// are cleared.
			if (wkMargin.endsWith("w")){
				marginVal = (int)(screenWidth * Float.parseFloat(wkMargin.substring(0, wkMargin.length()-1))/100);
			} else if (wkMargin.endsWith("h")){
				marginVal = (int)(screenHeight * Float.parseFloat(wkMargin.substring(0, wkMargin.length()-1))/100);				
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(marginVal, marginVal, marginVal, marginVal);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			// Each side block re-reads the params so it keeps what earlier blocks wrote and
			// replaces only one side. For example, wkMargin "2w" and wkMarginTop "5h" on a
			// 1080x1920 screen give 21 on every side, then top 96.
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginBottom.endsWith("w")){
				bottomMargin = (int)(screenWidth * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length()-1))/100);
			} else if (wkMarginBottom.endsWith("h")){
				bottomMargin = (int)(screenHeight * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginRight.endsWith("w")){
				rightMargin = (int)(screenWidth * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length()-1))/100);
			} else if (wkMarginRight.endsWith("h")){
				rightMargin = (int)(screenHeight * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginTop.endsWith("w")){
				topMargin = (int)(screenWidth * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length()-1))/100);
			} else if (wkMarginTop.endsWith("h")){
				topMargin = (int)(screenHeight * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginLeft.endsWith("w")){
				leftMargin = (int)(screenWidth * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length()-1))/100);
			} else if (wkMarginLeft.endsWith("h")){
				leftMargin = (int)(screenHeight * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		
		// The flag lets callers batch several changes and redraw once.
		if (invalidate){
			invalidate();
		}		
	}

	/**
	 * Sizes from the percentage strings, and from super.onMeasure where they give no size. Margins
	 * are reapplied on every measure pass, in the same order as reSize.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		// Starts from the last laid-out size, which is 0 before the first layout. On later passes
		// with no wkWidth, the old width is kept instead of the measured one.
		int view_width = getWidth();
		int view_height = getHeight();
        int leftMargin, rightMargin, topMargin, bottomMargin;
		try {
			if (wkHeight.endsWith("w")){
				view_height = (int)(screenWidth * Float.parseFloat(wkHeight.substring(0, wkHeight.length()-1))/100);
			} else if (wkHeight.endsWith("h")){
				view_height = (int)(screenHeight * Float.parseFloat(wkHeight.substring(0, wkHeight.length()-1))/100);
			}
			// A percentage that rounds to 0 skips setHeight, so the fallback below can supply the
			// height.
			if (view_height>0){
				setHeight(view_height);
			}
		} catch (Exception e) {}
		try {
			if (wkWidth.endsWith("w")){
				view_width = (int)(screenWidth * Float.parseFloat(wkWidth.substring(0, wkWidth.length()-1))/100);
			} else if (wkWidth.endsWith("h")){
				view_width = (int)(screenHeight * Float.parseFloat(wkWidth.substring(0, wkWidth.length()-1))/100);
			}
			if (view_width>0){
				setWidth(view_width);
			}
		} catch (Exception e) {}
		// Same unguarded cast as in reSize, so measuring also requires MarginLayoutParams.
		MarginLayoutParams mlp = (MarginLayoutParams)getLayoutParams();
		leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
		// The margins are recomputed on each pass from the strings, so edits made to the params
		// elsewhere are overwritten while those strings are set.
		try {
			int marginVal = 0;
			if (wkMargin.endsWith("w")){
				marginVal = (int)(screenWidth * Float.parseFloat(wkMargin.substring(0, wkMargin.length()-1))/100);
			} else if (wkMargin.endsWith("h")){
				marginVal = (int)(screenHeight * Float.parseFloat(wkMargin.substring(0, wkMargin.length()-1))/100);				
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(marginVal, marginVal, marginVal, marginVal);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginBottom.endsWith("w")){
				bottomMargin = (int)(screenWidth * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length()-1))/100);
			} else if (wkMarginBottom.endsWith("h")){
				bottomMargin = (int)(screenHeight * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginRight.endsWith("w")){
				rightMargin = (int)(screenWidth * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length()-1))/100);
			} else if (wkMarginRight.endsWith("h")){
				rightMargin = (int)(screenHeight * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginTop.endsWith("w")){
				topMargin = (int)(screenWidth * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length()-1))/100);
			} else if (wkMarginTop.endsWith("h")){
				topMargin = (int)(screenHeight * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}
		try {
			mlp = (MarginLayoutParams)getLayoutParams();
			leftMargin = mlp.leftMargin;rightMargin = mlp.rightMargin;topMargin = mlp.topMargin;bottomMargin = mlp.bottomMargin;
			if (wkMarginLeft.endsWith("w")){
				leftMargin = (int)(screenWidth * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length()-1))/100);
			} else if (wkMarginLeft.endsWith("h")){
				leftMargin = (int)(screenHeight * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length()-1))/100);
			}
			mlp = (MarginLayoutParams)getLayoutParams();
			mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			setLayoutParams(mlp);
		} catch (Exception e){}		
				
		// With no usable width (unattached view, no wkWidth, or a percentage that rounds to 0),
		// the view takes the width measured from its content and the parent's specs. Height does
		// the same below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (view_width == 0){
			view_width = getMeasuredWidth();
		}
		if (view_height == 0){
			view_height = getMeasuredHeight();
		}
		// Replaces the size super.onMeasure stored, so a computed percentage size is not clamped
		// to the parent's measure specs.
		setMeasuredDimension(view_width, view_height);
	}

	/**
	 * Drawing is left to EditText, since all custom behaviour is in sizing and margins.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	
}
