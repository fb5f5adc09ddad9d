/*
 * Sizes and places an image view from strings that give a percentage of the screen: a value ending
 * in w is that percent of screen width, one ending in h that percent of screen height. The
 * constructors store the screen size and read the strings from the WkCustom XML attributes (width
 * and height can also come from constructor arguments). Both reSize and onMeasure turn the strings
 * into pixel sizes and margins and write them into the view's layout params. The margin steps
 * apply the uniform margin first and then let each side override its own edge. onMeasure then also
 * reports the computed width and height as the measured dimension.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

/**
 * Stretches its image (FIT_XY) over a box whose size and margins come from percentage strings. Its
 * layout params must be MarginLayoutParams or a subclass, because both sizing passes cast them
 * outside any try block.
 */
@SuppressLint("NewApi")
public class WkImageView extends ImageView {

    /**
     * Each constructor replaces the starting 100 with the result of ScreenUtil.dpToPx(100,
     * context).
     */
    public int ratio = 100;
    /**
     * Screen size in pixels, the base for every w and h percentage. It stays 0 if
     * ScreenUtil.getScreenSize throws, and then every percentage works out to 0 pixels.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Height spec such as 25w or 40h. A value with neither suffix writes back the current height,
     * and null skips the height step entirely.
     */
    public String wkHeight;
    public String wkWidth;

    /**
     * Uniform margin for all four sides, applied before the per-side values below so that those
     * can override single edges.
     */
    public String wkMargin;
    public String wkMarginLeft;
    public String wkMarginRight;
    public String wkMarginTop;
    public String wkMarginBottom;


    /**
     * Constructor for views created in code: it reads no attributes, so all the wk strings stay
     * null until a caller assigns them.
     */
    public WkImageView(Context context) {
        super(context);
        ratio = ScreenUtil.dpToPx(100, context);
        setScaleType(ScaleType.FIT_XY);
        // A failure to read the screen size is swallowed, leaving both screen dimensions at 0.
        try {
            Point screenSize = ScreenUtil.getScreenSize(context);
            this.screenWidth = screenSize.x;
            this.screenHeight = screenSize.y;
        } catch (Exception e) {

        }
    }


