/*
 * Shows one spy report, whose id arrives as the REPORT_ID string extra. refreshPage queues a GET
 * for the report. onResponseOK fills the photo, title, spy counts, date and spied unit list, then
 * wires the visit and delete buttons. The delete response comes back through the same onResponseOK
 * and finishes the activity with RESULT_OK, which makes LogsMilitaryTabActivity reload its list.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LogsMilitarySpyReportAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.LogsMilitarySpyReportDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class LogsMilitarySpyReportActivity extends BaseActivity {

	public static final String REPORT_ID = "report_id";
	
	private WkTextView reportTitle, spy_casualties, date, no_units, total_army_count;
	private LogsMilitarySpyReportAdapter adapter;
	private LogsMilitarySpyReportDto dto;
	private ImageView image;
	private String report_id;
	private ListView listView;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs_militaryspyreport);
		addHeader(LanguageUtil.getValue(database.db, "label.spy_report", getString(R.string.spy_report)));
		report_id = getIntent().getStringExtra(REPORT_ID);
		refreshPage();
    }
	
	/**
	 * Called only from onCreate, after report_id has been read from the intent.
	 */
	private void refreshPage() {
		clearServices();
        addService(HTTPRequestType.GET, null, LogsMilitarySpyReportDto.class, "war/view_spyreport_new/"+report_id);
        startServiceRequest();
	}
	
	@Override
	protected void timerClick() {}
	
	@Override
	protected void onResponseError() {}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// The prefix "war/view_spyreport" also matches the "war/view_spyreport_new/" URL that
		// refreshPage requests.
		if (activityService.url.startsWith("war/view_spyreport")) {
			dto = (LogsMilitarySpyReportDto)resultObject;
			image = (ImageView)findViewById(R.id.imageView1);
	        reportTitle = (WkTextView)findViewById(R.id.textView1);
	        spy_casualties = (WkTextView)findViewById(R.id.textView2);
	        date = (WkTextView)findViewById(R.id.textView3);
	        no_units = (WkTextView)findViewById(R.id.textView4);
	        total_army_count = (WkTextView)findViewById(R.id.textView5);
	        listView = (ListView)findViewById(R.id.listView1);
			// The drawable is looked up by name, so photo "x" resolves to drawable/x in this
			// package. getIdentifier returns 0 when no such drawable exists.
			image.setImageResource(getResources().getIdentifier("drawable/"+dto.report.photo, null, getPackageName()));
			reportTitle.setText(dto.report.info_nolink);
			
			// Builds one line of the form "<spies sent label>: 5 <spies lost label>: 2" for 5
			// spies sent and 2 lost.
			spy_casualties.setText(LanguageUtil.getValue(database.db, "label.spies_sent", getString(R.string.spies_sent))+": "+ dto.report.spiesSent+ " " +
					LanguageUtil.getValue(database.db, "label.spies_lost", getString(R.string.spies_lost)) +": "+ dto.report.spiesDead);
			date.setText(dto.report.date);
			// With units, the list and total are shown and the empty text is hidden. Without
			// units, the list is hidden, and the empty text is shown only after a successful spy;
			// otherwise those views keep their layout state.
			if (dto.spied_units != null && dto.spied_units.size() != 0) {
				listView.setVisibility(View.VISIBLE);
				no_units.setVisibility(View.GONE);
				total_army_count.setVisibility(View.VISIBLE);
				total_army_count.setText(LanguageUtil.getValue(database.db, "label.total", getString(R.string.total))+": "+dto.army_count);
				adapter = new LogsMilitarySpyReportAdapter(this, R.layout.logs_militaryspyreport_row, dto.spied_units);
				listView.setAdapter(adapter);
				listView.setDivider(null);
				listView.setDividerHeight(0);
			} else {
				if (dto.spiedSuccess) {
					no_units.setText(LanguageUtil.getValue(database.db, "no units are found in this place", getString(R.string.no_units_are_found_in_this_place)));
					no_units.setVisibility(View.VISIBLE);
				}
				listView.setVisibility(View.GONE);
			}
				
			
			Button visit = (Button)findViewById(R.id.button2);
			visit.setText(LanguageUtil.getValue(database.db, "label.visit", getString(R.string.visit)));
			visit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dto != null) {
						// The coordinate is "x_y", so 7 and 19 give "7_19". It is stored in
						// WkApplication.map_coord and also passed as the coordinate extra.
						String coord = dto.spyplace_x + "_" + dto.spyplace_y;
						Intent i = new Intent(LogsMilitarySpyReportActivity.this, MapActivity.class);
						WkApplication.map_coord = coord;
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("coordinate", coord);
						startActivity(i);
					} else {
						setResult(RESULT_CANCELED);
						finish();
					}
				}
			});
			Button delete = (Button)findViewById(R.id.button1);
			delete.setText(LanguageUtil.getValue(database.db, "label.delete", getString(R.string.delete)));
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion uses the war report delete URL with confirm_box=1. Unlike the war
					// report screen, this one waits for the response before finishing.
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("confirm_box", "1"));
					clearServices();
			    	addService(HTTPRequestType.GET, param, BaseDto.class, "war/delete_warreport/"+report_id);
			    	startServiceRequest();
				}
			});
		} else if (activityService.url.startsWith("war/delete_warreport")) {
			// Reached when the delete request answers; RESULT_OK makes the calling list refresh.
			setResult(RESULT_OK);
        	finish();
		}
	}
}
