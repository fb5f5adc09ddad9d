/*
 * Lists the food offered on the market. The amount, price and distance column headers act as sort
 * buttons: a click sends that name as the "sort" parameter and requests the list again. Each list
 * response rebuilds the adapter from scratch, and a successful response whose url starts with
 * "market/send_trade/" reloads the unsorted list.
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

public class BuyResourceFoodActivity extends BaseActivity {

	private BuyResourceDto dto;
	private WkTextView amount;
	private WkTextView price;
	private WkTextView distance;
	private View.OnClickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyresourcefoodtab);

		amount = ((WkTextView)findViewById(R.id.textView2));
		price = ((WkTextView)findViewById(R.id.textView3));
		distance = ((WkTextView)findViewById(R.id.textView4));

		((WkTextView)findViewById(R.id.textView1)).setText(LanguageUtil.getValue(database.db, "label.seller", getString(R.string.seller)));
		amount.setText(LanguageUtil.getValue(database.db, "label.amount", getString(R.string.amount)));
		price.setText(LanguageUtil.getValue(database.db, "label.price", getString(R.string.price)));
		distance.setText(LanguageUtil.getValue(database.db, "label.distance", getString(R.string.distance)));

		// One listener serves all three headers and picks the sort key by comparing view ids; a
		// view that matches none leaves sortBy null, which loads the unsorted list.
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
	 * A null sortBy requests "market/buy/food" with no parameters; otherwise it requests
	 * "market/buy/food/" with a sort parameter. Both urls share the prefix that onResponseOK
	 * matches, and the old queue is cleared first.
	 */
	public void refreshPage(String sortBy){
		if(sortBy == null) {							
			clearServices();
			addService(HTTPRequestType.GET, null, BuyResourceDto.class, "market/buy/food");
			startServiceRequest();
		} else {
			clearServices();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("sort", sortBy));

			addService(HTTPRequestType.GET, param, BuyResourceDto.class, "market/buy/food/");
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

		// startsWith matches both the sorted and the unsorted url.
		if(activityService.url.startsWith("market/buy/food")) {
			dto = (BuyResourceDto) resultObject;
			if(dto == null) {
				finish();
				return;
			}
			WkTextView empty = (WkTextView) findViewById(R.id.textView5);

			// The empty message appears only for a non-null, empty list; a null list hides the
			// message and is passed to the adapter as it is.
			if(dto.sells != null && dto.sells.size() == 0) {
				empty.setVisibility(View.VISIBLE);
				empty.setText(LanguageUtil.getValue(database.db, "label.no_resource", getString(R.string.no_resource)));
			} else {
				empty.setVisibility(View.GONE);
			}

			// The adapter gets the whole dto along with its list; a null divider with a height of
			// 3 leaves a 3-pixel gap between rows without drawing a line.
			adapter = new BuyResourceAdapter(this, R.layout.buyresourcefood_row, dto.sells, dto);
			list = (ListView)findViewById(R.id.listView1);

			list.setAdapter(adapter);
			list.setDivider(null);
			list.setDividerHeight (3);
		}

		// After a successful trade the list is reloaded without sorting.
		if(activityService.url.startsWith("market/send_trade/")) {
			//sell success
			//update page
			refreshPage(null);
		}
	}
}
