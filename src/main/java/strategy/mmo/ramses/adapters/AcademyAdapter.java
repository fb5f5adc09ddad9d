/*
 * Builds the academy's list rows, one per unit type, from an AcademyDto and sends the upgrade,
 * finish and cancel requests that row buttons trigger. getView checks whether the dto reports an
 * ongoing upgrade. If so, the matching row shows a progress panel with timer, diamond cost and
 * complete and cancel buttons, and the other rows lose their improve button. Otherwise every row
 * shows cost, time, prize and improve. Each button queues one HTTP service on the hosting activity
 * and starts it.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.AcademyActivity;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.AcademyDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class AcademyAdapter extends BaseAdapter {
	private BaseActivity baseActivity;
	private List<AcademyDto.Unit> recs;
	private LayoutInflater inf;
	/**
	 * These views are fields shared by every getView call, so each call overwrites them and they
	 * only hold the row built last.
	 */
	private WkTextView name, level, information, cost, upgrade_time, prize, producing_timer, diamonds;
	private ImageView image;
	private LinearLayout improve,normalPart,ongoingPart;
	private Button complete, cancel;
	/**
	 * This holds the academy screen's response. Its ongoing entry decides which row shows the
	 * progress panel, and its unit_details map supplies cost and time per unit type.
	 */
	private AcademyDto dto;
	
	public AcademyAdapter(BaseActivity base, int textViewResourceId, List<AcademyDto.Unit> objects, AcademyDto dto) {
		super(base, textViewResourceId, objects);
		baseActivity = base;
		recs = objects;
		this.dto = dto;
		inf = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of an exception.
		return (recs == null)?0:recs.size();
	}

	@Override
	public AcademyDto.Unit getItem(int position) {
		return recs.get(position);
	}

	/**
	 * The detail is looked up by the unit type key alone; position is not used, so two rows of the
	 * same type share one detail.
	 */
	public AcademyDto.UnitDetail getDetailItem(int position, String key) {		
		return dto.unit_details.get(key);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final AcademyDto.Unit rec = getItem(position);
		final AcademyDto.UnitDetail recDetail = getDetailItem(position, rec.type);
		// The shared fields are cleared first because the null checks further down decide which
		// texts and listeners get set. A reference left over from an earlier row would write into,
		// or wire up, a view of the wrong kind.
		name = null; level = null;  improve = null; producing_timer = null;
		diamonds = null; complete = null; cost = null; upgrade_time = null;
		cancel = null; information = null; prize = null;
		// A recycled row keeps whatever panel visibility it last had, so every branch below sets
		// both the ongoing part and the normal part explicitly.
		if (row == null) {
			row = inf.inflate(R.layout.academy_new_row, parent, false);
		}
		
		ongoingPart = (LinearLayout) row.findViewById(R.id.ll_ongoing_part);
		normalPart = (LinearLayout) row.findViewById(R.id.ll_normal_part);
		if(dto.ongoing != null) {	
			setAdapterBusy(true);
			// Only the unit being upgraded gets the progress panel. Its button and header labels
			// come from LanguageUtil by key, with the bundled string resource passed as the
			// default.
			if(rec.type.equals(dto.ongoing.type)) {
				if(ongoingPart != null) ongoingPart.setVisibility(View.VISIBLE);
				if(normalPart != null) normalPart.setVisibility(View.GONE);
				
				producing_timer = (WkTextView) row.findViewById( R.id.tv_producing_time );
				diamonds = (WkTextView) row.findViewById( R.id.tv_diamonds );
				complete = (Button) row.findViewById(R.id.btn_complete_now);
				cancel = (Button) row.findViewById(R.id.btn_cancel);
				
				cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
				complete.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
				WkTextView upgrade = (WkTextView)row.findViewById(R.id.upgrading);
				upgrade.setText(LanguageUtil.getValue(baseActivity.database.db, "upgrading", baseActivity.getString(R.string.upgrading)) + "...");
			} else {
				if(normalPart != null) normalPart.setVisibility(View.VISIBLE);
				if(ongoingPart != null) ongoingPart.setVisibility(View.GONE);
				
				// While any upgrade runs, the other units still show cost, time and prize but no
				// improve button. Setting the reference to null keeps the block further down from
				// making it visible again.
				improve = (LinearLayout) row.findViewById(R.id.btn_improve);
				improve.setVisibility(View.GONE);
				improve = null;
				
				cost = (WkTextView) row.findViewById( R.id.tv_cost );
				upgrade_time = (WkTextView) row.findViewById( R.id.tv_upg_time );
				prize = (WkTextView) row.findViewById( R.id.tv_prize );
			}
		} else {
			// With no upgrade running, every row shows the normal panel and the improve button; a
			// unit at max level still has it hidden further down.
			setAdapterBusy(false);
			if(normalPart != null) normalPart.setVisibility(View.VISIBLE);
			if(ongoingPart != null) ongoingPart.setVisibility(View.GONE);
			
			improve = (LinearLayout) row.findViewById(R.id.btn_improve);
			improve.setVisibility(View.VISIBLE);
			cost = (WkTextView) row.findViewById( R.id.tv_cost );
			upgrade_time = (WkTextView) row.findViewById( R.id.tv_upg_time );
			prize = (WkTextView) row.findViewById( R.id.tv_prize );
		}
		
		name = (WkTextView) row.findViewById( R.id.tv_name );
		level = (WkTextView) row.findViewById( R.id.tv_level );
		image = (ImageView) row.findViewById( R.id.imageView1 );
		information = (WkTextView) row.findViewById( R.id.tv_information );
		image.setImageResource(ResMapUtil.getImage(rec.type));
		name.setText(rec.screenname + "" );
		// The text reads like "<label>:3/10" for level 3 of a maximum of 10.
		level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getText(R.string.level).toString())+":" + rec.level + "/" + rec.maxlevel);
		information.setText(rec.information + " (+%1)");
		// Only the "gold" entry of upgrade_cost is shown; a missing key prints as "null" through
		// string concatenation.
		if (cost != null) cost.setText(recDetail.upgrade_cost.get("gold") + "");
		if (upgrade_time != null) upgrade_time.setText(TextConvertUtil.convertSecondsToString(recDetail.upgrade_time)+ "");
		// The prize shown is the product of the age point multiplier and the importance.
		if (prize != null) prize.setText(rec.age_point_multiplier * rec.importance + "");
		if (producing_timer != null) producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left));
		if (diamonds != null) diamonds.setText(dto.complete_now_cost);
		
		// A listener is attached only on the ongoing row. It passes the unit type and the ongoing
		// id, and complete() picks which of the two it uses.
		if(complete != null) complete.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dto != null) {
					complete(rec.type, dto.ongoing.id+"");
				} else {
					baseActivity.finish();
				}		
			}
		});
		
		if(cancel != null) cancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		// At max level the improve button stays hidden; otherwise a tap requests the upgrade for
		// this row's type.
		if(improve != null) {			
			if(rec.maxlevel == rec.level){
				improve.setVisibility(View.GONE);
			} else {
				improve.setVisibility(View.VISIBLE);
				improve.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upgrade(rec.type);
					}
				} );
			}
		}
		
		if(dto.ongoing != null) {
			String type = dto.ongoing.type;
			if(type.equals(rec.type)) {
				producing_timer = (WkTextView) row.findViewById( R.id.tv_producing_time );
				if (producing_timer != null) producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left));
			}
		}
		return row;
	}
	
	private void complete(String unitType, String ongoingID) {
		// The cast requires the adapter to be built with an AcademyActivity; any other
		// BaseActivity throws ClassCastException on the first tap.
		AcademyActivity activity = (AcademyActivity)baseActivity;
		// An ongoing entry whose upgrade flag is "1" is finished through the instant finish path,
		// keyed by unit type. Any other entry uses the production finish path, keyed by the
		// ongoing id. Both send confirm_box=1 and parse the reply as BaseDto.
		if(dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1")) {
			activity.clearServices();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			parameters.add(new BasicNameValuePair("confirm_box", "1"));
			activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/instantfinish/" + unitType );
			activity.startServiceRequest();
		} else {
			activity.clearServices();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			parameters.add(new BasicNameValuePair("confirm_box", "1"));
			activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/productionfinish/" + ongoingID );
			activity.startServiceRequest();
		}
	}
	
	private void upgrade(String unitType) {
		AcademyActivity activity = (AcademyActivity)baseActivity;
		activity.clearServices();
		// The request has no parameters, and the reply is parsed as AcademyDto, the same type this
		// screen is built from.
		activity.addService(HTTPRequestType.GET, null, AcademyDto.class , "building/upgrade/academy/" + unitType );
		activity.startServiceRequest();
	}
	
	private void cancel() {
		AcademyActivity activity = (AcademyActivity)baseActivity;
		activity.clearServices();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		// A cancel is sent as cancel=true to the academy view path, so the reply is a fresh
		// AcademyDto for the screen.
		parameters.add(new BasicNameValuePair("cancel", "true"));
		activity.addService(HTTPRequestType.GET, parameters, AcademyDto.class, "building/view/academy");
		activity.startServiceRequest();
	}
}