    /**
     * XML constructor that copies the WkCustom attributes into the wk fields. Only attributes
     * present in the XML appear in the index loop, so absent ones stay null.
     */
    public WkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = ScreenUtil.dpToPx(100, context);
        setScaleType(ScaleType.FIT_XY);
        try {
            Point screenSize = ScreenUtil.getScreenSize(context);
            this.screenWidth = screenSize.x;
            this.screenHeight = screenSize.y;
        } catch (Exception e) {

        }
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // getString keeps the raw text, so 25w stays a string for the sizing passes to parse
            // later.
            String value = a.getString(attr);
            // attribute indices within the WkCustom styleable
            switch (attr) {
                case 0:
                    this.wkWidth = value;
                    break;
                case 1:
                    this.wkHeight = value;
                    break;
                case 2:
                    this.wkMargin = value;
                    break;
                case 3:
                    this.wkMarginLeft = value;
                    break;
                case 4:
                    this.wkMarginRight = value;
                    break;
                case 5:
                    this.wkMarginTop = value;
                    break;
                case 6:
                    this.wkMarginBottom = value;
                    break;
                default:
                    break;
            }

        }

        // The TypedArray must be released once read and not used afterwards.
        a.recycle();
    }

    /**
     * Delegates with null width and height, so both come only from the XML attributes.
     */
    public WkImageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, null);


    }


    /**
     * Sets wkWidth and wkHeight from the arguments first. The attribute loop runs afterwards, so a
     * width or height given in XML replaces the argument. A null argument leaves the field as it
     * is.
     */
    public WkImageView(Context context, AttributeSet attrs, int defStyle, String wkWidth, String wkHeight) {
        super(context, attrs, defStyle);
        if (wkWidth != null) {
            this.wkWidth = wkWidth;
        }
        if (wkHeight != null) {
            this.wkHeight = wkHeight;
        }
        ratio = ScreenUtil.dpToPx(100, context);
        setScaleType(ScaleType.FIT_XY);
        try {
            Point screenSize = ScreenUtil.getScreenSize(context);
            this.screenWidth = screenSize.x;
            this.screenHeight = screenSize.y;
        } catch (Exception e) {

        }
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            String value = a.getString(attr);
            // attribute indices within the WkCustom styleable
            switch (attr) {
                case 0:
                    this.wkWidth = value;
                    break;
                case 1:
                    this.wkHeight = value;
                    break;
                case 2:
                    this.wkMargin = value;
                    break;
                case 3:
                    this.wkMarginLeft = value;
                    break;
                case 4:
                    this.wkMarginRight = value;
                    break;
                case 5:
                    this.wkMarginTop = value;
                    break;
                case 6:
                    this.wkMarginBottom = value;
                    break;
                default:
                    break;
            }

        }

        a.recycle();
    }

    /**
     * Recomputes size and margins from the wk strings and writes them to the layout params. Each
     * step sits in its own try, so a null, unparsable or unsuffixed string only skips or keeps its
     * own value and never stops the later steps. Passing true also schedules a redraw. Layout
     * params must already be set: the margin cast throws to the caller if they are null or not
     * MarginLayoutParams.
     */
    public void reSize(boolean invalidate) {

        // These are the fallbacks: a string with no w or h suffix writes the current size back
        // unchanged.
        int width = this.getWidth();//retain Existing
        int height = this.getHeight();//retain Existing

        try {
            // Strips the last character and scales it. On a 1080-pixel-wide screen, 25w gives 25 *
            // 1080 / 100 = 270, and 33w gives 356 because the int cast truncates 356.4. A null
            // wkHeight throws here, and the catch skips the height step.
            if (this.wkHeight.endsWith("w")) {
                height = (int) ((Float.parseFloat(this.wkHeight.substring(0, wkHeight.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkHeight.endsWith("h")) {
                height = (int) ((Float.parseFloat(this.wkHeight.substring(0, wkHeight.length()-1)) * this.screenHeight) / 100);
            }
            // This also throws, and the step is skipped, if the view has no layout params yet.
            this.getLayoutParams().height = height;

        } catch (Exception e) {
        }
        try {
            // Width may be based on screen height as well: 10h on a 1920-pixel-tall screen gives
            // 192.
            if (this.wkWidth.endsWith("w")) {
                width = (int) ((Float.parseFloat(this.wkWidth.substring(0, wkWidth.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkWidth.endsWith("h")) {
                width = (int) ((Float.parseFloat(this.wkWidth.substring(0, wkWidth.length()-1)) * this.screenHeight) / 100);
            }
            this.getLayoutParams().width = width;
        } catch (Exception e) {
        }

        // Read outside any try, so null or non-margin layout params throw from here to the caller.
        MarginLayoutParams MarginParams = (MarginLayoutParams) this.getLayoutParams();
        int leftMargin = MarginParams.leftMargin;
        int rightMargin = MarginParams.rightMargin;
        int topMargin = MarginParams.topMargin;
        int bottomMargin = MarginParams.bottomMargin;
        try {
            // Stays 0 when wkMargin has neither suffix, so a value such as 10 sets all four
            // margins to 0 rather than leaving them as they were.
            int margin = 0;
            if (this.wkMargin.endsWith("w")) {
                margin = (int) ((Float.parseFloat(this.wkMargin.substring(0, wkMargin.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMargin.endsWith("h")) {
                margin = (int) ((Float.parseFloat(this.wkMargin.substring(0, wkMargin.length()-1)) * this.screenHeight) / 100);
            }
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            // setLayoutParams also requests a new layout pass.
            params.setMargins(margin, margin, margin, margin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        try {
            // Each side step rereads the live params, so edges set by earlier steps (including the
            // uniform margin) are kept and only its own edge changes. The order is uniform,
            // bottom, right, top, left.
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            // Without a w or h suffix this edge keeps its current value, unlike the uniform margin
            // above, which resets to 0.
            if (this.wkMarginBottom.endsWith("w")) {
                bottomMargin = (int) ((Float.parseFloat(this.wkMarginBottom.substring(0, wkMarginBottom.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginBottom.endsWith("h")) {
                bottomMargin = (int) ((Float.parseFloat(this.wkMarginBottom.substring(0, wkMarginBottom.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginRight.endsWith("w")) {
                rightMargin = (int) ((Float.parseFloat(this.wkMarginRight.substring(0, wkMarginRight.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginRight.endsWith("h")) {
                rightMargin = (int) ((Float.parseFloat(this.wkMarginRight.substring(0, wkMarginRight.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginTop.endsWith("w")) {
                topMargin = (int) ((Float.parseFloat(this.wkMarginTop.substring(0, wkMarginTop.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginTop.endsWith("h")) {
                topMargin = (int) ((Float.parseFloat(this.wkMarginTop.substring(0, wkMarginTop.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }

        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginLeft.endsWith("w")) {
                leftMargin = (int) ((Float.parseFloat(this.wkMarginLeft.substring(0, wkMarginLeft.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginLeft.endsWith("h")) {
                leftMargin = (int) ((Float.parseFloat(this.wkMarginLeft.substring(0, wkMarginLeft.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        // invalidate only schedules onDraw. Any remeasuring comes from the layout requests made
        // above.
        if(invalidate) {
            this.invalidate();
        }
    }

    /**
     * Runs the same size and margin steps as reSize on every measure pass. It then lets ImageView
     * measure and replaces that result with the computed width and height, so a w or h value wins
     * over the parent's measure specs. Same layout-params requirement as reSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After a layout these hold the last laid-out size, so an unsuffixed dimension keeps that
        // size instead of the newly measured one.
        int width = this.getWidth();//retain Existing
        int height = this.getHeight();//retain Existing

        try {
            if (this.wkHeight.endsWith("w")) {
                height = (int) ((Float.parseFloat(this.wkHeight.substring(0, wkHeight.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkHeight.endsWith("h")) {
                height = (int) ((Float.parseFloat(this.wkHeight.substring(0, wkHeight.length()-1)) * this.screenHeight) / 100);
            }
            this.getLayoutParams().height = height;

        } catch (Exception e) {
        }
        try {
            if (this.wkWidth.endsWith("w")) {
                width = (int) ((Float.parseFloat(this.wkWidth.substring(0, wkWidth.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkWidth.endsWith("h")) {
                width = (int) ((Float.parseFloat(this.wkWidth.substring(0, wkWidth.length()-1)) * this.screenHeight) / 100);
            }
            this.getLayoutParams().width = width;
        } catch (Exception e) {
        }

        MarginLayoutParams MarginParams = (MarginLayoutParams) this.getLayoutParams();
        int leftMargin = MarginParams.leftMargin;
        int rightMargin = MarginParams.rightMargin;
        int topMargin = MarginParams.topMargin;
        int bottomMargin = MarginParams.bottomMargin;
        // Margins follow the same order as in reSize: uniform first, then bottom, right, top and
        // left, each reread from the live params.
        try {
            int margin = 0;
            if (this.wkMargin.endsWith("w")) {
                margin = (int) ((Float.parseFloat(this.wkMargin.substring(0, wkMargin.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMargin.endsWith("h")) {
                margin = (int) ((Float.parseFloat(this.wkMargin.substring(0, wkMargin.length()-1)) * this.screenHeight) / 100);
            }
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginBottom.endsWith("w")) {
                bottomMargin = (int) ((Float.parseFloat(this.wkMarginBottom.substring(0, wkMarginBottom.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginBottom.endsWith("h")) {
                bottomMargin = (int) ((Float.parseFloat(this.wkMarginBottom.substring(0, wkMarginBottom.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginRight.endsWith("w")) {
                rightMargin = (int) ((Float.parseFloat(this.wkMarginRight.substring(0, wkMarginRight.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginRight.endsWith("h")) {
                rightMargin = (int) ((Float.parseFloat(this.wkMarginRight.substring(0, wkMarginRight.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginTop.endsWith("w")) {
                topMargin = (int) ((Float.parseFloat(this.wkMarginTop.substring(0, wkMarginTop.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginTop.endsWith("h")) {
                topMargin = (int) ((Float.parseFloat(this.wkMarginTop.substring(0, wkMarginTop.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }

        try {
            MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
            leftMargin = params.leftMargin;
            rightMargin = params.rightMargin;
            topMargin = params.topMargin;
            bottomMargin = params.bottomMargin;

            if (this.wkMarginLeft.endsWith("w")) {
                leftMargin = (int) ((Float.parseFloat(this.wkMarginLeft.substring(0, wkMarginLeft.length()-1)) * this.screenWidth) / 100);
            } else if (this.wkMarginLeft.endsWith("h")) {
                leftMargin = (int) ((Float.parseFloat(this.wkMarginLeft.substring(0, wkMarginLeft.length()-1)) * this.screenHeight) / 100);
            }
            params = (MarginLayoutParams) this.getLayoutParams();
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            this.setLayoutParams(params);
        } catch (Exception e) {
        }
        // Before the first layout getWidth() and getHeight() return 0. A dimension without a w or
        // h value therefore takes the size measured from the image and the parent's specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With wkWidth 50w on a 720-pixel-wide screen, width is 360 and this is skipped. On a
        // first pass with no wkWidth, width is 0 and takes ImageView's measured width. A computed
        // 0, such as when the screen size was unknown, also falls back here.
        if (width == 0) {
            width = getMeasuredWidth();
        }
        if (height == 0) {
            height = getMeasuredHeight();
        }

        // Must be called inside onMeasure. It overrides the dimension that super.onMeasure stored.
        setMeasuredDimension(width, height);

    }

    /**
     * Draws as ImageView does. With FIT_XY the drawable is stretched to the whole view, ignoring
     * its aspect ratio.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
