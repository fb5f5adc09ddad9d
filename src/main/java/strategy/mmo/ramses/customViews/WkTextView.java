/*
 * Wraps one text view in a linear layout so XML attributes can size, space and pad it as
 * percentages of the screen. Each constructor reads the screen size, copies the raw wk attribute
 * strings into fields, builds the inner text view from the same attributes and adds it as a child.
 * On every measure pass onMeasure turns each wk value ending in "w" or "h" into pixels as a
 * percent of screen width or height. It writes sizes and margins into this view's layout params,
 * reports the new size and sets padding. The remaining methods pass text, font, size, color,
 * gravity and visibility to the inner text view.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.neopixl.pixlui.components.textview.TextView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

/**
 * Every wk value is a number followed by "w" or "h": "25w" means 25 percent of screenWidth, so on
 * a 1080 px wide screen it gives 25 * 1080 / 100 = 270 px. A value without either suffix is not
 * converted by any block.
 */
@SuppressLint("NewApi")
public class WkTextView extends LinearLayout {
    /**
     * The inner text view that the text setters and getters delegate to; each of the three
     * constructors creates it and adds it to this layout.
     */
    public TextView textView;
    private Context con;
    public int ratio = 100;
    /**
     * Screen size in pixels, the base for every "w" or "h" percentage; if the lookup throws, both
     * stay 0 and every percentage works out to 0.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Raw attribute strings, null when the attribute is not set. They are public and onMeasure
     * rereads them on each pass, so a change made in code takes effect on the next measure.
     */
    public String wkMargin;
    public String wkMarginLeft;
    public String wkMarginRight;
    public String wkMarginTop;
    public String wkMarginBottom;
    public String wkHeight;
    public String wkWidth;
    public String wkPadding;
    public String wkPaddingTop;
    public String wkPaddingLeft;
    public String wkPaddingRight;
    public String wkPaddingBottom;
    /**
     * Font name handed to setCustomFont in the constructors, but only when it is longer than one
     * character.
     */
    public String wkTypeface;

