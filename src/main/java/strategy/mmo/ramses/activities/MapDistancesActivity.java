/*
 * Shows how far the place held in preferences is from each place the player owns. onCreate
 * requests map/distances/placeId. The reply fills a description line containing the target place's
 * name, then adds one row per entry of the distances map.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.Map;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MapDistancesDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class MapDistancesActivity extends BaseActivity
{
	private LinearLayout ll_distances;
	private MapDistancesDto dto;

	private String place_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mapdistances);

		addHeader(LanguageUtil.getValue(database.db, "label.distances", getString(R.string.about)));

		// The place ID comes from preferences, which earlier map screens set, not from the intent.
		place_id = PreferenceUtil.getMapPid(MapDistancesActivity.this);

		clearServices();
		addService(HTTPRequestType.GET, null, MapDistancesDto.class, "map/distances/" + place_id);
		startServiceRequest();
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService)
	{
		if (activityService.url.startsWith("map/distances"))
		{
			dto = (MapDistancesDto) resultObject;

			// replaceWithParam substitutes the target place's name into the translated
			// description.
			String desc_text = LanguageUtil.getValue(database.db, "label.distances_between_owned_places_and_somewhere", getString(R.string.about));
			((WkTextView) findViewById(R.id.textView1)).setText(TextConvertUtil.replaceWithParam(desc_text, dto.place.name));

			LayoutInflater inf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ll_distances = (LinearLayout) findViewById(R.id.ll_distances);

			// Each entry's key is an owned place's name, inserted into the "from" label. The value
			// is shown exactly as the server sent it. Rows appear in the map's iteration order.
			for (Map.Entry<String, String> entry : dto.distances.entrySet())
			{
				// The row is inflated with the container for layout parameters but not attached,
				// so the addView below is what places it.
				LinearLayout row = (LinearLayout) inf.inflate(R.layout.mapdistances_row, ll_distances, false);

				WkTextView textView2 = (WkTextView) row.findViewById(R.id.textView2);
				String fromText = LanguageUtil.getValue(database.db, "label.from_somewhere", getString(R.string.from));
				textView2.setText(TextConvertUtil.replaceWithParam(fromText, entry.getKey()) + ":");

				WkTextView textView3 = (WkTextView) row.findViewById(R.id.textView3);
				textView3.setText(entry.getValue());

				ll_distances.addView(row);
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
}
