/*
 * Builds the list rows of the city wall screen, one per unit record, and picks each row's layout
 * from two things: whether the unit type ends in "citywall", and whether the shared CityWallDto
 * has an ongoing job and whether that job is for this unit. Buttons in the rows send server
 * requests through the owning CityWallActivity, always in the order clearServices, addService,
 * startServiceRequest. The view fields hold only the widgets of the row being built. Tapping the
 * image stores the DTO in static WkApplication fields before opening the detail screen, which
 * reads it from there.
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
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.CastleUnitDetailActivity;
import strategy.mmo.ramses.activities.CityWallActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.CityWallDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class CityWallAdapter extends BaseAdapter
{
	/**
	 * Must be a CityWallActivity at run time, because every click handler and request method casts
	 * it to that class.
	 */
	private BaseActivity baseActivity;

	private List<BarrackDto.Unit> recs;
	private WkTextView name;
	private WkTextView count;
	private WkTextView level;
	private WkTextView max;
	private WkTextView next_level;
	private WkTextView producing_text;
	private WkTextView producing_timer;
	private WkTextView diamonds;
	private EditText number;
	private Button cancel;
	private Button complete_now;
	private LinearLayout add;
	private LinearLayout improve;
	private ImageView image;
	/**
	 * Shared by all rows; its ongoing job, max_prods map, complete_now_cost and time_left drive
	 * the layout choice and the texts.
	 */
	private CityWallDto dto;
	/**
	 * Localised level label, looked up once from the database with R.string.level as fallback, so
	 * rows don't repeat the lookup.
	 */
	private String labelLvlText;

	public CityWallAdapter(BaseActivity con, int textViewResourceId, List<BarrackDto.Unit> objects, CityWallDto dto)
	{
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
		this.dto = dto;
		labelLvlText = LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level));
	}

	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}

	@Override
	public BarrackDto.Unit getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		final BarrackDto.Unit rec = getItem(position);

		// Clearing every widget field first lets the later null checks tell which widgets the
		// chosen layout actually has, instead of seeing ones left over from an earlier row.
		name = null;
		count = null;
		level = null;
		max = null;
		next_level = null;
		number = null;
		add = null;
		improve = null;
		producing_text = null;
		producing_timer = null;
		diamonds = null;
		complete_now = null;
		cancel = null;

		LayoutInflater inf = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Layout choice and binding run only for a freshly inflated row; a recycled row only gets
		// its timer updated below.
		if (row == null)
		{
			// Types that don't end in "citywall" use the barrack/market layouts, and types that do
			// use the castle layouts.
			if (!rec.type.endsWith("citywall"))
			{
				if (dto.ongoing != null)
				{
					setAdapterBusy(true);

					String type = dto.ongoing.type;

					// Only the row whose type matches the running job gets the progress layout;
					// the other rows get a blank busy layout.
					if (type.equals(rec.type))
					{
						// Any upgrade value other than null or "0" counts as an upgrade here,
						// while the text below checks for exactly "1".
						if (dto.ongoing.upgrade != null && !dto.ongoing.upgrade.equals("0"))
						{
							row = inf.inflate(R.layout.barrack_ongoing_row, parent, false);
							producing_text = (WkTextView) row.findViewById(R.id.textView4);
							producing_timer = (WkTextView) row.findViewById(R.id.textView5);
							count = (WkTextView) row.findViewById(R.id.textView2);
							diamonds = (WkTextView) row.findViewById(R.id.textView6);
							complete_now = (Button) row.findViewById(R.id.button2);
							cancel = (Button) row.findViewById(R.id.button1);
							complete_now.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
							cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
						}
						else
						{
							row = inf.inflate(R.layout.market_ongoing_row, parent, false);
							producing_text = (WkTextView) row.findViewById(R.id.textView4);
							producing_timer = (WkTextView) row.findViewById(R.id.textView5);
							count = (WkTextView) row.findViewById(R.id.textView2);
							cancel = (Button) row.findViewById(R.id.button1);
						}
					}
					else
					{
						row = inf.inflate(R.layout.barrack_ongoing_row_blank, parent, false);
						count = (WkTextView) row.findViewById(R.id.textView2);
					}
				}
				else
				{
					setAdapterBusy(false);

					row = inf.inflate(R.layout.barrack_row, parent, false);
					max = (WkTextView) row.findViewById(R.id.textView4);
					next_level = (WkTextView) row.findViewById(R.id.textView5);
					number = (EditText) row.findViewById(R.id.editText1);
					add = (LinearLayout) row.findViewById(R.id.button1);
					improve = (LinearLayout) row.findViewById(R.id.button2);
					count = (WkTextView) row.findViewById(R.id.textView2);
				}
			}
			else
			{
				if (dto.ongoing != null)
				{
					String type = dto.ongoing.type;

					if (type.equals(rec.type))
					{
						row = inf.inflate(R.layout.castle_ongoing_row, parent, false);
						producing_text = (WkTextView) row.findViewById(R.id.textView4);
						producing_timer = (WkTextView) row.findViewById(R.id.textView5);
						diamonds = (WkTextView) row.findViewById(R.id.textView6);
						complete_now = (Button) row.findViewById(R.id.button2);
						cancel = (Button) row.findViewById(R.id.button1);
					}
					else
					{
						row = inf.inflate(R.layout.castle_ongoing_row_blank, parent, false);
					}
				}
				else
				{
					// With no job running, a citywall row shows only the next level and the
					// improve button.
					row = inf.inflate(R.layout.castle_row, parent, false);
					next_level = (WkTextView) row.findViewById(R.id.textView5);
					improve = (LinearLayout) row.findViewById(R.id.button2);
				}
			}

			name = (WkTextView) row.findViewById(R.id.textView1);
			level = (WkTextView) row.findViewById(R.id.textView3);
			image = (ImageView) row.findViewById(R.id.imageView1);
			image.setImageResource(ResMapUtil.getImage(rec.type));
			name.setText(rec.screenname + "");

			if (count != null && rec.count != null)
			{
				count.setText("x" + rec.count);
			}

			// For level 3 of max 5 this gives "<label> : 3/5".
			level.setText(labelLvlText + " : " + rec.level + "/" + rec.maxlevel);

			if (max != null)
			{
				max.setText("(" + dto.max_prods.get(rec.type) + ")");
			}

			// At level 3 of 5 the next-level text becomes "<label> 4"; at max level it stays as
			// the layout left it.
			if (rec.level.intValue() < rec.maxlevel.intValue() && next_level != null)
			{
				next_level.setText(labelLvlText + " " + (rec.level.intValue() + 1));
			}

			if (producing_text != null)
			{
				if (dto.ongoing != null && dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1"))
				{
					producing_text.setText(LanguageUtil.getValue(baseActivity.database.db, "upgrading", baseActivity.getString(R.string.upgrading)) + "...");
				}
				else
				{
					// A running production shows its unit count, e.g. "Producing... (12)" when the
					// ongoing count is 12.
					producing_text.setText(LanguageUtil.getValue(baseActivity.database.db, "producing", baseActivity.getString(R.string.producing)) + "... (" + dto.ongoing.count + ")");
				}
			}

			if (diamonds != null)
			{
				diamonds.setText(dto.complete_now_cost);
			}

			// The listener needs this row's EditText, but the field is reset on the next getView,
			// so a final local copy is captured.
			final EditText countText = number;

			if (number != null)
			{
				if (baseActivity.getString(R.string.screen).equals("Small"))
				{
					number.setPadding(8, 0, 0, 2);
				}
			}

			if (add != null)
			{
				add.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						CityWallActivity activity = (CityWallActivity) baseActivity;
						activity.clearServices();

						String temp = countText.getText().toString();

						// The keyboard is hidden only when something was typed; empty input still
						// goes on to the error toast.
						if (!temp.equals(""))
						{
							activity.hideKeyboard();
						}

						List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);

						try
						{
							// Empty, non-numeric and values below 1 all end in the same toast with
							// no request: "abc", "0" and "-2" fail, while "5" sends count=5.
							int count = Integer.parseInt(temp);

							if (count < 1)
							{
								throw new Exception();
							}

							parameters.add(new BasicNameValuePair("count", count + ""));
						}
						catch (Exception e)
						{
							Toast.makeText(baseActivity, R.string.enter_positive_numeric_values, Toast.LENGTH_LONG).show();
							return;
						}

						// The production request posts count and unittype to
						// building/produce/citywall and expects a plain BaseDto back.
						parameters.add(new BasicNameValuePair("unittype", rec.type));
						activity.addService(HTTPRequestType.POST, parameters, BaseDto.class, "building/produce/citywall");
						activity.startServiceRequest();
					}
				});
			}

			if (complete_now != null)
			{
				complete_now.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));

				complete_now.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// If the DTO has no ongoing job when tapped, the screen is closed instead
						// of sending a request.
						if (dto != null && dto.ongoing != null)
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

			if (cancel != null)
			{
				cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));

				cancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						cancel();
					}
				});
			}

			if (improve != null)
			{
				// The improve button hides when level and maxlevel compare equal and otherwise
				// starts an upgrade of this unit type.
				if (rec.maxlevel == rec.level)
				{
					improve.setVisibility(View.GONE);
				}
				else
				{
					improve.setVisibility(View.VISIBLE);

					improve.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							upgrade(rec.type);
						}
					});
				}
			}

			if (image != null)
			{
				image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (dto != null)
						{
							// The detail activity gets the DTO through these static fields; only
							// the unit type travels in the Intent.
							WkApplication.dto = dto;
							WkApplication.dtoClass = dto.getClass();
							Intent i = new Intent(baseActivity, CastleUnitDetailActivity.class);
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

		// Runs on every call, recycled rows included, so the matching row's countdown shows the
		// current time_left in seconds as converted text.
		if (dto.ongoing != null)
		{
			String type = dto.ongoing.type;

			if (type.equals(rec.type))
			{
				producing_timer = (WkTextView) row.findViewById(R.id.textView5);

				if (producing_timer != null)
				{
					producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left.intValue()));
				}
			}
		}

		return row;
	}

	/**
	 * An upgrade (upgrade "1") is finished by unit type via shop/perform/instantfinish, and a
	 * production by the job id via shop/perform/productionfinish; both are GETs with
	 * confirm_box=1.
	 */
	public void complete(String unitType, String ongoingID)
	{
		CityWallActivity activity = (CityWallActivity) baseActivity;

		if (dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1"))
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
	 * Asks for a CityWallDto back, so the activity can refresh the screen from the response.
	 */
	public void upgrade(String unitType)
	{
		CityWallActivity activity = (CityWallActivity) baseActivity;
		activity.clearServices();
		activity.addService(HTTPRequestType.GET, null, CityWallDto.class, "building/upgrade/citywall/" + unitType);
		activity.startServiceRequest();
	}

	/**
	 * Cancelling reloads the city wall view with cancel=true and expects a fresh CityWallDto.
	 */
	public void cancel()
	{
		CityWallActivity activity = (CityWallActivity) baseActivity;
		activity.clearServices();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("cancel", "true"));
		activity.addService(HTTPRequestType.GET, parameters, CityWallDto.class, "building/view/citywall");
		activity.startServiceRequest();
	}
}
