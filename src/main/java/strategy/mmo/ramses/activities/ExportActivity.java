/*
 * Lists the sites a unit type can be exported to and lets the user pick one. onCreate reads the
 * unit type from the "TYPE" extra, and each onResume fetches the site list for that type and the
 * current map base from the server. When the response arrives the list is filled. A tap stores the
 * chosen site's id as the map pid preference and then opens ExportSelectUnitActivity with the same
 * "TYPE", which reads that pid back to build its own request.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ExportAdapter;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ExportDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class ExportActivity extends BaseActivity {

	private ExportDto dto;
	private String unit_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export);

		Intent i = getIntent();
		// getExtras() is read without a check, so the starting Intent must carry a "TYPE" extra.
		unit_type = i.getExtras().getString("TYPE");

		addHeader(LanguageUtil.getValue(database.db, "label.select_export_site", getString(R.string.select_export_site)));

		list = (ListView) findViewById(R.id.listView1);

	} // onCreate

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate reloads the sites each time the screen comes
		// back to the front.
		refreshPage();
	} // onResume

	private void refreshPage() {
		String url = "place/export_sites/" + unit_type + "/" + PreferenceUtil.getMapBaseID(this);
		clearServices();
		addService(HTTPRequestType.GET, null, ExportDto.class, url);
		startServiceRequest();
	} // refreshPage

	@Override
	protected void timerClick() {
	} // timerClick

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("place/export_sites/")) {
			dto = (ExportDto) resultObject;
			adapter = new ExportAdapter(this, R.layout.select_army_row, dto.export_places);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PreferenceUtil.setMapPid(ExportActivity.this, "" + ((ExportAdapter) adapter).getItem(position).id);

					Intent i = new Intent(ExportActivity.this, ExportSelectUnitActivity.class);
					i.putExtra("TYPE", unit_type);
					startActivity(i);
				} // onItemClick
			});
		}

	} // onResponseOK

	@Override
	protected void onResponseError() {
	} // onResponseError

} // ExportActivity
