/*
 * Represents one map tile and the views that draw it on MapActivity's map layout. A tile is built
 * from grid coordinates or from a MapDto.MapData entry. show creates a 76dp background view placed
 * by x and y and, when cls starts with cn, ct or cl, a label view under it, while dismiss detaches
 * and drops both views. The context must be a MapActivity, since show casts it to reach its map.
 */
package strategy.mmo.ramses.ds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.MapActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.MapDto;
import strategy.mmo.ramses.utils.ScreenUtil;

@SuppressLint("NewApi") public class MapTileView{
	
	public View image;
	public  WkTextView text = null;
	public  String img;
	public  String name;
	public  String cls;
	public  String age;
	public  String dip;
	public  Long pid;
	public  short  x, y;
	public  Context context;
	 	
	
public MapTileView(int x, int y, Context con){
	this.x = (short) x;
	this.y = (short) y;
	this.context = con;
}

public MapTileView(MapTileView in) {
	this.x = in.x;
	this.y = in.y;
	img = in.img;
	name = in.name;
	cls = in.cls;
	dip = in.dip;
	pid = in.pid;
}

public MapTileView(MapDto.MapData data, Context con){
	//TODO: what about age?? will it blend??
	img = data.img;
	name = data.img;
	cls = data.cls;
	dip = data.dip;
	pid = data.pid;
	
	// The last class token holds the coordinates as "x_y"
	String temp[] = cls.split(" ");
	// For example, cls "ct 3_-2" has the last token "3_-2", which gives x=3 and y=-2; a token
	// without "_" makes temp[1] throw, and a non-numeric part throws NumberFormatException.
	temp = temp[temp.length-1].split("_");	
	x = (short) Integer.parseInt(temp[0]);
	y = (short) Integer.parseInt(temp[1]);
	this.context = con;
}
public void initWithDto(MapDto.MapData data) {
	img = data.img;
	name = data.img;
	cls = data.cls;
	dip = data.dip;
	pid = data.pid;
	age = data.age;
}




public void dismiss(){
	if(image != null){
		ViewGroup parent = (ViewGroup)image.getParent();
		if (parent != null){
			parent.removeView(image);
		}
		image = null;
	}
	
	if(text != null){
		ViewGroup parent = (ViewGroup)text.getParent();
		if (parent != null){
			parent.removeView(text);
		}
		text = null;
	}
}

/**
 *  Tries to add image and text to map 
 *  
 * @return Indicates weather map is taken or not(false => empty)
 */
public boolean show(){

	// x is shifted by 256 and y is negated and shifted, so a larger y sits higher on screen; for
	// x=3, y=-2 this gives tx=259 and ty=258, and each is multiplied by 76 before the dp
	// conversion.
	int tx = (x+256);
	int ty = (y*(-1)+256);
	if(image == null){
		image = new View(context);
		
		int imres;
		

		// A null img is replaced by "em_0" and stored back in the field, so later refresh calls
		// use it too.
		if(img == null){
			img = "em_0";
		}
		
		if(img.equals("cn")){
			imres = (context.getResources().getIdentifier("drawable/map_"+"cn", null, context.getPackageName()));	
		}else{
			imres = (context.getResources().getIdentifier("drawable/map_"+img, null, context.getPackageName()));
		}
		
		image.setBackgroundResource(imres);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(76, context),ScreenUtil.dpToPx(76, context));
		params.setMargins(ScreenUtil.dpToPx(tx*76, context), ScreenUtil.dpToPx(ty*76, context), 0, 0);
		image.setLayoutParams(params);
		((MapActivity)context).map.addView(image);
	}else{
		// An existing view only gets a new background; its margins are not recomputed, even if x
		// or y changed.
		int imres;
		
		if(img == null){
			img = "em_0";
		}
		
		if(img.equals("cn")){
			imres = (context.getResources().getIdentifier("drawable/map_"+"cn", null, context.getPackageName()));	
		}else{
			imres = (context.getResources().getIdentifier("drawable/map_"+img, null, context.getPackageName()));
		}
		image.setBackgroundResource(imres);
	}
	
	if(cls != null && (cls.startsWith("cn") || cls.startsWith("ct") || cls.startsWith("cl"))){
		if(text == null){
			text = new WkTextView(context);
			text.setText(MapDto.getOwnerName(this));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			//TODO: Default margin should be checked!!!
			RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(76,context),RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The label's top is 0.8 of a tile below the tile's top; for ty=258,
			// (0.8+258)*76=19668.8, which truncates to 19668 before the dp conversion.
			tparams.setMargins(ScreenUtil.dpToPx(tx*76, context), ScreenUtil.dpToPx((int)((0.8+ty)*76), context), 0, 0);
			text.setLayoutParams(tparams);
			// An "ow" tile gets the map_text_background color and bold text, an "alli" tile gets
			// green_1 with black bold text, and any other value, including null, gets the foreign
			// background.
			if(dip != null && (dip.equals("ow") || dip.equals("alli"))){
				if(dip.equals("ow")){
					text.setBackgroundColor(context.getResources().getColor(R.color.map_text_background));
				}else{
					text.setBackgroundColor(context.getResources().getColor(R.color.green_1));
					text.setTextColor(this.context.getResources().getColor(R.color.black));
				}
				text.setTypeface(null, Typeface.BOLD);
			}else{
				text.setBackgroundColor(context.getResources().getColor(R.color.map_text_background_foreign));
			}
			text.setWkGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			((MapActivity)context).map.addView(text);
		}
	}
	// The result is true only when cls is non-null and non-empty.
	return cls == null || cls.length() < 1 ? false : true; //TODO: empty tile returns empty String for class, check all constant for safety
}

public void refresh(){
	if(image !=null){
		int imres = (context.getResources().getIdentifier("drawable/map_"+img, null, context.getPackageName()));
	 
		image.setBackgroundResource(imres);
	}
}

public void hide() {
	ImageView image = null;//to be implemented
	Log.d("image remove", "started");
	if (image != null){
		((MapActivity)context).map.removeView(image);
		Log.d("image remove", "completed");
	} 
}
}
