/*
 * A SeekBar that sizes itself and sets its margins as percentages of the screen, from string
 * attributes such as "50w" (50% of the screen width) or "10h" (10% of the screen height). Each
 * constructor records the screen size and, when attributes are given, stores the raw strings;
 * onMeasure parses them later. Margins are written back into the layout params, first the shared
 * all-sides value and then each side, so a per-side value overrides the shared one. Width and
 * height replace the size SeekBar measured, and a zero result falls back to the full screen
 * dimension.
 */
package strategy.mmo.ramses.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.utils.ScreenUtil;

@SuppressLint("NewApi")
public class WkSeekBar extends SeekBar {

    /**
     * Screen size in pixels, recorded at construction. Both stay 0 if the lookup throws, which
     * makes every percentage come out as 0.
     */
    public int screenHeight, screenWidth;
    /**
     * Raw attribute strings, null when not set. A value ending in "w" or "h" is a percentage of
     * the screen width or height; null or unparseable values are skipped by the try blocks in
     * onMeasure.
     */
    public String wkWidth, wkHeight, wkMarginLeft, wkMarginRight, wkMarginTop, wkMarginBottom, wkMargin;
    public int ratio = 100;

    public WkSeekBar(Context context) {
        super(context);
        ratio = ScreenUtil.dpToPx(100, context);
        // Any failure is swallowed so the view can still be inflated, and the screen fields then
        // keep 0.
        try{
            Point p = ScreenUtil.getScreenSize(context);
            screenWidth = p.x;
            screenHeight = p.y;
        }catch (Exception e){

        }

    }

    public WkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratio = ScreenUtil.dpToPx(100, context);
        try{
            Point p = ScreenUtil.getScreenSize(context);
            screenWidth = p.x;
            screenHeight = p.y;
        }catch (Exception e){

        }
        //read attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.WkCustom);

        // getIndex returns a position in the WkCustom styleable array, so the case numbers below
        // follow the order of its declared attributes and must change with it. Only attributes
        // present in the XML are visited.
        final int count = attributes.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = attributes.getIndex(i);
            // getString keeps the attribute as text, so the unit suffix survives for parsing in
            // onMeasure.
            String attrValue = attributes.getString(attr);

