/*
 * Shows one military mobilization, identified by the detail_id extra, and lets the player cancel
 * it. refreshPage issues a GET for the mobilization view. onResponseOK tells the two replies apart
 * by URL prefix. A view reply fills the labels, the unit list and the cancel button; a cancel
 * reply triggers a reload, so the page shows the server's state.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.ProcessesMilitaryDetailAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.ProcessesMilitaryDetailsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ProcessesMilitaryDetailsActivity extends BaseActivity {

  public static String DETAIL_ID = "detail_id";

  private String detail_id;
  private ProcessesMilitaryDetailsDto dto;

  private Button cancel;

  private ListView listView;
  private ProcessesMilitaryDetailAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    className = getClass().getName();
    backgroundRes = R.drawable.bg_page;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.processesmilitarydetails);
    addHeader(LanguageUtil.getValue(database.db, "label.processes", this.getString(R.string.processes)));

    cancel = (Button) findViewById(R.id.button1);
    cancel.setText(LanguageUtil.getValue(database.db, "label.cancel", this.getString(R.string.cancel)));

    // This is null when the caller omits the extra, and string concatenation then puts "null" at
    // the end of the request URL.
    detail_id = getIntent().getStringExtra(DETAIL_ID);

    refreshPage();
  }

  private void refreshPage() {
    clearServices();
    addService(HTTPRequestType.GET, null, ProcessesMilitaryDetailsDto.class, "mobilizing/view_mobilizing/" + detail_id);
    startServiceRequest();
  }

  @Override
  protected void timerClick() {
  }

  @Override
  protected void onResponseOK(Object resultObj, WkService service) {
    if (service.url.startsWith("mobilizing/view_mobilizing/")) {
      dto = (ProcessesMilitaryDetailsDto) resultObj;

      if (dto != null && dto.army != null) {
        ((WkTextView) findViewById(R.id.textView1)).setText(dto.army.info_nolink);
        ((WkTextView) findViewById(R.id.textView2)).setText(dto.army.subinfo);
        ((WkTextView) findViewById(R.id.textView3)).setText(LanguageUtil.getValue(database.db, "label.units", getString(R.string.units)) + " (" + dto.unit_count + ")");

        // A returning army can no longer be cancelled
        if (dto.transfer.purpose.equals("return")) {
          setCancelButtonInactive();
        }

        // The listener is set again on every view reply; if the button was disabled above, it gets
        // no clicks. Once a cancel reply arrives, the page is fetched again through refreshPage.
        cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            clearServices();
            addService(HTTPRequestType.GET, null, BaseDto.class, "mobilizing/cancel_mobilization/" + detail_id);
            startServiceRequest();
          }
        });

        listView = (ListView) findViewById(R.id.listView1);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The rows reuse the spy report row layout, and the dividers were removed above so that
        // the rows are drawn without separators.
        adapter = new ProcessesMilitaryDetailAdapter(this, R.layout.logs_militaryspyreport_row, dto.units);
        listView.setAdapter(adapter);
      }
    } else if (service.url.startsWith("mobilizing/cancel_mobilization/")) {
      // The view is reloaded so the cancelled state appears; the body of the cancel reply is not
      // examined.
      refreshPage();
    }
  }

  @Override
  protected void onResponseError() {

  }

  /**
   * Turns off clicks and switches the background and text colour to the inactive style.
   */
  private void setCancelButtonInactive() {
    cancel.setBackgroundResource(R.drawable.button_inactive_normal);
    cancel.setEnabled(false);
    cancel.setTextColor(this.getResources().getColor(R.color.inactive_button));
  }
}
