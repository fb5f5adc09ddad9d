/*
 * Shows one row per game world. Each row gets the ServerDto's name, drawn in the default text
 * colour when reg_open is "1". Any other value greys the name and shows a localized
 * registration-closed notice under it. getCount and getItem read the list given to the
 * constructor.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ServerDto;
import strategy.mmo.ramses.utils.LanguageUtil;

public class WorldSelectorAdapter extends ArrayAdapter<ServerDto> {
	private BaseActivity baseActivity;
	private List<ServerDto> recs;
	private WkTextView worldName;
	private WkTextView worldInfo;

	public WorldSelectorAdapter(BaseActivity con, int textViewResourceId, List<ServerDto> objects) {
		super(con, textViewResourceId, objects);

		baseActivity = con;
		recs = objects;

	}

	public int getCount() {
		return recs.size();
	}

	public ServerDto getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.worldlist, parent, false);
		}

		// These fields are overwritten for every row bound, so they only ever hold the views of
		// the latest row.
		worldName = (WkTextView) row.findViewById(R.id.tv_worldName);
		worldInfo = (WkTextView) row.findViewById(R.id.textView1);

		ServerDto rec = getItem(position);
		worldName.setText(rec.name);

		// reg_open must not be null; any value other than "1", such as "0", counts as closed.
		if(rec.reg_open.equals("1")) {
			worldName.setTextColor(baseActivity.getResources().getColor(R.color.default_text_color));
			// Hiding the info view is needed because a recycled row may still show the notice from
			// a closed world.
			worldInfo.setVisibility(View.GONE);
		}
		else {
			worldName.setTextColor(baseActivity.getResources().getColor(R.color.gray_1));
			// The string resource is passed to LanguageUtil along with the key, and "!" is
			// appended to whatever text comes back.
			worldInfo.setText(LanguageUtil.getValue(baseActivity.database.db, "registration is closed", baseActivity.getString(R.string.registration_is_closed)) + "!");
			worldInfo.setVisibility(View.VISIBLE);
		}
		return row;
	}

}
