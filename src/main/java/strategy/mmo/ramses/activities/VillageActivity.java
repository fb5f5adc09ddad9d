/*
 * Shows the village building screen and lets the player dismiss villagers. Each resume clears the
 * queued services and GETs "building/view/village". onResponseOK casts the result to CityWallDto
 * and rebuilds one row per unit through VillageAdapter. On the first usable load it also inflates
 * a header with description and capacity, and a footer whose dismiss button POSTs a count and a
 * civilization-prefixed unit type to "building/retire/village". timerClick counts down the shared
 * villageDto.time_left and posts codes to VillageHandler, which rebinds the rows on each tick and
 * reloads the page once the countdown ends.
 */
package strategy.mmo.ramses.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.VillageAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.CityWallDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class VillageActivity extends BaseActivity
{
    /**
     * Message codes passed from timerClick to VillageHandler; the two values must stay distinct so
     * handleMessage can tell a normal tick from the end of the countdown.
     */
    private static final int COUNTDOWN_TIMER = 0;
    private static final int COUNTDOWN_ZERO = 1;
    /**
     * Holds the latest view response; decreaseTimeLefts changes its time_left in place, and
     * getUnitType reads its user_civ when the dismiss button is pressed.
     */
    public CityWallDto villageDto;
    private VillageHandler handler;

    private RadioGroup radioGroup;
    private RadioButton farmer;
    private RadioButton woodcutter;
    private RadioButton goldminer;

    private Button dismiss;

    private int age;

    /**
     * Makes the header and footer get inflated only once. It stays true for the activity's
     * lifetime, so later refreshes rebuild the rows without stacking duplicate header or footer
     * views.
     */
    private boolean isHeaderFooterAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        className = getClass().getName();
        backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village);
        addHeader(LanguageUtil.getValue(database.db, "label.village", getString(R.string.village)));
        areaHeader = (LinearLayout) findViewById(R.id.header);
        areaFooter = (LinearLayout) findViewById(R.id.footer);
        areaDynamic = (LinearLayout) findViewById(R.id.dynamic);
        handler = new VillageHandler(this);

        age = PreferenceUtil.getAge(this, 1);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so returning from another screen always shows fresh data.
        refreshPage();
    }

    public void refreshPage()
    {
        // Clears the service queue first, so this GET is the only request sent by
        // startServiceRequest.
        clearServices();
        addService(HTTPRequestType.GET, null, CityWallDto.class, "building/view/village");
        startServiceRequest();
    }

    private void refreshDynamic()
    {
        // The adapter is null until the first view response arrives, so ticks before that do
        // nothing.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getCount(); i++)
            {
                // Rebinds each existing row in place by passing the current child as the
                // convertView and discarding the returned view. This keeps the countdown text
                // current without removing and re-adding the rows.
                adapter.getView(i, areaDynamic.getChildAt(i), areaDynamic);
            }
        }
    }

    @Override
    protected void timerClick()
    {
        // decreaseTimeLefts returns -1 while counting, or when there is no countdown, which leads
        // to a redraw. It returns 0 once the timer has stopped, which leads to a reload. The view
        // work is sent through the handler instead of being done here.
        if (decreaseTimeLefts() == -1)
            handler.sendEmptyMessage(COUNTDOWN_TIMER);
        else
            handler.sendEmptyMessage(COUNTDOWN_ZERO);
    }

    /**
     * Counts down one step per call. If time_left is positive it is decremented and -1 is
     * returned. If it is zero or negative the timer is stopped and 0 is returned. For example, 2
     * becomes 1 and then 0, and on the next call the timer stops and the page is reloaded. A null
     * dto or a null time_left returns -1.
     */
    public int decreaseTimeLefts()
    {
        int retval = -1;

        if (villageDto != null && villageDto.time_left != null)
        {
            if (villageDto.time_left > 0)
            {
                villageDto.time_left -= 1;
            }
            else
            {
                stopTimer();
                retval = 0;
            }
        }

        return retval;
    }

    @Override
    protected void onResponseError()
    {
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onResponseOK(Object result, WkService service)
    {
        if (service.url.equals("building/view/village"))
        {
            // Only a view response with no parameters builds the page; a view response that
            // carries parameters just triggers a fresh parameterless request.
            if (service.params == null || service.params.size() < 1)
            {
                villageDto = (CityWallDto) result;

                // A response without units is re-requested right away. This repeats until a
                // response with a units list arrives, so the rows never get built from a null
                // list.
                if (villageDto.units == null)
                {
                    refreshPage();
                    return;
                }

                adapter = new VillageAdapter(this, R.layout.barrack_row, villageDto.units, villageDto);
                // The rows are thrown away and rebuilt from scratch on every successful load, so
                // their order always follows villageDto.units.
                areaDynamic.removeAllViews();

                for (int i = 0; i < adapter.getCount(); i++)
                    areaDynamic.addView(adapter.getView(i, null, areaDynamic));

                // Because this block runs once, the header text keeps the description and capacity
                // from the first load even after later refreshes.
                if (isHeaderFooterAdded == false)
                {
                    // header view
                    View headerview = ((LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                    R.layout.village_headerview, null,
                                    false);

                    // footer view
                    View footerview = ((LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                    R.layout.village_footerview, null,
                                    false);

                    radioGroup = (RadioGroup) footerview.findViewById(R.id.rg_dismiss);
                    WkTextView explain = (WkTextView) footerview.findViewById(R.id.textView1);
                    explain.setText(LanguageUtil.getValue(database.db, "explanation.create_villager_space", getString(R.string.village_dismiss_text)));

                    farmer = (RadioButton) footerview.findViewById(R.id.radioButton1);
                    // Farmer is preselected, so the group always has a checked button when dismiss
                    // is pressed.
                    farmer.setChecked(true);
                    farmer.setText(LanguageUtil.getValue(database.db, "label.farmer", getString(R.string.farmer)));

                    woodcutter = (RadioButton) footerview.findViewById(R.id.radioButton2);
                    woodcutter.setText(LanguageUtil.getValue(database.db, "label.woodcutter", getString(R.string.woodcutter)));

                    goldminer = (RadioButton) footerview.findViewById(R.id.radioButton3);
                    goldminer.setText(LanguageUtil.getValue(database.db, "label.goldminer", getString(R.string.goldminer)));

                    // view ları ekle
                    areaHeader.addView(headerview);
                    areaFooter.addView(footerview);

                    // textleri doldur
                    WkTextView buildingText = (WkTextView) headerview.findViewById(R.id.textView1);
                    // Description and capacity are separated by one blank line.
                    String newText = villageDto.description + "\n\n" + villageDto.capacity;
                    buildingText.setText(newText);

                    dismiss = (Button) footerview.findViewById(R.id.btn_dismiss);
                    dismiss.setText(LanguageUtil.getValue(database.db, "label.dismiss", getString(R.string.dismiss)));
                    dismiss.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            int id = radioGroup.getCheckedRadioButtonId();
                            String villagerType = getUnitType(id);
                            // The input field is looked up on the whole activity view tree each
                            // time the button is clicked.
                            EditText et = (EditText) findViewById(R.id.et_dismiss_units);
                            int count = 0;
                            List<NameValuePair> parameters1 = new ArrayList<NameValuePair>(2);
                            try
                            {
                                // Empty, non-numeric, too-large or below-1 input all end in the
                                // same toast, and no request is sent. For example, "0" or "abc"
                                // only shows the message.
                                count = Integer.parseInt(et.getText().toString());
                                if (count < 1)
                                    throw new Exception();
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(getBaseContext(), LanguageUtil.getValue(database.db, "info.enter_positive_numeric_values", getString(R.string.enter_positive_numeric_values)), Toast.LENGTH_LONG).show();
                                return;
                            }

                            parameters1.add(new BasicNameValuePair("count", "" + count));
                            // The type is lowercased with the device locale. For example, a
                            // civilization starting with "e" and the second button sends
                            // unittype=ewoodcutter.
                            parameters1.add(new BasicNameValuePair("unittype", villagerType.toLowerCase(getResources().getConfiguration().locale)));

                            // The field is cleared and the queue replaced with the single POST.
                            // Its response matches the retire check at the end of onResponseOK,
                            // which reloads the page.
                            et.setText("");
                            clearServices();
                            addService(HTTPRequestType.POST, parameters1, BaseDto.class, "building/retire/village");
                            startServiceRequest();
                        }
                    });

                    isHeaderFooterAdded = true;
                }

                // The countdown timer starts only when the response reports an ongoing action.
                if (villageDto.ongoing != null)
                    startTimer();
            }
            else
            {
                refreshPage();
            }
        }

        // This check runs separately from the view branch. After a produce, shop, upgrade or
        // retire response the page is reloaded so that counts and timers reflect the change.
        if (service.url.equals("building/produce/village") || service.url.startsWith("shop/perform/") || service.url.startsWith("building/upgrade/village") || service.url.startsWith("building/retire/village"))
            refreshPage();
    }

    /**
     * Maps a footer radio button to a server unit type. The letter prefix comes from user_civ: "g"
     * or "e" for a civilization starting with that letter, and "r" for any other. An id that
     * matches none of the three buttons returns null.
     */
    private String getUnitType(int button_id)
    {
        String villagerType = null;
        if (villageDto.user_civ.startsWith("g"))
        {
            switch (button_id)
            {
                case R.id.radioButton1:
                    villagerType = "gfarmer";
                    break;
                case R.id.radioButton2:
                    villagerType = "gwoodcutter";
                    break;
                case R.id.radioButton3:
                    villagerType = "ggoldminer";
                    break;
            }
        }
        else if (villageDto.user_civ.startsWith("e"))
        {
            switch (button_id)
            {
                case R.id.radioButton1:
                    villagerType = "efarmer";
                    break;
                case R.id.radioButton2:
                    villagerType = "ewoodcutter";
                    break;
                case R.id.radioButton3:
                    villagerType = "egoldminer";
                    break;
            }
        }
        else
        {
            switch (button_id)
            {
                case R.id.radioButton1:
                    villagerType = "rfarmer";
                    break;
                case R.id.radioButton2:
                    villagerType = "rwoodcutter";
                    break;
                case R.id.radioButton3:
                    villagerType = "rgoldminer";
                    break;
            }
        }
        return villagerType;
    }

    /**
     * Turns the two countdown codes into UI work on the referenced activity: COUNTDOWN_TIMER
     * rebinds the rows and COUNTDOWN_ZERO reloads the page. Any other code is ignored.
     */
    private static class VillageHandler extends WeakReferenceHandler<VillageActivity>
    {
        public VillageHandler(VillageActivity reference)
        {
            super(reference);
        }

        @Override
        protected void handleMessage(VillageActivity reference, Message msg)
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
