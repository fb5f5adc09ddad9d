/*
 * Shows the academy page by requesting "building/view/academy" and filling a list from the
 * returned AcademyDto's units, with a header that holds the academy description. When the DTO has
 * an ongoing entry, the base timer calls timerClick, which counts time_left down and sends
 * messages to AcademyHandler. That handler redraws the rows on each tick and reloads the page when
 * the count is spent. Responses for producing, shop actions and academy upgrades also reload the
 * page, so every change is shown from fresh server data.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.AcademyAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.AcademyDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class AcademyActivity extends BaseActivity {
	
	public AcademyDto academyDto;
	/**
	 * The ListView keeps its header across reloads, so this flag stops the description header from
	 * being added again on each refresh.
	 */
	private boolean isHeaderViewAdded = false;
	private AcademyHandler handler;
	private static final int COUNTDOWN_TIMER = 0;
	private static final int COUNTDOWN_ZERO = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.academy);
		addHeader(LanguageUtil.getValue(database.db, "label.academy", getString(R.string.academy)));
		handler = new AcademyHandler(this);
		
		refreshPage();
	}
	

	@Override
	protected void onResponseError() {
		
	}

	@Override
	protected void onResponseOK(Object result, WkService service) {
		
		if ( service.url.equals("building/view/academy") ) {
			
			// Only a parameterless view response is drawn. A view response that carried parameters
			// triggers a new parameterless request through refreshPage.
			if ( service.params != null && service.params.size() >= 1 ) {
				refreshPage();
			}
			else {
				academyDto = (AcademyDto) result;
				
				adapter = new AcademyAdapter(this, R.layout.academy_new_row, academyDto.units, academyDto);
				list = (ListView) findViewById(R.id.listView1);
				
				if ( !isHeaderViewAdded ) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view =inflater.inflate(R.layout.academy_headerview, null, false); 
					WkTextView textView2 =(WkTextView)view.findViewById(R.id.textView2); 
					textView2.setText(academyDto.description); 
					list.addHeaderView(view);		
					list.setDivider(null);
					list.setDividerHeight(0);
					isHeaderViewAdded = true;
				}
						
				list.setAdapter(adapter);
				
				// The countdown runs only while something is in progress. Otherwise timerClick
				// never fires for this page.
				if ( academyDto.ongoing != null ) {
					startTimer();
				}
			}
		}
		
		if ( service.url.equals("building/produce/academy") || service.url.startsWith("shop/perform/") || service.url.startsWith("building/upgrade/academy") ) {
			refreshPage();
		}
	}
	@Override
	protected void timerClick() {
		// The view is not changed here; the handler makes the change, either a row redraw or a
		// full reload once the counter is spent.
		if ( decreaseTimeLefts() == -1 ) {
			handler.sendEmptyMessage(COUNTDOWN_TIMER);
		}
		else {
			handler.sendEmptyMessage(COUNTDOWN_ZERO);
		}
		
	}
	
	/**
	 * Returns -1 while counting, or when there is nothing to count (no DTO or a null time_left),
	 * and returns 0 after stopping the timer once time_left is no longer positive. For example,
	 * with time_left 1 the next tick drops it to 0 and returns -1, and the tick after that returns
	 * 0.
	 */
	public int decreaseTimeLefts() {
		if ( academyDto == null ) {
			return -1;
		}
		
		if ( academyDto.time_left == null ) {
			return -1;
		}
		
		if (academyDto.time_left > 0) {
			academyDto.time_left--;
		} 
		else {
			stopTimer();
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * Holds the activity through WeakReferenceHandler, so a pending message works on the activity
	 * passed to handleMessage rather than on a strong field.
	 */
	private static class AcademyHandler extends WeakReferenceHandler<AcademyActivity> {
		
		public AcademyHandler(AcademyActivity reference) {
			super(reference);
		}
		
		@Override
		protected void handleMessage(AcademyActivity reference, Message msg) {
			switch (msg.what) {
				case COUNTDOWN_TIMER:
					reference.adapter.notifyDataSetChanged();
					break;
				
				case COUNTDOWN_ZERO:
					reference.refreshPage();
					break;
			}
		}
	}
	
	/**
	 * Queued services are cleared first, so the only request sent is the plain academy view.
	 */
	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, AcademyDto.class, "building/view/academy");
		startServiceRequest();
	}

}
