/*
 * Draws the alliance map as small coloured square views inside a RelativeLayout held by nested
 * vertical and horizontal scroll views. onCreate computes the pixel size of one tile (unit) and
 * the screen size (p), then requests "map/alliance_map/<userId>/1". On a reply, onResponseOK
 * clears the layout, marks own places in green and selected places in red, and scrolls to the
 * first own centre. Touch handling scrolls both views by the finger's movement, and on release it
 * stores the centre of the visible area, converted by ratio and DIMENSION, in lastMapX and
 * lastMapY.
 */
package strategy.mmo.ramses.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Calendar;
import java.util.Map;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AllianceMapDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;

public class AllianceMapActivity extends BaseActivity {
    private float lastX, lastY;
    private float curX, curY;
    public ScrollView vScroll;
    public HorizontalScrollView hScroll;
    public AllianceMapDto dto;
    public RelativeLayout map;
    
    private long lastFingerUp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	className = getClass().getName();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alliancemap);
        vScroll = (ScrollView) findViewById(R.id.scrollView1);
        hScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        map = (RelativeLayout) findViewById(R.id.map);
        // p and unit must be set before the request goes out, because onResponseOK and addMark use
        // them to place marks. For example, if pxToDp(100) gives 50, unit = round(100 * 3 / 50) =
        // 6 pixels per tile.
        p = ScreenUtil.getScreenSize(AllianceMapActivity.this);
         ratio = ScreenUtil.pxToDp(100, this);
        unit = Math.round ( scale * DIMENSION / ratio );
        clearServices();
    	addService(HTTPRequestType.GET, null, AllianceMapDto.class, "map/alliance_map/" + PreferenceUtil.getUserId(this) + "/1");
    	startServiceRequest();
    }
    
    @Override
	protected void timerClick() {
		
	}
    
    // Only when the user touch (drag) the non image this called
    public boolean onTouchEvent(MotionEvent event) {
        // The current position is read before the switch, so ACTION_MOVE subtracts it from the
        // previous lastX and lastY before these are updated.
        curX = event.getX();
        curY = event.getY();

        // Masking out the pointer index lets a second finger's down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            Log.d("ACTION_DOWN","ACTION_DOWN");
            lastFingerUp = Calendar.getInstance().getTimeInMillis();
            lastX = event.getX();
            lastY = event.getY();
            click_downX = (int)lastX;
            click_downY = (int)lastY;
            mode = DRAG;
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
	        // The delta is previous minus current, so the content follows the finger. A finger
	        // moving from x 200 to 230 gives xMov -30, and scrollBy(-30, …) scrolls back by 30
	        // pixels.
	        float xMov = lastX - curX;
	        float yMov = lastY - curY;
	        // Both scroll views get both deltas, because the map sits inside the two nested
	        // scrollers.
	        vScroll.scrollBy((int)xMov, (int)yMov);
	        hScroll.scrollBy((int)xMov, (int)yMov);
	        lastX = curX;
	        lastY = curY;
	        int clickX = hScroll.getScrollX() + p.x/2;
	        int clickY = vScroll.getScrollY() + p.y/2;
            break;
        }
        case MotionEvent.ACTION_UP:
        {	  
	        float xMov = lastX - curX;
	        float yMov = lastY - curY;
	        lastX = curX;
	        lastY = curY;
	        int clickX = (int) event.getX();
	        int clickY = (int) event.getY();
	        
	        int zoom = ScreenUtil.dpToPx(DIMENSION, this);

	        int clickedX = p.x - clickX ;
	        
	        
	        // Center of the visible area
	        int x = hScroll.getScrollX() + (p.x)/2;
	        // The centre of the visible area in layout pixels: the scroll offset plus half the
	        // screen. With scrollX 600 and p.x 480 this is 840.
	        int y = vScroll.getScrollY() + (p.y)/2;
	        
	        x = ratio * x / DIMENSION ;
	        // Integer scaling by ratio / DIMENSION. With ratio 50, x = 50 * 840 / 3 = 14000. The
	        // multiplication happens first, so the division does not truncate to zero.
	        y = ratio * y / DIMENSION ;
	        
	        lastMapX = x;
	        lastMapY = y;
	
	        // Resets the mode to NONE after a release.
	        mode = 0;
	        break;
        }
        case MotionEvent.ACTION_POINTER_DOWN:
	        {
	            Log.d("ACTION_POINTER_DOWN","ACTION_POINTER_DOWN");
	            lastFingerUp = Calendar.getInstance().getTimeInMillis();
	            lastX = event.getX();
	            lastY = event.getY();
	            click_downX = (int)lastX;
	            click_downY = (int)lastY;
	            mode = DRAG;
	            break;
	        }
	        // When a second finger lifts, the same centre bookkeeping as ACTION_UP runs.
	        case MotionEvent.ACTION_POINTER_UP:
	        {    
	            //MULTI-TOUCH
		        float xMov = lastX - curX;
		        float yMov = lastY - curY;
		        lastX = curX;
		        lastY = curY;
		        int clickX = (int) event.getX();
		        int clickY = (int) event.getY();
		        
		        int zoom = ScreenUtil.dpToPx(DIMENSION, this);
		
		        int clickedX = p.x - clickX ;
		        
		        
		        // Center of the visible area
		        int x = hScroll.getScrollX() + (p.x)/2;
		        int y = vScroll.getScrollY() + (p.y)/2;
		        
		        x = ratio * x / DIMENSION ;
		        y = ratio * y / DIMENSION ;
		        
		        lastMapX = x;
		        lastMapY = y;
		
		        mode = 0;
		        break;
	        }
        }
        // Every touch is reported as consumed.
        return true;
    }
    /**
     * Written only on finger release and not read in the code shown.
     */
    private int lastMapX = 0;
    private int lastMapY = 0;
    
    int mode = 0;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    
    private float startX;
    private float startY;
    
    private int ratio;
    /**
     * Tiles per scaling step: it divides unit's numerator and the centre conversion in the touch
     * handler.
     */
    public static final int DIMENSION = 3;
    public static Point p;
    private float scale = 100;
    public static double unit;
    private int click_downX = 0;
    private int click_downY = 0;
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// A missing DTO or place map leaves the marks already drawn in place.
		dto = (AllianceMapDto) resultObject;
		if (dto == null || dto.allianceMapPlaces == null)
			return;
		// Old marks are removed first, so a reload replaces the map and does not stack duplicates.
		map.removeAllViews();
		addWays(dto.allianceMapPlaces.our_places, R.color.green_1);
		// Selected places are added after own places, so where marks overlap, the red ones are
		// drawn on top.
		addWays(dto.allianceMapPlaces.selected_places, R.color.red_2);
		// Scroll to the centre of the first own way, with it in the middle of the screen.
		if (dto.allianceMapPlaces.our_places != null)
			for (AllianceMapDto.UserPlace way : dto.allianceMapPlaces.our_places.values())
				if (way.center != null && way.center.x != null && way.center.y != null) {
					// The same tile-to-pixel rule as addMark, shifted by half a screen so the
					// centre lands mid-screen. For a centre at (0, 0), unit 6 and p.x 480: 256 * 6
					// - 240 = 1296. The loop breaks after the first own place with a full centre.
					int x = (int) ((way.center.x + 256) * unit) - p.x / 2;
					int y = (int) ((256 - way.center.y) * unit) - p.y / 2;
					hScroll.scrollTo(x, y);
					vScroll.scrollTo(x, y);
					break;
				}
	}

	/**
	 * One mark for each city of each way, and a larger one for the way's centre, in the given colour.
	 */
	private void addWays(Map<Integer, AllianceMapDto.UserPlace> ways, int color) {
		// A null group draws nothing. Cities and centre are optional on each place, and each is
		// drawn only when present.
		if (ways == null)
			return;
		for (AllianceMapDto.UserPlace way : ways.values()) {
			if (way.cities != null)
				for (AllianceMapDto.Place city : way.cities)
					addMark(city.x, city.y, 2, color);
			if (way.center != null)
				addMark(way.center.x, way.center.y, 4, color);
		}
	}

	/**
	 * A square of the given number of tiles, centred on the tile (x, y). The map is 513 tiles of unit
	 * pixels a side: column 0 is x = -256 and row 0 is y = 256, as on the map's minimap.
	 */
	private void addMark(Integer x, Integer y, int tiles, int color) {
		// Marks with a missing coordinate are skipped. With unit 6 and 4 tiles, size is 24 px.
		// Tile x = -256 gives leftMargin 0 - 12 = -12, so edge marks hang half outside the layout.
		if (x == null || y == null)
			return;
		View mark = new View(this);
		mark.setBackgroundResource(color);
		int size = (int) (tiles * unit);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.leftMargin = (int) ((x + 256) * unit) - size / 2;
		params.topMargin = (int) ((256 - y) * unit) - size / 2;
		map.addView(mark, params);
	}

	@Override
	protected void onResponseError() {
	
	}
	
}
