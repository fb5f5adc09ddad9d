/*
 * Loads one trade report from the server, fills the report screen with it, and lets the user
 * delete it. onCreate reads the report id from the launching intent and queues a GET for
 * "war/view_tradereport/<id>". onResponseOK tells the two server replies apart by URL prefix. The
 * view reply binds the fields and arms the delete button. The delete reply closes the screen with
 * an OK result.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.LogTradeDetailDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

/**
 * represents the view that shows a single trade report and lets the user delete it
 * 
 */
public class LogsTradeReportActivity extends BaseActivity {
	/**
	 * Intent extra key for the report id. LogsTradeTabActivity puts the chosen report's id under
	 * this key.
	 */
	public static final String REPORT_ID = "report_id";
	private String report_id;
	public LogTradeDetailDto dto;
	private WkTextView from;
	private WkTextView unit_price;
	private WkTextView date;
	private Button delete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logstradereport);

		addHeader(LanguageUtil.getValue(database.db, "label.trade_report", getString(R.string.trade_report)));

		// Must be read before refreshPage, because both the view URL and the delete URL append
		// this id.
		report_id = getIntent().getStringExtra(REPORT_ID);

		refreshPage();
	}

	/**
	 * Clears any queued services first, so only this one GET runs. Its reply comes back through
	 * onResponseOK.
	 */
	private void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, LogTradeDetailDto.class, "war/view_tradereport/" + report_id);
		startServiceRequest();
	}

	@Override
	protected void timerClick() {

	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Replies are routed by URL prefix. The view URL and the delete URL both carry the report
		// id after the prefix.
		if (activityService.url.startsWith("war/view_tradereport")) {
			dto = (LogTradeDetailDto) resultObject;

			// Every view lookup is null-checked, so a layout without one of these ids simply skips
			// that field.
			WkTextView repInfo = (WkTextView) findViewById(R.id.textView1);
			if (repInfo != null) {
				repInfo.setText(dto.report.info);
			}
			from = (WkTextView) findViewById(R.id.textView2);
			unit_price = (WkTextView) findViewById(R.id.textView3);
			date = (WkTextView) findViewById(R.id.textView4);
			delete = (Button) findViewById(R.id.button1);
			
			ImageView repPhoto = (ImageView) findViewById(R.id.imageView1);
			if (repPhoto != null) {
				repPhoto.setImageResource(getResources().getIdentifier("drawable/" + dto.report.photo, null, getPackageName()));
			}

			// selling of 0 shows the seller under the "from" label. Any other value shows the
			// buyer under "to", e.g. selling 1 gives "To: <buyer username>".
			if (dto.report.selling == 0) {
				if (from != null) {
					from.setText(LanguageUtil.getValue(database.db, "label.from", getString(R.string.from)) + ": " + dto.report.seller.username);
				}
			} else {
				if (from != null) {
					from.setText(LanguageUtil.getValue(database.db, "label.to", getString(R.string.to)) + ": " + dto.report.buyer.username);
				}
			}
			
			if(unit_price != null) {
				unit_price.setText(LanguageUtil.getValue(database.db, "label.unit_price", getString(R.string.unit_price)) + ": " + dto.report.price);
			}
			
			if (date != null) {
				// The text is relative to the server's dto.date_time rather than the device clock.
				date.setText(TextConvertUtil.getSinceDateFromNow(this, dto.date_time, dto.report.date));
			}
			
			if(delete != null) {
				delete.setText(LanguageUtil.getValue(database.db, "label.delete", getString(R.string.delete)));
			}
			
			if(delete != null) {
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The delete request is a GET that carries confirm_box=1 as its only
						// parameter.
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("confirm_box", "1"));
						clearServices();
						addService(HTTPRequestType.GET, param, BaseDto.class, "war/delete_tradereport/" + report_id);
						startServiceRequest();
					}
					
				});
			}
		} 
		else if(activityService.url.startsWith("war/delete_tradereport")) {
			// -1 is Activity.RESULT_OK. The list screen reloads on any result, so the deleted
			// report drops out.
			setResult(-1);
			finish();
		}
		
	}

	@Override
	protected void onResponseError() {

	}

}
