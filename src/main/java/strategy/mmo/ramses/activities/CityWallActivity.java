/*
 * Shows the city wall building. On each resume it starts the timer and fetches
 * "building/view/citywall" as a CityWallDto. It then builds one row per unit through
 * CityWallAdapter into the dynamic area and shows the description, capacity and defence bonus.
 * Each timerClick counts the DTO's time_left down and posts a message to CityWallHandler, which
 * holds the activity through WeakReferenceHandler. A running countdown rebinds the rows in place;
 * a finished one refetches the page. Produce, upgrade and shop responses also trigger a refetch.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.CityWallAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.CityWallDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class CityWallActivity extends BaseActivity {
	
	/**
	 * Message codes sent from timerClick to the handler.
	 */
	private static final int COUNTDOWN_TIMER = 0;
	private static final int COUNTDOWN_ZERO = 1;
	
	public CityWallDto citywallDto;
	private CityWallHandler handler;
	
	private int age;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citywall);

		addHeader(LanguageUtil.getValue(database.db, "label.citywall", getString(R.string.city_wall)));
		areaDynamic = ((LinearLayout)findViewById(R.id.dynamic));

		handler = new CityWallHandler(this);
		
		age = PreferenceUtil.getAge(this,1);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
		refreshPage();
	}

	/**
	 * Rebinds each existing child by passing it to getView as the convert view, so rows update
	 * without being re-added. This relies on child order matching adapter positions, as built in
	 * onResponseOK.
	 */
	private void refreshDynamic() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getView(i, areaDynamic.getChildAt(i), areaDynamic);
			}
		}
	}

	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET,null,CityWallDto.class,"building/view/citywall");
		startServiceRequest();
	}
	
	@Override
	protected void timerClick() {
		// update timer
		int result = decreaseTimeLefts();
		// -1 means the countdown is still running or there is no countdown. 0 means it has
		// finished and the page should be refetched.
		if (result == -1)
			handler.sendEmptyMessage(COUNTDOWN_TIMER);
		else
			handler.sendEmptyMessage(COUNTDOWN_ZERO);		
	}
	
	/**
	 * Returns 0 only when time_left is non-null and already at or below zero, stopping the timer
	 * first. Example: 2 becomes 1, then 0, and the next tick stops the timer and returns 0, one
	 * tick after reaching zero.
	 */
	public int decreaseTimeLefts() {
		int res = -1;
		if (citywallDto != null) {
			if (citywallDto.time_left != null) {
				if (citywallDto.time_left > 0) {
					citywallDto.time_left--;
				}
				else {
					stopTimer();
					res = 0;
				}
			}
		}
		return res;
	}
	
	private static class CityWallHandler extends WeakReferenceHandler<CityWallActivity> {
		
		public CityWallHandler(CityWallActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(CityWallActivity reference,Message msg) {
			switch(msg.what) {
			case COUNTDOWN_TIMER:
				reference.refreshDynamic();
				break;
			case COUNTDOWN_ZERO:
				reference.refreshPage();
				break;
			}
		}
	}
	
	@Override
	protected void onResponseError() {
	}

	@Override
	protected void onResponseOK(Object result, WkService service) {
		if (service.url.equals("building/view/citywall")) {
			// Only a view response without parameters rebuilds the rows. A view response with
			// parameters refetches the plain view instead.
			if (service.params == null || service.params.size() < 1){    		
				citywallDto = (CityWallDto)result;
				adapter = new CityWallAdapter(this, R.layout.barrack_row, citywallDto.units, citywallDto);
				areaDynamic.removeAllViews();
				for (int i=0;i<adapter.getCount();i++) 
					areaDynamic.addView(adapter.getView(i, null, areaDynamic));
				String t1 = citywallDto.description;
				String t2 = citywallDto.capacity;
				String t3 = LanguageUtil.getValue(database.db, "defence bonus", getString(R.string.overall_defece_bonus))+": "+citywallDto.defence_bonus+"%";
				
				((WkTextView)findViewById(R.id.textView2)).setText(t1+"\n\n"+t2);
				((WkTextView)findViewById(R.id.tv_defence_bonus)).setText(t3);
				
				// The timer restarts only when the DTO reports an ongoing job.
				if (citywallDto.ongoing != null)
					startTimer();
			} else {
				refreshPage();
			}
		}
		// These calls change the wall's state, so the view is fetched again to show the result.
		if (service.url.equals("building/produce/citywall") || service.url.startsWith("shop/perform/")  || service.url.startsWith("building/upgrade/citywall/") ) {
			refreshPage();

		}
	}	
}
