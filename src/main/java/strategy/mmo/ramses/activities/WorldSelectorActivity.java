/*
 * Lists the worlds stored in the local "servers" table so the user can pick one for registration.
 * getServers reads every row into ServerDto objects before the adapter is built over that list.
 * Tapping a row whose reg_open is "1" saves its link as the world in preferences, sets RESULT_OK
 * and finishes. Tapping any other row does nothing. The close image finishes without setting a
 * result, and no network service is used.
 */
package strategy.mmo.ramses.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.WorldSelectorAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.ServerDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class WorldSelectorActivity extends BaseActivity
{
	public static final String SELECTED_WORLD = "sw";
	private WorldSelectorAdapter adapter;
	/**
	 * getServers replaces this list with a new one, so the adapter must be created after
	 * getServers or it would show the old, empty list.
	 */
	private List<ServerDto> serverList = new ArrayList<ServerDto>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		className = getClass().getName();
        backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_world_selector);

		WkTextView pageTitle = (WkTextView) findViewById(R.id.textView1);
		pageTitle.setText(LanguageUtil.getValue(database.db, "select_a_world_for_registration", getString(R.string.select_a_world_for_registration)));

		getServers();

		// Built after getServers so it wraps the filled list.
		adapter = new WorldSelectorAdapter(this, R.layout.worldlist, serverList);
		listView = (ListView) findViewById(R.id.lv_worlds);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ServerDto server = ((WorldSelectorAdapter) parent.getAdapter()).getItem(position);

				if (server != null)
				{
					// Only worlds with registration open can be chosen; rows with any other value
					// ignore the tap.
					if (server.reg_open.equals("1"))
					{
						PreferenceUtil.setWorld(WorldSelectorActivity.this, server.link);
						WorldSelectorActivity.this.setResult(RESULT_OK);
						finish();
					}
				}
			}
		});

		ImageView closeButton = (ImageView) findViewById(R.id.imageView1);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void getServers()
	{
		serverList = new ArrayList<ServerDto>();
		Cursor cursor = null;
		try
		{
			// Null arguments select all columns and all rows in the table's default order.
			cursor = database.db.query("servers", null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				ServerDto server = new ServerDto();
				server.initWithCursor(cursor);
				serverList.add(server);
			}
		}
		finally
		{
			// The cursor is closed even if reading a row fails partway through.
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService)
	{

	}

	@Override
	protected void onResponseError()
	{
	}

	@Override
	protected void timerClick()
	{
	}
}
