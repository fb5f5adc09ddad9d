/*
 * Lists market sell offers with seller, amount, price and travel time, one offer per row. Travel
 * time comes from the grid distance between the player's base and the seller, scaled by the DTO's
 * grid_time. Tapping the seller opens that kingdom's view. Accept sends a trade request through
 * the activity's request queue.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.ViewKingdomActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.BuyResourceDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class BuyResourceAdapter extends BaseAdapter
{
	private BaseActivity activity;
	private WkTextView seller;
	private WkTextView amount;
	private WkTextView price;
	private WkTextView distance;
	private Button accept;
	private List<BuyResourceDto.Sell> recs;
	private BuyResourceDto dto;

	public BuyResourceAdapter(BaseActivity con, int textViewResourceId, List<BuyResourceDto.Sell> objects, BuyResourceDto dto) 
	{
		super(con, textViewResourceId, objects);
		activity = con;
		recs = objects;
		this.dto = dto;
	}
	
	@Override
	public int getCount()
	{
		return ((recs == null) ? 0 : recs.size());
	}
	
	@Override
	public BuyResourceDto.Sell getItem(int position) 
	{
		return recs.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		

		// Every field is rebound on each call, so recycled rows always show the offer at their
		// current position.
		if (row == null) 
		{
			LayoutInflater inf = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.buyresourcefood_row, parent, false);
		}
		
		final BuyResourceDto.Sell sellDto = getItem(position);
		
		seller = (WkTextView) row.findViewById(R.id.textView5);
		seller.setText(sellDto.username + "");
		amount = (WkTextView) row.findViewById(R.id.textView6);
		amount.setText(sellDto.amount + "");
		price = (WkTextView) row.findViewById(R.id.textView7);
		price.setText(sellDto.price + "");
		seller.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The seller name is passed to ViewKingdomActivity through PreferenceUtil rather
				// than as an intent extra.
				PreferenceUtil.setMapKingdomName(activity, sellDto.username);
				Intent i = new Intent(activity, ViewKingdomActivity.class);
				activity.startActivity(i);
			}
		});
		
		distance = (WkTextView) row.findViewById(R.id.textView8);
		// Coordinates arrive as strings and must parse as integers. A base at (10,20) and a seller
		// at (13,24) give diffs -3 and -4, so the distance is 5 cells. With grid_time 60 that is
		// 300, which is then truncated to whole seconds.
		int diffx = Integer.parseInt(dto.base.coordinate_x) - Integer.parseInt(sellDto.coordinate_x);
		int diffy = Integer.parseInt(dto.base.coordinate_y) - Integer.parseInt(sellDto.coordinate_y);
		double totalDiff = Math.sqrt(diffx*diffx + diffy*diffy) * dto.grid_time;
		distance.setText(TextConvertUtil.convertSecondsToString((int) totalDiff));
		
		// Copied into a final local so the click listener keeps this row's offer id.
		final String id = sellDto.id;
		accept = (Button) row.findViewById(R.id.button1);
		accept.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				sendTrade(id);
			}
		});
		
		return row;
	}
	
	/**
	 * Sends a GET to the market trade endpoint for the given offer id with confirm_box=1,
	 * replacing any queued requests.
	 */
	public void sendTrade(String id)
	{
		activity.clearServices();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("confirm_box", "1"));
		activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "market/send_trade/" + id);
		activity.startServiceRequest();
	}
}