    /**
     * Inflation constructor: fills the wk fields from the WkCustom attributes, then builds the
     * inner text view from the same attribute set.
     */
    public WkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        con = context;
        ratio = ScreenUtil.dpToPx(100, context);
        // A failing screen-size lookup is ignored, leaving screenWidth and screenHeight at 0.
        try {
            Point size = ScreenUtil.getScreenSize(context);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception e) {
        }
        TypedArray type = context.obtainStyledAttributes(attrs,
                R.styleable.WkCustom);
        // getIndexCount counts only attributes actually present, so unset attributes never reach
        // the switch and their fields stay null.
        int count = type.getIndexCount();
        String value = "";
        // loop through attributes
        for (int i = 0; i < count; ++i) {
            int attribute = type.getIndex(i);
            value = type.getString(attribute);

            // Each styleable index is mapped to one field; an index without a case is dropped by
            // the default branch.
            switch (attribute) {
                case 2: {
                    wkMargin = value;
                    break;
                }
                case 6: {
                    wkMarginBottom = value;
                    break;
                }
                case 5: {
                    wkMarginTop = value;
                    break;
                }
                case 3: {
                    wkMarginLeft = value;
                    break;
                }
                case 4: {
                    wkMarginRight = value;
                    break;
                }
                case 7: {
                    wkPadding = value;
                    break;
                }
                case 11: {
                    wkPaddingBottom = value;
                    break;
                }
                case 8: {
                    wkPaddingLeft = value;
                    break;
                }
                case 9: {
                    wkPaddingRight = value;
                    break;
                }
                case 10: {
                    wkPaddingTop = value;
                    break;
                }
                case 14: {
                    wkTypeface = value;
                    break;
                }
                case 1: {
                    wkHeight = value;
                    break;
                }
                case 0: {
                    wkWidth = value;
                    break;
                }
                default:
                    break;
            }
        }
        // Recycling hands the TypedArray back to the framework, so it must come after the loop and
        // type must not be read afterwards.
        type.recycle();
        // The child receives the same attrs as this layout, not a filtered copy.
        textView = new TextView(context, attrs);
        // The child fills the container's width and wraps its own height, so the wk width and
        // height size the container, not the text view itself.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        // Null, empty or one-character font names are skipped and the text view keeps its default
        // typeface.
        if (wkTypeface != null && wkTypeface.length() > 1) {

            textView.setCustomFont(context, wkTypeface);
        }
        addView(textView);

    }

    /**
     * Code-only constructor: with no attribute set every wk field stays null. In onMeasure every
     * wk block then fails on the null and is skipped, so the size from super stands and padding is
     * written back unchanged.
     */
    public WkTextView(Context context) {
        super(context);
        con = context;
        ratio = ScreenUtil.dpToPx(100, context);
        try {
            Point size = ScreenUtil.getScreenSize(context);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception e) {
        }
        textView = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        addView(textView);
    }

    /**
     * Same steps as the two-argument constructor, with defStyle passed both to the superclass and
     * to the inner text view.
     */
    public WkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        con = context;
        ratio = ScreenUtil.dpToPx(100, context);
        try {
            Point size = ScreenUtil.getScreenSize(context);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception e) {
        }
        TypedArray type = context.obtainStyledAttributes(attrs,
                R.styleable.WkCustom);
        int count = type.getIndexCount();
        String value = "";
        // loop through attributes
        for (int i = 0; i < count; ++i) {
            int attribute = type.getIndex(i);
            value = type.getString(attribute);

            switch (attribute) {
                case 2: {
                    wkMargin = value;
                    break;
                }
                case 6: {
                    wkMarginBottom = value;
                    break;
                }
                case 5: {
                    wkMarginTop = value;
                    break;
                }
                case 3: {
                    wkMarginLeft = value;
                    break;
                }
                case 4: {
                    wkMarginRight = value;
                    break;
                }
                case 7: {
                    wkPadding = value;
                    break;
                }
                case 11: {
                    wkPaddingBottom = value;
                    break;
                }
                case 8: {
                    wkPaddingLeft = value;
                    break;
                }
                case 9: {
                    wkPaddingRight = value;
                    break;
                }
                case 10: {
                    wkPaddingTop = value;
                    break;
                }
                case 14: {
                    wkTypeface = value;
                    break;
                }
                case 1: {
                    wkHeight = value;
                    break;
                }
                case 0: {
                    wkWidth = value;
                    break;
                }
                default:
                    break;
            }
        }
        type.recycle();
        // Unlike the two-argument constructor, the child is also given defStyle.
        textView = new TextView(context, attrs, defStyle);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        if (wkTypeface != null && wkTypeface.length() > 1) {

            textView.setCustomFont(context, wkTypeface);
        }
        addView(textView);
    }

    /**
     * Runs the normal linear-layout measure, then overrides size, margins and padding from the wk
     * fields. Each field sits in its own try block, so a null or unparsable value throws, is
     * caught and skips only that field.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the child text view here, and the child is not measured again after the
        // size is changed below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the sizes just measured by super.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // wkHeight
        try {
            // Without a "w" or "h" suffix, height keeps the measured height. If that is positive, it
            // is written back into the layout params unchanged.
            if (wkHeight.endsWith("w")) {
                // The cast truncates: "12.5w" on a 1080 px wide screen gives 12.5 * 1080 / 100 =
                // 135, and "0.1w" gives 1.08, stored as 1.
                height = (int) (Float.parseFloat(wkHeight.substring(0, wkHeight.length() - 1)) * screenWidth / 100);
            } else if (wkHeight.endsWith("h")) {
                // With "h" the base is screenHeight: "10h" on a 1920 px high screen gives 192 px.
                height = (int) (Float.parseFloat(wkHeight.substring(0, wkHeight.length() - 1)) * screenHeight / 100);
            }
            if (height > 0) {
                // The height goes into this view's own layout params object, which the parent
                // reads when it next measures this view; a null params object throws here and the
                // catch skips the write.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = height;
            }
        } catch (Exception ed) {

        }
        // wkWidth
        try {
            // Width follows the same rules as height, and its result also goes to
            // setMeasuredDimension below.
            if (wkWidth.endsWith("w")) {
                width = (int) (Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) * screenWidth / 100);
            } else if (wkWidth.endsWith("h")) {
                width = (int) (Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) * screenHeight / 100);
            }
            // A result of 0, such as any percentage while the screen size is 0, leaves
            // layoutParams.width untouched.
            if (width > 0) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
            }
        } catch (Exception ed) {

        }

        // wkMargin
        try {
            // Margins exist only on the three parent param types checked here; under any other
            // parent none of the setMargins branches match and the margins are not written.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int ml, mt, mb, mr;
            ml = mt = mb = mr = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ml = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
                mr = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ml = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((LinearLayout.LayoutParams) layoutParams).topMargin;
                mr = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ml = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((FrameLayout.LayoutParams) layoutParams).topMargin;
                mr = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
            }
            int margin = 0;
            // wkMargin gives one value to all four sides: "2w" on a 1080 px wide screen sets each
            // margin to 21 px (21.6 truncated).
            if (wkMargin.endsWith("w")) {
                margin = (int) (Float.parseFloat(wkMargin.substring(0, wkMargin.length() - 1)) * screenWidth / 100);
            } else if (wkMargin.endsWith("h")) {
                margin = (int) (Float.parseFloat(wkMargin.substring(0, wkMargin.length() - 1)) * screenHeight / 100);
            }

            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(margin,
                        margin, margin, margin);
                // setLayoutParams hands the changed params back to the view, which requests a new
                // layout.
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(margin,
                        margin, margin, margin);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(margin,
                        margin, margin, margin);
                setLayoutParams(layoutParams);
            }

        } catch (Exception ed) {

        }
        // wkMarginTop
        try {
            // The side blocks run after wkMargin in the order top, bottom, right, left, and each
            // rereads the params. A side value therefore overrides wkMargin for that side while
            // keeping what earlier blocks wrote to the other sides.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int ml, mt, mb, mr;
            ml = mt = mb = mr = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ml = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
                mr = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ml = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((LinearLayout.LayoutParams) layoutParams).topMargin;
                mr = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ml = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((FrameLayout.LayoutParams) layoutParams).topMargin;
                mr = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
            }
            // Example: wkMargin "2w" with wkMarginTop "5h" on a 1080x1920 screen gives 21 px on
            // three sides and 96 px on top.
            if (wkMarginTop.endsWith("w")) {
                mt = (int) (Float.parseFloat(wkMarginTop.substring(0,
                        wkMarginTop.length() - 1))
                        * screenWidth / 100);
            } else if (wkMarginTop.endsWith("h")) {
                mt = (int) (Float.parseFloat(wkMarginTop.substring(0,
                        wkMarginTop.length() - 1))
                        * screenHeight / 100);
            }

            // All four values go back through setMargins; sides not changed in this block are
            // written with the values just read.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            }

        } catch (Exception ed) {

        }
        // wkMarginBottom
        try {
            // Bottom side: the fresh read picks up the top margin written by the block above.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int ml, mt, mb, mr;
            ml = mt = mb = mr = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ml = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
                mr = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ml = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((LinearLayout.LayoutParams) layoutParams).topMargin;
                mr = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ml = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((FrameLayout.LayoutParams) layoutParams).topMargin;
                mr = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
            }
            // Only mb is replaced; a value with no suffix leaves every side as read.
            if (wkMarginBottom.endsWith("w")) {
                mb = (int) (Float.parseFloat(wkMarginBottom.substring(0,
                        wkMarginBottom.length() - 1))
                        * screenWidth / 100);
            } else if (wkMarginBottom.endsWith("h")) {
                mb = (int) (Float.parseFloat(wkMarginBottom.substring(0,
                        wkMarginBottom.length() - 1))
                        * screenHeight / 100);
            }

            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            }

        } catch (Exception ed) {

        }
        // wkMarginRight
        try {
            // Right side, same pattern as top and bottom.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int ml, mt, mb, mr;
            ml = mt = mb = mr = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ml = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
                mr = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ml = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((LinearLayout.LayoutParams) layoutParams).topMargin;
                mr = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ml = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((FrameLayout.LayoutParams) layoutParams).topMargin;
                mr = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
            }
            // Only mr is replaced here.
            if (wkMarginRight.endsWith("w")) {
                mr = (int) (Float.parseFloat(wkMarginRight.substring(0,
                        wkMarginRight.length() - 1))
                        * screenWidth / 100);
            } else if (wkMarginRight.endsWith("h")) {
                mr = (int) (Float.parseFloat(wkMarginRight.substring(0,
                        wkMarginRight.length() - 1))
                        * screenHeight / 100);
            }

            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            }

        } catch (Exception ed) {

        }
        // wkMarginLeft
        try {
            // Left side runs last, so a wkMarginLeft value wins over wkMargin on the left.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int ml, mt, mb, mr;
            ml = mt = mb = mr = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ml = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
                mr = ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((RelativeLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ml = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((LinearLayout.LayoutParams) layoutParams).topMargin;
                mr = ((LinearLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ml = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
                mt = ((FrameLayout.LayoutParams) layoutParams).topMargin;
                mr = ((FrameLayout.LayoutParams) layoutParams).rightMargin;
                mb = ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
            }
            // Only ml is replaced here.
            if (wkMarginLeft.endsWith("w")) {
                ml = (int) (Float.parseFloat(wkMarginLeft.substring(0,
                        wkMarginLeft.length() - 1))
                        * screenWidth / 100);
            } else if (wkMarginLeft.endsWith("h")) {
                ml = (int) (Float.parseFloat(wkMarginLeft.substring(0,
                        wkMarginLeft.length() - 1))
                        * screenHeight / 100);
            }

            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(ml, mt,
                        mr, mb);
                setLayoutParams(layoutParams);
            }

        } catch (Exception ed) {

        }
        // A missing or zero size falls back to the full screen size.
        width = (width > 0) ? width : screenWidth;
        height = (height > 0) ? height : screenHeight;
        // The measured size is replaced only when wkWidth or wkHeight is at least two characters
        // long. Otherwise the size from super.onMeasure stands. For example, with only
        // wkWidth="50w" on a 1080x1920 screen, the width is 540 and the height is the one super
        // measured.
        if ((wkWidth != null && wkWidth.length() > 1)
                || (wkHeight != null && wkHeight.length() > 1)) {
            // Only the size reported to the parent changes; the child keeps the size super gave it
            // in this pass.
            setMeasuredDimension(width, height);
        }
        // Padding starts from the current values, so a side with no usable wk value keeps its
        // padding. wkPadding sets all four sides first, then each side-specific field overrides
        // its side.
        int paddingBottom, paddingTop, paddingLeft, paddingRight;
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        try {
            // "1h" on a 1920 px high screen gives 19 px on every side.
            if (wkPadding.endsWith("w")) {
                paddingLeft = paddingRight = paddingTop = paddingBottom = (int) (Float
                        .parseFloat(wkPadding.substring(0,
                                wkPadding.length() - 1))
                        * screenWidth / 100);
            } else if (wkPadding.endsWith("h")) {
                paddingLeft = paddingRight = paddingTop = paddingBottom = (int) (Float
                        .parseFloat(wkPadding.substring(0,
                                wkPadding.length() - 1))
                        * screenHeight / 100);
            }

        } catch (Exception ex) {

        }
        try {
            // Side values are read after wkPadding, so wkPaddingTop "2w" beside wkPadding "1h"
            // gives a top of 21 px on a 1080x1920 screen while the other sides stay at 19 px.
            if (wkPaddingTop.endsWith("w")) {
                paddingTop = (int) (Float.parseFloat(wkPaddingTop.substring(0,
                        wkPaddingTop.length() - 1))
                        * screenWidth / 100);
            } else if (wkPaddingTop.endsWith("h")) {
                paddingTop = (int) (Float.parseFloat(wkPaddingTop.substring(0,
                        wkPaddingTop.length() - 1))
                        * screenHeight / 100);
            }

        } catch (Exception ex) {

        }
        try {
            // Bottom, left and right follow the same pattern, each changing only its own side.
            if (wkPaddingBottom.endsWith("w")) {
                paddingBottom = (int) (Float.parseFloat(wkPaddingBottom
                        .substring(0, wkPaddingBottom.length() - 1))
                        * screenWidth / 100);
            } else if (wkPaddingBottom.endsWith("h")) {
                paddingBottom = (int) (Float.parseFloat(wkPaddingBottom
                        .substring(0, wkPaddingBottom.length() - 1))
                        * screenHeight / 100);
            }

        } catch (Exception ex) {

        }
        try {
            // A failure in one side's block leaves that side as it was and does not stop the
            // blocks after it.
            if (wkPaddingLeft.endsWith("w")) {
                paddingLeft = (int) (Float.parseFloat(wkPaddingLeft.substring(
                        0, wkPaddingLeft.length() - 1))
                        * screenWidth / 100);
            } else if (wkPaddingLeft.endsWith("h")) {
                paddingLeft = (int) (Float.parseFloat(wkPaddingLeft.substring(
                        0, wkPaddingLeft.length() - 1))
                        * screenHeight / 100);
            }

        } catch (Exception ex) {

        }
        try {
            if (wkPaddingRight.endsWith("w")) {
                paddingRight = (int) (Float.parseFloat(wkPaddingRight
                        .substring(0, wkPaddingRight.length() - 1))
                        * screenWidth / 100);
            } else if (wkPaddingRight.endsWith("h")) {
                paddingRight = (int) (Float.parseFloat(wkPaddingRight
                        .substring(0, wkPaddingRight.length() - 1))
                        * screenHeight / 100);
            }

        } catch (Exception ex) {

        }
        // setPadding runs on every measure pass; when the values differ from the current padding
        // it requests a new layout, in which super measures the child with the new padding.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

    /**
     * The container holds no text of its own; all text lives in the inner view.
     */
    public void setText(String value) {
        textView.setText(value);
    }

    /**
     * Spanned overload, so styled text keeps its spans when passed through.
     */
    public void setText(Spanned value) {
        textView.setText(value);
    }

    /**
     * Draws only what LinearLayout draws; the text is drawn by the child view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The style resource applies to the inner text view only, not to the container's background or
     * padding.
     */
    public void setTextAppearance(Context context, int resid) {
        textView.setTextAppearance(context, resid);
    }

    /**
     * The color changes the text only; the container is untouched.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Returns the inner view's typeface, which is the custom font when a wkTypeface value was
     * applied in the constructor.
     */
    public Typeface getTypeface() {
        return textView.getTypeface();
    }

    /**
     * Reads straight from the inner text view; the container has no text size of its own.
     */
    public float getTextSize() {
        return textView.getTextSize();
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * unit and size are passed unchanged to the inner view.
     */
    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /**
     * Replaces any font set from wkTypeface in the constructor.
     */
    public void setTypeface(Typeface tf) {
        textView.setTypeface(tf);
    }

    public void setTypeface(Typeface tf, int style) {
        textView.setTypeface(tf, style);
    }

    /**
     * Gravity is set on the container, which positions the child, and on the text view, which
     * positions the text inside it; the null check skips the second call if textView is not yet
     * assigned.
     */
    public void setWkGravity(int gravity) {
        this.setGravity(gravity);
        if (textView != null)
            textView.setGravity(gravity);
    }

    /**
     * Visibility is mirrored to the child so the text view's own state matches the container.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        textView.setVisibility(visibility);
    }

}
