/*
 * Lists open market sell offers, showing the resource name, amount and price, plus a cancel image
 * on each row. Tapping cancel queues a GET request to the market cancel path for that offer
 * through the activity's service calls and starts it; an offer with no id closes the activity
 * instead. The resource label comes from the activity's language database.
 */
package strategy.mmo.ramses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.SellResourceDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class SellResourceAdapter extends BaseAdapter {
	
	private WkTextView resource;
	private WkTextView amount;
	private WkTextView price;
	private ImageView cancel;
	
	private BaseActivity activity;
	
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<SellResourceDto.Sell> recs;
	
	public SellResourceAdapter(BaseActivity con, int textViewResourceId,
			List<SellResourceDto.Sell> objects) {
		super(con, textViewResourceId, objects);
		this.activity = con;
		this.recs = objects;
	}
	
	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}
	
	@Override
	public SellResourceDto.Sell getItem(int i) 
	{
		return recs.get(i);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null){
    		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    		row = inflater.inflate(R.layout.sellresource_row, parent, false);
    		
    	}
		
		SellResourceDto.Sell sellDTO = getItem(position);
		
		resource = (WkTextView) row.findViewById(R.id.textView5);
		// The lookup key is "label." plus the resource name, with the raw name passed as the
		// default, and the result is then capitalized. For example, "wood" is looked up under
		// "label.wood".
		String res_lang = TextConvertUtil.capitizeFirstLetter(activity, LanguageUtil.getValue(activity.database.db, "label." + sellDTO.resource, sellDTO.resource));
		resource.setText(res_lang);
		
		amount = (WkTextView) row.findViewById(R.id.textView6);
		amount.setText("" + sellDTO.amount);
		
		price = (WkTextView) row.findViewById(R.id.textView7);
		price.setText("" + sellDTO.price);
		
		// Copied into a final local so the click listener keeps this row's offer id.
		final String id = sellDTO.id;
		
		cancel = (ImageView)row.findViewById(R.id.imageView1);
		// A new listener is set on every bind, replacing the one left from the row's previous
		// offer.
		cancel.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				if (id != null)
					cancelSell(id);
				else
					activity.finish();
			}
		});
    	
		return row;
	}
	
	/**
	 * Clears the activity's queued services, adds one GET to "market/cancel/" plus the id with
	 * confirm_box=1 and a BaseDto response type, then starts the request. The request must be
	 * added before startServiceRequest is called.
	 */
	public void cancelSell(String id) 
    {
    	activity.clearServices();
		
	    List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("confirm_box", "1"));
        activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "market/cancel/" + id);
        activity.startServiceRequest();
    }
}
