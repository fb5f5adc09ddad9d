/*
 * Shows the units at the player's chosen base for an attack, reinforcement or spy mission against
 * the map place held in preferences, works out the war cost, and posts the chosen counts. onCreate
 * reads the mission type from the intent and sends a GET to war/select_units/type/baseId/placeId.
 * onResponseOK handles every reply whose url has that prefix: it checks both sides' protection
 * modes, then rebuilds the unit rows, header and footer. The adapter's curs list holds the chosen
 * count for each row, and calculateCost and sendArmy read it by the same index. Choosing another
 * army through SelectArmyActivity repeats the GET.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.MapAttackAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.MapAttackDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class MapAttackActivity extends BaseActivity
{
	/**
	 * Intent extra key whose value must be one of the three mission values below; that value also
	 * becomes a path segment of the select_units url.
	 */
	public static final String TYPE = "type";
	public static final String ATTACK = "attack";
	public static final String REINFORCE = "reinforcement";
	public static final String SPY = "special";
	private String type;
	/**
	 * Request code that ties the SelectArmyActivity result back to onActivityResult.
	 */
	private static final int SELECT_ARMY = 50;
	private String WAR_COST_TRANSLATION;
	/**
	 * Assigned only in onResponseOK when the place has units, so calculateCost needs at least one
	 * non-empty response before it can write the cost.
	 */
	private WkTextView cost;
	private String GOLD_TRANSLATION;
	private MapAttackDto dto;

	private String header;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mapattack);

		Intent i = getIntent();
		// The caller must supply the TYPE extra, because getExtras() is dereferenced at once.
		type = i.getExtras().getString(TYPE);

		PreferenceUtil.setMapType(MapAttackActivity.this, type);

		header = "";

		WAR_COST_TRANSLATION = LanguageUtil.getValue(database.db, "label.war_cost", getString(R.string.war_cost));
		GOLD_TRANSLATION = LanguageUtil.getValue(database.db, "label.gold", getString(R.string.gold));

		// Any type other than attack or special gets the reinforcement header, and the send button
		// reuses the same text later.
		if (type.equals(ATTACK))
		{
			header = LanguageUtil.getValue(database.db, "label.start_war", getString(R.string.send_army));
		}
		else if (type.equals(SPY))
		{
			header = LanguageUtil.getValue(database.db, "label.send_spies", getString(R.string.send_spies));
		}
		else
		{
			header = LanguageUtil.getValue(database.db, "label.send_reinforcement", getString(R.string.send_reinforcement));
		}

		addHeader(header);

		areaHeader = (LinearLayout) findViewById(R.id.header);
		areaDynamic = (LinearLayout) findViewById(R.id.dynamic);
		areaFooter = (LinearLayout) findViewById(R.id.footer);

		// Confirming removes the attacker's protection mode; declining leaves the screen
		dialogClickListenerRemoveProtection = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						clearServices();
						// The reply to this request also reaches onResponseOK, but it does not
						// match the select_units prefix, so this class does nothing with it.
						addService(HTTPRequestType.GET, null, BaseDto.class, "home/remove_protection_mode/1");
						startServiceRequest();

						break;
					case DialogInterface.BUTTON_NEGATIVE:
						setResult(RESULT_CANCELED);
						finish();

						break;
				}
			}
		};

		// This url is built the same way in onActivityResult and sendArmy, so every reply flows
		// into the single branch of onResponseOK.
		String url = "war/select_units/" + type + "/" + PreferenceUtil.getMapBaseID(MapAttackActivity.this) + "/" + PreferenceUtil.getMapPid(MapAttackActivity.this);
		clearServices();
		addService(HTTPRequestType.GET, null, MapAttackDto.class, url);
		startServiceRequest();
	}

	/**
	 * The select_units reply comes back after each reload and each send, so these flags make sure
	 * the header and footer are inflated only once.
	 */
	private boolean isFooterAdded = false;
	private boolean isHeaderAdded = false;

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService)
	{
		// A prefix match is used, so both the GET of units and the POST from sendArmy are handled
		// here.
		if (activityService.url.startsWith("war/select_units/"))
		{
			dto = (MapAttackDto) resultObject;

			// This runs before any rows are built; it may close the screen or raise the
			// remove-protection dialog.
			checkDefendersProtectionMode();

			adapter = new MapAttackAdapter(MapAttackActivity.this, R.layout.mapattackrow, dto.units);
			// The rows go straight into a LinearLayout rather than a ListView, so every row view
			// exists at once; clearing first drops the rows from an earlier reply.
			areaDynamic.removeAllViews();

			for (int i = 0; i < adapter.getCount(); i++)
			{
				areaDynamic.addView(adapter.getView(i, null, areaDynamic));
			}

			if (!isHeaderAdded)
			{
				LayoutInflater inflater = (LayoutInflater) MapAttackActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View headerView = inflater.inflate(R.layout.header_mapattack, null, false);

				Button selectArmy = (Button) headerView.findViewById(R.id.button1);
				selectArmy.setText(LanguageUtil.getValue(database.db, "label.select_another_army", getString(R.string.select_another_army)));
				selectArmy.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent i = new Intent(MapAttackActivity.this, SelectArmyActivity.class);
						startActivityForResult(i, SELECT_ARMY);
					}
				});

				areaHeader.addView(headerView);

				isHeaderAdded = true;
			}

			WkTextView tv1 = (WkTextView) findViewById(R.id.textView1);
			tv1.setText(dto.header_text);

			WkTextView tv2 = (WkTextView) findViewById(R.id.textView2);
			tv2.setText(dto.header_detail_text);

			ImageView image = (ImageView) findViewById(R.id.imageView1);
			// The image falls back to the attack picture for any type other than reinforcement or
			// special.
			if (type.equals(REINFORCE))
			{
				image.setImageResource(R.drawable.reinforce);
			}
			else if (type.equals(SPY))
			{
				image.setImageResource(R.drawable.spy);
			}
			else
			{
				image.setImageResource(R.drawable.attack);
			}

			// With no units, the footer that holds the cost and the send button is hidden, so
			// nothing can be sent.
			if (dto.units == null || dto.units.size() == 0)
			{
				WkTextView no_units = (WkTextView) findViewById(R.id.no_units);
				no_units.setText(LanguageUtil.getValue(database.db, "no units are found in this place", getString(R.string.no_units_are_found_in_this_place)));
				no_units.setVisibility(View.VISIBLE);

				areaFooter.setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.no_units).setVisibility(View.GONE);
				if (!isFooterAdded)
				{
					LayoutInflater inflater = (LayoutInflater) MapAttackActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View footerView = inflater.inflate(R.layout.footer_mapattack, null, false);

					areaFooter.addView(footerView);
					isFooterAdded = true;
				}

				areaFooter.setVisibility(View.VISIBLE);

				WkTextView tv3 = (WkTextView) findViewById(R.id.textView3);
				// dto.distance is a boxed number of seconds, formatted as travel time.
				tv3.setText(LanguageUtil.getValue(database.db, "label.distance", getString(R.string.distance)) + ": " + TextConvertUtil.convertSecondsToString(dto.distance.longValue()));

				// low_gain is a Boolean, and a null value counts as false.
				if (dto.low_gain != null && dto.low_gain)
				{
					WkTextView low_gain = (WkTextView) findViewById(R.id.textView5);
					low_gain.setText(LanguageUtil.getValue(database.db, "warning.you_may_not_gain_much_booty_from_this_place", getString(R.string.you_may_not_gain_much_booty_from_this_place)));
					low_gain.setVisibility(View.VISIBLE);
				}

				cost = (WkTextView) findViewById(R.id.textView4);
				// Starts at 0 and not at the minimum war cost until calculateCost runs.
				cost.setText(WAR_COST_TRANSLATION + ": 0");

				Button attack = (Button) findViewById(R.id.btn_send_army);
				attack.setText(header);
				attack.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						sendArmy();
					}
				});

				WkTextView no_units = (WkTextView) findViewById(R.id.no_units);
				no_units.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void timerClick()
	{
	}

	@Override
	protected void onResponseError()
	{
	}

	/**
	 * Sums the chosen count times the importance for each row, scales the sum by distance_factor,
	 * and for attacks only raises it to minimum_war_cost. For example, counts 10 and 5 with
	 * importance 2 and 3 give 35; a factor of 1.5 makes 52.5. An attack with a minimum of 60 shows
	 * 60, while a reinforcement shows 52 because the cast truncates.
	 */
	public void calculateCost()
	{
		double total = 0;

		for (int i = 0; i < adapter.getCount(); i++)
		{
			int importance = ((MapAttackAdapter) adapter).getItem(i).importance;
			total = total + (((MapAttackAdapter) adapter).curs.get(i) * importance);
		}

		total = total * dto.distance_factor;
		if (total < dto.minimum_war_cost && type.equals(ATTACK))
		{
			total = dto.minimum_war_cost;
		}

		cost.setText(WAR_COST_TRANSLATION + ": " + (int) total + " " + GOLD_TRANSLATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result from the army picker reloads. The url is rebuilt so it uses whatever
		// base and place IDs the preferences hold now.
		switch (requestCode)
		{
			case SELECT_ARMY:
				if (resultCode == Activity.RESULT_OK)
				{
					String url = "war/select_units/" + type + "/" + PreferenceUtil.getMapBaseID(MapAttackActivity.this) + "/" + PreferenceUtil.getMapPid(MapAttackActivity.this);

					clearServices();
					addService(HTTPRequestType.GET, null, MapAttackDto.class, url);
					startServiceRequest();
				}
				break;
		}
	}

	/**
	 * you_are_in_protection is a string. A null or unparsable value leaves protection at 0, so
	 * only a value of "1" raises the dialog.
	 */
	private void checkAttackerProtectionMode()
	{
		int protection = 0;
		try
		{
			protection = Integer.parseInt(dto.you_are_in_protection);
		}
		catch (Exception e)
		{
		}

		if (protection == 1)
		{
			String explanation = LanguageUtil.getValue(database.db, "explanation.protection_mode_removal", getString(R.string.remove_protection_text));

			AlertDialog.Builder builder = new AlertDialog.Builder(MapAttackActivity.this);
			builder.setMessage(explanation)
					.setPositiveButton(LanguageUtil.getValue(database.db, "label.ok", getString(R.string.yes)), dialogClickListenerRemoveProtection)
					.setNegativeButton(LanguageUtil.getValue(database.db, "label.cancel", getString(R.string.no)), dialogClickListenerRemoveProtection)
					.setTitle(LanguageUtil.getValue(database.db, "", getString(R.string.remove_protection))).show();
		}
	}

	/**
	 * Checked first: a protected defender ends the screen with RESULT_CANCELED, and the attacker's
	 * own protection is only checked when the defender is not protected.
	 */
	private void checkDefendersProtectionMode()
	{
		int protection = 0;
		try
		{
			protection = Integer.parseInt(dto.user_in_protection);
		}
		catch (Exception e)
		{
		}

		if (protection == 1)
		{
			Toast.makeText(MapAttackActivity.this, R.string.defender_in_protection, Toast.LENGTH_LONG).show();

			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			checkAttackerProtectionMode();
		}
	}

	/**
	 * Assigned in onCreate, which runs before any response can show the dialog that uses it.
	 */
	private DialogInterface.OnClickListener dialogClickListenerRemoveProtection = null;

	/**
	 * Sends one form field per row, keyed by the unit's type with the chosen count as its value.
	 * The POST goes to the same url and expects a MapAttackDto, so its reply rebuilds the screen
	 * through onResponseOK.
	 */
	public void sendArmy()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		for (int i = 0; i < adapter.getCount(); i++)
		{
			String key = ((MapAttackAdapter) adapter).getItem(i).type;
			String value = "" + ((MapAttackAdapter) adapter).curs.get(i);

			params.add(new BasicNameValuePair(key, value));
		}

		String url = "war/select_units/" + type + "/" + PreferenceUtil.getMapBaseID(MapAttackActivity.this) + "/" + PreferenceUtil.getMapPid(MapAttackActivity.this);

		clearServices();
		addService(HTTPRequestType.POST, params, MapAttackDto.class, url);
		startServiceRequest();
	}
}
