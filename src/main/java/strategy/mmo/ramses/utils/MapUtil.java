/*
 * Converts between map cells and on-screen pixels for a grid of 76dp cells centred on cell 0,0,
 * and keeps the MapActivity tile cache in step with the range being viewed. showMap creates tiles
 * through addMapTileView, which stores each tile in the activity's mapTiles map under the key
 * "x_y", then shows the tiles in range and dismisses the rest. measureToBase turns a base cell and
 * a point into a distance, a screen edge, an offset along that edge and an angle.
 * setDistancePlace, or its fallback, reads that list to pin an indicator to the edge. The tile
 * methods cast the Context to MapActivity, and the measuring and placing methods read its static
 * size point p.
 */
package strategy.mmo.ramses.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.MapActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.MapTileView;
import strategy.mmo.ramses.dtos.MapDto;

public class MapUtil {
	
	/**
	 * Returns the tile for cell x,y from mapTiles, creating and storing one on the first request
	 * so that later calls reuse the same view. If the lookup throws, a new tile is built and
	 * replaces any entry under that key.
	 */
	@SuppressWarnings("unchecked")
	//tiles arasında dolaşmak ve gerektiği yerde tile oluşturmak
	public static MapTileView addMapTileView(int x, int y, Context con) {
		MapTileView retMapTileView = null;
		try {
			retMapTileView = ((MapActivity)con).mapTiles.get(x + "_" + y);
			if (retMapTileView == null) {
				retMapTileView = new MapTileView(x, y, con);
				((MapActivity)con).mapTiles.put(x + "_" + y, retMapTileView);
			}
		}
		catch (Exception ex) {
			retMapTileView = new MapTileView(x, y, con);
			((MapActivity)con).mapTiles.put(x + "_" + y, retMapTileView);
		}
		return retMapTileView;
	}
	
	/**
	 * Uses the same cache lookup as above, but every successful call also reinitialises the tile
	 * from mapData, so a cached tile picks up new data. A tile built here from mapData gets
	 * initWithDto once more right after construction.
	 */
	@SuppressWarnings("unchecked")
	//tiles arasında dolaşmak ve gerektiği yerde tile oluşturmak
	public static MapTileView addMapTileView(int x, int y, MapDto.MapData mapData, Context con) {
		MapTileView retMapTileView = null;
		try {
			retMapTileView = ((MapActivity)con).mapTiles.get(x + "_" + y);
			if (retMapTileView == null) {
				retMapTileView = new MapTileView(mapData, con);
				((MapActivity)con).mapTiles.put(x + "_" + y, retMapTileView);
			}
			retMapTileView.initWithDto(mapData);
		}
		catch (Exception ex) {
			retMapTileView = new MapTileView(mapData, con);
			((MapActivity)con).mapTiles.put(x + "_" + y, retMapTileView);
		}
		return retMapTileView;
	}
	
