/*
 * Button whose size and margins can be written in XML as percentages of the screen. The
 * constructors store the screen size and the WkCustom attribute strings. onMeasure, or reSize when
 * called directly, turns values ending in w or h into pixels through setHeight, setWidth and the
 * margin layout params. wkMargin sets all four margins first; then bottom, right, top and left
 * each override their own side. Only the two-argument constructor reads wkTypeface and loads that
 * font from the assets' fonts folder. Each conversion has its own try block, so a null or
 * malformed value skips only that step.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

@SuppressLint("NewApi")
public class WkButton extends Button {

    /**
     * Screen size in pixels; it stays 0 if ScreenUtil throws, and every percentage then comes out
     * as 0.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Pixel count of 100dp, set by every constructor.
     */
    public int ratio = 100;
    /**
     * Raw attribute strings such as "10w" or "5h"; each stays null when its attribute is not set
     * in XML.
     */
    public String wkWidth;
    public String wkHeight;
    /**
     * Font file name under assets/fonts.
     */
    public String wkTypeface;
    public String wkMargin;
    public String wkMarginLeft;
    public String wkMarginRight;
    public String wkMarginTop;
    public String wkMarginBottom;

    /**
     * Maps WkCustom indices 0 to 6 but not 14, so a typeface attribute has no effect through this
     * constructor.
     */
    public WkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ratio = ScreenUtil.dpToPx(100, context);
        try {

            Point pS = ScreenUtil.getScreenSize(context);
            screenWidth = pS.x;
            screenHeight = pS.y;
        } catch (Exception e) {
        }
        // Only attributes present in attrs are visited; getIndex returns each one's index within
        // WkCustom, which the switch turns into a field.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
        String tmp;
        int cnt = ta.getIndexCount();
        for (int i = 0; i < cnt; i++) {
            int attr = ta.getIndex(i);
            tmp = ta.getString(attr);

            // indices within R.styleable.WkCustom
            switch (attr) {
                case 0:
                    wkWidth = tmp;
                    break;
                case 1:
                    wkHeight = tmp;
                    break;
                case 2:
                    wkMargin = tmp;
                    break;
                case 3:
                    wkMarginLeft = tmp;
                    break;
                case 4:
                    wkMarginRight = tmp;
                    break;
                case 5:
                    wkMarginTop = tmp;
                    break;
                case 6:
                    wkMarginBottom = tmp;
                    break;
            }
        }
        // Recycled after every string is copied out; the array must not be used after this.
        ta.recycle();


    }

    public WkButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        ratio = ScreenUtil.dpToPx(100, context);
        try {

            Point pS = ScreenUtil.getScreenSize(context);
            screenWidth = pS.x;
            screenHeight = pS.y;
        } catch (Exception e) {
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WkCustom);
        String tmp;
        int cnt = ta.getIndexCount();
        for (int i = 0; i < cnt; i++) {
            int attr = ta.getIndex(i);
            tmp = ta.getString(attr);

            // indices within R.styleable.WkCustom
            switch (attr) {
                case 0:
                    wkWidth = tmp;
                    break;
                case 1:
                    wkHeight = tmp;
                    break;
                case 2:
                    wkMargin = tmp;
                    break;
                case 3:
                    wkMarginLeft = tmp;
                    break;
                case 4:
                    wkMarginRight = tmp;
                    break;
                case 5:
                    wkMarginTop = tmp;
                    break;
                case 6:
                    wkMarginBottom = tmp;
                    break;
                case 14:
                    wkTypeface = tmp;
                    break;
            }
        }
        ta.recycle();

        // A name of one character or less counts as no font; createFromAsset throws during
        // construction if the named file is not in assets/fonts.
        if (wkTypeface != null && wkTypeface.length() > 1) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + wkTypeface);
            setTypeface(tf);
        }


    }

    /**
     * A button built in code has no attributes, so all wk strings stay null and every percentage
     * step is skipped.
     */
    public WkButton(Context context) {
        super(context);

        ratio = ScreenUtil.dpToPx(100, context);
        try {

            Point pS = ScreenUtil.getScreenSize(context);
            screenWidth = pS.x;
            screenHeight = pS.y;
        } catch (Exception e) {
        }

    }

    // sizes ending in "w" / "h" are percentages of the screen width / height
    public void reSize(boolean inv){
        // Applies the same conversions as onMeasure, but calls setHeight and setWidth even when
        // the value is 0, and invalidates only when inv is true. Example: on a 1080 by 1920
        // screen, wkHeight "10h" gives 1920 * 10 / 100 = 192 pixels.
        int w, h;
        w = this.getWidth();
        h = this.getHeight();

        try {
            // substring drops the suffix letter. A null wkHeight throws here and is caught, and a
            // value with no w or h keeps the current height.
            if (wkHeight.endsWith("w")) {
                h = (int) (screenWidth * Float.parseFloat(wkHeight.substring(0, (wkHeight.length() - 1))) / 100);
            } else if (wkHeight.endsWith("h")) {
                h = (int) (screenHeight * Float.parseFloat(wkHeight.substring(0, (wkHeight.length() - 1))) / 100);
            }

            this.setHeight(h);

        } catch (Exception e) {
        }

        try {
            if (wkWidth.endsWith("w")) {
                w = (int) (((float) screenWidth) * Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) / 100);
            } else if (wkWidth.endsWith("h")) {
                w = (int) (((float) screenHeight) * Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) / 100);
            }

            this.setWidth(w);
        } catch (Exception e) {
        }

        // This cast is outside any try, so the layout params must be MarginLayoutParams; null or
        // another type throws from reSize.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

        int mL = mlp.leftMargin;
        int mR = mlp.rightMargin;
        int mTp = mlp.topMargin;
        int mB = mlp.bottomMargin;

        // tH stays 0 when wkMargin has neither suffix, and all four margins are then set to 0; a
        // null wkMargin skips the block and keeps the old margins.
        int tH = 0;
        try {
            if (wkMargin.endsWith("w")) {
                tH = (int) (screenWidth * Float.parseFloat(wkMargin.substring(0, (wkMargin.length() - 1))) / 100);
            } else if (wkMargin.endsWith("h")) {
                tH = (int) (screenHeight * Float.parseFloat(wkMargin.substring(0, (wkMargin.length() - 1))) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(tH, tH, tH, tH);
            this.setLayoutParams(mlp);

        } catch (Exception e) {
        }

        // Each side block rereads the params, so it builds on the shared margin and on sides set
        // before it; each block changes one side only, so their order does not change the result.
        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginBottom.endsWith("w")) {
                // Example: wkMarginBottom "2w" on a 1080-pixel-wide screen gives 1080 * 2 / 100 =
                // 21.6, truncated to 21.
                mB = (int) (((float) screenWidth) * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) / 100);
            } else if (wkMarginBottom.endsWith("h")) {
                mB = (int) (((float) screenHeight) * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }

        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginRight.endsWith("w")) {
                mR = (int) (((float) screenWidth) * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) / 100);
            } else if (wkMarginRight.endsWith("h")) {
                mR = (int) (((float) screenHeight) * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }
        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginTop.endsWith("w")) {
                mTp = (int) (((float) screenWidth) * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) / 100);
            } else if (wkMarginTop.endsWith("h")) {
                mTp = (int) (((float) screenHeight) * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }
        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginLeft.endsWith("w")) {
                mL = (int) (((float) screenWidth) * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) / 100);
            } else if (wkMarginLeft.endsWith("h")) {
                mL = (int) (((float) screenHeight) * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }


        // setLayoutParams already requests a new layout; inv adds an invalidate to force a redraw
        // as well.
        if(inv)
            invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same conversions as reSize, run on every measure pass, except that a result of 0 is
        // never passed to setHeight or setWidth.
        int w, h;
        w = this.getWidth();
        h = this.getHeight();

        try {
            if (wkHeight.endsWith("w")) {
                h = (int) (screenWidth * Float.parseFloat(wkHeight.substring(0, (wkHeight.length() - 1))) / 100);
            } else if (wkHeight.endsWith("h")) {
                h = (int) (screenHeight * Float.parseFloat(wkHeight.substring(0, (wkHeight.length() - 1))) / 100);
            }
            // With no percentage, h is the current height, which is 0 before the first layout, so
            // setHeight is skipped then.
            if (h > 0)
                this.setHeight(h);

        } catch (Exception e) {
        }

        try {
            if (wkWidth.endsWith("w")) {
                w = (int) (((float) screenWidth) * Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) / 100);
            } else if (wkWidth.endsWith("h")) {
                w = (int) (((float) screenHeight) * Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) / 100);
            }
            if (w > 0)
                this.setWidth(w);
        } catch (Exception e) {
        }

        // The params must be MarginLayoutParams; this cast and the reads after it are outside any
        // try, so null or another type throws during measuring.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

        int mL = mlp.leftMargin;
        int mR = mlp.rightMargin;
        int mTp = mlp.topMargin;
        int mB = mlp.bottomMargin;

        int tH = 0;
        try {
            if (wkMargin.endsWith("w")) {
                tH = (int) (screenWidth * Float.parseFloat(wkMargin.substring(0, (wkMargin.length() - 1))) / 100);
            } else if (wkMargin.endsWith("h")) {
                tH = (int) (screenHeight * Float.parseFloat(wkMargin.substring(0, (wkMargin.length() - 1))) / 100);
            }

            // Margins are written into the params during measuring, so a parent that reads them
            // later in this layout pass sees the converted values.
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(tH, tH, tH, tH);
            this.setLayoutParams(mlp);

        } catch (Exception e) {
        }

        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginBottom.endsWith("w")) {
                mB = (int) (((float) screenWidth) * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) / 100);
            } else if (wkMarginBottom.endsWith("h")) {
                mB = (int) (((float) screenHeight) * Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }

        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginRight.endsWith("w")) {
                mR = (int) (((float) screenWidth) * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) / 100);
            } else if (wkMarginRight.endsWith("h")) {
                mR = (int) (((float) screenHeight) * Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }
        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginTop.endsWith("w")) {
                mTp = (int) (((float) screenWidth) * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) / 100);
            } else if (wkMarginTop.endsWith("h")) {
                mTp = (int) (((float) screenHeight) * Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }
        try {
            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

            mL = mlp.leftMargin;
            mR = mlp.rightMargin;
            mTp = mlp.topMargin;
            mB = mlp.bottomMargin;
            if (wkMarginLeft.endsWith("w")) {
                mL = (int) (((float) screenWidth) * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) / 100);
            } else if (wkMarginLeft.endsWith("h")) {
                mL = (int) (((float) screenHeight) * Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) / 100);
            }

            mlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            mlp.setMargins(mL, mTp, mR, mB);
            this.setLayoutParams(mlp);
        } catch (Exception e) {
        }

        // getWidth and getHeight are 0 before the first layout, so a missing size takes the size
        // measured from the content and the measure specs. Example: a 1080 by 1920 screen with
        // only wkHeight "10w" measures the content width by 108.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a zero is replaced, so a nonzero width, whether from a percentage or left from the
        // previous layout, overrides the width super measured.
        if (w == 0) {
            w = getMeasuredWidth();
        }
        if (h == 0) {
            h = getMeasuredHeight();
        }
        this.setMeasuredDimension(w, h);
    }


    @Override
    protected void onDraw(Canvas c) {
        // Drawing is left entirely to Button.
        super.onDraw(c);
    }


}
