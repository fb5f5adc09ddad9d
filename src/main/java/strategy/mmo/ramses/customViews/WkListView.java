/*
 * Lets a ListView take its size, margins and padding from strings that give a percentage of the
 * screen, such as "50w" or "20h". Each constructor caches the screen size through ScreenUtil. The
 * constructors that get an AttributeSet also copy the WkCustom attributes into the public wk*
 * fields. onMeasure runs ListView's normal measurement and converts each field into pixels against
 * the cached screen size. It then writes width and height into the layout params, applies margins
 * (all sides, then bottom, right, top and left), may replace the measured size, and ends by
 * setting padding. Each conversion has its own try with an empty catch, so a null or unparsable
 * field leaves its value as it was; a wkMargin without a suffix is the one case that still changes
 * something.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

@SuppressLint("NewApi")
public class WkListView extends ListView {
	/**
	 * Raw attribute strings, null until the attribute loop or other code sets them. onMeasure
	 * reads them on every pass, so a later assignment takes effect at the next measure.
	 */
	public String wkWidth;
	public String wkHeight;
	public String wkMargin;
	public String wkMarginLeft;
	public String wkMarginRight;
	public String wkMarginTop;
	public String wkMarginBottom;
    public String wkPadding;
    public String wkPaddingLeft;
    public String wkPaddingRight;
    public String wkPaddingTop;
    public String wkPaddingBottom;
	
	/**
	 * Set in every constructor to 100 dp converted to pixels by ScreenUtil.dpToPx.
	 */
	public int ratio;
	
	/**
	 * Screen size in pixels, cached at construction. Both stay 0 if getScreenSize throws, which
	 * makes every percentage come out as 0 and turns the screen-size fallback in onMeasure into 0
	 * as well.
	 */
	public int screenWidth;
	public int screenHeight;

	/**
	 * For a view created in code, only the screen setup runs and every wk field stays null, so
	 * onMeasure keeps ListView's own measured size and padding.
	 */
	public WkListView(Context context) 
	{
		super(context);
		ratio=100;
		ratio=ScreenUtil.dpToPx(ratio, context);
		Point screen = null;
		try
		{
			// A failure here is swallowed, so a screen-size error never stops construction; the
			// fields just keep 0.
			screen = ScreenUtil.getScreenSize(context);
			screenWidth = screen.x;
			screenHeight = screen.y;
		}
		catch(Exception E)
		{
			
		}
	}
	
	/**
	 * The inflation constructor does the same screen setup and then copies each WkCustom attribute
	 * present in the XML into its field.
	 */
	public WkListView(Context context, AttributeSet attrs)
	{
		
	    super(context, attrs);
	    ratio=100;
	    ratio=ScreenUtil.dpToPx(ratio, context);
	    Point screen = null;
	    try
	    {
	        screen = ScreenUtil.getScreenSize(context);
	        screenWidth = screen.x;
	        screenHeight = screen.y;
	    }
	    catch(Exception E)
	    {
	            
	    }
    
	    // getIndexCount counts only the WkCustom attributes actually set, so fields for attributes
	    // that are absent stay null.
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
	    final int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i)
	    {
	    	int attr = a.getIndex(i);
	        // The value is kept as raw text, such as "50w"; it is turned into pixels later, in
	        // onMeasure.
	        String tempValue = a.getString(attr);
            switch(attr)
            {
	    		// The literal case numbers are positions within the WkCustom styleable. Reordering
	    		// that styleable would silently put values into the wrong fields.
	    		case 0:
	    			wkWidth = tempValue;
	    			break;
	    		case 1:
	    			wkHeight = tempValue;
	    			break;
	    		case 2:
	    			wkMargin = tempValue;
	    			break;
	    		case 3:
	    			wkMarginLeft = tempValue;
	    			break;
	    		case 4:
	    			wkMarginRight = tempValue;
	    			break;
	    		case 5:
	    			wkMarginTop = tempValue;
	    			break;
	    		case 6:
	    			wkMarginBottom = tempValue;
	    			break;
                case 7:
                    wkPadding = tempValue;
                    break;
                case 8:
                    wkPaddingLeft = tempValue;
                    break;
                case 9:
                    wkPaddingRight = tempValue;
                    break;
                case 10:
                    wkPaddingTop = tempValue;
                    break;
                case 11:
                    wkPaddingBottom = tempValue;
                    break;
            }
           
	    }
	    // The TypedArray is recycled once all values are read, and nothing may be read from it
	    // after this.
	    a.recycle();

	    
	}
	
	

	/**
	 * Reads attributes the same way as the two-argument constructor. defStyle reaches only
	 * ListView, because obtainStyledAttributes here takes no default style, so style defaults
	 * never fill the wk fields.
	 */
	public WkListView(Context context, AttributeSet attrs, int defStyle)
	{
		
	    super(context, attrs, defStyle);
	    ratio=100;
	    ratio=ScreenUtil.dpToPx(ratio, context);
	    Point screen = null;
	    try
	    {
	        screen = ScreenUtil.getScreenSize(context);
	        screenWidth = screen.x;
	        screenHeight = screen.y;
	    }
	    catch(Exception E)
	    {
	            
	    }
    
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
	    final int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i)
	    {
	    	int attr = a.getIndex(i);
	        String tempValue = a.getString(attr);
            switch(attr)
            {
	    		case 0:
	    			wkWidth = tempValue;
	    			break;
	    		case 1:
	    			wkHeight = tempValue;
	    			break;
	    		case 2:
	    			wkMargin = tempValue;
	    			break;
	    		case 3:
	    			wkMarginLeft = tempValue;
	    			break;
	    		case 4:
	    			wkMarginRight = tempValue;
	    			break;
	    		case 5:
	    			wkMarginTop = tempValue;
	    			break;
	    		case 6:
	    			wkMarginBottom = tempValue;
	    			break;
                case 7:
                    wkPadding = tempValue;
                    break;
                case 8:
                    wkPaddingLeft = tempValue;
                    break;
                case 9:
                    wkPaddingRight = tempValue;
                    break;
                case 10:
                    wkPaddingTop = tempValue;
                    break;
                case 11:
                    wkPaddingBottom = tempValue;
                    break;
            }
	    }
	    a.recycle();

	    
	}
	
	// Values ending in "w" or "h" are percentages of the screen width or height.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super runs first so a measured size exists even when no wk value applies. The starting
		// width and height are the ones super has just measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float intVal;		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int margin,marginLeft,marginRight,marginTop,marginBottom;
		ViewGroup.LayoutParams wkParams;
		try
		{
		// A null wkHeight throws here, and the catch leaves height at super's measured height. Example: "25h"
		// on a 1920-pixel-high screen gives 480. The int cast truncates, so "33.3w" on a
		// 1080-pixel-wide screen gives 359.
		if(wkHeight.endsWith("w"))
		{
			intVal = Float.parseFloat(wkHeight.substring(0, wkHeight.length()-1));
			height = (int)( (((float)(screenWidth))*(intVal))/100);
		}
		else if(wkHeight.endsWith("h"))
		{
			intVal = Float.parseFloat(wkHeight.substring(0, wkHeight.length()-1));
			height = (int)( (((float)(screenHeight))*(intVal))/100);
	
		}
		// Only a positive height is written to the layout params. For example, "-5h" on a
		// 1920-pixel screen gives -96, which is skipped here and later replaced by screenHeight. A
		// non-null wkHeight without a suffix writes super's measured height into the params. A
		// missing layout params object throws into the catch.
		if(height>0)
		{
			wkParams = getLayoutParams();
			wkParams.height = height;
		}
		}catch(Exception E)
		{
			
		}
		try
		{
		if(wkWidth.endsWith("w"))
		{
			intVal = Float.parseFloat(wkWidth.substring(0, wkWidth.length()-1));
			width = (int)( (((float)(screenWidth))*(intVal))/100);
		}
		else if(wkWidth.endsWith("h"))
		{
			intVal = Float.parseFloat(wkWidth.substring(0, wkWidth.length()-1));
			width = (int)( (((float)(screenHeight))*(intVal))/100);
		
	
		}
		// As with height, a non-null wkWidth without a suffix writes super's measured width into
		// the params as a fixed pixel value. A null wkWidth throws at endsWith before this point,
		// so the params stay untouched.
		if(width>0)
		{
			wkParams = getLayoutParams();
			wkParams.width = width;
		}
		}catch(Exception E)
		{
			
		}
		// This cast is outside any try, so the layout params must be MarginLayoutParams when
		// onMeasure runs. The margins read here are read again in each per-side block below.
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
		marginLeft = mParams.leftMargin;//now get original margins
		marginRight = mParams.rightMargin;
		marginTop = mParams.topMargin;
		marginBottom = mParams.bottomMargin;
		try
		{
			// Any non-null wkMargin sets all four margins. One without a w or h suffix, such as
			// "12", leaves margin at 0 and so clears every margin. A null wkMargin throws before
			// setMargins and keeps the XML margins.
			margin = 0;
			if(wkMargin.endsWith("w"))
			{
				intVal = Float.parseFloat(wkMargin.substring(0, wkMargin.length()-1));
				margin = (int)( (((float)(screenWidth))*(intVal))/100);
			}
			else if(wkMargin.endsWith("h"))
			{
				intVal = Float.parseFloat(wkMargin.substring(0, wkMargin.length()-1));
				margin = (int)( (((float)(screenHeight))*(intVal))/100);
		
			}
			mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
			mParams.setMargins(margin, margin, margin, margin);
			setLayoutParams(mParams);
		}
		catch(Exception E)
		{
			
		}
		try
		{
			// Each per-side block reads the current margins again, so the results of earlier
			// blocks survive and only its own side changes. Because the blocks run after wkMargin,
			// a side value overrides it. Example on a 1080x1920 screen: wkMargin "2w" gives 21 on
			// every side (21.6 truncated), then wkMarginTop "5h" makes the top 96.
			mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
			marginLeft = mParams.leftMargin;
			marginRight = mParams.rightMargin;
			marginTop = mParams.topMargin;
			marginBottom = mParams.bottomMargin;
			// A value without a suffix writes the same margins back, so the margins stay
			// unchanged.
			if(wkMarginBottom.endsWith("w"))
			{
				intVal = Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length()-1));
				marginBottom = (int)( (((float)(screenWidth))*(intVal))/100);
			}
			else if(wkMarginBottom.endsWith("h"))
			{
				intVal = Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length()-1));
				marginBottom = (int)( (((float)(screenHeight))*(intVal))/100);	
			}
			mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
			mParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			setLayoutParams(mParams);
		}
		catch(Exception E)
		{
			
		}
		try
        {
            mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            marginLeft = mParams.leftMargin;
            marginRight = mParams.rightMargin;
            marginTop = mParams.topMargin;
            marginBottom = mParams.bottomMargin;
        if(wkMarginRight.endsWith("w"))
        {
            intVal = Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length()-1));
            marginRight = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkMarginRight.endsWith("h"))
        {
            intVal = Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length()-1));
            marginRight = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
            mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            mParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            setLayoutParams(mParams);
        }
        catch(Exception E)
        {
            
        }
		try
        {
            mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            marginLeft = mParams.leftMargin;
            marginRight = mParams.rightMargin;
            marginTop = mParams.topMargin;
            marginBottom = mParams.bottomMargin;
        if(wkMarginTop.endsWith("w"))
        {
            intVal = Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length()-1));
            marginTop = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkMarginTop.endsWith("h"))
        {
            intVal = Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length()-1));
            marginTop = (int)( (((float)(screenHeight))*(intVal))/100);  
        }
            mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            mParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            setLayoutParams(mParams);
        }
        catch(Exception E)
        {
            
        }
		try
        {
            mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            marginLeft = mParams.leftMargin;
            marginRight = mParams.rightMargin;
            marginTop = mParams.topMargin;
            marginBottom = mParams.bottomMargin;
        if(wkMarginLeft.endsWith("w"))
        {
            intVal = Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length()-1));
            marginLeft = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkMarginLeft.endsWith("h"))
        {
            intVal = Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length()-1));
            marginLeft = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
            mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            mParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            setLayoutParams(mParams);
        }
        catch(Exception E)
        {
            
        }
        // With no usable size, fall back to the full screen. Example: a wkHeight of "50h" with no
        // wkWidth keeps super's measured width, and uses screenWidth only if that is 0.
        if(width<=0)
        width = screenWidth;
        if(height<=0)
        height = screenHeight;
        // The measured size is replaced only when either string has at least two characters.
        // Otherwise super's measurement stands, and the screen fallback above has no effect.
        if((wkWidth!=null && wkWidth.length()>1) || (wkHeight!=null && wkHeight.length()>1))
        	setMeasuredDimension(width,height);
        		
        // Padding starts from the view's current padding, so a side with no usable wk value keeps
        // what it had.
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // wkPadding sets all four sides first. The blocks that follow then override single sides,
        // in the order top, bottom, left, right.
        try
        {
        if(wkPadding.endsWith("w"))
        {
            intVal = Float.parseFloat(wkPadding.substring(0, wkPadding.length()-1));
            paddingLeft = paddingRight = paddingTop = paddingBottom = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkPadding.endsWith("h"))
        {
            intVal = Float.parseFloat(wkPadding.substring(0, wkPadding.length()-1));
            paddingLeft = paddingRight = paddingTop = paddingBottom = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
        }catch(Exception E)
        {
            
        }
        try
        {
        if(wkPaddingTop.endsWith("w"))
        {
            intVal = Float.parseFloat(wkPaddingTop.substring(0, wkPaddingTop.length()-1));
            paddingTop = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkPaddingTop.endsWith("h"))
        {
            intVal = Float.parseFloat(wkPaddingTop.substring(0, wkPaddingTop.length()-1));
            paddingTop = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
        }catch(Exception E)
        {
            
        }
        try
        {
        if(wkPaddingBottom.endsWith("w"))
        {
            intVal = Float.parseFloat(wkPaddingBottom.substring(0, wkPaddingBottom.length()-1));
            paddingBottom = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkPaddingBottom.endsWith("h"))
        {
            intVal = Float.parseFloat(wkPaddingBottom.substring(0, wkPaddingBottom.length()-1));
            paddingBottom = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
        }catch(Exception E)
        {
            
        }
        try
        {
        if(wkPaddingLeft.endsWith("w"))
        {
            intVal = Float.parseFloat(wkPaddingLeft.substring(0, wkPaddingLeft.length()-1));
            paddingLeft = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkPaddingLeft.endsWith("h"))
        {
            intVal = Float.parseFloat(wkPaddingLeft.substring(0, wkPaddingLeft.length()-1));
            paddingLeft = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
        }catch(Exception E)
        {
            
        }
        try
        {
        if(wkPaddingRight.endsWith("w"))
        {
            intVal = Float.parseFloat(wkPaddingRight.substring(0, wkPaddingRight.length()-1));
            paddingRight = (int)( (((float)(screenWidth))*(intVal))/100);
        }
        else if(wkPaddingRight.endsWith("h"))
        {
            intVal = Float.parseFloat(wkPaddingRight.substring(0, wkPaddingRight.length()-1));
            paddingRight = (int)( (((float)(screenHeight))*(intVal))/100);   
        }
        }catch(Exception E)
        {
            
        }
        // Runs on every measure. With no padding fields set, it writes back the current padding
        // unchanged.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
