/*
 * A LinearLayout that sizes itself, its margins and its padding from string attributes giving a
 * percentage of the screen width or height, such as "50w" or "10h". Each constructor caches the
 * screen size through ScreenUtil, and the two constructors that take attributes copy the raw
 * WkCustom strings into public fields. Nothing is applied until onMeasure. It lets LinearLayout
 * measure first, then writes the scaled width and height into the layout params, calls
 * refreshMargins to rewrite the margins, overrides the measured size and finally sets the padding.
 * Each of these steps sits in its own try block whose exceptions are swallowed, so a null field or
 * an unparsable number only skips that one step.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

/**
 * The wk fields are public and are read again on every measure pass, so a value assigned from code
 * takes effect the next time this view is measured, for example after requestLayout().
 */
@SuppressLint("NewApi")
public class WkLinearLayout extends LinearLayout {

    public int ratio=100;

    /**
     * A size string is a number followed by "w" for a percentage of the screen width or "h" for a
     * percentage of the screen height. For example, "25h" on a screen 1920 pixels high gives 1920
     * * 25 / 100 = 480 pixels. Any other ending keeps the size that LinearLayout measured.
     */
    public String wkWidth;
    public String wkHeight;

    /**
     * wkMargin covers all four sides and is applied before the per-side fields, so a per-side
     * value replaces it for that side only.
     */
    public String wkMargin;
    public String wkMarginLeft;
    public String wkMarginRight;
    public String wkMarginTop;
    public String wkMarginBottom;

    /**
     * Padding follows the same rule as margins: wkPadding is applied first, and then each per-side
     * field overrides its own side.
     */
    public String wkPadding;
    public String wkPaddingLeft;
    public String wkPaddingRight;
    public String wkPaddingTop;
    public String wkPaddingBottom;

