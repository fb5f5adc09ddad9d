/*
 * Shows the units that can be transferred to the chosen export site, prices the selection and
 * posts it. Each onResume sends a GET to "place/transfer_units/..." built from the "TYPE" extra
 * and three stored preferences, one of them the site pid that ExportActivity saved. The GET
 * response builds the list adapter, adds the header and footer views once, and wires the export
 * button to sendArmy. sendArmy posts the adapter's per-row counts to the same path, and a
 * successful POST closes the screen. calculateCost reads the same counts to show a gold price.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ExportSelectUnitAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ExportSelectUnitDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ExportSelectUnitActivity extends BaseActivity {

	/**
	 * Static, so every instance shares it; it is reloaded from the language table on each
	 * onCreate.
	 */
	private static String GOLD_STRING;

	private ExportSelectUnitDto dto;
	private View footer;
	private View header;
	/**
	 * Guards header and footer creation, so repeated GET responses (one per onResume) do not stack
	 * extra views onto the list; their texts are set only on the first response.
	 */
	private boolean isHeaderFooterAdded = false;
	private String unit_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_select_unit);

		Intent i = getIntent();
		unit_type = i.getExtras().getString("TYPE");

		addHeader(LanguageUtil.getValue(database.db, "label.export", getString(R.string.export)));

		GOLD_STRING = LanguageUtil.getValue(database.db, "label.gold", getString(R.string.gold));

	} // onCreate

	@Override
	protected void onResume() {
		super.onResume();
		list = (ListView) findViewById(R.id.listView1);
		refreshPage();
	} // onResume

	private void refreshPage() {
		clearServices();
		addService(
				HTTPRequestType.GET,
				null,
				ExportSelectUnitDto.class,
				"place/transfer_units/" + unit_type + "/" + PreferenceUtil.getMapBaseID(this) + "/" + PreferenceUtil.getMapPid(this) + "/"
						+ PreferenceUtil.getOperationType(this));
		startServiceRequest();

	} // refreshPage

	@Override
	protected void timerClick() {
	} // timerClick

	public void calculateCost() {
		WkTextView cost = (WkTextView) findViewById(R.id.textView4);

		// Multiplies each row's count from the adapter's curs list by that row's importance and
		// sums the results. A positive sum is scaled by dto.distance_factor, 1 is added, and the
		// result is truncated to int. For example, counts 3 and 2 with importance 2 and 5 give 16,
		// and a factor of 1.5 gives 25. A selection of all zeros stays at 0.
		double total = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			int importance = ((ExportSelectUnitAdapter) adapter).getItem(i).importance;
			total += (((ExportSelectUnitAdapter) adapter).curs.get(i) * importance);
		}

		if (total > 0) {
			// dto is set only by the GET response, so this must not run before that response has
			// arrived.
			total = dto.distance_factor * total + 1;
		}

		cost.setText(LanguageUtil.getValue(database.db, "label.cost", getString(R.string.cost)) + ": " + (int) total + " " + GOLD_STRING);
	} // calculateCost

	public void sendArmy() {
		List<NameValuePair> vars = new ArrayList<NameValuePair>();
		// Adds one pair per row, keyed by the unit's type and holding its count as text; rows with
		// a count of zero are included.
		for (int i = 0; i < adapter.getCount(); i++) {
			String key = ((ExportSelectUnitAdapter) adapter).getItem(i).type;
			String value = "" + ((ExportSelectUnitAdapter) adapter).curs.get(i);
			vars.add(new BasicNameValuePair(key, value));
		}

		clearServices();
		addService(HTTPRequestType.POST, vars, ExportSelectUnitDto.class, "place/transfer_units/" + unit_type + "/"
				+ PreferenceUtil.getMapBaseID(this) + "/" + PreferenceUtil.getMapPid(this) + "/" + PreferenceUtil.getOperationType(this));
		startServiceRequest();
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// GET and POST use the same path, so the method type is what tells the list load apart
		// from a finished transfer.
		if (activityService.url.startsWith("place/transfer_units/") && activityService.methodType == HTTPRequestType.GET) {
			dto = (ExportSelectUnitDto) resultObject;

			if (!isHeaderFooterAdded) {
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				footer = inf.inflate(R.layout.export_select_unit_footerview, list, false);
				header = inf.inflate(R.layout.export_select_unit_headerview, list, false);
				list.addHeaderView(header);
				list.addFooterView(footer);
				list.setDivider(null);
				list.setDividerHeight(0);

				((WkTextView) header.findViewById(R.id.textView1)).setText(dto.header_text);
				((WkTextView) header.findViewById(R.id.textView2)).setText(dto.header_detail_text);

				((WkTextView) footer.findViewById(R.id.textView3)).setText(dto.distance);

				isHeaderFooterAdded = true;
			}

			adapter = new ExportSelectUnitAdapter(this, R.layout.mapattackrow, dto.units);
			list.setAdapter(adapter);
			((WkTextView) footer.findViewById(R.id.textView4)).setText(LanguageUtil.getValue(database.db, "label.cost",
					getString(R.string.cost))
					+ ": 0 " + GOLD_STRING);

			Button sendArmy = (Button) findViewById(R.id.button2);
			sendArmy.setText(LanguageUtil.getValue(database.db, "label.export", getString(R.string.export)));
			sendArmy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendArmy();
				}
			});

		} else if (activityService.url.startsWith("place/transfer_units/")) {
			if (activityService.methodType == HTTPRequestType.POST) {
				finish();
			}
		}
	} // onResponseOK

	@Override
	protected void onResponseError() {
	} // onResponseError

} // ExportSelectUnitActivity
