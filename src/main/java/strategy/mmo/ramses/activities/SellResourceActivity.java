/*
 * Shows a form for offering food or wood on the market at a unit price, and lists the current
 * offers. onCreate sets the labels, then refreshPage fetches market/sell with a GET. The sell
 * button collects the checked resource and the trimmed price and amount texts, and POSTs them to
 * the same path. Each request is queued by clearing pending services, adding one and starting it.
 * The results arrive in onResponseOK, which rebuilds the offer list from the returned
 * SellResourceDto.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.SellResourceAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.SellResourceDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class SellResourceActivity extends BaseActivity {

    private EditText amount;
    private EditText price;
    private RadioGroup radioGroup;
    /**
     * Last SellResourceDto received; its sells list backs the offer list adapter.
     */
    private SellResourceDto dto;
    private Button sell;
    private RadioButton woodbutton;
    private RadioButton foodbutton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.className = this.getClass().getName();
        this.backgroundRes = R.drawable.bg_page;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellresource);
        radioGroup = (RadioGroup) findViewById(R.id.rg_sell_resource);
        foodbutton = (RadioButton) findViewById(R.id.radioButton1);
        // Food is pre-checked so the radio group starts with a selection and getResourceType gets
        // a known id unless the user changes the layout state.
        foodbutton.setChecked(true);
        // Each label comes from LanguageUtil.getValue with a key and the bundled string resource
        // as the third argument. The radio texts also pass through capitizeFirstLetter.
        foodbutton.setText(TextConvertUtil.capitizeFirstLetter(this, LanguageUtil.getValue(database.db, "label.food", getString(R.string.food))));
        woodbutton = (RadioButton) findViewById(R.id.radioButton2);
        woodbutton.setText(TextConvertUtil.capitizeFirstLetter(this, LanguageUtil.getValue(database.db, "label.wood", getString(R.string.wood))));
        price = (EditText) findViewById(R.id.editText1);
        amount = (EditText) findViewById(R.id.editText2);
        addHeader(LanguageUtil.getValue(database.db, "label.sell_resource", getString(R.string.sell_resource)));

        WkTextView textView2 = (WkTextView) findViewById(R.id.textView2);
        textView2.setText(LanguageUtil.getValue(database.db, "label.select_a_resource", getString(R.string.select_resource))+":");
        WkTextView textView3 = (WkTextView) findViewById(R.id.textView3);
        textView3.setText(LanguageUtil.getValue(database.db, "label.enter_unit_price", getString(R.string.enter_unit_price))+":");
        WkTextView textView4 = (WkTextView) findViewById(R.id.textView4);
        textView4.setText(LanguageUtil.getValue(database.db, "label.enter_amount_to_sell", getString(R.string.enter_amount_to_sell))+":");
        WkTextView textView5 = (WkTextView) findViewById(R.id.textView5);
        textView5.setText(LanguageUtil.getValue(database.db, "label.current_offers", getString(R.string.current_offers)));

        WkTextView textView6 = (WkTextView) findViewById(R.id.textView6);
        textView6.setText(LanguageUtil.getValue(database.db, "label.resource", getString(R.string.resource)));
        WkTextView textView7 = (WkTextView) findViewById(R.id.textView7);
        textView7.setText(LanguageUtil.getValue(database.db, "label.amount", getString(R.string.amount)));
        WkTextView textView8 = (WkTextView) findViewById(R.id.textView8);
        textView8.setText(LanguageUtil.getValue(database.db, "label.price", getString(R.string.price)));

        sell = (Button) findViewById(R.id.button1);
        sell.setText(LanguageUtil.getValue(database.db, "label.sell", getString(R.string.send)));
        sell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Values are read at click time, and trimming drops surrounding spaces, e.g. " 25
                // " becomes "25"; the strings are then passed on as they are.
                String selected_resource = getResourceType(radioGroup.getCheckedRadioButtonId());
                String price_text = (price.getText().toString().trim());
                String amount_text = (amount.getText().toString().trim());
                sellResource(selected_resource, price_text, amount_text);
            }
        });
        refreshPage();
    }

    /**
     * Maps the checked radio id to the name sent to the server. radioButton1 gives "food" and
     * radioButton2 gives "wood". Any other id gives null, including -1, which RadioGroup reports
     * when nothing is checked.
     */
    private String getResourceType(int radioButtonId) {
        if (radioButtonId ==R.id.radioButton1) {
            return "food";
        } else if (radioButtonId ==R.id.radioButton2) {
            return "wood";
        }
        
        return null;
    }

    /**
     * Public entry that reloads the offer list; clearing first leaves only this GET queued.
     */
    public void refreshPage() {
        clearServices();
        addService(HTTPRequestType.GET, null, SellResourceDto.class, "market/sell");
        startServiceRequest();
    }

    /**
     * Builds the POST body with the keys resource, amount and price. Because the URL is
     * market/sell, the response goes through the same branch in onResponseOK, so the offer list is
     * rebuilt after each sale without a separate GET.
     */
    private void sellResource(String selected_resource, String price, String amount) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
        parameters.add(new BasicNameValuePair("resource", selected_resource));
        parameters.add(new BasicNameValuePair("amount", amount));
        parameters.add(new BasicNameValuePair("price", price));
        clearServices();
        addService(HTTPRequestType.POST, parameters, SellResourceDto.class, "market/sell");
        startServiceRequest();
    }

    @Override
    protected void timerClick() {
    }

    @Override
    protected void onResponseError() {
    }

    @Override
    protected void onResponseOK(Object resultObject, WkService activityService) {
        // startsWith matches both the GET and the POST to market/sell. Each response creates a
        // fresh adapter over dto.sells and attaches it to listView1 with dividers removed.
        if (activityService.url.startsWith("market/sell")) {
            dto = (SellResourceDto) resultObject;
            adapter = new SellResourceAdapter(this, R.layout.sellresource_row, dto.sells);
            list = (ListView) findViewById(R.id.listView1);
            list.setAdapter(adapter);
            list.setDivider(null);
            list.setDividerHeight(0);
        }
        // A response whose url starts with market/cancel triggers refreshPage, so the offer list
        // is fetched again.
        if (activityService.url.startsWith("market/cancel")) {
            refreshPage();
        }
    }

}