	//Ekranda gorunen tile'larin cizimleriyle ilgilenmek gerektiginde caline
	public static boolean showMap(int start_x, int end_x, int start_y, int end_y, Context con) {
		// needToLoadImages starts true and becomes false when a tile in the middle third of the
		// range reports that it could not show. The middle third trims a third of the span from
		// each end: start_x 0 and end_x 9 give vstartx 3 and vendx 6.
		boolean needToLoadImages = true;
		int vstartx = start_x + (end_x - start_x) / 3;
		int vendx = end_x - (end_x - start_x) / 3;
		int vstarty = start_y + (end_y - start_y) / 3;
		int vendy = end_y - (end_y - start_y) / 3;
		// The range is clamped to -256..256. When an end is clamped, the matching inner bound
		// moves to that edge too, which widens the middle window on that side.
		if (start_x <= -256) {
			vstartx = -256;
			start_x = -256;
		}
		if (start_y <= -256) {
			vstarty = -256;
			start_y = -256;
		}
		if (end_x >= 256) {
			vendx = 256;
			end_x = 256;
		}
		if (end_y >= 256) {
			vendy = 256;
			end_y = 256;
		}
		// Tiles outside the clamped range on either axis are dismissed before the cells in range
		// are shown. A tile outside on both axes gets dismiss twice.
		for (MapTileView m : ((MapActivity)con).mapTiles.values()) {
			if (m.x < start_x || m.x > end_x) {
				m.dismiss();
			}
			if (m.y < start_y || m.y > end_y) {
				m.dismiss();
			}				
		}
		// Each cell in range is fetched or created through addMapTileView, and nothing is removed
		// from mapTiles here, so the cache covers every range shown so far.
		for (int i = start_x; i <= end_x; i++) {
			for (int j = start_y; j <= end_y; j++) {
				MapTileView mtv = MapUtil.addMapTileView(i, j, con);
				boolean shown = mtv.show();
				if (shown == false) {
					if (i <= vendx && i >= vstartx && j <= vendy && j >= vstarty) {
						needToLoadImages = false;
					}						
				}
			}
		}
		// The guide view is replaced on every call. Cells are 76dp, x is shifted by 256 and y is
		// flipped, so guideX 0, guideY 0 lands 256*76 = 19456dp from the top-left.
		ImageView guide = new ImageView(con);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(76, con), ScreenUtil.dpToPx(76, con));
		int tx = MapActivity.guideX + 256;
		int ty = (-1 * MapActivity.guideY) + 256;
		params.setMargins(ScreenUtil.dpToPx(tx * 76, con), ScreenUtil.dpToPx(ty * 76, con), 0, 0);
		guide.setLayoutParams(params);
		guide.setId(R.id.guide1);
		guide.setBackgroundResource(android.R.color.transparent);
		// Removing the earlier view with id guide1 leaves only one guide in the map layout across
		// repeated calls.
		View oldGuide = ((MapActivity)con).map.findViewById(R.id.guide1);
		if (oldGuide != null) {
			((MapActivity)con).map.removeView(oldGuide);
		}
		((MapActivity)con).map.addView(guide);

