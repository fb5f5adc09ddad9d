/*
 * Shows a scrollable world map of 513 by 513 tiles, each 76 dp square, and fetches tile data from
 * the server for the area around the screen centre. Touch events drag two nested scroll views,
 * detect taps on tiles and, when a finger lifts, recompute the visible tile window and hand it to
 * MapUtil.showMap. When showMap returns false, a 500 ms timer later posts to a handler that
 * requests "map/view/x/y" for the centre tile. onResponseOK tells the first "map/view" load apart
 * from coordinate-specific loads, builds the minimap once and keeps static state such as dto,
 * limits and the guide coordinates.
 */
package strategy.mmo.ramses.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkLinearLayout;
import strategy.mmo.ramses.customViews.WkRelativeLayout;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.MapTileView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MapDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.MapUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

/**
 * Holds the map screen; tile units run from -256 to 256 on both axes, with x growing rightward and
 * y growing upward, so pixel rows are flipped when converted.
 */
@SuppressLint("NewApi")
public class MapActivity extends BaseActivity {

	//using for activity result
	private static final int MENU = 50 ;
	/**
	 * Request codes for startActivityForResult; onActivityResult handles CITIES and SEARCH the
	 * same way.
	 */
	private static final int CITIES = 51 ;
	private static final int SEARCH = 52 ;

	/**
	 * Intent extra key whose value is a coordinate string "x_y" in tile units, split on the
	 * underscore wherever it is read.
	 */
	public static final String COORDINATE = "coordinate" ;

	/**
	 * Set true whenever this screen launches a child screen or is opened with a coordinate, so the
	 * next onResume skips its default "map/view" reload once.
	 */
	private static boolean isActivityStarted = false;
	/** RESOURCES **/
	/** values **/
	public Context con;
	/**
	 * Latest server response, kept static so later responses, touch handling and flyTo all read
	 * the same map data.
	 */
	public static MapDto dto ;
	/**
	 * Screen size in pixels, used everywhere to turn a scroll offset into the screen-centre pixel
	 * by adding half of it.
	 */
	public static Point p ;
	/**
	 * Side of one tile in dp; the full map is 513 times this on each side.
	 */
	public static final int DIMENSION = 76 ; // in dp
	/**
	 * Fractions of the map width and height at the screen centre, recorded during pinch zoom
	 * before sizes are reset.
	 */
	public static double ratioX ;
	public static double ratioY ;
	/**
	 * dp value of 100 px, so (px * ratio) / 100 converts pixels to dp; together with DIMENSION it
	 * turns pixels into hundredths of a tile.
	 */
	private int ratio ;
	private int unitX ;
	private int unitY ;
	/**
	 * Tile coordinates of the nearest foreign place to the base, found once from the first
	 * "map/view" response.
	 */
	public static int guideX ;
	public static int guideY ;

	/**
	 * Visible tile window as [minX, maxX, minY, maxY], each clamped to -256..256, built by
	 * getLimits and passed to MapUtil.showMap.
	 */
	public static List<Integer> limits ;

	/** objects**/
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector gestureDetector;
	/** containers**/
	public ScrollView vScroll ;
	public HorizontalScrollView hScroll ;
	public RelativeLayout map ;
	private WkTextView distance ;
	private LinearLayout distanceLayout;

	/** params **/
	public static boolean SCALED = false ;
	/**
	 * Pointer position from the previous event; ACTION_MOVE scrolls by the difference to the
	 * current one.
	 */
	private float lastX, lastY ;
	private float startX, startY, curX, curY ;
	/**
	 * Gesture modes stored in mode: DRAG from a finger going down, ZOOM while the scale detector
	 * runs, NONE otherwise.
	 */
	static final int NONE = 0 ;
	static final int DRAG = 1 ;
	static final int ZOOM = 2 ;
	int mode = NONE ;
	private int click_downX= 0, click_downY = 0 ;
	private int lastMapX=0,lastMapY=0 ;
	/**
	 * Zoom percentage kept between 100 and 200; getLimits divides by it, so a larger scale gives a
	 * smaller tile window.
	 */
	private float scale = 100f ;
	/**
	 * Tile views keyed by "x_y" in tile units; clickedEvent looks taps up here.
	 */
	public HashMap<String, MapTileView> mapTiles = new HashMap<String, MapTileView>();
	private int scrollX;
	private int scrollY;
	private boolean scroll = false ;
	/**
	 * Non-null until the first request that includes the miniMap=1 parameter, so the minimap data
	 * is asked for only once.
	 */
	private String miniMapParam = "miniMap=1" ;
	private Map<String,  strategy.mmo.ramses.dtos.MapDto.MiniMapPlace> miniMapPlaces ; 
	private boolean isMiniMapAdded=false;
    private WkLinearLayout miniMapRect;
    /**
     * Guards the nearest-place search so it runs on the first exact "map/view" response only.
     */
    private boolean isNearestPlaceFound=false;
    //refresh params
    private long lastFingerUp ;
    /**
     * Time of the last finger-down, not finger-up; RefreshTimerTask refreshes only if more than
     * 500 ms have passed since then.
     */
    private Timer refreshTimer ;
    private TimerTask refreshTimerTask ;
    /**
     * Created on the UI thread in onCreate, so messages sent from the Timer thread run the network
     * request back on the UI thread.
     */
    private Handler refreshHandler ;
    

