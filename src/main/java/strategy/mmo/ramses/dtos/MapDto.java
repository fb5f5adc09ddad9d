/*
 * Holds the world map payload and parses tile class strings. A tile's cls, whether on MapData or
 * MapTileView, is split on spaces. Coordinates come from its last token, a city or colony name
 * from the part after a dash in its first token, and the owner from its second token. Each helper
 * catches failures and returns null instead of throwing.
 */
package strategy.mmo.ramses.dtos;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import strategy.mmo.ramses.ds.MapTileView;

public class MapDto extends BaseDto {
    public Integer alliance_count;
    public Base base;
    public Double cartography;
    public Integer center_count;
    public Integer city_count;
    public String cl_lang;
    public String cn_lang;
    public Integer colony_count;
    public List<Integer> coordinates;
    public Integer grid_time;
    public List<MapData> map_data;
    public Integer map_height;
    public Integer map_width;
    /**
     * String keys map to a minimap entry that groups a center with its cities and colonies.
     */
    public Map<String,MiniMapPlace> miniMapPlaces;
    public Base place;
    public Integer users_places_count;
    

    public class Base {
        public String alliance_id;
        public Integer coordinate_x;
        public Integer coordinate_y;
        public Long id;
        public String image_url;
        public String importance;
        public String info;
        public Long last_update;
        public String name;
        public Integer type;
        public Long user_id;
    }

    public class City {
        public String name;
        public String x;
        public String y;
    }

    public class MapData {
        public String age;
        public String cls;
        public String dip;
        public String img;
        public String name;
        public Long pid;
    }

    public class MiniMapPlace {
        public City center;
        public List<City> cities;
        public List<City> colonies;
        public String type;
    }
    
    /**
     * Takes the last space-separated token of cls, splits it on underscores and parses the first
     * two parts as x, then y. For "a b 12_34" it returns [12, 34], and "5_6_7" gives [5, 6]. A
     * null cls, a non-numeric part or a token without an underscore is caught and logged, and the
     * method returns null, not an empty list.
     */
    public static List<Integer> getCoordinates(MapData data){
		List<Integer> res = new ArrayList<Integer>();
		try {
	    	String[] t = data.cls.split(" ");
	    	t = t[t.length-1].split("_");
				res.add(Integer.parseInt(t[0]));
				res.add(Integer.parseInt(t[1]));
		} catch (Exception ex) {
			Log.d("cls", data.cls+"");
			Log.e("getCoordinate hata", ex.getMessage(), ex);
			res = null;
		}
		return res;
	}
	
	/**
	 * Applies the same parsing as the MapData overload to a MapTileView's cls.
	 */
	public static List<Integer> getCoordinates(MapTileView data){
		List<Integer> res = new ArrayList<Integer>();
		try {
	    	String[] t = data.cls.split(" ");
	    	t = t[t.length-1].split("_");
				res.add(Integer.parseInt(t[0]));
				res.add(Integer.parseInt(t[1]));
		} catch (Exception ex) {
			Log.d("cls", data.cls+"");
			Log.e("getCoordinate hata", ex.getMessage(), ex);
			res = null;
		}
		return res;
	}
	
	/**
	 * Takes the first space-separated token and returns its second dash-separated part. For
	 * "c-Thebes x" it returns "Thebes", and for "a-b-c" only "b". Without a dash the index is out
	 * of range, which is caught and logged, and the result is null.
	 */
	public static String getCityName(MapTileView data){
		String res = null;
		try {

				res = data.cls.split(" ")[0].split("-")[1];
		} catch (Exception ex) {
			Log.d("cls", data.cls+"");
			Log.e("getName hata", ex.getMessage(), ex);
			res = null;
		}
		return res;
	}
	
	/**
	 * Parses exactly as getCityName does; the two differ only in name.
	 */
	public static String getColonyName(MapTileView data){
		String res = null;
		try {
				res = data.cls.split(" ")[0].split("-")[1];
		} catch (Exception ex) {
			Log.d("cls", data.cls+"");
			Log.e("getName hata", ex.getMessage(), ex);
			res = null;
		}
		return res;
	}
	
	/**
	 * Returns the second space-separated token, or null when there is none or cls is null. Unlike
	 * the helpers above, it logs nothing.
	 */
	public static String getOwnerName(MapTileView data){
		String res = null;
		try {
	    	res = data.cls.split(" ")[1];
		} catch (Exception ex) {
		}
		return res;
	}
	
	/**
	 * Works like getOwnerName but on a raw cls string, so no tile object is needed.
	 */
	public static String getOwnerNameFromCLS(String cls){
		String res = null;
		try {
	    	res = cls.split(" ")[1];
		} catch (Exception ex) {
			
		}
		return res;
	}
}