    /**
     * Filled from ScreenUtil.getScreenSize. If that call throws, both stay 0, and every "w" or "h"
     * value then works out to 0 pixels.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Only the attributes actually present in the XML are visited through getIndexCount and
     * getIndex, so fields for absent attributes stay null. The TypedArray is recycled only after
     * every string has been copied out, because it must not be read once it is recycled.
     */
    public WkLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ratio = ScreenUtil.dpToPx(100, context);
        try {
            Point size = ScreenUtil.getScreenSize(context);
            screenWidth = size.x;
            screenHeight = size.y;
        }catch(Exception e){}

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);

        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++){
            int attr = ta.getIndex(i);
            // getString returns the raw text with no unit handling, so "50w" is stored as the
            // string "50w" and is parsed again on each measure.
            String value = ta.getString(attr);
            // indices within the WkCustom styleable
            switch (attr){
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
                case 7:
                    wkPadding = value;
                    break;
                case 8:
                    wkPaddingLeft = value;
                    break;
                case 9:
                    wkPaddingRight = value;
                    break;
                case 10:
                    wkPaddingTop = value;
                    break;
                case 11:
                    wkPaddingBottom = value;
                    break;
            }
        }
        ta.recycle();
    }

    /**
     * Performs the same attribute mapping as the three-argument constructor, using the default
     * style. The mapping is written out twice, so any change to it has to be made in both
     * constructors.
     */
    public WkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = ScreenUtil.dpToPx(100, context);
        try {
            Point size = ScreenUtil.getScreenSize(context);
            screenWidth = size.x;
            screenHeight = size.y;
        }catch(Exception e){}

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);

        final int N = ta.getIndexCount();
        for (int i = 0; i < N; ++i){
            int attr = ta.getIndex(i);
            String value = ta.getString(attr);
            // indices within the WkCustom styleable
            switch (attr){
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
                case 7:
                    wkPadding = value;
                    break;
                case 8:
                    wkPaddingLeft = value;
                    break;
                case 9:
                    wkPaddingRight = value;
                    break;
                case 10:
                    wkPaddingTop = value;
                    break;
                case 11:
                    wkPaddingBottom = value;
                    break;
            }
        }
        ta.recycle();
    }

    /**
     * Used for instances created in code. No attributes are read, so every wk field stays null,
     * and the view keeps the size, margins and padding LinearLayout gives it unless the public
     * fields are set.
     */
    public WkLinearLayout(Context context) {
        super(context);
        ratio = ScreenUtil.dpToPx(100, context);
        try {
            Point size = ScreenUtil.getScreenSize(context);
            screenWidth = size.x;
            screenHeight = size.y;
        }catch(Exception e){}
    }

    /**
     * Rewrites the margins in five separate steps: all sides from wkMargin, then bottom, right,
     * top and left. Each step reads the current margins from the layout params again, so a later
     * per-side step keeps what earlier steps wrote. Only RelativeLayout, LinearLayout and
     * FrameLayout params are changed; any other params type, or null params, is left alone. Each
     * setLayoutParams call also requests a new layout.
     */
    public void refreshMargins(){

        // Here newMarginValue starts at 0. A non-null wkMargin without a "w" or "h" suffix
        // therefore sets all four margins to 0. A null wkMargin throws in endsWith and the whole
        // block is skipped, leaving the margins untouched.
        try {
            ViewGroup.LayoutParams lp;
            lp = this.getLayoutParams();
            int currentLeftMargin = 0;
            int currentRightMargin = 0;
            int currentTopMargin = 0;
            int currentBottomMargin = 0;

            if (lp instanceof RelativeLayout.LayoutParams) {
                currentLeftMargin = ((RelativeLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((RelativeLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((RelativeLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((RelativeLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof LinearLayout.LayoutParams) {
                currentLeftMargin = ((LinearLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((LinearLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((LinearLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                currentLeftMargin = ((FrameLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((FrameLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((FrameLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((FrameLayout.LayoutParams) lp).bottomMargin;
            }

            int newMarginValue = 0;
            // substring drops the one-character suffix before parsing, so "2.5h" is parsed as
            // "2.5". For example, "2w" on a screen 1080 pixels wide gives 21.6, which the int cast
            // truncates to 21. A bare "w" leaves an empty string, parseFloat throws, and the block
            // is skipped.
            if(wkMargin.endsWith("w"))newMarginValue=(int) (screenWidth * Float.parseFloat(wkMargin.substring(0, wkMargin.length() - 1)) / 100.0f);
            else if(wkMargin.endsWith("h"))newMarginValue=(int )(screenHeight * Float.parseFloat(wkMargin.substring(0, wkMargin.length() - 1)) / 100.0f);

            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)lp).setMargins(newMarginValue,newMarginValue,newMarginValue,newMarginValue);
                this.setLayoutParams(lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)lp).setMargins(newMarginValue,newMarginValue,newMarginValue,newMarginValue);
                this.setLayoutParams(lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lp).setMargins(newMarginValue,newMarginValue,newMarginValue,newMarginValue);
                this.setLayoutParams(lp);
            }
        }catch(Exception e){}


        // Unlike the wkMargin step, newMarginValue here starts from the current bottom margin, so
        // a value without a suffix keeps the existing margin. For example, after wkMargin "2w" has
        // set 21 on every side, wkMarginBottom "5h" on a 1920-high screen makes the margins 21,
        // 21, 21 and 96.
        try {
            ViewGroup.LayoutParams lp;
            lp = this.getLayoutParams();
            int currentLeftMargin = 0;
            int currentRightMargin = 0;
            int currentTopMargin = 0;
            int currentBottomMargin = 0;

            if (lp instanceof RelativeLayout.LayoutParams) {
                currentLeftMargin = ((RelativeLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((RelativeLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((RelativeLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((RelativeLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof LinearLayout.LayoutParams) {
                currentLeftMargin = ((LinearLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((LinearLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((LinearLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                currentLeftMargin = ((FrameLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((FrameLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((FrameLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((FrameLayout.LayoutParams) lp).bottomMargin;
            }

            int newMarginValue=currentBottomMargin;
            if(wkMarginBottom.endsWith("w"))newMarginValue=(int) (screenWidth * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) / 100.0f);
            else if(wkMarginBottom.endsWith("h"))newMarginValue=(int )(screenHeight * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) / 100.0f);

            // setMargins takes left, top, right and bottom in that order, so the new bottom value
            // goes last and the three current values are written back unchanged.
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)lp).setMargins(currentLeftMargin,currentTopMargin,currentRightMargin,newMarginValue);
                this.setLayoutParams(lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)lp).setMargins(currentLeftMargin,currentTopMargin,currentRightMargin,newMarginValue);
                this.setLayoutParams(lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lp).setMargins(currentLeftMargin,currentTopMargin,currentRightMargin,newMarginValue);
                this.setLayoutParams(lp);
            }
        }catch(Exception e){}


        // The right-margin step follows the same pattern, and its result is passed third to
        // setMargins.
        try {
            ViewGroup.LayoutParams lp;
            lp = this.getLayoutParams();
            int currentLeftMargin = 0;
            int currentRightMargin = 0;
            int currentTopMargin = 0;
            int currentBottomMargin = 0;

            if (lp instanceof RelativeLayout.LayoutParams) {
                currentLeftMargin = ((RelativeLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((RelativeLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((RelativeLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((RelativeLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof LinearLayout.LayoutParams) {
                currentLeftMargin = ((LinearLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((LinearLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((LinearLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                currentLeftMargin = ((FrameLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((FrameLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((FrameLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((FrameLayout.LayoutParams) lp).bottomMargin;
            }
            
            int newMarginValue=currentRightMargin;
            if(wkMarginRight.endsWith("w"))newMarginValue=(int) (screenWidth * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) / 100.0f);
            else if(wkMarginRight.endsWith("h"))newMarginValue=(int )(screenHeight * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) / 100.0f);

            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)lp).setMargins(currentLeftMargin,currentTopMargin,newMarginValue,currentBottomMargin);
                this.setLayoutParams(lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)lp).setMargins(currentLeftMargin,currentTopMargin,newMarginValue,currentBottomMargin);
                this.setLayoutParams(lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lp).setMargins(currentLeftMargin,currentTopMargin,newMarginValue,currentBottomMargin);
                this.setLayoutParams(lp);
            }
        }catch(Exception e){}
        
        
        // The top-margin step follows the same pattern, and its result is passed second.
        try {
            ViewGroup.LayoutParams lp;
            lp = this.getLayoutParams();
            int currentLeftMargin = 0;
            int currentRightMargin = 0;
            int currentTopMargin = 0;
            int currentBottomMargin = 0;

            if (lp instanceof RelativeLayout.LayoutParams) {
                currentLeftMargin = ((RelativeLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((RelativeLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((RelativeLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((RelativeLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof LinearLayout.LayoutParams) {
                currentLeftMargin = ((LinearLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((LinearLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((LinearLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                currentLeftMargin = ((FrameLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((FrameLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((FrameLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((FrameLayout.LayoutParams) lp).bottomMargin;
            }

            int newMarginValue=currentTopMargin;
            if(wkMarginTop.endsWith("w"))newMarginValue=(int) (screenWidth * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) / 100.0f);
            else if(wkMarginTop.endsWith("h"))newMarginValue=(int )(screenHeight * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) / 100.0f);

            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)lp).setMargins(currentLeftMargin,newMarginValue,currentRightMargin,currentBottomMargin);
                this.setLayoutParams(lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)lp).setMargins(currentLeftMargin,newMarginValue,currentRightMargin,currentBottomMargin);
                this.setLayoutParams(lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lp).setMargins(currentLeftMargin,newMarginValue,currentRightMargin,currentBottomMargin);
                this.setLayoutParams(lp);
            }
        }catch(Exception e){}


        // The left-margin step runs last and its result is passed first. Because it reads the
        // params again, it keeps the bottom, right and top values the earlier steps set.
        try {
            ViewGroup.LayoutParams lp;
            lp = this.getLayoutParams();
            int currentLeftMargin = 0;
            int currentRightMargin = 0;
            int currentTopMargin = 0;
            int currentBottomMargin = 0;

            if (lp instanceof RelativeLayout.LayoutParams) {
                currentLeftMargin = ((RelativeLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((RelativeLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((RelativeLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((RelativeLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof LinearLayout.LayoutParams) {
                currentLeftMargin = ((LinearLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((LinearLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((LinearLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                currentLeftMargin = ((FrameLayout.LayoutParams) lp).leftMargin;
                currentRightMargin = ((FrameLayout.LayoutParams) lp).rightMargin;
                currentTopMargin = ((FrameLayout.LayoutParams) lp).topMargin;
                currentBottomMargin = ((FrameLayout.LayoutParams) lp).bottomMargin;
            }

            int newMarginValue=currentLeftMargin;
            if(wkMarginLeft.endsWith("w"))newMarginValue=(int) (screenWidth * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) / 100.0f);
            else if(wkMarginLeft.endsWith("h"))newMarginValue=(int )(screenHeight * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) / 100.0f);

            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)lp).setMargins(newMarginValue,currentTopMargin,currentRightMargin,currentBottomMargin);
                this.setLayoutParams(lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)lp).setMargins(newMarginValue,currentTopMargin,currentRightMargin,currentBottomMargin);
                this.setLayoutParams(lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lp).setMargins(newMarginValue,currentTopMargin,currentRightMargin,currentBottomMargin);
                this.setLayoutParams(lp);
            }
        }catch(Exception e){}
    }

    /**
     * The normal LinearLayout measure runs first so the children get measured, and the result is
     * then overridden. Writing width and height into getLayoutParams changes what the parent uses
     * the next time it measures this view, while setMeasuredDimension changes the result of the
     * current pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the sizes just measured by super. Without a valid suffix they are what gets
        // passed on.
        int newDrawableWidth = this.getMeasuredWidth();
        int newDrawableHeight = (this.getMeasuredHeight());
        // Only a positive result is written to the layout params, so a 0 from a zero screen size
        // or from "0h" leaves the params height as it was. A null wkHeight or null layout params
        // throws here and is swallowed, which leaves newDrawableHeight at the measured value.
        try {
            if(wkHeight.endsWith("w"))newDrawableHeight=(int) (screenWidth * Float.parseFloat(wkHeight.substring(0, wkHeight.length() - 1)) / 100.0f);
            else if(wkHeight.endsWith("h"))newDrawableHeight=(int )(screenHeight * Float.parseFloat(wkHeight.substring(0, wkHeight.length() - 1)) / 100.0f);
            if(newDrawableHeight>0) {
                this.getLayoutParams().height = newDrawableHeight;
            }
        }catch(Exception e){}

        // Width is handled the same way as height. For example, "12.5h" on a 1920-high screen
        // gives 240 pixels, and that value is stored in the params width.
        try {
            if(wkWidth.endsWith("w"))newDrawableWidth=(int) (screenWidth * Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) / 100.0f);
            else if(wkWidth.endsWith("h"))newDrawableWidth=(int )(screenHeight * Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) / 100.0f);
            if(newDrawableWidth>0) {
                this.getLayoutParams().width = newDrawableWidth;
            }
        }catch(Exception e){}

        // Margins are recomputed on every measure pass, after the size, from whatever the margin
        // fields hold at that time.
        this.refreshMargins();

        // A size that is still 0 falls back to the full screen. For example, with only wkWidth
        // "50w" on a 1080 x 1920 screen, the width is 540 and the height is the one super measured.
        if(newDrawableWidth<=0)newDrawableWidth=screenWidth;
        if(newDrawableHeight<=0)newDrawableHeight=screenHeight;
        // The measured size is overridden only when wkWidth or wkHeight has at least two
        // characters, such as a number plus its suffix. A two-character value without a suffix,
        // such as "50", also passes this test. In that case the measured values stay as super
        // produced them, or become the screen size where those values were 0.
        if((wkWidth!=null&&wkWidth.length()>1)||(wkHeight!=null&&wkHeight.length()>1)) {
            this.setMeasuredDimension(newDrawableWidth, newDrawableHeight);
        }

        // Padding starts from the view's current padding, so a side with no usable wk value keeps
        // the padding it already had, including padding set on an earlier measure.
        int paddingLeft = this.getPaddingLeft();
        int paddingRight=this.getPaddingRight();
        int paddingTop   = this.getPaddingTop();
        int paddingBottom= this.getPaddingBottom();

        // wkPadding sets all four sides, and the per-side blocks below run after it. For example,
        // wkPadding "1w" with wkPaddingTop "2h" on a 1080 x 1920 screen gives 10 on the left,
        // right and bottom, and 38 on top.
        try {
            if(wkPadding.endsWith("w")) {
                paddingLeft=paddingRight=paddingTop=paddingBottom=
                        (int) (screenWidth * Float.parseFloat(wkPadding.substring(0, wkPadding.length() - 1)) / 100.0f);            }
            else if(wkPadding.endsWith("h"))    {
                paddingLeft=paddingRight=paddingTop=paddingBottom=
                        (int) (screenHeight * Float.parseFloat(wkPadding.substring(0, wkPadding.length() - 1)) / 100.0f);            }
        }catch(Exception e){}

        // A per-side value replaces only its own side, and a null field throws in endsWith and is
        // skipped.
        try {
            if(wkPaddingTop.endsWith("w")) {
                paddingTop=(int) (screenWidth * Float.parseFloat(wkPaddingTop.substring(0, wkPaddingTop.length() - 1)) / 100.0f);
            }
            else if(wkPaddingTop.endsWith("h"))    {
                paddingTop=(int) (screenHeight * Float.parseFloat(wkPaddingTop.substring(0, wkPaddingTop.length() - 1)) / 100.0f);
            }
        }catch(Exception e){}

        try {
            if(wkPaddingBottom.endsWith("w")) {
                paddingBottom=(int) (screenWidth * Float.parseFloat(wkPaddingBottom.substring(0, wkPaddingBottom.length() - 1)) / 100.0f);
            }
            else if(wkPaddingBottom.endsWith("h"))    {
                paddingBottom=(int) (screenHeight * Float.parseFloat(wkPaddingBottom.substring(0, wkPaddingBottom.length() - 1)) / 100.0f);
            }
        }catch(Exception e){}

        try {
            if(wkPaddingLeft.endsWith("w")) {
                paddingLeft=(int) (screenWidth * Float.parseFloat(wkPaddingLeft.substring(0, wkPaddingLeft.length() - 1)) / 100.0f);
            }
            else if(wkPaddingLeft.endsWith("h"))    {
                paddingLeft=(int) (screenHeight * Float.parseFloat(wkPaddingLeft.substring(0, wkPaddingLeft.length() - 1)) / 100.0f);
            }
        }catch(Exception e){}

        try {
            if(wkPaddingRight.endsWith("w")) {
                paddingRight=(int) (screenWidth * Float.parseFloat(wkPaddingRight.substring(0, wkPaddingRight.length() - 1)) / 100.0f);
            }
            else if(wkPaddingRight.endsWith("h"))    {
                paddingRight=(int) (screenHeight * Float.parseFloat(wkPaddingRight.substring(0, wkPaddingRight.length() - 1)) / 100.0f);
            }
        }catch(Exception e){}
        
            // setPadding runs after super.onMeasure, so the children in this pass were measured
            // with the previous padding. The new padding reaches them on the next measure pass.
            setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);    
    }

}
