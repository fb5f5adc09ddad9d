/*
 * Lists the player's colonies from place/view_all/1. Tapping one stores its x_y coordinates as the
 * map search target and hands them to the hosting MapPlacesActivity before closing. The flow
 * matches the cities list but uses a different url and adapter.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.MapColoniesAdapter;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MapCityDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class MapColoniesActivity extends BaseActivity
{
	private MapCityDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		className = this.getClass().getName();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mapcolonies);

		list = (ListView) findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				MapCityDto.City item = (MapCityDto.City) adapter.getItem(position);

				// Same x_y format as the cities list, for example "12_40".
				String res = item.coordinate_x + "_" + item.coordinate_y;

				PreferenceUtil.setMapSeachCoor(MapColoniesActivity.this, res);
				WkApplication.map_coord = res;

				// This only works when the activity is embedded in a MapPlacesActivity, because of
				// the cast.
				MapPlacesActivity parent = (MapPlacesActivity) MapColoniesActivity.this.getParent();
				parent.prepareParentToFinish(res);

				finish();
			}
		});

		addService(HTTPRequestType.GET, null, MapCityDto.class, "place/view_all/1");
		startServiceRequest();
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService)
	{
		// Only the reply to exactly this url fills the list.
		if (activityService.url.equals("place/view_all/1"))
		{
			dto = (MapCityDto) resultObject;

			adapter = new MapColoniesAdapter(this, R.layout.searchrow, dto.places);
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