            switch (attr) {
                case 0:
                    wkWidth = attrValue;
                    break;

                case 1:
                    wkHeight = attrValue;
                    break;
                case 2:
                    wkMargin = attrValue;
                    break;

                case 3:
                    wkMarginLeft = attrValue;
                    break;
                case 4:
                    wkMarginRight = attrValue;
                    break;
                case 5:
                    wkMarginTop = attrValue;
                    break;
                case 6:
                    wkMarginBottom = attrValue;
                    break;
            }
        }

        // Returns the TypedArray to the framework's pool; it must not be read after this.
        attributes.recycle();

    }

    /**
     * Same setup as the two-argument constructor, with the default style passed on to SeekBar.
     */
    public WkSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ratio = ScreenUtil.dpToPx(100, context);

        try{
            Point p = ScreenUtil.getScreenSize(context);
            screenWidth = p.x;
            screenHeight = p.y;
        }catch (Exception e){

        }
        //read attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.WkCustom);

        final int count = attributes.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = attributes.getIndex(i);
            String attrValue = attributes.getString(attr);

            switch (attr) {
                case 0:
                    wkWidth = attrValue;
                    break;

                case 1:
                    wkHeight = attrValue;
                    break;
                case 2:
                    wkMargin = attrValue;
                    break;

                case 3:
                    wkMarginLeft = attrValue;
                    break;
                case 4:
                    wkMarginRight = attrValue;
                    break;
                case 5:
                    wkMarginTop = attrValue;
                    break;
                case 6:
                    wkMarginBottom = attrValue;
                    break;
            }
        }

        attributes.recycle();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Start from the size super just measured within the parent's constraints. A measured
        // size of 0 triggers the screen-size fallback below.
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Requires the parent to supply MarginLayoutParams. This cast sits outside any try, so any
        // other params type throws here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int marginLeft =  params.leftMargin;
        int marginRight =  params.rightMargin;
        int marginTop =  params.topMargin;
        int marginBottom =  params.bottomMargin;

        try{

            //MARGINS
            int margin_sync =0;
            // With a screen width of 1080, "5w" gives 5 * 1080 / 100 = 54 px on all four sides. A
            // non-null value ending in neither letter leaves margin_sync at 0 and clears every
            // margin. A null wkMargin throws here and leaves the params as they were.
            if (wkMargin.endsWith("w")) {
                margin_sync = (int) (Float.parseFloat(wkMargin.substring(0, wkMargin.length() - 1)) * screenWidth / 100f);
            } else if (wkMargin.endsWith("h")) {
                margin_sync = (int) (Float.parseFloat(wkMargin.substring(0, wkMargin.length() - 1)) * screenHeight / 100f);
            }
            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.setMargins(margin_sync,margin_sync,margin_sync,margin_sync);
            // setLayoutParams requests a new layout, so margins changed during measuring take
            // effect on a later pass.
            this.setLayoutParams(params);


        }catch (Exception e){

        }
        try {


            //MARGIN BOTTOM
            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            marginLeft =  params.leftMargin;
            marginRight =  params.rightMargin;
            marginTop =  params.topMargin;
            marginBottom =  params.bottomMargin;

            // With a screen height of 1920, "10h" gives 10 * 1920 / 100 = 192 px. The int cast
            // truncates toward zero.
            if (wkMarginBottom.endsWith("w")) {
                marginBottom = (int) (Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) * screenWidth / 100f);
            } else if (wkMarginBottom.endsWith("h")) {
                marginBottom = (int) (Float.parseFloat(wkMarginBottom.substring(0, wkMarginBottom.length() - 1)) * screenHeight / 100f);
            }

            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            this.setLayoutParams(params);

        }
        catch (Exception e){

        }

        try {

            //MARGIN RIGHT
            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            marginLeft =  params.leftMargin;
            marginRight =  params.rightMargin;
            marginTop =  params.topMargin;
            marginBottom =  params.bottomMargin;

            if (wkMarginRight.endsWith("w")) {
                marginRight = (int) (Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) * screenWidth / 100f);
            } else if (wkMarginRight.endsWith("h")) {
                marginRight = (int) (Float.parseFloat(wkMarginRight.substring(0, wkMarginRight.length() - 1)) * screenHeight / 100f);
            }

            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            this.setLayoutParams(params);

        }
        catch (Exception e){

        }

        // As in the other side blocks, a null value throws before setMargins, so this side keeps
        // whatever the earlier blocks left.
        try {
            //MARGIN TOP
            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            marginLeft =  params.leftMargin;
            marginRight =  params.rightMargin;
            marginTop =  params.topMargin;
            marginBottom =  params.bottomMargin;

            if (wkMarginTop.endsWith("w")) {
                marginTop = (int) (Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) * screenWidth / 100f);
            } else if (wkMarginTop.endsWith("h")) {
                marginTop = (int) (Float.parseFloat(wkMarginTop.substring(0, wkMarginTop.length() - 1)) * screenHeight / 100f);
            }

            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            this.setLayoutParams(params);

        }
        catch (Exception e){

        }

        // Left is applied last. Its value therefore wins over the left side set by the shared
        // margin.
        try {
            //MARGIN LEFT
            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            marginLeft =  params.leftMargin;
            marginRight =  params.rightMargin;
            marginTop =  params.topMargin;
            marginBottom =  params.bottomMargin;

            if (wkMarginLeft.endsWith("w")) {
                marginLeft = (int) (Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) * screenWidth / 100f);
            } else if (wkMarginLeft.endsWith("h")) {
                marginLeft = (int) (Float.parseFloat(wkMarginLeft.substring(0, wkMarginLeft.length() - 1)) * screenHeight / 100f);
            }

            params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            this.setLayoutParams(params);

        }
        catch (Exception e){

        }

        // WIDTH and HEIGHT from wkWidth and wkHeight, as percentages of the screen like the
        // margins. A null or unparseable value keeps the size that super measured.
        try {
            // On a 1080 px wide screen, "80w" gives 864 px. "30h" uses the height instead, giving
            // 576 on a 1920 px tall screen.
            if (wkWidth.endsWith("w")) {
                measuredWidth = (int) (Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) * screenWidth / 100f);
            } else if (wkWidth.endsWith("h")) {
                measuredWidth = (int) (Float.parseFloat(wkWidth.substring(0, wkWidth.length() - 1)) * screenHeight / 100f);
            }
        }
        catch (Exception e){

        }

        try {
            if (wkHeight.endsWith("w")) {
                measuredHeight = (int) (Float.parseFloat(wkHeight.substring(0, wkHeight.length() - 1)) * screenWidth / 100f);
            } else if (wkHeight.endsWith("h")) {
                measuredHeight = (int) (Float.parseFloat(wkHeight.substring(0, wkHeight.length() - 1)) * screenHeight / 100f);
            }
        }
        catch (Exception e){

        }

        // WIDTH
        if (measuredWidth == 0) {
            // A zero width is replaced by the full screen width, whether it was measured or came
            // from a value such as "0w". If the screen lookup failed, that width is itself 0.
            measuredWidth = screenWidth;
        }

        // HEIGHT
        if (measuredHeight == 0) {
            measuredHeight = screenHeight;
        }
        // Must be called from onMeasure. Whenever a percentage applies, the result ignores the
        // parent's measure specs.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is left entirely to SeekBar; the custom behaviour lives only in measuring.
        super.onDraw(canvas);
    }
}
