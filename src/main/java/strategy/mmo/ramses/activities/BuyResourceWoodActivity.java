/*
 * Lists the wood offered on the market, using the same tab layout and sort headers as the food
 * tab. Clicking the amount, price or distance header requests "market/buy/wood/" with that name as
 * the "sort" parameter, and each list response rebuilds the adapter. Unlike the food tab, it
 * closes itself when either the dto or its list is null, and it reloads after any response whose
 * url starts with "market/send_trade".
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.BuyResourceAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BuyResourceDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class BuyResourceWoodActivity extends BaseActivity {

	/**
	 * This class declares its own adapter and list view fields and fills them on each list
	 * response.
	 */
	private BuyResourceAdapter adapter;
	private ListView listView;
	private BuyResourceDto dto;
	private WkTextView amount;
	private WkTextView price;
	private WkTextView distance;
	private View.OnClickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		super.onCreate(savedInstanceState);
		// Uses the food tab's layout, so the header ids and list id are the same as there.
		setContentView(R.layout.buyresourcefoodtab);

		amount = ((WkTextView)findViewById(R.id.textView2));
		price = ((WkTextView)findViewById(R.id.textView3));
		distance = ((WkTextView)findViewById(R.id.textView4));

		((WkTextView)findViewById(R.id.textView1)).setText(LanguageUtil.getValue(database.db, "label.seller", getString(R.string.seller)));
		amount.setText(LanguageUtil.getValue(database.db, "label.amount", getString(R.string.amount)));
		price.setText(LanguageUtil.getValue(database.db, "label.price", getString(R.string.price)));
		distance.setText(LanguageUtil.getValue(database.db, "label.distance", getString(R.string.distance)));

		// The click target's id picks the sort key; a view that matches none of the three headers
		// leaves sortBy null and reloads the unsorted list.
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {

				String sortBy = null;
				if(clickedView.getId() == amount.getId()) {
					sortBy = "amount";
				} else if(clickedView.getId() == price.getId()) {
					sortBy = "price";
				} else if(clickedView.getId() == distance.getId()) {
					sortBy = "distance";
				}

				refreshPage(sortBy);
			}
		};

		amount.setOnClickListener(listener);
		price.setOnClickListener(listener);
		distance.setOnClickListener(listener);

		refreshPage(null);
	}

	/**
	 * A null sortBy gives "market/buy/wood" with no parameters, and any other value gives
	 * "market/buy/wood/" with a sort parameter; both match the startsWith check in onResponseOK.
	 */
	public void refreshPage(String sortBy) {
		if(sortBy == null) {							
			clearServices();
			addService(HTTPRequestType.GET, null, BuyResourceDto.class, "market/buy/wood");
			startServiceRequest();
		} else {
			clearServices();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("sort", sortBy));

			addService(HTTPRequestType.GET, param, BuyResourceDto.class, "market/buy/wood/");
			startServiceRequest();
		}		

	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseError() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {

		if(activityService.url.startsWith("market/buy/wood")) {
			dto = (BuyResourceDto) resultObject;

			// Closing here on a null dto or null list means the size() check below never sees
			// null.
			if(dto == null || dto.sells == null) {
				finish();
				return;
			}

			WkTextView empty = (WkTextView) findViewById(R.id.textView5);

			if(dto.sells.size() == 0) {
				empty.setVisibility(View.VISIBLE);
				empty.setText(LanguageUtil.getValue(database.db, "label.no_resource", getString(R.string.no_resource)));
			} else {
				empty.setVisibility(View.GONE);
			}

			// The adapter is rebuilt on every load, and a divider height of 0 sets no gap between
			// rows.
			adapter = new BuyResourceAdapter(this, R.layout.buyresourcefood_row, dto.sells, dto);
			listView = (ListView)findViewById(R.id.listView1);


			listView.setAdapter(adapter);
			listView.setDivider(null);
			listView.setDividerHeight (0);
		}

		// Unlike the food tab, this prefix has no trailing slash.
		if(activityService.url.startsWith("market/send_trade")) {
			//sell success
			//update page
			refreshPage(null);
		}		
	}
}