		return needToLoadImages;
	}
	
	//Harita koordinatlarindan dp degerine cevirmek
	public static List<Integer> getCoordinatesInPixels(int x, int y, Context con) {
		// Returns the pixel centre of cell x,y: x is shifted by 256, y becomes 256 - y, half a
		// cell is added on each axis and the result is scaled by 76dp. Cell 0,0 gives 256.5*76 =
		// 19494dp on both axes, and cell -256,256 gives 38dp, 38dp.
		List<Integer> res = new ArrayList<Integer>();
		// The list is pre-filled with 0,0 so that it still holds two values if dpToPx throws.
		res.add(0);
		res.add(0);
		int yPos = -1 * y + 256;
		double xPos = (x + 256 + 0.5) * 76;
		try {
			int dpx = (int)Math.round(xPos);
			int dpy = (int)Math.round((yPos + 0.5) * 76);
			res.set(0, ScreenUtil.dpToPx(dpx, con));
			res.set(1, ScreenUtil.dpToPx(dpy, con));
		}
		catch (Exception ex) {
			
		}
		return res;		
	}
	
	//Dokunma kordinatlarından harita kordinatlarına cevirmek
	public static List<Integer> getCoordinatesInUnits(int x, int y, Context con) {
		// Reverses the cell-to-pixel mapping for a pixel offset. x and y are int-divided by the
		// cell size in pixels, so Math.floor receives a value that is already truncated and
		// negative offsets round toward zero. With a 76px cell, 19456,19456 gives cell 0,0. Logs
		// the error and returns null if anything throws.
		List<Integer> res = new ArrayList<Integer>();
		try {
			int unitX = 0, unitY = 0;
			unitX = (int)Math.floor(x / ScreenUtil.dpToPx(76, con)) - 256;
			unitY = 256 - (int)Math.floor(y / ScreenUtil.dpToPx(76, con));
			res.add(unitX);
			res.add(unitY);
		}
		catch (Exception ex) {
			Log.e("getCoordinates hata", ex.getMessage(), ex);
			res = null;
		}
		return res;
	}

	//Orijinden lokasyona olan uzaklik ve acinin hesaplanmasi
	//baseUnitX: Kendi yerimizin x degeri, coorX: gosterilecek lokasyonun x degeri, con: Context
	//return degerinin ilk elemani uzaklik, 
	//ikinci elemani: 0: ust tarafa, 1: sol tarafa, 2: alt tarafa, 3: sag tarafa dikilmis oklari gosterir
	//return degerinin üçüncü elemanı ise sapma yönüne göre ekranda ilgili oku sola ve yukarı çekmek için gerekli oranı döndürür
	//dördüncü elemanı ise açısını döndürür
	public static List<Double> measureToBase(int baseUnitX, int baseUnitY, int coorX, int coorY, Context con) {
		// The base cell's pixel centre minus the point coorX,coorY gives the direction mPath
		// through atan2. The corner angles m1..m4 of a p.x-by-p.y box split the circle into four
		// sides. With a square p, m1 is pi/4 and m2 is 3pi/4, so mPath 0 gives side 3, pi/2 gives
		// side 2, -pi/2 gives side 0 and pi gives side 1.
		List<Double> result = new ArrayList<Double>();
		try {
			List<Integer> coorsInPxs = getCoordinatesInPixels(baseUnitX, baseUnitY, con);
			double diffX = (double)coorsInPxs.get(0) - coorX;
			double diffY = (double)coorsInPxs.get(1) - coorY;
			double m1 = Math.atan2(MapActivity.p.y, MapActivity.p.x);
			double m2 = Math.atan2(MapActivity.p.y, -1 * MapActivity.p.x);
			double m3 = -1 * m2;
			double m4 = -1 * m1;
			double mPath = Math.atan2(diffY, diffX);
			int side = 2;
			double distC = 0d;
			if (mPath > m2 || mPath < m3) {
				side = 1;
			}
			else if (mPath < m4 && mPath > m3) {
				side = 0;
			}
			else if (mPath < m1 || mPath < m4) {
				side = 3;
			}
			// The distance is 0 while the base lies within half of p on both axes. Otherwise it is
			// the straight-line distance measured in cells.
			diffX = Math.abs(diffX);
			diffY = Math.abs(diffY);
			double res = 0;
			if (diffX < MapActivity.p.x / 2 && diffY < MapActivity.p.y / 2) {
				res = 0;
			}
			else {
				diffX = diffX / ScreenUtil.dpToPx(76, con);
				diffY = diffY / ScreenUtil.dpToPx(76, con);
				res = Math.sqrt(diffX * diffX + diffY * diffY);
			}
			// distC is where a line from the box centre at angle mPath crosses the chosen edge. It
			// is an x offset for sides 0 and 2 and a y offset for sides 1 and 3. For side 0 at
			// mPath -pi/2, tan is very large, so distC is about p.x/2, the middle of the top edge.
			if (side == 0) {
				distC = -1d * (MapActivity.p.y / 2) / Math.tan(mPath) + MapActivity.p.x / 2;
			}
			else if (side == 2) {
				distC = MapActivity.p.y / 2 / Math.tan(mPath);
				distC += (double)(MapActivity.p.x / 2);						
			}
			else if (side == 1) {
				distC = -1d * (MapActivity.p.x / 2) * Math.tan(mPath);
				distC += (double)(MapActivity.p.y / 2);						
			}
			else if (side == 3) {
				distC = MapActivity.p.x / 2 * Math.tan(mPath);
				distC += (double)(MapActivity.p.y / 2);						
			}
			// The result holds distance, side, edge offset and angle in radians, in that order,
			// and callers read it by position. Any exception returns null instead.
			result.add(res);
			result.add((double)side);
			result.add(distC);
			result.add(mPath);
		}
		catch (Exception ex) {
			result = null;
		}
		return result;
	}
	
	//Ekrandaki oku istenen yere getirmek, target > 10
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setDistancePlace (Context con, LinearLayout dist, List<Double> mtb, WkTextView tv_dist) {
		// Places the indicator dist against one parent edge using the four-element list from
		// measureToBase. dist must sit in a RelativeLayout. Before Honeycomb, or on a Kindle, the
		// method hands off to the version without rotation.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB || AccountUtil.isDeviceKindle(con)) {
			setDistancePlaceForSmallDevices(con, dist, mtb, tv_dist);
		}
		else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dist.getLayoutParams();
			int defaultWCoor = ScreenUtil.dpToPx(38, con);
			// All four parent-alignment rules are cleared first, so only the edge chosen below
			// applies when the same view is placed again.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			double side = mtb.get(1);
			if (side == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
				double margin = mtb.get(2);//x metresi
				// On the top and bottom edges, the label stays at 0 degrees when the crossing
				// point is right of the middle and turns 180 degrees otherwise.
				if (mtb.get(2) > MapActivity.p.x/2) {
					//sağ taraf
					tv_dist.setRotation(0);
				}
				else {
					tv_dist.setRotation(180);
				}
				// Rotation is reset before the margins are set. The margins put the view's right
				// end at distC with half its height past the edge. The pivot then goes to the
				// right-middle, so rotating by mPath in degrees swings the view around that edge
				// point.
				dist.setRotation(0);
				params.setMargins((int)(margin - dist.getWidth()), -1 * dist.getHeight()/2, 0, 0);
					
				float angle = (float)Math.toDegrees(mtb.get(3));
				dist.setPivotX(dist.getWidth());
				dist.setPivotY(dist.getHeight()/2);
				dist.setRotation( angle );		
			}
			else if (side == 1) {
				// On the side edges, distC is the vertical position and the view is centred on it.
				// The label is turned 180 degrees on the left side and kept at 0 on the right.
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				double margin = mtb.get(2);
				tv_dist.setRotation(180);
				dist.setRotation(0);
				params.setMargins(-1 * dist.getWidth(), (int)(margin - dist.getHeight()/2), 0, -1 * dist.getHeight()/2);
					
				float angle = (float)Math.toDegrees(mtb.get(3));		
				dist.setPivotX(dist.getWidth());
				dist.setPivotY(dist.getHeight()/2);
				dist.setRotation( angle );		
			}
			else if (side == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				double margin = mtb.get(2);//x metresi
				if (mtb.get(2) > MapActivity.p.x/2) {
					//sağ taraf
					tv_dist.setRotation(0);
				}
				else {
					tv_dist.setRotation(180);
				}
				dist.setRotation(0);
				params.setMargins((int)(margin - dist.getWidth()), 0, 0, -1 * dist.getHeight()/2);
					
				float angle = (float)Math.toDegrees(mtb.get(3));
				dist.setPivotX(dist.getWidth());
				dist.setPivotY(dist.getHeight()/2);
				dist.setRotation( angle );		
			}
			else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				double margin = mtb.get(2);
				tv_dist.setRotation(0);
				dist.setRotation(0);
				params.setMargins(dist.getWidth(), (int)(margin - dist.getHeight()/2), 0, -1 * dist.getHeight()/2);
					
				float angle = (float)Math.toDegrees(mtb.get(3));	
				dist.setPivotX(dist.getWidth());
				dist.setPivotY(dist.getHeight()/2);
				dist.setRotation( angle );	
			}
			dist.setLayoutParams(params);
		}
	}
	
	//dist.setPivotX(x); dist.setPivotY(y); komutları api level 11 desteği istediği için onun altındakiler ve Kindle için
	//bu metodu kullandım
	public static void setDistancePlaceForSmallDevices (Context con, LinearLayout dist, List<Double> mtb, WkTextView tv_dist) {
		// Uses the same edge choice as setDistancePlace but sets margins only, with no rotation.
		// On the top and bottom the left margin is distC minus the view width, floored at 0. On
		// the sides distC is the top margin and the bottom margin is minus the full height.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dist.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		double side = mtb.get(1);
		if (side == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			double margin = mtb.get(2);//x metresi
			int def = (int)(margin - dist.getWidth());
			if (def < 0) {
				def = 0;
			}
			params.setMargins(def, 0, 0, 0);			
		}
		else if (side == 1) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			params.setMargins(0, (int)((double)mtb.get(2)), 0, -1 * dist.getHeight());
		}
		else if (side == 2) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			double margin = mtb.get(2);//x metresi
			int def = (int)(margin - dist.getWidth());
			if (def < 0) {
				def = 0;
			}
			params.setMargins(def, 0, 0, 0);		
		}
		else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			double margin = mtb.get(2);
			params.setMargins(dist.getWidth(), (int)(margin), 0, -1 * dist.getHeight());		
		}
		dist.setLayoutParams(params);	
	}

}
