/*
 * Android screen that loads barracks data from "building/view/barracks", builds one row view per
 * unit into the dynamic area, and adds a description header once. A timer counts down the
 * production time left in the loaded data. While time remains, the existing rows are re-bound;
 * when it reaches zero, the page is requested again. Tick work is posted through a handler instead
 * of touching views inside timerClick. Successful produce, shop and upgrade responses also trigger
 * a reload.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.BarrackAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class BarrackActivity extends BaseActivity {

    /**
     * Message codes sent from timerClick: 0 re-binds the rows, 1 reloads the whole page.
     */
    private static final int COUNTDOWN_TIMER = 0;
    private static final int COUNTDOWN_ZERO = 1;

    public BarrackDto barrackDto;
    /**
     * Guards the header so repeated reloads do not stack extra header views above the rows.
     */
    private boolean isHeaderViewAdded = false;
    private int age;

    private BarrackHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.className = this.getClass().getName();
        this.backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.barrack);

        addHeader(LanguageUtil.getValue(database.db, "label.barracks", getText(R.string.barracks).toString()));

        areaHeader = (LinearLayout) findViewById(R.id.header);
        areaDynamic = (LinearLayout) findViewById(R.id.dynamic);

        handler = new BarrackHandler(this);

        age = PreferenceUtil.getAge(this, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The timer can run before any data arrives; with barrackDto still null each tick sends
        // code 0, and refreshDynamic does nothing while adapter is null.
        startTimer();
        refreshPage();
    }

    /**
     * Passes each existing child as the view to reuse, so row count and order must match the views
     * added in onResponseOK.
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
        // Clears any queued services first so only this single GET request is sent.
        clearServices();
        addService(HTTPRequestType.GET, null, BarrackDto.class, "building/view/barracks");
        startServiceRequest();
    }

    @Override
    protected void onResponseError() {
    }

    @Override
    protected void onResponseOK(Object object, WkService service) {
        if (service.url.equals("building/view/barracks")) {
            // Only a request without params fills the page; a response that carried params just
            // reloads.
            if (service.params == null || service.params.size() < 1) {
                barrackDto = (BarrackDto) object;

                adapter = new BarrackAdapter(this, R.layout.barrack_row, barrackDto.units, barrackDto);
                // Removes old rows first, so each reload replaces the list instead of appending to
                // it.
                areaDynamic.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    areaDynamic.addView(adapter.getView(i, null, areaDynamic));
                }

                if (!isHeaderViewAdded) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.barrack_headerview, null, false);
                    WkTextView summaryStorage = (WkTextView) view.findViewById(R.id.textView2);
                    summaryStorage.setText(barrackDto.description);
                    areaHeader.addView(view);
                    isHeaderViewAdded = true;
                }

                // Starts the timer again when a production is ongoing, because it may have been
                // stopped when an earlier countdown reached zero.
                if (barrackDto.ongoing != null) {
                    startTimer();
                }
            } else {
                refreshPage();
            }
        }
        // Checked separately from the view URL above; these action responses leave the data stale,
        // so the page is fetched again.
        if (service.url.equals("building/produce/barracks") || service.url.startsWith("shop/perform/") || service.url.startsWith("building/upgrade/barracks/")) {
            refreshPage();
        }
    }

    @Override
    protected void timerClick() {
        // With time_left at 3 it drops to 2 and returns -1, so the rows re-bind. With time_left at
        // 0 the timer stops and 0 is returned, so the page reloads.
        if (decreaseTimeLefts() == -1) {
            handler.sendEmptyMessage(COUNTDOWN_TIMER);
        } else {
            handler.sendEmptyMessage(COUNTDOWN_ZERO);
        }
    }

    // Returns 0 once the countdown has reached zero (timer stopped), otherwise -1.
    public int decreaseTimeLefts() {
        // Missing data or a null time_left counts as still running, returning -1.
        if (barrackDto != null && barrackDto.time_left != null) {
            if (barrackDto.time_left > 0) {
                barrackDto.time_left--;
            } else {
                stopTimer();
                return 0;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Receives the activity as a parameter, so the nested class needs no reference of its own to
     * the outer instance.
     */
    private static class BarrackHandler extends WeakReferenceHandler<BarrackActivity> {

        public BarrackHandler(BarrackActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(BarrackActivity reference, Message msg) {
            switch (msg.what) {
                case COUNTDOWN_TIMER:
                    reference.refreshDynamic();
                    break;
                case COUNTDOWN_ZERO:
                    reference.refreshPage();
                    break;
                // Unknown message codes are ignored.
                default:
                    break;
            }
        }
    }
}
