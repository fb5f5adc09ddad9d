/*
 * Builds the rows of a castle and barrack unit list. Each row gets one of seven layouts, chosen by
 * whether the unit's type ends in "castle" and whether the shared BarrackDto has an ongoing job of
 * that same type. getView inflates and binds a row and wires its buttons to the produce, complete,
 * cancel and upgrade requests. Each of those requests casts the host to CastleActivity and calls
 * clearServices, addService, then startServiceRequest in that order. The widget fields are scratch
 * references shared by all getView calls. Tapping a unit image stores the dto in WkApplication's
 * static fields before it opens a detail screen.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.CastleActivity;
import strategy.mmo.ramses.activities.CastleUnitDetailActivity;
import strategy.mmo.ramses.activities.UnitDetailActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.BarrackDto.Unit;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class CastleAdapter extends BaseAdapter{
	
	private BaseActivity baseActivity;
	/**
	 * The unit list is held by reference. getCount treats null as an empty list, while getItem
	 * calls get on it directly.
	 */
	private List<Unit> recs;
	/**
	 * Shared state for every row: the ongoing job, max_prods, complete_now_cost and time_left all
	 * come from this one dto, so all rows reflect the same snapshot.
	 */
	private strategy.mmo.ramses.dtos.BarrackDto dto;
	
	/**
	 * Row widget references, reassigned on each getView call. A null reference means the inflated
	 * layout has no such view, and the binding steps below skip it.
	 */
	private WkTextView name;
	private WkTextView count;
	private WkTextView level;
	private WkTextView next_level;
	private WkTextView diamonds;
	private WkTextView producing_text;
	private WkTextView producing_timer;
	
	private ImageView image;
	
	private EditText number;
	private LinearLayout add;
	private LinearLayout improve;
	
	private Button complete_now;
	private Button cancel;
	
	private WkTextView max;
	
	public CastleAdapter(BaseActivity base, int textViewResourceId, List<Unit> objects, strategy.mmo.ramses.dtos.BarrackDto d) {
		super(base, textViewResourceId, objects);
		baseActivity = base;
		recs = objects;
		dto=d;
	}

	public int getCount() {
		return recs == null ? 0 : recs.size();
	}

	public Unit getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final Unit rec = getItem(position);
		
		// Each row layout only provides some of these views, so clear the references from the previous row
		name=null;
		count=null;
		level=null;
		max=null;
		next_level=null;
		number=null;
		add=null;
		improve=null;
		producing_text=null;
		producing_timer=null;
		diamonds=null;
		complete_now=null;
		cancel=null;
		LayoutInflater inf = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		{
			// Inflation and almost all binding happen only when no recycled view is passed in. A
			// recycled row keeps its earlier content, and only its timer is refreshed in the block
			// further down.
			if(row==null){
				// Non-castle units: an ongoing job of this type gives barrack_ongoing_row when
				// upgrade is set and not "0", otherwise market_ongoing_row. An ongoing job of
				// another type gives barrack_ongoing_row_blank. No ongoing job gives barrack_row,
				// which has the count input and the add and improve buttons.
				if(!rec.type.endsWith("castle")){
					if(dto.ongoing!=null){
						String type=dto.ongoing.type;
						if(type.equals(rec.type)){
							// For example, upgrade "1" selects the layout with the complete-now
							// button and diamond cost, while upgrade "0" or null selects the
							// layout whose only button is cancel.
							if(dto.ongoing.upgrade!=null && !dto.ongoing.upgrade.equals("0")){
								row = inf.inflate(R.layout.barrack_ongoing_row, parent,
										false);
								
								producing_text=(WkTextView)row.findViewById(R.id.textView4);
								producing_timer=(WkTextView)row.findViewById(R.id.textView5);
								count=(WkTextView)row.findViewById(R.id.textView2);
								diamonds=(WkTextView)row.findViewById(R.id.textView6);
								complete_now=(Button)row.findViewById(R.id.button2);
								cancel=(Button)row.findViewById(R.id.button1);
								complete_now.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
								cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
							}else{
								row=inf.inflate(R.layout.market_ongoing_row, parent,
									false);
							
							
							
								producing_text=(WkTextView)row.findViewById(R.id.textView4);
								producing_timer=(WkTextView)row.findViewById(R.id.textView5);
								count=(WkTextView)row.findViewById(R.id.textView2);
								cancel=(Button)row.findViewById(R.id.button1);
							
							}
						}else{
							row=inf.inflate(R.layout.barrack_ongoing_row_blank, parent,
							false);
							count=(WkTextView)row.findViewById(R.id.textView2);
						}
					}else{
						row = inf.inflate(R.layout.barrack_row, parent,
								false);
						max=(WkTextView)row.findViewById(R.id.textView4);
						next_level=(WkTextView)row.findViewById(R.id.textView5);
						number=(EditText)row.findViewById(R.id.editText1);
						add=(LinearLayout)row.findViewById(R.id.button1);
						improve=(LinearLayout)row.findViewById(R.id.button2);
						count=(WkTextView)row.findViewById(R.id.textView2);
					}
				}else{
					// Castle units: an ongoing job of this type gives castle_ongoing_row with
					// timer, cost, complete and cancel. An ongoing job of another type gives
					// castle_ongoing_row_blank. No job gives castle_row, which has only the
					// next-level label and the improve button.
					if(dto.ongoing!=null){
						String type=dto.ongoing.type;
						if(type.equals(rec.type)){
							row = inf.inflate(R.layout.castle_ongoing_row, parent,
									false);
							producing_text=(WkTextView)row.findViewById(R.id.textView4);
							producing_timer=(WkTextView)row.findViewById(R.id.textView5);
							diamonds=(WkTextView)row.findViewById(R.id.textView6);
							complete_now=(Button)row.findViewById(R.id.button2);
							cancel=(Button)row.findViewById(R.id.button1);
						}else{
							row=inf.inflate(R.layout.castle_ongoing_row_blank, parent,
							false);
						}
					}else{
						row = inf.inflate(R.layout.castle_row, parent,
								false);
						next_level=(WkTextView)row.findViewById(R.id.textView5);
						improve=(LinearLayout)row.findViewById(R.id.button2);
						
					}
		
				}
				// Name, level and image are looked up in every layout and used without a null
				// check, so each layout must contain textView1, textView3 and imageView1.
				name=(WkTextView)row.findViewById(R.id.textView1);
				
				
				level=(WkTextView)row.findViewById(R.id.textView3);
				image=(ImageView)row.findViewById(R.id.imageView1);
				
				image.setImageResource(ResMapUtil.getImage(rec.type));
				
				name.setText(rec.screenname + "");
				if(count!=null)
				if(rec.count!=null)
					count.setText("x"+rec.count);
				// With level 3 and maxlevel 10 this shows the localized level label followed by "
				// : 3/10".
				level.setText(LanguageUtil
								.getValue(baseActivity.database.db, "label.lvl",
										baseActivity.getString(R.string.level))
								+ " : "
								+ rec.level
								+ "/"
								+ rec.maxlevel);
				// Shows this type's production cap from dto.max_prods in parentheses, for example
				// "(50)".
				if(max!=null){
					max.setText("("+dto.max_prods.get(rec.type)+")");
				}
				// Below max level, level 3 shows the level label followed by " 4". At max level
				// the label keeps its inflated text.
				if (rec.level < rec.maxlevel){
					if(next_level!=null)
					next_level
							.setText(LanguageUtil.getValue(baseActivity.database.db,
									"label.lvl",
									baseActivity.getString(R.string.level))
									+ " " + (rec.level + 1));
				}

				if (diamonds != null)
					diamonds.setText(dto.complete_now_cost);

				// Unless dto.ongoing.upgrade equals "1", the row reads as producing and shows the
				// ongoing count, as in "... (5)". Otherwise it reads as upgrading.
				if (producing_text != null)
					if(dto.ongoing==null || dto.ongoing.upgrade==null || !dto.ongoing.upgrade.equals("1")){
						producing_text.setText(LanguageUtil.getValue(baseActivity.database.db,
								"producing", baseActivity.getString(R.string.producing))
										+ "... (" + dto.ongoing.count + ")");
					}else{
						producing_text.setText(LanguageUtil.getValue(baseActivity.database.db,
								"upgrading", baseActivity.getString(R.string.upgrading))
										+ "...");
					}

				// Copied into a final local so the click listener keeps this row's input even
				// after later getView calls reset the shared field.
				final EditText countText = number;
				if (countText != null)
					if (baseActivity.getString(R.string.screen).equals("Small"))
						countText.setPadding(8, 0, 0, 2);
				
				if(add!=null)
				add.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final CastleActivity activity=(CastleActivity)baseActivity;
						activity.clearServices();
						
						// Empty, non-numeric, or below-1 input all end in the same toast with no
						// request sent. The keyboard is hidden only when some text was typed.
						// Input "3" posts count=3 and unittype=rec.type to
						// building/produce/castle.
						String temp= countText.getText().toString();
						if(!temp.equals("")){			
							activity.hideKeyboard();
						}
						List<NameValuePair> params = new ArrayList<NameValuePair>(2);
						int count=0;
						try{
							count=Integer.parseInt(temp);
							if(count<1){
								throw new Exception();
							}
						} catch (Exception e) {
							Toast.makeText(baseActivity, LanguageUtil.getValue(baseActivity.database.db,
									"info.enter_positive_numeric_values",
									baseActivity.getString(R.string.enter_positive_numeric_values)), Toast.LENGTH_LONG).show();							
							return;
						}
						
						params.add(new BasicNameValuePair("count", ""+count));
						params.add(new BasicNameValuePair("unittype", rec.type));

						activity.addService(HTTPRequestType.POST, params, BaseDto.class, "building/produce/castle");
								
						activity.startServiceRequest();
					}
				}); 

				if(complete_now!=null){
					complete_now.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
					complete_now.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// When an ongoing job exists, complete picks the endpoint. If the dto
							// or its job is missing, the activity is finished instead.
							if (dto != null && dto.ongoing != null) {
								complete(rec.type, "" + dto.ongoing.id);
							} else {
								baseActivity.finish();
							}
						}
					});
				}
					
				if(cancel!=null){
					cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
					cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cancel();
						}
					});
				}
				
				if(improve!=null){
						// Hidden once the unit reaches maxlevel, so a maxed row offers no upgrade
						// request.
						if(rec.maxlevel==rec.level){
							improve.setVisibility(View.GONE);
						}else{
							improve.setVisibility(View.VISIBLE);
							improve.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									upgrade(rec.type);
								}
							});;
						}
				}
				
				if(image!=null)
					image.setOnClickListener(new OnClickListener() {
											
						public void onClick(View v) {
							if (dto != null) {
								// The dto and its class go into static WkApplication fields before
								// startActivity. Only the type travels in the intent, as the
								// "TYPE" extra.
								WkApplication.dto = dto;
								WkApplication.dtoClass = dto.getClass();
								// A castle (type ending in "castle") opens the castle-specific
								// detail screen, and every other type opens the generic one.
								if(rec.type.endsWith("castle")){
									Intent i = new Intent(baseActivity, CastleUnitDetailActivity.class);
									i.putExtra("TYPE", rec.type);
									baseActivity.startActivity(i);
								}else{
									
									Intent i = new Intent(baseActivity, UnitDetailActivity.class);
									i.putExtra("TYPE", rec.type);
									baseActivity.startActivity(i);
								}
							} else {
								baseActivity.finish();
							}
						}
					});
			}
		}
			{
				// Runs for every row, fresh or recycled. The row whose type matches the ongoing
				// job gets its countdown from dto.time_left, formatted by convertSecondsToString.
				if(dto.ongoing!=null){
					String type=dto.ongoing.type;
					if(type.equals(rec.type)){
						producing_timer=(WkTextView)row.findViewById(R.id.textView5);
						if(producing_timer!=null)
								producing_timer
								.setText(TextConvertUtil.convertSecondsToString(dto.time_left.intValue()));
					}
				}
				
			}
		
	    return row;
	}

	/**
	 * Picks the finish endpoint by dto.ongoing.upgrade. "1" calls instantfinish with the unit
	 * type, and any other value calls productionfinish with the ongoing job id. Both send
	 * confirm_box=1 and parse the reply as a BaseDto. dto.ongoing must be non-null, which the
	 * complete-now listener checks before calling.
	 */
	public void complete(String unitType, String ongoingID) {
		final CastleActivity activity=(CastleActivity)baseActivity;
		if(dto.ongoing.upgrade!=null && dto.ongoing.upgrade.equals("1")){
			activity.clearServices();
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("confirm_box", "1"));
			
			activity.addService(HTTPRequestType.GET, params, BaseDto.class, "shop/perform/instantfinish/"+unitType);
					
			activity.startServiceRequest();
			return;	
		}else{
			activity.clearServices();
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("confirm_box", "1"));
			
			activity.addService(HTTPRequestType.GET, params, BaseDto.class, "shop/perform/productionfinish/"+ongoingID);
					
			activity.startServiceRequest();
			return;	
		}
	}
	
	/**
	 * Requests an upgrade of the given type with no parameters and parses the reply as a
	 * BarrackDto.
	 */
	public void upgrade(String unitType){
		final CastleActivity activity=(CastleActivity)baseActivity;
		activity.clearServices();
	
		activity.addService(HTTPRequestType.GET, null, BarrackDto.class, "building/upgrade/castle/"+unitType);
		
		activity.startServiceRequest();
	}
	
	/**
	 * Cancels through the castle view endpoint with cancel=true, so the reply is parsed as a
	 * BarrackDto rather than a BaseDto.
	 */
	public void cancel() {
		final CastleActivity activity=(CastleActivity)baseActivity;
		activity.clearServices();
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("cancel", "true"));
		activity.addService(HTTPRequestType.GET, params, BarrackDto.class, "building/view/castle");
				
		activity.startServiceRequest();
	}
}