    @Override
    protected void onStart() {
    	super.onStart();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
    /**
     * Walks a view tree depth first, detaches each background drawable's callback and clears the
     * background, then removes all children of each group after visiting them.
     */
    private void unbindDrawables(View view) {
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    		view.setBackground(null);
    	}
    	if (view instanceof ViewGroup) {
    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
    			unbindDrawables(((ViewGroup) view).getChildAt(i));
    		}
    		((ViewGroup) view).removeAllViews();
    	}
    }
	/**
	 * Wires the views and listeners, then, if an intent with extras arrived, centres on the
	 * requested coordinate and asks for that area; the response applies the pending scroll.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        className=this.getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplayout);
        isActivityStarted=false;
		con = this ;

		distance = (WkTextView)findViewById(R.id.textView1);
		distanceLayout = (LinearLayout) findViewById(R.id.distance);
		// Tapping the distance badge flies back to the base, or closes the screen if no map data
		// with a base has arrived yet.
		distanceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dto==null || dto.base==null )
					finish();
				else
					flyTo(dto.base.coordinate_x,dto.base.coordinate_y);
			}
		});

		// Screen size and the px-to-dp ratio must be set before any touch or response handler
		// runs, since all of them use p and ratio.
		p = ScreenUtil.getScreenSize(this);
		ratio = ScreenUtil.pxToDp(100, this);

		vScroll = (ScrollView)findViewById(R.id.scrollView1);
		hScroll = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		map = (RelativeLayout) findViewById(R.id.map);

		//refresh
		refreshHandler = new Handler(){
			// Turns the screen centre into tile units and requests that area; the miniMap flag is
			// added only on the first such request.
			public void handleMessage(Message msg){
				{
					final int pxX = hScroll.getScrollX() + p.x/2 ;
					final int pxY = vScroll.getScrollY()+p.y/2 ;
					// Example with 152 px tiles: centre pixel 38,912 gives floor(256) - 256 = 0,
					// the middle column of the map.
					int tx = (int) Math.floor((double) pxX/ScreenUtil.dpToPx(DIMENSION, MapActivity.this)) ;
					tx = tx - 256 ;
					int ty = (int) Math.floor((double) pxY / ScreenUtil.dpToPx(DIMENSION, MapActivity.this) );
					// Pixel rows grow downward while tile y grows upward, hence 256 minus the row.
					ty = 256 - ty ;
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					if(miniMapParam!=null)
					{
						parameters.add(new BasicNameValuePair("miniMap", "1"));
                        miniMapParam = null ;
					}
					// Clears queued services so only this one request is sent.
					clearServices();
					addService(HTTPRequestType.GET, parameters, MapDto.class,"map/view/"+tx+ "/"+ty);
					startServiceRequest();
				}
			}
		};

		// Both buttons set isActivityStarted so returning from the child screen does not trigger
		// the default reload in onResume.
		View cities = findViewById(R.id.cities);
		cities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent i = new Intent(MapActivity.this, MapPlacesActivity.class);
                isActivityStarted=true;
                startActivityForResult(i,CITIES);
			}
		});

		View search = findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent i = new Intent(MapActivity.this, MapSearchActivity.class);
                isActivityStarted=true;
                startActivityForResult(i,SEARCH);
			}
		});

		// Pinch zoom changes only the scale used by getLimits; changeSizes keeps the map at its
		// full fixed size.
		mScaleDetector = new ScaleGestureDetector(this,  new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				mode = NONE ;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				mode = ZOOM ;
				return true;

			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// At a bound, a gesture pushing further past it is refused so the scale stays
				// within 100 to 200.
				if (scale == 100f && detector.getScaleFactor() < 1)
					return false;
				if (scale == 200f && detector.getScaleFactor() > 1)
					return false;
				SCALED=true ;
				// Example: scale 150 with factor 1.5 gives 225, clamped to 200.
				float tscale = scale * detector.getScaleFactor() ;
				if(tscale < 100f)
					tscale = 100f ;
				if(tscale > 200f)
					tscale = 200f ;
				// Stores where the screen centre sits as a fraction of the map before its layout
				// params are replaced.
				ratioX=(double)(hScroll.getScrollX() + p.x/2) / map.getWidth();
				ratioY=(double)(vScroll.getScrollY()+p.y/2) / map.getHeight();
				// scale is updated only after changeSizes, and showMap reuses the limits from the
				// last finger lift rather than new ones.
				changeSizes() ;
				scale = tscale ;
				MapUtil.showMap(limits.get(0), limits.get(1), limits.get(2), limits.get(3),MapActivity.this) ;

				return true;
			}
		}) ;

        // A coordinate kept in WkApplication.map_coord takes precedence over the intent extra.
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            String coord = WkApplication.map_coord;;
            if (b != null) {
                isActivityStarted=true;
                if(coord==null)
                    coord = b.getString(COORDINATE);
                // Converts the "x_y" tile coordinate to pixels and keeps a scroll offset that
                // centres it; the offset is applied when the response arrives, after tiles exist.
                String[] t = coord.split("_");
                List<Integer> coors = MapUtil.getCoordinatesInPixels(Integer.parseInt(t[0]), Integer.parseInt(t[1]), this);
                scrollX =  coors.get(0) - p.x/2 ;
                scrollY =  coors.get(1) - p.y/2;
                scroll = true ;
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                if(miniMapParam!=null)
                {
                    parameters.add(new BasicNameValuePair("miniMap", "1"));
                    miniMapParam = null ;
                }
                clearServices();
                addService(HTTPRequestType.GET, parameters, MapDto.class, "map/view/" + t[0] + "/" + t[1]);
                startServiceRequest();
            }
        }
	}

    /**
     * A new coordinate delivered to the running screen flies straight there instead of reloading
     * from scratch.
     */
    @Override
    protected void onNewIntent(Intent i) {
        if (i != null) {
            setIntent(i);
            Bundle b = i.getExtras();
            if (b != null) {
                isActivityStarted=true;
                String[] t = b.getString(COORDINATE).split("_");
                flyTo(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
            }
        }
    }

	/***************************
	 * only change sizes 
	 ***************************/
	private void changeSizes()
	{
		// Sets the map to 513 tiles of 76 dp each way, converted to pixels.
		int size = ScreenUtil.dpToPx(513*DIMENSION, this) ;

		map.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		map.invalidate();
		map.requestLayout();

	}
	/**
	 * Takes the centre in hundredths of a tile (dpX, dpY) and returns the window of tile units to
	 * show, 1.5 screen sizes plus one tile on each side, clamped to the map.
	 */
	private List<Integer> getLimits(int dpX, int dpY)
	{
		List<Integer> res = new ArrayList<Integer>();
		res.add(0); res.add(0); res.add(0);res.add(0) ;

		//so we have 513x513 map tiles.

		//find width in base unit i : translation of p.x value into base
		int genislik = Math.round((float)p.x*ratio / (scale*DIMENSION)) ;
		// Screen size in tiles: with 1080 px width, ratio 50 and scale 100, round(1080*50/7600) =
		// 7.
		int yukseklik  = Math.round((float)p.y*ratio / (scale*DIMENSION)) ;

		//now find limits in i
		try{
			// Example: dpX 25600 at scale 100 gives tile 256, minus 256 is 0, so x limits are
			// max(-256, 0-1-10) = -11 and min(256, 0+1+10) = 11.
			double d = dpX ;
			int nowX = (int)Math.round(d / scale);
			nowX = nowX - 256 ;
			res.set(0, Math.max(-256, nowX - 1 - (int)(genislik * 1.5 )));
			res.set(1, Math.min(256, nowX + 1+ (int)(genislik *1.5 ))) ;

			// y is flipped: row index n becomes 256 - n, matching the tile y axis.
			int nowY = (int)Math.round((double)dpY / scale) ;
			nowY = nowY * -1 + 256 ;
			res.set(2, Math.max(-256, nowY - 1 - (int)(yukseklik *1.5 ))) ;
			res.set(3, Math.min(256, nowY + 1+ (int)(yukseklik * 1.5)));
		}catch(Exception e)
		{}
		return res ;
	}
	/**
	 * Converts a tap position in map pixels to tile units and opens the tile menu for tiles whose
	 * class starts with cn, cl or ct.
	 */
	private void clickedEvent(int x, int y)
	{
		Log.d("clicked", x+"_"+y);
		// Integer division by the tile size in pixels already floors, so ux and uy are tile column
		// and row indices.
		int ux = (int) Math.floor(x / ScreenUtil.dpToPx(DIMENSION, this)) ;
		int uy = (int) Math.floor(y / ScreenUtil.dpToPx(DIMENSION, this) );
		ux = ux - 256 ;
		uy = 256 - uy ;
		// Tiles are stored under "x_y" in tile units, the same key built here.
		MapTileView data = mapTiles.get(ux+"_"+uy);
		if(data!=null && data.cls!=null)
		{
			Log.d("clicked class::", data.cls+"");
			// Before the menu opens, the base id, the tile's pid and owner name are saved to
			// preferences and a copy of the tile is kept in clickedMapTileView.
			if(data.cls.startsWith("cn") || data.cls.startsWith("cl") || data.cls.startsWith("ct"))
			{
				PreferenceUtil.setMapBaseID(this, dto.base.id+"");
				PreferenceUtil.setMapPid(this, data.pid+"");
				PreferenceUtil.setMapKingdomName(this, MapDto.getOwnerName(data));
				MapActivity.clickedMapTileView = new MapTileView(mapTiles.get(ux+"_"+uy));
                isActivityStarted=true;
				Intent i = new Intent(this, MapMenuActivity.class);
				i.putExtra(COORDINATE, ""+ux+"_"+uy) ;
				startActivity(i);
			}
		}
	}

    /**
     * Static copy of the last tapped tile, set just before the tile menu is started.
     */
    public static MapTileView clickedMapTileView ;

    /**
     * Moves the red minimap marker to the given screen-centre pixel, scaling the 513-tile map onto
     * 30 w units.
     */
    private void refreshMiniMapRectangle(int x, int y)
    {
        List<Integer> coors = MapUtil.getCoordinatesInUnits(x,y,this) ;
        if(miniMapRect!=null){
            // Example: tile x 0 gives (256/513)*30 ≈ 14.97 w; the marker is then shifted left by
            // 0.25 w and up by 1.0 w.
            double ml = (256.0+coors.get(0)) / 513.0 * 30.0 ;

            miniMapRect.wkMarginLeft = (ml-0.25)+"w";
            double mt = (256.0-coors.get(1)) / 513.0 * 30.0;
            miniMapRect.wkMarginTop = (mt-1.0)+"w";
            miniMapRect.refreshMargins();
        }
    }
	/**
	 * Until a map response with a base exists, any touch closes the screen with RESULT_OK.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
        if(dto==null || dto.base==null)
        {
            setResult(RESULT_OK);
            finish();
            return true ;
        }
		curX = event.getX() ;
		curY = event.getY() ;
		// Masking with ACTION_MASK drops the pointer index so multi-touch actions match these
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:{
			Log.d("ACTION_DOWN", "ACTION_DOWN");
			// Records the tap-down point; a lift within 30 px of it counts as a tap.
			lastFingerUp = Calendar.getInstance().getTimeInMillis();
			lastX = event.getX();
			lastY = event.getY() ;
			click_downX = (int)lastX ;
			click_downY = (int)lastY ;
			mode = DRAG ;
			break;
		}
		// On lift: handle a tap, update the minimap marker, recompute the tile window, try to show
		// it and refresh the distance badge.
		case MotionEvent.ACTION_UP:{
			float deltaX = lastX - curX ;
			float deltaY = lastY - curY ;
			lastX = curX ;
			lastY = curY ;
			int cx = (int) event.getX() ;
			int cy = (int) event.getY() ;
			// A tap in the top-right area, less than 0.6 tiles from the right edge and 1.6 tiles
			// from the top, is ignored and not treated as a tile tap.
			final int hundredDpInPx = ScreenUtil.dpToPx(DIMENSION, this) ;
			int toRight = p.x - cx ;
            //on click(real)
			if(Math.abs(cx-click_downX) < 30 && Math.abs(cy-click_downY) < 30)
			{

				//check for buttons
				if(toRight<hundredDpInPx * 0.6 && cy < hundredDpInPx * 1.6  )
				{

				}
				else
					clickedEvent(hScroll.getScrollX()+cx, vScroll.getScrollY()+cy);
			}
			// Screen-centre pixel of the map, from both scroll offsets plus half the screen.
			final int nowX = hScroll.getScrollX() + p.x/2 ;
			final int nowY = vScroll.getScrollY()+p.y/2 ;

			refreshMiniMapRectangle(nowX, nowY);
			// Pixels times ratio over DIMENSION gives hundredths of a tile, the unit getLimits
			// expects.
			int dpX = (nowX * ratio) / DIMENSION ;
			int dpY = (nowY * ratio) / DIMENSION ;

			limits = getLimits(dpX, dpY) ;
			lastMapX = dpX ;
			lastMapY = dpY ;

			// When showMap returns false, any pending timer is cancelled and a new refresh is
			// scheduled 500 ms later.
			boolean res = MapUtil.showMap(limits.get(0), limits.get(1), limits.get(2), limits.get(3), MapActivity.this);
			if(!res)
			{
				if(refreshTimer!=null){
					refreshTimer.cancel();
					refreshTimer.purge();
				}
				refreshTimer = new Timer();
				refreshTimer.schedule(new RefreshTimerTask(),500);
			}
			// mtb[0] is a distance to the base and mtb[1] is logged; travel seconds = mtb[0] *
			// grid_time / cartography, e.g. 10 * 60 / 2 = 300.
			List<Double> mtb = MapUtil.measureToBase(dto.base.coordinate_x, dto.base.coordinate_y,  nowX, nowY,this);
			distance.setText( ""+  TextConvertUtil.convertSecondsToString ((int)((mtb.get(0) * (double)dto.grid_time / dto.cartography)))) ;

			// A zero distance means the centre is on the base, so the badge is hidden.
			if(mtb.get(0)==0)
				distanceLayout.setVisibility(View.INVISIBLE);
			else
				distanceLayout.setVisibility(View.VISIBLE) ;
			MapUtil.setDistancePlace(MapActivity.this, distanceLayout, mtb, distance) ;
			Log.d("YON::", mtb.get(1) + "");

			mode = NONE ;
			break;
		}
		// A secondary finger lifting runs the same steps as ACTION_UP, with a null check on the
		// distance layout.
		case MotionEvent.ACTION_POINTER_UP:{
			float deltaX = lastX - curX ;
			float deltaY = lastY - curY ;
			lastX = curX ;
			lastY = curY ;
			int cx = (int) event.getX() ;
			int cy = (int) event.getY() ;
			final int hundredDpInPx = ScreenUtil.dpToPx(DIMENSION, this) ;
			int toRight = p.x - cx ;
            //on click(real)
			if(Math.abs(cx-click_downX) < 30 && Math.abs(cy-click_downY) < 30)
			{

				//check for buttons
				if(toRight<hundredDpInPx * 0.6 && cy < hundredDpInPx * 1.6  )
				{

				}
				else
					clickedEvent(hScroll.getScrollX()+cx, vScroll.getScrollY()+cy);
			}
			final int nowX = hScroll.getScrollX() + p.x/2 ;
			final int nowY = vScroll.getScrollY()+p.y/2 ;

			refreshMiniMapRectangle(nowX, nowY);
			int dpX = (nowX * ratio) / DIMENSION ;
			int dpY = (nowY * ratio) / DIMENSION ;

			limits = getLimits(dpX, dpY) ;
			lastMapX = dpX ;
			lastMapY = dpY ;

			boolean res = MapUtil.showMap(limits.get(0), limits.get(1), limits.get(2), limits.get(3), MapActivity.this);
			if(!res)
			{
				if(refreshTimer!=null){
					refreshTimer.cancel();
					refreshTimer.purge();
				}
				refreshTimer = new Timer();
				refreshTimer.schedule(new RefreshTimerTask(),500);
			}
			List<Double> mtb = MapUtil.measureToBase(dto.base.coordinate_x, dto.base.coordinate_y,  nowX, nowY,this);
			distance.setText( ""+  TextConvertUtil.convertSecondsToString ((int)((mtb.get(0) * (double)dto.grid_time / dto.cartography)))) ;

			if(distanceLayout!=null)
			{
				if(mtb.get(0)==0)
					distanceLayout.setVisibility(View.INVISIBLE);
				else
					distanceLayout.setVisibility(View.VISIBLE) ;
				MapUtil.setDistancePlace(MapActivity.this, distanceLayout, mtb, distance) ;
			}

			mode = NONE ;
			break;
		}
		// Drags the map by the finger movement and updates the minimap marker and distance badge
		// without loading tiles.
		case MotionEvent.ACTION_MOVE:{
			float deltaX = lastX - curX ;
			float deltaY = lastY - curY ;
			// Both scroll views get both deltas; each scrolls only along its own axis.
			vScroll.scrollBy((int)deltaX, (int)deltaY);
			hScroll.scrollBy((int)deltaX, (int)deltaY);
			lastX = curX ;
			lastY = curY ;

			final int nowX = hScroll.getScrollX() + p.x/2 ;
			final int nowY = vScroll.getScrollY()+p.y/2 ;
			refreshMiniMapRectangle(nowX, nowY);

			List<Double> mtb = MapUtil.measureToBase(dto.base.coordinate_x, dto.base.coordinate_y,  nowX, nowY,this);
			// Here the distance is rounded before the seconds are computed, unlike the lift
			// handlers.
			distance.setText( ""+  TextConvertUtil.convertSecondsToString ((int)Math.round(Math.round(mtb.get(0)) * (double)dto.grid_time / (dto.cartography)))) ;

			if(mtb!=null && mtb.get(0)!=0)
				distanceLayout.setVisibility(View.VISIBLE);
			else
				distanceLayout.setVisibility(View.INVISIBLE);
			MapUtil.setDistancePlace(MapActivity.this, distanceLayout, mtb, distance) ;
			Log.d("YON::", mtb.get(1) + "");
			break;
		}
		// A second finger resets the tap-down point and mode, like ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_DOWN: {
			Log.d("ACTION_POINTER_DOWN", "ACTION_POINTER_DOWN");
			lastFingerUp = Calendar.getInstance().getTimeInMillis();
			lastX = event.getX();
			lastY = event.getY();
			click_downX = (int) lastX;
			click_downY = (int) lastY;
			mode = DRAG;
			break;
		}
		}

		return true;
	}

	/**
	 * Runs on a Timer thread, so it only posts a message; the handler does the request on the UI
	 * thread.
	 */
	class RefreshTimerTask extends TimerTask {
		public void run() {
			// Refreshes only when more than 500 ms have passed since the last finger-down.
			if (Calendar.getInstance().getTimeInMillis() - 500 > lastFingerUp)
			{
				Log.d("it will be refreshed", "!!!!!!!!!!!!!");
				refreshHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Unless a child screen or coordinate intent set isActivityStarted, each resume reloads the
	 * default "map/view" area; the flag is cleared either way.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isActivityStarted){
			isActivityStarted=false;
		}else{
			clearServices();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			if(miniMapParam!=null)
			{
				parameters.add(new BasicNameValuePair("miniMap",
						"1"));
				miniMapParam = null ;
			}
			addService(HTTPRequestType.GET, parameters, MapDto.class,"map/view");
			startServiceRequest();
			isActivityStarted=false;
		}
	}

	/**
	 * Centres both scroll views on a tile, recomputes limits and the distance badge, then requests
	 * that area; without map data it closes with RESULT_CANCELED.
	 */
	private void flyTo(int x, int y)
	{
		List<Integer> coors = MapUtil.getCoordinatesInPixels(x, y,this) ;
		// Each scroll view uses only its own axis of the target offset.
		hScroll.scrollTo(coors.get(0)-p.x/2, coors.get(1)-p.y/2);
		vScroll.scrollTo(coors.get(0)-p.x/2, coors.get(1)-p.y/2);
		int dpX = (coors.get(0) * ratio) / DIMENSION ;
		int dpY = (coors.get(1) * ratio) / DIMENSION ;
		limits = getLimits(dpX,  dpY) ;
		lastMapX = dpX ;
		lastMapY = dpY ;

        if(dto!=null && dto.base!=null) {
            List<Double> mtb = MapUtil.measureToBase(dto.base.coordinate_x, dto.base.coordinate_y, coors.get(0), coors.get(1), this);
            distance.setText("" + TextConvertUtil.convertSecondsToString((int) ((mtb.get(0) * (double) dto.grid_time / dto.cartography))));
            if (mtb.get(0) == 0)
                distanceLayout.setVisibility(View.INVISIBLE);
            else
                distanceLayout.setVisibility(View.VISIBLE);
            MapUtil.setDistancePlace(MapActivity.this, distanceLayout, mtb, distance);

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            if (miniMapParam != null) {
                parameters.add(new BasicNameValuePair("miniMap",
                        "1"));
                miniMapParam = null;
            }
            // Clears the stored coordinate so it no longer overrides intent extras.
            WkApplication.map_coord = null;
            clearServices();
            addService(HTTPRequestType.GET, parameters, MapDto.class, "map/view/" + x + "/" + y);
            startServiceRequest();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
	}

	/**
	 * A coordinate is taken from WkApplication.map_coord first, then the "coor" extra, then the
	 * search coordinate saved in preferences.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case CITIES:
		case SEARCH:
			if(resultCode==RESULT_OK){
				String coor=null;
                if( WkApplication.map_coord!=null){
                    coor=WkApplication.map_coord;
                }else{
                    Bundle extras=null;
                    if(data!=null)
                        extras = data.getExtras();
                    if (extras != null){
                        coor = extras.getString("coor");
                        if(coor==null || coor.length()==0)
                            coor = PreferenceUtil.getMapSeachCoor(this);
                    }else
                        coor=PreferenceUtil.getMapSeachCoor(this);
                }
				// The coordinate must be in "x_y" form; it is parsed and passed to flyTo.
				String t[] = coor.split("_");
				flyTo(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
			}
            break;
		}

	}

    /**
     * Stops the refresh timer and drops pending handler messages so no request fires after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
    	if(refreshTimer!=null){
    		refreshTimer.cancel();
    		refreshTimer.purge();
    	}
    	if(refreshHandler!=null)
    		refreshHandler.removeCallbacksAndMessages(null);
    	mapTiles.clear();
    	System.gc();
    	super.onDestroy();
    }

    @Override
	protected void timerClick() {

	}

	/**
	 * The exact "map/view" URL is the default load centred on the base; longer "map/view/x/y" URLs
	 * load around a given coordinate.
	 */
	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {


		if(activityService.url.equals("map/view"))
		{
			// A response that is not a MapDto closes the screen with RESULT_CANCELED.
			try{
			dto = (MapDto)resultObject ;
			}catch(Exception e)
			{
				setResult(RESULT_CANCELED);
				finish() ;
				return ;
			}
			// The minimap is built once, from the first response carrying minimap places and a
			// base.
			if(dto!=null && dto.miniMapPlaces!= null && !isMiniMapAdded && dto.base!=null)
			{
				miniMapPlaces = dto.miniMapPlaces ;
				isMiniMapAdded=true;
				WkRelativeLayout minimap = (WkRelativeLayout) findViewById(R.id.minimap);
				minimap.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Each place becomes a 1 w white dot and each colony a blue dot, placed by the
				// same 513-to-30 w scaling as the marker.
				for (MapDto.MiniMapPlace place : miniMapPlaces.values()) {
					if (place != null) {
						WkLinearLayout view = new WkLinearLayout(this);
						view.wkWidth = "1w";
						view.wkHeight = "1w";
						view.setBackgroundResource(android.R.color.white);
                        double ml = ((256.0+Integer.parseInt(place.center.x)) / 513.0) * 30.0 ;
						view.wkMarginLeft = ml+"w";
						double mt = ((256.0-Integer.parseInt(place.center.y)) / 513.0) * 30.0;
						view.wkMarginTop = mt+"w";
						minimap.addView(view);

						if (place.colonies != null) {
							for (MapDto.City c: place.colonies)
							{
								WkLinearLayout colony = new WkLinearLayout(this);
								colony.wkWidth = "1w";
								colony.wkHeight = "1w";
								colony.setBackgroundResource(android.R.color.holo_blue_light);
								ml = (256.0+Integer.parseInt(c.x)) / 513.0 * 30.0 ;
								colony.wkMarginLeft = ml+"w";
								mt = (256.0-Integer.parseInt(c.y)) / 513.0 * 30.0;
								colony.wkMarginTop = mt+"w";

								minimap.addView(colony);
							}
						}

                        // The marker is made once, at the centre of the first non-null place the
                        // loop visits.
                        if(miniMapRect==null){
                            miniMapRect = new WkLinearLayout(this);
                            miniMapRect.wkWidth = "1.5w";
                            miniMapRect.wkHeight = "3w";
                            miniMapRect.setBackgroundResource(R.color.minimapred);
                            ml = ((256.0+Integer.parseInt(place.center.x)) / 513.0) * 30 ;

                            miniMapRect.wkMarginLeft = (ml-0.25)+"w";
                            mt = ((256.0-Integer.parseInt(place.center.y)) / 513.0) * 30;
                            miniMapRect.wkMarginTop = (mt-1.0)+"w";
                            minimap.addView(miniMapRect);
                        }
					}
				}
			}
            if(!isNearestPlaceFound){
                // Starts with a large minimum so the first foreign place found replaces it.
                double min_dist = 99999 ;
                // set guide x guideY \\
                for (int i = 0; i < dto.map_height * dto.map_width; i++) {
                    // map_data is read as a flat list of map_height * map_width entries; null
                    // entries or entries without a class are skipped.
                    MapDto.MapData data = dto.map_data.get(i);
                    if(data==null || data.cls == null)
                        continue ;
                    // Only cn, cl or ct images whose owner name differs from the base name count
                    // as candidates.
                    String placeName = MapDto.getOwnerNameFromCLS(data.cls) ;
                    //set dist
                    if((data.img.equals("cn") || data.img.equals("cl") || data.img.equals("ct")) && !placeName.equals(dto.base.name))
                    {
                        List<Integer> coords = MapDto.getCoordinates(data) ;
                        double dist = getDistanceFromTwoPlace(dto.base.coordinate_x, dto.base.coordinate_y, coords.get(0), coords.get(1));
                        // A zero distance is skipped, so a place on the base tile is never chosen
                        // as guide.
                        if (dist < min_dist && dist != 0) {
                            min_dist = dist;
                            guideX = coords.get(0);
                            guideY = coords.get(1);
                        }
                    }
                }
                isNearestPlaceFound = true ;
            }
			// Stores the base coordinate in preferences as "x_y" and scrolls to centre it.
			unitX = dto.base.coordinate_x ;
			unitY = dto.base.coordinate_y ;
			PreferenceUtil.setMapBaseCoordinate(this, unitX+"_"+unitY);
			List<Integer> coordinates = MapUtil.getCoordinatesInPixels(unitX, unitY, this) ;
			hScroll.scrollTo(coordinates.get(0)-p.x/2, coordinates.get(1)-p.y/2);
			vScroll.scrollTo(coordinates.get(0)-p.x/2, coordinates.get(1)-p.y/2);
			// Adds a tile view for each tile in the response, then shows the window around the
			// base.
			for (int i = 0; i < dto.map_height * dto.map_width; i++) {
				MapDto.MapData data = dto.map_data.get(i);
				if(data==null || data.cls == null)
					continue ;

				List<Integer> coors = MapDto.getCoordinates(data) ;
				MapUtil.addMapTileView(coors.get(0), coors.get(1), data, this) ;
			}

			// The base centre in pixels is turned into hundredths of a tile for getLimits.
			int dpX = (coordinates.get(0) * ratio) / DIMENSION ;
			int dpY = (coordinates.get(1) * ratio) / DIMENSION ;

			limits = getLimits(dpX, dpY) ;
			if(limits==null){
				finish();
				return;
			}
			MapUtil.showMap(limits.get(0), limits.get(1), limits.get(2), limits.get(3), MapActivity.this);
		}
		else if(activityService.url.startsWith("map/view"))
		{
			// A coordinate load clears the stored coordinate and applies any scroll offset saved
			// in onCreate before adding tiles.
			WkApplication.map_coord = null ;
			dto = (MapDto)resultObject ;
			if(scroll) {
				hScroll.scrollTo(scrollX, scrollY);
				vScroll.scrollTo(scrollX, scrollY);
				scroll = false ;
			}
			// Tiles are added first so showMap can display the new window around the current
			// centre.
			for (int i = 0; i < dto.map_height * dto.map_width; i++) {
				MapDto.MapData data = dto.map_data.get(i);
				if(data==null || data.cls == null)
					continue ;
				List<Integer> coors = MapDto.getCoordinates(data) ;

				MapUtil.addMapTileView(coors.get(0), coors.get(1), data, this) ;
			}
			int dpX = (hScroll.getScrollX() + p.x / 2) * ratio / DIMENSION;
			int dpY = (vScroll.getScrollY() + p.y / 2) * ratio / DIMENSION;
			limits = getLimits(dpX, dpY);
			MapUtil.showMap(limits.get(0), limits.get(1), limits.get(2), limits.get(3), MapActivity.this);



			if(dto!=null)
			{
				// Same minimap build as the default load, but tapping it opens
				// AllianceMapActivity.
				if(dto.miniMapPlaces!= null && !isMiniMapAdded)
				{
					miniMapPlaces = dto.miniMapPlaces ;
					isMiniMapAdded=true;
					WkRelativeLayout minimap = (WkRelativeLayout) findViewById(R.id.minimap);
					minimap.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(MapActivity.this, AllianceMapActivity.class);
							startActivity(i);
						}
					});
					for (MapDto.MiniMapPlace place : miniMapPlaces.values()) {
						if (place != null) {
							WkLinearLayout view = new WkLinearLayout(this);
							view.wkWidth = "1w";
							view.wkHeight = "1w";
							view.setBackgroundResource(android.R.color.white);
                            double ml = ((256.0+Integer.parseInt(place.center.x)) / 513.0) * 30.0 ;
							view.wkMarginLeft = ml+"w";
							double mt = ((256.0-Integer.parseInt(place.center.y)) / 513.0) * 30.0;
							view.wkMarginTop = mt+"w";
							minimap.addView(view);

							if (place.colonies != null) {
								for (MapDto.City c: place.colonies)
								{
									WkLinearLayout colony = new WkLinearLayout(this);
									colony.wkWidth = "1w";
									colony.wkHeight = "1w";
									colony.setBackgroundResource(android.R.color.holo_blue_light);
									ml = (256.0+Integer.parseInt(c.x)) / 513.0 * 30.0 ;
									colony.wkMarginLeft = ml+"w";
									mt = (256.0-Integer.parseInt(c.y)) / 513.0 * 30.0;
									colony.wkMarginTop = mt+"w";
									minimap.addView(colony);
								}
							}
                            // Here the marker starts at the current screen centre rather than at a
                            // place.
                            if(miniMapRect==null){
                                miniMapRect = new WkLinearLayout(this);
                                miniMapRect.wkWidth = "1.5w";
                                miniMapRect.wkHeight = "3w";
                                miniMapRect.setBackgroundResource(R.color.minimapred);
                                double nowX = hScroll.getScrollX() + p.x/2 ;
                                double nowY = vScroll.getScrollY()+p.y/2 ;
                                List<Integer> rectCoors = MapUtil.getCoordinatesInUnits((int)nowX,(int)nowY,this) ;
                                ml = ((256.0+rectCoors.get(0)) / 513.0) * 30.0 ;


                                miniMapRect.wkMarginLeft = (ml-0.25)+"w";
                                mt = ((256.0-rectCoors.get(1)) / 513.0) * 30.0;
                                miniMapRect.wkMarginTop = (mt-1.0)+"w";
                                minimap.addView(miniMapRect);
                            }
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResponseError() {
	}

	/**
	 * Euclidean distance in tile units; e.g. from (0,0) to (3,4) it is 5.
	 */
	private double getDistanceFromTwoPlace(int x1,int y1,int x2,int y2){
		double xdis = (x2 - x1)*(x2 - x1);
		double ydis = (y2 - y1)*(y2 - y1);
		return Math.sqrt(xdis + ydis);
	}
}
