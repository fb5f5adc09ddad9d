/*
 * Lets a RelativeLayout take its size and margins from strings that give a percentage of the
 * screen, such as "50w" or "20h". Each constructor caches the screen size through ScreenUtil. The
 * constructors that get an AttributeSet also copy the first seven WkCustom attributes into the
 * public wk* fields. onMeasure runs RelativeLayout's normal measurement and converts each field
 * into pixels against the cached screen size. It then writes width and height into the layout
 * params, applies margins (all sides, then bottom, right, top and left), and always sets the
 * measured size. Each conversion has its own try with an empty catch, so a null or unparsable
 * field leaves its value unchanged, apart from a wkMargin without a suffix, which zeroes the
 * margins.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

@SuppressLint("NewApi")
public class WkRelativeLayout extends RelativeLayout {
	/**
	 * Raw attribute strings, null until set. onMeasure reads them again on every pass.
	 */
	public String wkWidth;
	public String wkHeight;
	public String wkMargin;
	public String wkMarginLeft;
	public String wkMarginRight;
	public String wkMarginTop;
	public String wkMarginBottom;
	
  /**
   * Set in every constructor to 100 dp converted to pixels by ScreenUtil.dpToPx.
   */
  public int ratio;
	
	/**
	 * Screen size in pixels. Both stay 0 if getScreenSize throws, and then every percentage and
	 * the zero-size fallback in onMeasure give 0.
	 */
	public int screenWidth;
	public int screenHeight;
	
	  /**
	   * With every wk field null, onMeasure still calls setMeasuredDimension, using super's size,
	   * or the screen size where that size is 0.
	   */
	  public WkRelativeLayout(Context context) 
	  {
	    super(context);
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
	  }
	  
	  public WkRelativeLayout(Context context, AttributeSet attrs)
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
	    
	      // getIndexCount counts only attributes set in the XML. Indexes above 6 in WkCustom, such
	      // as the padding entries, are read here but match no case and are ignored.
	      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
	      final int N = a.getIndexCount();
	      for (int i = 0; i < N; ++i)
	      {
	      	int attr = a.getIndex(i);
	          String tempValue = a.getString(attr);
	          switch(attr)
	          {
		    		// The literal case numbers must stay in line with the attribute order of the
		    		// WkCustom styleable.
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
	            }
	      }
	      // The TypedArray is recycled after the loop, and nothing may be read from it afterwards.
	      a.recycle();

	    
	  }
	
	

	  /**
	   * defStyle reaches only RelativeLayout; obtainStyledAttributes here takes no default style,
	   * so style defaults never fill the wk fields.
	   */
	  public WkRelativeLayout(Context context, AttributeSet attrs, int defStyle) 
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
	        }
	    }
	    a.recycle();
	  }
	  
	  // Values ending in "w" or "h" are percentages of the screen width or height.
	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
		  // super measures the children first. width and height below start from the size super
		  // just measured.
		  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		  
		  float intVal;
		  
		  int width = getMeasuredWidth();
		  int height = getMeasuredHeight();
		  int margin,marginLeft,marginRight,marginTop,marginBottom;
		  ViewGroup.LayoutParams wkParams;
		  try
		  {
		  // A null wkHeight throws into the catch, and height keeps the measured height. Example: "10h"
		  // with screenHeight 1920 gives 192.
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
		  // Only a positive height is written to the layout params. A non-null wkHeight without a
		  // suffix writes super's measured height there as a fixed pixel value.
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
		  // Same rule as height. A null wkWidth throws at endsWith, so the params stay untouched.
		  if(width>0)
		  {
			wkParams = getLayoutParams();
			wkParams.width = width;
		  }
	      }catch(Exception E)
	      {
			
		  }
		  // This cast is outside any try, so the layout params must be MarginLayoutParams when
		  // onMeasure runs.
		  ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
		  marginLeft = mParams.leftMargin;//now get original margins
		  marginRight = mParams.rightMargin;
		  marginTop = mParams.topMargin;
		  marginBottom = mParams.bottomMargin;
		  try
		  {
			// A non-null wkMargin without a w or h suffix leaves margin at 0 and clears all four
			// margins. A null wkMargin throws first and keeps them.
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
		    // Each side block reads the current margins again, so earlier results survive and a
		    // side value overrides wkMargin. Example on a 1080x1920 screen: wkMargin "1h" gives 19
		    // everywhere, then wkMarginLeft "10w" makes the left 108.
		    mParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
		    marginLeft = mParams.leftMargin;
		    marginRight = mParams.rightMargin;
		    marginTop = mParams.topMargin;
		    marginBottom = mParams.bottomMargin;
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
           // Only exactly 0 falls back to the screen size. A negative result, such as "-5w" giving
           // -54 on a 1080-pixel screen, is passed on to setMeasuredDimension as it is.
           if(width==0)
		   width = screenWidth;
		   if(height==0)
		   height = screenHeight;
		
		   // This always replaces super's measured size, even when no wk attribute is set. The
		   // size then stays super's measured size, or the screen size when that is 0.
		   setMeasuredDimension(width,height);
	  }
	  
	  /**
	   * Only delegates to RelativeLayout, so drawing is unchanged.
	   */
	  @Override
	  protected void onDraw(Canvas canvas)
	  {
	  super.onDraw(canvas);
	  }

}
