/*
 * Renders the market's unit rows and sends the player's market actions to the server. Each row's
 * layout depends on dto.ongoing: the unit being upgraded gets complete-now and cancel buttons, and
 * the unit being produced gets a cancel button. Other units get a blank ongoing row while
 * something runs, and with nothing ongoing every row gets an amount field, an add button and an
 * improve button. Views are bound and listeners attached only when a row is first inflated, while
 * recycled rows only have their timer refreshed. Every action clears MarketActivity's services,
 * adds one request and starts it, in that order.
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
import strategy.mmo.ramses.activities.MarketActivity;
import strategy.mmo.ramses.activities.MarketUnitDetailActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.MarketDto;
import strategy.mmo.ramses.dtos.MarketDto.Unit;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class MarketAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	private List<Unit> recs;
	private WkTextView name, count, level, max, next_level;
	private EditText number;
	private LinearLayout add;
	private LinearLayout improve;
	private WkTextView producing_text;
	private WkTextView producing_timer;
	private Button cancel;
	private WkTextView diamonds;
	private Button complete_now;
	/**
	 * Holds the ongoing job, per-type production limits, the remaining time and the complete-now
	 * cost used across all rows.
	 */
	private MarketDto dto;
	private ImageView image;

	public MarketAdapter(BaseActivity con, int textViewResourceId, List<Unit> objects,
			MarketDto dto) {
		super(con, textViewResourceId, objects);
		baseActivity = con;
		recs = objects;
		this.dto = dto;
	}

	@Override
	public int getCount() {

		return (recs == null) ? 0 : recs.size();
	}

	@Override
	public Unit getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row;

		final Unit rec = getItem(position);

		// Reset so the null checks below reflect only the views present in the layout inflated for
		// this row, not those left from an earlier row.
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
		cancel = null;
		diamonds = null;
		complete_now = null;

		LayoutInflater inf = (LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// The row layout depends on whether a unit is being produced or
			// upgraded
			if (dto.ongoing != null) {
				String type = dto.ongoing.type;
				// Only the unit type named by the ongoing job gets an active layout; the type
				// string must be non-null here.
				if (type.equals(rec.type)) {
					// Any upgrade value other than null or "0" selects the upgrade layout with its
					// complete-now button.
					if (dto.ongoing.upgrade != null && !dto.ongoing.upgrade.equals("0")) {
						row = inf.inflate(R.layout.barrack_ongoing_row, parent, false);
						producing_text = (WkTextView)row.findViewById(R.id.textView4);
						producing_timer = (WkTextView)row.findViewById(R.id.textView5);
						count = (WkTextView)row.findViewById(R.id.textView2);
						diamonds = (WkTextView)row.findViewById(R.id.textView6);
						complete_now = (Button)row.findViewById(R.id.button2);
						cancel = (Button)row.findViewById(R.id.button1);
						complete_now.setText(LanguageUtil.getValue(baseActivity.database.db,
								"label.complete_now", baseActivity.getString(R.string.complete_now)));
						cancel.setText(LanguageUtil.getValue(baseActivity.database.db,
								"label.cancel", baseActivity.getString(R.string.cancel)));
					} else {
						row = inf.inflate(R.layout.market_ongoing_row, parent, false);
						producing_text = (WkTextView)row.findViewById(R.id.textView4);
						producing_timer = (WkTextView)row.findViewById(R.id.textView5);
						count = (WkTextView)row.findViewById(R.id.textView2);
						cancel = (Button)row.findViewById(R.id.button1);
					}
				} else {
					row = inf.inflate(R.layout.barrack_ongoing_row_blank, parent, false);
					count = (WkTextView)row.findViewById(R.id.textView2);
				}
			} else {
				row = inf.inflate(R.layout.barrack_row, parent, false);
				max = (WkTextView)row.findViewById(R.id.textView4);
				next_level = (WkTextView)row.findViewById(R.id.textView5);
				number = (EditText)row.findViewById(R.id.editText1);
				add = (LinearLayout)row.findViewById(R.id.button1);
				improve = (LinearLayout)row.findViewById(R.id.button2);
				count = (WkTextView)row.findViewById(R.id.textView2);
			}
			name = (WkTextView)row.findViewById(R.id.textView1);
			level = (WkTextView)row.findViewById(R.id.textView3);
			image = (ImageView)row.findViewById(R.id.imageView1);
			image.setImageResource(ResMapUtil.getImage(rec.type));

			name.setText(rec.screenname + "");

			// The count is shown with an "x" prefix, e.g. 12 becomes "x12", and only when both the
			// view and the value exist.
			if (count != null && rec.count != null) {
				count.setText("x" + rec.count);
			}
			level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl",
					baseActivity.getString(R.string.level))
					+ " : " + rec.level + "/" + rec.maxlevel);

			if (max != null) {
				// Shows the type's production limit from max_prods in brackets; this view exists
				// only in the no-ongoing layout.
				max.setText("(" + dto.max_prods.get(rec.type) + ")");
			}

			// The next level is shown only below the max, e.g. level 2 of 5 shows the level label
			// followed by 3.
			if (rec.level < rec.maxlevel && next_level != null) {
				next_level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl",
						baseActivity.getString(R.string.level))
						+ " " + (rec.level + 1) + "");
			}

			if (producing_text != null) {
				// Only an upgrade value of exactly "1" reads as upgrading; anything else reads as
				// producing with the ongoing count, which is safe to read because producing_text
				// is set only when something is ongoing.
				if (dto.ongoing != null && dto.ongoing.upgrade != null
						&& dto.ongoing.upgrade.equals("1")) {
					producing_text.setText(LanguageUtil.getValue(baseActivity.database.db,
							"upgrading", baseActivity.getString(R.string.upgrading))
							+ "...");
				} else {
					producing_text.setText(LanguageUtil.getValue(baseActivity.database.db,
							"producing", baseActivity.getString(R.string.producing))
							+ "... (" + dto.ongoing.count + ")");
				}
			}

			// A final copy is needed for the click handler, since the number field is overwritten
			// by later getView calls.
			final EditText countText = number;

			// The string resource screen reads "Small" on small-screen configurations, and then
			// the amount field gets tighter padding.
			if (countText != null && baseActivity.getString(R.string.screen).equals("Small"))
				countText.setPadding(8, 0, 0, 2);

			if (add != null) {

				add.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						MarketActivity goActivity = (MarketActivity)baseActivity;
						goActivity.clearServices();

						// The keyboard is hidden only when something was typed; empty, non-numeric
						// or values below 1 end in a toast and no request.
						String temp = countText.getText().toString();

						if (!temp.equals(""))
							goActivity.hideKeyboard();

						List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
						int count;

						try {
							count = Integer.parseInt(temp);

							if (count < 1) {
								throw new Exception();
							}
						} catch (Exception ex) {
							Toast.makeText(baseActivity,
									R.string.enter_positive_numeric_values, Toast.LENGTH_LONG).show();
							return;
						}

						// Sends a POST to building/produce/market with the amount and the unit
						// type, e.g. count=10 and unittype set to this row's type.
						parameters.add(new BasicNameValuePair("count", count + ""));
						parameters.add(new BasicNameValuePair("unittype", rec.type));

						goActivity.addService(HTTPRequestType.POST, parameters, BaseDto.class,
								"building/produce/market");
						goActivity.startServiceRequest();
					}
				});
			}

			if (cancel != null) {
				cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel",
						baseActivity.getString(R.string.cancel)));
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				});
			}

			// The diamond label shows the complete-now cost exactly as the dto holds it.
			if (diamonds != null)
				diamonds.setText(dto.complete_now_cost);

			if (complete_now != null) {
				complete_now.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Instant finish needs the ongoing job; without a dto or job the activity
						// is closed instead.
						if (dto != null && dto.ongoing != null) {
							complete(rec.type, dto.ongoing.id + "");
						} else {
							baseActivity.finish();
						}
					}
				});
			}

			if (improve != null) {
				// At max level the improve button is hidden; otherwise a click requests an upgrade
				// of this row's type.
				if (rec.maxlevel == rec.level)
					improve.setVisibility(View.GONE);
				else {
					improve.setVisibility(View.VISIBLE);
					improve.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							upgrade(rec.type);
						}
					});
				}
			}

			if (image != null) {

				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (dto != null) {

							// The dto is handed over through static fields on WkApplication, and
							// the detail screen learns the unit through the TYPE extra.
							WkApplication.dto = dto;
							WkApplication.dtoClass = dto.getClass();

							Intent i = new Intent(baseActivity, MarketUnitDetailActivity.class);
							i.putExtra("TYPE", rec.type);
							baseActivity.startActivity(i);

						} else {
							baseActivity.finish();
						}
					}
				});
			}
		} else { // if (convertView == null)
			// A recycled row keeps its earlier bindings and listeners; only the timer below is
			// refreshed.
			row = convertView;
		}

		// Because producing_timer was cleared above, a recycled row gets its timer only through
		// this lookup for the ongoing type.
		if (dto.ongoing != null) {
			String type = dto.ongoing.type;
			if (type.equals(rec.type))
				producing_timer = (WkTextView)row.findViewById(R.id.textView5);
		}

		// The timer text comes from time_left through convertSecondsToString.
		if (producing_timer != null)
			producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left));

		return row;
	}

	/**
	 * Requests an instant finish with a GET to shop/perform/instantfinish/ plus the unit type,
	 * sending confirm_box=1 and reading the reply as a BaseDto.
	 */
	private void complete(String unitType, String ongoingID) {

		MarketActivity goActivity = (MarketActivity)baseActivity;
		goActivity.clearServices();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("confirm_box", "1"));
		goActivity.addService(HTTPRequestType.GET, parameters, BaseDto.class,
				"shop/perform/instantfinish/" + unitType);
		goActivity.startServiceRequest();
	}

	/**
	 * Requests an upgrade with a GET to building/upgrade/market/ plus the unit type, with no
	 * parameters, and reads the reply as a MarketDto.
	 */
	private void upgrade(String unitType) {

		MarketActivity goActivity = (MarketActivity)baseActivity;
		goActivity.clearServices();
		goActivity.addService(HTTPRequestType.GET, null, MarketDto.class,
				"building/upgrade/market/" + unitType);
		goActivity.startServiceRequest();
	}

	/**
	 * Cancels the ongoing job by requesting the market view with cancel=true, so the reply is a
	 * fresh MarketDto for the screen.
	 */
	private void cancel() {

		MarketActivity goActivity = (MarketActivity)baseActivity;
		goActivity.clearServices();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("cancel", "true"));
		goActivity.addService(HTTPRequestType.GET, parameters, MarketDto.class,
				"building/view/market");
		goActivity.startServiceRequest();
	}
}
