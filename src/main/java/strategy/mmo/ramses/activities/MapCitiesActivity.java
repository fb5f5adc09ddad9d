/*
 * Lists the player's places from place/view_all/2 with an hourly diamond note and a morale
 * description. Tapping a place stores its coordinates as the map search target and passes them to
 * the hosting MapPlacesActivity before this screen closes. The item click reads the adapter that
 * onResponseOK creates.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.MapCitiesAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MapCityDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class MapCitiesActivity extends BaseActivity
{
	private MapCityDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cities);

		WkTextView tv2 = (WkTextView) findViewById(R.id.textView2);
		tv2.setText(" * " + LanguageUtil.getValue(database.db, "hourly_diamond_gain_from_cities", getString(R.string.hourly_diamond_gain_from_cities)));

		list = (ListView) findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				MapCityDto.City item = (MapCityDto.City) adapter.getItem(position);

				// Coordinates are joined as x_y, so x 12 and y 40 give "12_40".
				String res = item.coordinate_x + "_" + item.coordinate_y;

				// The coordinate is kept both in preferences and in the static
				// WkApplication.map_coord.
				PreferenceUtil.setMapSeachCoor(MapCitiesActivity.this, res);
				WkApplication.map_coord = res;

				// The cast assumes this activity is embedded in a MapPlacesActivity.
				MapPlacesActivity parent = (MapPlacesActivity) MapCitiesActivity.this.getParent();
				parent.prepareParentToFinish(res);

				finish();
			}
		});

		addService(HTTPRequestType.GET, null, MapCityDto.class, "place/view_all/2");
		startServiceRequest();
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService)
	{
		// An exact url match, unlike the prefix match used by other screens.
		if (activityService.url.equals("place/view_all/2"))
		{
			dto = (MapCityDto) resultObject;

			WkTextView moraleDesc = (WkTextView) findViewById(R.id.textView1);
			// The morale text is only overwritten when the server sends a non-empty description;
			// otherwise the layout's own text stays.
			if (moraleDesc != null)
			{
				if (dto.happiness_description != null && !dto.happiness_description.equals(""))
				{
					moraleDesc.setText(" * " + dto.happiness_description);
				}
			}

			adapter = new MapCitiesAdapter(this, R.layout.searchrow, dto.places);
			list.setAdapter(adapter);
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
}
