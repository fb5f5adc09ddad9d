/*
 * Runs the castle building screen: it fetches "building/view/castle", inflates one row per unit
 * from CastleAdapter into areaDynamic, adds the castle header once, and fills in the description
 * and the defence bonus. A countdown runs on castleDto.time_left: each timerClick decrements it
 * through decreaseTimeLefts and posts a message to CastleHandler. The handler either rebinds the
 * rows, or, once the count reaches zero, stops the timer and fetches the castle again. Responses
 * from produce, shop or upgrade calls also trigger a fetch.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.CastleAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class CastleActivity extends BaseActivity {

	/**
	 * These are the message codes for one countdown tick and for a countdown that has finished.
	 */
	private final static int COUNTDOWN_TIMER = 0;
	private final static int COUNTDOWN_ZERO = 1;

	public BarrackDto castleDto;
	private int age;
	private CastleHandler handler;
	/**
	 * The guard exists because areaHeader is never cleared, so without it each reload would
	 * inflate another castle_headerview.
	 */
	private boolean isHeaderViewAdded = false;

	/**
	 * As a static nested class it holds no implicit reference to the activity, which it receives
	 * as the reference argument of handleMessage instead.
	 */
	private static class CastleHandler extends WeakReferenceHandler<CastleActivity> {
		public CastleHandler(CastleActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(CastleActivity reference, Message msg) {
			switch (msg.what) {
				case COUNTDOWN_TIMER:
					reference.refreshDynamic();
					break;
				case COUNTDOWN_ZERO:
					reference.refreshPage();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.castle);
		this.areaHeader = (LinearLayout) this.findViewById(R.id.header);
		this.areaDynamic = (LinearLayout) this.findViewById(R.id.dynamic);
		addHeader(LanguageUtil.getValue(database.db, "label.castle", getString(R.string.castle)));
		this.handler = new CastleHandler(this);

		age = PreferenceUtil.getAge(this, 1);
		refreshPage();
	}

	/**
	 * Starts the timer without any condition and fetches again, so on first display the castle is
	 * requested both in onCreate and here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
		refreshPage();
	}

	/**
	 * Passes each existing child back to the adapter as its convertView, so the countdown text
	 * updates in place without rebuilding rows; the return value is ignored, which depends on
	 * child i having been built for position i in onResponseOK.
	 */
	private void refreshDynamic() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			for (int i = 0; i < adapter.getCount(); i++) {
				View child = this.areaDynamic.getChildAt(i);
				adapter.getView(i, child, this.areaDynamic);
			}
		}
	}
	
	public void refreshPage() {
		clearServices();
		addService(HTTPRequestType.GET, null, BarrackDto.class, "building/view/castle");
		startServiceRequest();
	}

	@Override
	protected void timerClick() {
		// -1 means keep ticking, and 0 means the countdown is over and the page should reload.
		int result = this.decreaseTimeLefts();
		if (result == -1) {
			this.handler.sendEmptyMessage(COUNTDOWN_TIMER);
		} else {
			this.handler.sendEmptyMessage(COUNTDOWN_ZERO);
		}
	}

	/**
	 * With time_left at 2, the first tick leaves 1 and the second leaves 0, both returning -1; the
	 * third stops the timer and returns 0. A null dto or null time_left always returns -1.
	 */
	public int decreaseTimeLefts() {
		int result = -1;

		if (this.castleDto != null && this.castleDto.time_left != null) {
			if (this.castleDto.time_left > 0) {
				this.castleDto.time_left--;
			} else {
				this.stopTimer();
				result = 0;
			}
		}
		return result;
	}

	@Override
	protected void onResponseError() {}

	@Override
	protected void onResponseOK(Object result, WkService service) {
		if (service.url.equals("building/view/castle")) {
			// Only a castle response with no parameters builds the page; one with parameters just
			// fetches the castle again.
			if (service.params == null || service.params.size() < 1) {
				// Any result that is not a BarrackDto, null included, cancels and closes the
				// activity.
				if (result instanceof BarrackDto == false) {
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}
				this.castleDto = (BarrackDto) result;
				// The timer starts here only for a positive time left.
				if (castleDto.time_left != null && castleDto.time_left > 0) {
					startTimer();
				}
				adapter = new CastleAdapter(this, R.layout.barrack_row, castleDto.units, castleDto);
				// The unit rows are rebuilt from scratch on every load.
				this.areaDynamic.removeAllViews();
				for (int i = 0; i < adapter.getCount(); i++) {
					View v = adapter.getView(i, null, this.areaDynamic);
					this.areaDynamic.addView(v);
				}
				
				if(!isHeaderViewAdded) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewHeader = inflater.inflate(R.layout.castle_headerview, null, false);
					this.areaHeader.addView(viewHeader);
					isHeaderViewAdded = true;
				}

				String description = new StringBuilder(String.valueOf(castleDto.description)).toString();
				((WkTextView)this.findViewById(R.id.textView2)).setText(description);
				((WkTextView)this.findViewById(R.id.tv_defence_bonus)).setText(new StringBuilder(String.valueOf(LanguageUtil.getValue(database.db, "defence bonus", getString(R.string.overall_defece_bonus)))).append(": ").append(castleDto.defence_bonus).append("%").toString());

			} else {
				refreshPage();
			}
		}
		// Results from producing, shop purchases or upgrades change the castle, so the page is
		// fetched again.
		if (service.url.equals("building/produce/castle") || service.url.startsWith("shop/perform/") || service.url.startsWith("building/upgrade/castle/")) {
			this.refreshPage();
		}
	}
}
