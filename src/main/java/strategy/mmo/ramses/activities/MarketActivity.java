/*
 * Shows the market building and counts down its current task. Each resume starts the timer and
 * GETs "building/view/market"; the reply becomes one row per unit, added straight into a
 * LinearLayout instead of a ListView. Each timerClick lowers marketDto.time_left by one and
 * messages MarketHandler, which redraws the rows while counting and reloads the page once the
 * count hits zero. Replies for produce, shop or upgrade requests also trigger a reload, and the
 * buy and sell buttons open their own screens.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.MarketAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MarketDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class MarketActivity extends BaseActivity {

	public MarketDto marketDto;

	private Button buyResource;
	private Button sellResource;

	private LinearLayout areaDynamic;

	/**
	 * Message codes sent from timerClick to MarketHandler.
	 */
	private static final int COUNTDOWN_TIMER = 0;
	private static final int COUNTDOWN_ZERO = 1;
	private MarketHandler handler;

	@Override
	protected void timerClick() {
		// decreaseTimeLefts returns -1 also when no dto or time_left exists, so those ticks only
		// redraw rows, which does nothing until an adapter exists.
		int result = decreaseTimeLefts();
		if (result == -1) {
			handler.sendEmptyMessage(COUNTDOWN_TIMER);
		} else {
			handler.sendEmptyMessage(COUNTDOWN_ZERO);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);
		addHeader(LanguageUtil.getValue(database.db, "label.market", getString(R.string.market)));

		areaDynamic = (LinearLayout) findViewById(R.id.dynamic);

		handler = new MarketHandler(this);

		buyResource = (Button) findViewById(R.id.button1);
		sellResource = (Button) findViewById(R.id.button2);
		buyResource.setText(LanguageUtil.getValue(database.db, "label.buy_resource", getString(R.string.buy_resource)));
		sellResource.setText(LanguageUtil.getValue(database.db, "label.sell_resource", getString(R.string.sell_resource)));

		buyResource.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MarketActivity.this, BuyResourceActivity.class);
				startActivity(i);
			}
		});
		sellResource.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MarketActivity.this, SellResourceActivity.class);
				startActivity(i);
			}
		});

		this.age = PreferenceUtil.getAge(this, 1);
	}

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, MarketDto.class, "building/view/market");
		startServiceRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer starts before the first load; refreshPage then fetches fresh data on every
		// resume.
		startTimer();
		refreshPage();
	}

	/**
	 * Passes each existing child back to the adapter as the convert view, so rows update in place;
	 * this relies on child i still matching item i.
	 */
	private void refreshDynamic() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getView(i, areaDynamic.getChildAt(i), areaDynamic);
			}
		}
	}

	// refresh the units and stuff.
	@Override
	protected void onResponseOK(Object result, WkService service) {
		if (service.url.equals("building/view/market")) {
			// refreshPage sends null params, so its replies take this branch; a view reply that
			// carried params only triggers a fresh plain load.
			if (service.params == null || service.params.size() < 1) {
				marketDto = (MarketDto) result;
				adapter = new MarketAdapter(this, R.layout.barrack_row, marketDto.units, marketDto);
				// Old rows are removed first so repeated replies do not stack duplicate rows.
				areaDynamic.removeAllViews();
				for (int i = 0; i < adapter.getCount(); i++) {
					areaDynamic.addView(adapter.getView(i, null, areaDynamic));
				}

				WkTextView buildingText = (WkTextView) findViewById(R.id.textView2);
				buildingText.setText(marketDto.description + "\n\n" + marketDto.capacity);

				// The timer is restarted only while a task is ongoing.
				if (marketDto.ongoing != null) {
					startTimer();
				}
			} else {
				refreshPage();
			}
		}
		// A separate check, not an else: after a produce, shop or upgrade reply the market view is
		// reloaded.
		if (service.url.equals("building/produce/market") || service.url.startsWith("shop/perform") || service.url.startsWith("building/upgrade/market")) {
			refreshPage();
		}
	}

	// 0 for timer, 1 for zero.
	private static class MarketHandler extends WeakReferenceHandler<MarketActivity> {
		public MarketHandler(MarketActivity activity) {
			super(activity);
		}

		@Override
		protected void handleMessage(MarketActivity activity, Message msg) {
			// Runs the work that timerClick requested: a redraw while counting, a full reload at
			// zero.
			switch (msg.what) {
				case COUNTDOWN_TIMER: {
					activity.refreshDynamic();
					break;
				}
				case COUNTDOWN_ZERO: {
					activity.refreshPage();
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	private int age;

	// return 0 once the time left has reached 0, else return -1.
	public int decreaseTimeLefts() {
		int result = -1;
		if (marketDto != null) {
			if (marketDto.time_left != null) {
				if (marketDto.time_left.intValue() > 0) {
					// time_left is a boxed number (null-checked and read with intValue), so the
					// decrement unboxes and reboxes it.
					marketDto.time_left--;
				} else {
					stopTimer();
					result = 0;
				}
			}
		}
		return result;
	}

	@Override
	protected void onResponseError() {

	}
}
