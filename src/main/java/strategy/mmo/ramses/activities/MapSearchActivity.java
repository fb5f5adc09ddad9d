/*
 * Searches map places by name. The button posts the typed text as "place_name" to "place/search",
 * and each reply replaces the list's adapter with a MapSearchAdapter. Tapping a row builds an
 * "x_y" coordinate, stores it in WkApplication.map_coord and in preferences, and returns it as the
 * "coor" extra with RESULT_OK before closing.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.MapSearchAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MapSearchDto;
import strategy.mmo.ramses.dtos.MapSearchDto.SearchResult;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class MapSearchActivity extends BaseActivity{

	private MapSearchDto dto;
	
	@Override
	protected void timerClick() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsearch);
		addHeader(LanguageUtil.getValue(database.db, "label.search", getString(R.string.search)));
		list = (ListView) findViewById(R.id.listView1);
		LinearLayout search = (LinearLayout) findViewById(R.id.button1);
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click listener gets only the button view, so the text field is found through
				// the root view.
				EditText search = (EditText)v.getRootView().findViewById(R.id.editText1);
				hideKeyboard();
				// The service queue is cleared before the single search request is added and
				// started.
				clearServices();
				
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("place_name",search.getText().toString()));
				addService(HTTPRequestType.POST, parameters, MapSearchDto.class, "place/search");
				startServiceRequest();
			}
		});
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		// Replies for any other URL are ignored.
		if(activityService.url.equals("place/search")){
			dto = (MapSearchDto) resultObject;
			//Set result count
			WkTextView tv = (WkTextView) findViewById(R.id.textView3);
			tv.setText(dto.results_count);
			adapter = new MapSearchAdapter(this, R.layout.searchrow, dto.search_results, dto);
			list.setAdapter(adapter);
			// A new item listener is set on every reply; it reads the current adapter when a row
			// is tapped.
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SearchResult searchResult = (SearchResult) adapter.getItem(position);
					// Same "x_y" shape that MapMenuActivity splits, e.g. x 12 and y 34 give
					// "12_34".
					String res = searchResult.coordinate_x + "_" + searchResult.coordinate_y;
					WkApplication.map_coord = res;
					Intent i = new Intent();
					i.putExtra("coor", res);
					
					PreferenceUtil.setMapSeachCoor(MapSearchActivity.this, res);
					
					setResult(RESULT_OK, i);
					finish();
				}
			});
		}
	}
	@Override
	protected void onResponseError() {}
}
