/*
 * Lists shop offers from panel/index and counts their remaining times down on each timer tick.
 * timerClick asks the adapter to decrease the times and posts a message to StoreHandler. The
 * handler either redraws the rows or requests panel/index again. purchase sends a production bonus
 * order, and its response also reloads the panel. The timer starts in onCreate and stops in
 * onDestroy.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.StoreAdapter;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class StoreActivity extends BaseActivity {

    /**
     * Message codes for StoreHandler: COUNTDOWN_TIMER redraws the list, and COUNTDOWN_ZERO
     * requests panel/index again.
     */
    private static final int                    COUNTDOWN_TIMER   = 0;
    private static final int                    COUNTDOWN_ZERO    = 1;
    private PanelDto                            dto;
    private StoreAdapter                        adapter;
    private StoreHandler                        handler;
    private ListView                            list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.className = this.getClass().getName();
        this.backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        addHeader(LanguageUtil.getValue(database.db, "store", getString(R.string.store)));
        list = (ListView) findViewById(R.id.listView1);
        // The handler exists before startTimer, so timerClick never finds it null. timerClick
        // still does nothing until the first panel response has set adapter.
        handler = new StoreHandler(this);
        startTimer();
        clearServices();
        addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
        startServiceRequest();
    }

    @Override
    protected void timerClick() {
        if (adapter != null) {
            // A result of 0 from decreaseTimes posts COUNTDOWN_TIMER, which only redraws the rows.
            // Any other result posts COUNTDOWN_ZERO, which leads to a new GET of panel/index.
            int res = adapter.decreaseTimes();
            if (res == 0) {
                handler.sendEmptyMessage(COUNTDOWN_TIMER);
            }
            else {
                handler.sendEmptyMessage(COUNTDOWN_ZERO);
            }
        }
    }

    @Override
    protected void onResponseError() {
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Holds the activity through WeakReferenceHandler and receives it as a parameter in
     * handleMessage. This static class therefore reaches adapter and the service methods only
     * through that reference.
     */
    private static class StoreHandler extends WeakReferenceHandler<StoreActivity> {
        public StoreHandler(StoreActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(StoreActivity reference, Message msg) {
            switch (msg.what) {
            case COUNTDOWN_TIMER:
                // adapter was non-null when timerClick posted this message, and this class only
                // replaces it, never clears it.
                reference.adapter.notifyDataSetChanged();
                break;
            case COUNTDOWN_ZERO:
                reference.clearServices();
                reference.addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
                reference.startServiceRequest();
            }
        }
    }

    @Override
    protected void onResponseOK(Object resultObject, WkService activityService) {
        // Unlike the startsWith checks, equals means only the exact panel/index url builds the
        // list. Each such response creates a new StoreAdapter from shop_types and the whole dto.
        if (activityService.url.equals("panel/index")) {
            dto = (PanelDto) resultObject;
            adapter = new StoreAdapter(this, R.layout.storerow, dto.shop_types, dto);
            list.setAdapter(adapter);
        }
        else if (activityService.url.startsWith("shop/perform/productionbonus/")) {
            clearServices();
            addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index");
            startServiceRequest();
        }
    }

    /**
     * Called with a shop type: purchase("x") GETs shop/perform/productionbonus/x with
     * confirm_box=1, and onResponseOK reloads panel/index when that response arrives.
     */
    public void purchase(String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("confirm_box", "1"));
        clearServices();
        addService(HTTPRequestType.GET, params, BaseDto.class, "shop/perform/productionbonus/" + type);
        startServiceRequest();
    }
}
