/*
 * Builds one list row per barracks unit and picks one of three layouts. A normal row with a
 * produce field and an upgrade button is used when the barracks DTO has no ongoing job. An ongoing
 * row with timer, cost, complete and cancel buttons is used for the unit type of the ongoing job,
 * and a blank row for every other unit while a job runs. Widgets of the chosen layout are stored
 * in shared fields, and null checks on them decide which labels and click handlers are set. Each
 * click queues one HTTP request on the hosting BarrackActivity by calling clearServices, then
 * addService, then startServiceRequest.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import strategy.mmo.ramses.activities.BarrackActivity;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.UnitDetailActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class BarrackAdapter extends BaseAdapter
{
	/**
	 * Held as BaseActivity but cast to BarrackActivity in every click path, so the constructor
	 * must receive a BarrackActivity.
	 */
	private BaseActivity baseActivity;
	private BarrackDto dto;
	
	private List<BarrackDto.Unit> recs;
	
	/**
	 * These widget fields are reused across getView calls and are valid only for the row being
	 * built at that moment; listeners use final locals or rec instead of reading them later.
	 */
	private ImageView image;
	private WkTextView tv_name;
	private WkTextView tv_count;
	private WkTextView tv_level;
	private WkTextView tv_max_produce_limit;
	private WkTextView tv_next_level;
	private EditText et_number;
	private LinearLayout btn_add;
	private LinearLayout upgrade;
	
	private WkTextView tv_producing_text;
	private WkTextView tv_producing_timer;
	private WkTextView tv_diamonds;
	private Button btn_complete_now;
	private Button btn_cancel;
	
	/**
	 * The dto supplies the ongoing job, production limits, completion cost and time left, and the
	 * same object is read each time a row is built.
	 */
	public BarrackAdapter(BaseActivity base, int textViewResourceId, List<BarrackDto.Unit> objects, BarrackDto dto)
	{
		super(base, textViewResourceId, objects);
		baseActivity = base;
		recs = objects;
		this.dto = dto;
	}
	
	@Override
	public int getCount() 
	{
		// A null list is treated as empty, giving zero rows.
		return ((recs == null) ? 0 : recs.size());
	}
	
	@Override
	public BarrackDto.Unit getItem(int position)
	{
		// The return type narrows BaseAdapter's BaseAdapterDto, so BarrackDto.Unit must be a
		// subtype of it.
		return recs.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		final BarrackDto.Unit rec = getItem(position);
		// Clearing every field first means a widget missing from the chosen layout stays null, and
		// the null checks below skip its label or listener.
		tv_name = null;
		tv_count = null;
		tv_level = null;
		tv_max_produce_limit = null;
		tv_next_level = null;
		et_number = null;
		btn_add = null;
		upgrade = null;
		tv_producing_text = null;
		tv_producing_timer = null;
		tv_diamonds = null;
		btn_complete_now = null;
		btn_cancel = null;
		LayoutInflater inf = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Labels and listeners are set only when a new row is inflated; a recycled convertView
		// skips this block and only gets its timer refreshed below.
		if (row == null) 
		{
			if(dto.ongoing != null)
			{
				// The inherited busy flag records whether a job is running; it is set again on
				// each inflation, so it follows the last dto seen.
				setAdapterBusy(true);
				String type = dto.ongoing.type;
				
				// dto.ongoing.type must be non-null here, since equals is called on it.
				if(type.equals(rec.type))
				{
					row = inf.inflate(R.layout.barrack_ongoing_row, parent, false);
					tv_producing_text = (WkTextView) row.findViewById(R.id.textView4);
					tv_producing_timer = (WkTextView) row.findViewById(R.id.textView5);
					tv_count = (WkTextView) row.findViewById(R.id.textView2);
					tv_diamonds= (WkTextView) row.findViewById(R.id.textView6);
					btn_complete_now = (Button) row.findViewById(R.id.button2);
					btn_cancel = (Button) row.findViewById(R.id.button1);
					
					btn_complete_now.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
					btn_cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
				}
				else
				{
					// Rows for other unit types during a job show only name, level, image and
					// count.
					row = inf.inflate(R.layout.barrack_ongoing_row_blank, parent, false);
					tv_count = (WkTextView) row.findViewById(R.id.textView2);
				}
			}
			else
			{
				setAdapterBusy(false);
				
				row = inf.inflate(R.layout.barrack_row, parent, false);
				tv_max_produce_limit = (WkTextView) row.findViewById(R.id.textView4);
				tv_next_level = (WkTextView) row.findViewById(R.id.textView5);
				et_number = (EditText) row.findViewById(R.id.editText1);
				btn_add = (LinearLayout) row.findViewById(R.id.button1);
				upgrade = (LinearLayout) row.findViewById(R.id.button2);
				tv_count = (WkTextView) row.findViewById(R.id.textView2);
			}
			
			tv_name = (WkTextView) row.findViewById(R.id.textView1);
			tv_level = (WkTextView) row.findViewById(R.id.textView3);
			image = (ImageView) row.findViewById(R.id.imageView1);
		
			image.setImageResource(ResMapUtil.getImage(rec.type));
			tv_name.setText(rec.screenname + "");
			// A count of 5 shows "x5"; a null count leaves the label as inflated.
			if(tv_count != null && rec.count != null)
			{
				tv_count.setText("x" + rec.count);
			}
			// For level 3 of maxlevel 10 this shows the localized level label followed by " :
			// 3/10".
			tv_level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level)) + " : " + rec.level + "/" + rec.maxlevel);
			if(tv_max_produce_limit != null)
			{
				// max_prods is keyed by unit type; a type with no entry prints "(null)".
				tv_max_produce_limit.setText("(" + dto.max_prods.get(rec.type) + ")");
			}
			// At level 3 below the maximum this shows the level label and 4; at the maximum the
			// label is left unchanged.
			if(rec.level < rec.maxlevel && tv_next_level != null)
			{
				tv_next_level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level)) + " " + (rec.level + 1));
			}
			// Only the ongoing row has this view, so dto.ongoing is non-null inside; upgrade equal
			// to "1" selects upgrading text, anything else shows producing with the job's count.
			if(tv_producing_text != null)
			{
				if(dto.ongoing != null && dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1"))
				{
					tv_producing_text.setText(LanguageUtil.getValue(baseActivity.database.db, "upgrading", baseActivity.getString(R.string.upgrading)) + "...");
				}
				else
				{
					tv_producing_text.setText(LanguageUtil.getValue(baseActivity.database.db, "producing", baseActivity.getString(R.string.producing)) + "...(" + dto.ongoing.count + ")");
				}
			}
			if(tv_diamonds != null)
			{
				tv_diamonds.setText(dto.complete_now_cost);
			}
			
			// The listener needs a final reference, because the et_number field is reset on the
			// next getView call.
			final EditText countText = et_number;
			
			// The "screen" string resource equals "Small" only on some configurations, and there
			// the input gets a tighter padding.
			if(et_number != null && baseActivity.getString(R.string.screen).equals("Small"))
			{
				et_number.setPadding(8, 0, 0, 2);
			}
			
			if(btn_add != null)
			{
				btn_add.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						BarrackActivity activity = (BarrackActivity)baseActivity;
						// The request queue is cleared before the input is checked, so an invalid
						// entry leaves the queue empty and starts nothing.
						activity.clearServices();
						String temp = countText.getText().toString();
						if(!temp.equals(""))
						{
							activity.hideKeyboard();
						}
						List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
						int count = 0;
						try
						{
							// Empty text, non-numeric text and values below 1 all reach the catch,
							// which shows a toast and returns before any request is added.
							count = Integer.parseInt(temp);
							if(count < 1)
								throw new Exception();
						} catch (Exception e)
						{
							Toast.makeText(baseActivity, LanguageUtil.getValue(baseActivity.database.db, "info.enter_positive_numeric_values", baseActivity.getString(R.string.enter_positive_numeric_values)), Toast.LENGTH_LONG).show();
							return;
						}
						// Entering "12" posts count=12 and the row's unit type to the produce
						// endpoint.
						parameters.add(new BasicNameValuePair("count", count + ""));
						parameters.add(new BasicNameValuePair("unittype", rec.type));
						activity.addService(HTTPRequestType.POST, parameters, BaseDto.class, "building/produce/barracks");
						activity.startServiceRequest();
					}
				});
			}
			if(btn_complete_now != null)
			{
				btn_complete_now.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// With no ongoing job the complete button just closes the screen.
						if(dto != null && dto.ongoing != null)
						{
							complete(rec.type, dto.ongoing.id + "");
						}
						else
						{
							baseActivity.finish();
						}
					}
				});
			}
			if(btn_cancel != null)
			{
				btn_cancel.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						cancel();
					}
				});
			}
			if(upgrade != null)
			{
				// An upgrade button is shown only when the level is below maxlevel.
				if(rec.maxlevel == rec.level)
				{
					upgrade.setVisibility(View.GONE);
				}
				else
				{
					upgrade.setVisibility(View.VISIBLE);
					upgrade.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							upgrade(rec.type);
						}
					});
				}
			}
			
			if(image != null)
			{
				image.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(dto != null)
						{
							// The dto and its class are passed to UnitDetailActivity through
							// static WkApplication fields, and the unit type goes in the TYPE
							// extra.
							WkApplication.dto = dto;
							WkApplication.dtoClass = dto.getClass();
							Intent i = new Intent(baseActivity, UnitDetailActivity.class);
							i.putExtra("TYPE", rec.type);
							baseActivity.startActivity(i);
						}
						else
						{
							baseActivity.finish();
						}
					}
				});
			}
		}
		
		// This runs on every call, recycled rows included, and looks up textView5 again because
		// the field was cleared at the top.
		if(dto.ongoing != null)
		{
			String type = dto.ongoing.type;
			
			if(type.equals(rec.type))
			{
				tv_producing_timer = (WkTextView) row.findViewById(R.id.textView5);
				if(tv_producing_timer != null)
				{
					// time_left is in seconds and is formatted by TextConvertUtil.
					tv_producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left));
				}
			}
		}
		
		return row;
	}
	
	/**
	 * When the ongoing job is an upgrade, it is finished by unit type through instantfinish;
	 * otherwise the production is finished by job id. Both send confirm_box=1 and expect a
	 * BaseDto.
	 */
	private void complete(String unitType, String ongoingID) 
	{
		BarrackActivity activity = (BarrackActivity)baseActivity;
		
		if(dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1"))
		{
			activity.clearServices();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			parameters.add(new BasicNameValuePair("confirm_box", "1"));
			activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/instantfinish/" + unitType);
			activity.startServiceRequest();
		}
		else
		{
			activity.clearServices();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			parameters.add(new BasicNameValuePair("confirm_box", "1"));
			activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/productionfinish/" + ongoingID);
			activity.startServiceRequest();
		}
	}
	
	/**
	 * Sends no parameters and expects a BarrackDto in reply.
	 */
	private void upgrade(String unitType)
	{
		BarrackActivity activity = (BarrackActivity)baseActivity;
		activity.clearServices();
		activity.addService(HTTPRequestType.GET, null, BarrackDto.class, "building/upgrade/barracks/" + unitType);
		activity.startServiceRequest();
	}
	
	/**
	 * Cancelling reloads the barracks view with cancel=true and expects a fresh BarrackDto.
	 */
	private void cancel()
	{
		BarrackActivity activity = (BarrackActivity)baseActivity;
		activity.clearServices();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("cancel", "true"));
		activity.addService(HTTPRequestType.GET, parameters, BarrackDto.class, "building/view/barracks");
		activity.startServiceRequest();
	}
}
