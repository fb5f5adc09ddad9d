/*
 * Lets the player pick another army. It requests the list of places for the current map type and
 * pid and shows them. Tapping a place stores its id as the map base ID and closes the screen with
 * RESULT_OK.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.SelectArmyAdapter;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.SelectArmyDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class SelectArmyActivity extends BaseActivity {
  
  private ListView list;

  private SelectArmyDto dto;

  private SelectArmyAdapter adapter;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    className = getClass().getName();
    backgroundRes = R.drawable.bg_page;
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.select_army);
    addHeader(LanguageUtil.getValue(database.db,"label.select_another_army", this.getString(R.string.select_another_army)));
    
    list = (ListView) findViewById(R.id.listView1);
    
    // Both the map type and the pid come from PreferenceUtil and form the last two path segments
    // of the URL.
    String url = "war/select_army/" + PreferenceUtil.getMapType(this) +"/" + PreferenceUtil.getMapPid(this);
    clearServices();
    addService(HTTPRequestType.GET, null, SelectArmyDto.class, url);
    startServiceRequest();
  }

  @Override
  protected void timerClick() {
    
  }

  @Override
  protected void onResponseOK(Object resultObject, WkService activityService) {
    // The click listener is attached only after the list arrives, so taps made before then do
    // nothing.
    if(activityService.url.startsWith("war/select_army/")) {
      dto = (SelectArmyDto) resultObject;
      // dto.places backs the adapter directly, and getItem below returns entries from it.
      adapter = new SelectArmyAdapter(this, R.layout.select_army_row, dto.places);
      list.setAdapter(adapter);    
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          SelectArmyDto.Place rec = adapter.getItem(position);
          // Concatenating with "" stores the numeric id as a string.
          PreferenceUtil.setMapBaseID(SelectArmyActivity.this, ""+rec.id);
          SelectArmyActivity.this.setResult(RESULT_OK);
          SelectArmyActivity.this.finish();
        }
      });
    }
  }

  @Override
  protected void onResponseError() {
    
  }

}
