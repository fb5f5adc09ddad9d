/*
 * Shows the siege workshop screen. Each resume starts the timer and GETs
 * "building/view/siegeworkshop". The BarrackDto response feeds WorkshopAdapter rows, and on the
 * first load a header showing the description. timerClick counts down workshopDto.time_left
 * through decreaseTimeLefts and posts codes to WorkshopHandler. The handler rebinds the rows on
 * each tick and reloads once the countdown hits zero. Produce, shop and upgrade responses also
 * trigger a reload.
 */
package strategy.mmo.ramses.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.WorkshopAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class WorkshopActivity extends BaseActivity
{
	private static final int COUNTDOWN_TIMER = 0;
	private static final int COUNTDOWN_ZERO = 1;
	public BarrackDto workshopDto;
	private WorkshopHandler handler;

	private int age;
	
	/**
	 * Makes the header get inflated and added only once, so refreshes do not stack header views.
	 */
	private boolean isHeaderViewAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		className = getClass().getName();
        backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
		setContentView(R.layout.workshop);
		addHeader(LanguageUtil.getValue(database.db, "label.siegeworkshop", getString(R.string.siege_workshop)));
		areaHeader = (LinearLayout) findViewById(R.id.header);
		areaDynamic = (LinearLayout) findViewById(R.id.dynamic);
		handler = new WorkshopHandler(this);

		age = PreferenceUtil.getAge(this, 1);
	}

	public void refreshPage()
	{
		clearServices();
		addService(HTTPRequestType.GET, null, BarrackDto.class, "building/view/siegeworkshop");
		startServiceRequest();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The timer starts before any data arrives. Ticks with a null workshopDto return -1 and
		// only rebind the rows, while a time_left of 0 stops the timer and triggers a reload.
		startTimer();
		refreshPage();
	}

	private void refreshDynamic()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getCount(); i++)
				adapter.getView(i, areaDynamic.getChildAt(i), areaDynamic);
		}
	}

	@Override
	protected void timerClick()
	{
		if (decreaseTimeLefts() == -1)
			handler.sendEmptyMessage(COUNTDOWN_TIMER);
		else
			handler.sendEmptyMessage(COUNTDOWN_ZERO);
	}

	/**
	 * Decrements a positive time_left and returns -1; at zero or below it stops the timer and
	 * returns 0. For example, 1 becomes 0, and the next tick stops the timer and reloads.
	 */
	public int decreaseTimeLefts()
	{
		int retval = -1;
		if (workshopDto != null && workshopDto.time_left != null)
		{
			if (workshopDto.time_left > 0)
				workshopDto.time_left -= 1;
			else
			{
				stopTimer();
				retval = 0;
			}
		}

		return retval;
	}

	@SuppressLint("InflateParams")
    @Override
	protected void onResponseOK(Object result, WkService service)
	{
		if (service.url.equals("building/view/siegeworkshop"))
		{
			if (service.params == null || service.params.size() < 1)
			{
				workshopDto = (BarrackDto) result;
				// Stopping and then starting resets the timer whenever the new data has time left.
				// A response with time_left 0 leaves a timer that was stopped at zero off.
				if (workshopDto.time_left != null && workshopDto.time_left > 0)
				{
					stopTimer();
					startTimer();
				}
				// The rows are rebuilt from scratch on each load.
				adapter = new WorkshopAdapter(this, R.layout.barrack_row, workshopDto.units, workshopDto);
				areaDynamic.removeAllViews();
				for (int i = 0; i < adapter.getCount(); i++)
					areaDynamic.addView(adapter.getView(i, null, areaDynamic));
				
				if (isHeaderViewAdded == false)
				{
					// header view
					View headerview = ((LayoutInflater) getSystemService(
			                Context.LAYOUT_INFLATER_SERVICE)).inflate(
			                        R.layout.workshop_headerview, null,
			                        false);
					
					// header view des doldur
					WkTextView headerViewDescText = (WkTextView) headerview.findViewById(R.id.textView2);
        			// Set only on the first load, so later refreshes keep the first description.
        			headerViewDescText.setText(workshopDto.description);
					
					// view ekle
					areaHeader.addView(headerview);
				
					isHeaderViewAdded = true;
				}
			}
			else
					refreshPage();
		}

		// The upgrade match requires the trailing slash after "siegeworkshop".
		if (service.url.equals("building/produce/siegeworkshop") || service.url.startsWith("shop/perform/") || service.url.startsWith("building/upgrade/siegeworkshop/"))
			refreshPage();
	}

	@Override
	protected void onResponseError()
	{
	}

	private static class WorkshopHandler extends WeakReferenceHandler<WorkshopActivity>
	{
		public WorkshopHandler(WorkshopActivity reference)
		{
			super(reference);
		}

		@Override
		protected void handleMessage(WorkshopActivity reference, Message msg)
		{
			switch (msg.what)
			{
				case COUNTDOWN_TIMER:
					reference.refreshDynamic();
					break;
				case COUNTDOWN_ZERO:
					reference.refreshPage();
					break;
			}
		}
	}
}
