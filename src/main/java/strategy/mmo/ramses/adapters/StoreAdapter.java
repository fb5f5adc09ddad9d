/*
 * Shows store bonus types, each with a countdown and either an activate or an extend button. At
 * construction each type's remaining seconds are read from the panel's store bonuses, with -1
 * meaning not active. decreaseTimes lowers the active countdowns by one per call, and getView
 * reads the current value to choose the button and the timer text. Both buttons call purchase on
 * the activity with the row's type, and the cast there requires the activity to be a
 * StoreActivity.
 */
package strategy.mmo.ramses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.StoreActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class StoreAdapter extends ArrayAdapter {
	
	private List<PanelDto.ShopType> recs;
	private ImageView image;
	private WkTextView tv1;
	private WkTextView tv2;
	private WkTextView timer;
	
	private Button button_activate;
	private Button button_extend;
	
	private BaseActivity baseActivity;
	private PanelDto dto;
	
	/**
	 * Runs parallel to recs by index: entry i holds the remaining seconds for recs.get(i), or -1.
	 */
	private List<Integer> remainings;

	public StoreAdapter(BaseActivity con, int textViewResourceId,
			List<PanelDto.ShopType> objects, PanelDto panelDto) {
		super(con, textViewResourceId, objects);
		this.baseActivity = con;
		this.recs = objects;
		this.dto = panelDto;
		this.remainings = new ArrayList<Integer>();
		
		// Any exception is swallowed and leaves -1. This covers a missing entry, since parsing
		// null throws, a non-numeric value, and a null store_bonuses. Example: "3600" gives 3600,
		// and a missing entry gives -1.
		for (int i = 0; i < recs.size(); i++){
			int remain = -1;
			try{
				remain = Integer.parseInt(dto.store_bonuses.get(recs.get(i).type));
			}catch(Exception e){ }
			remainings.add(remain);
		}
	}
	
	@Override
	public int getCount() {
		return recs.size();
	}
	
	/**
	 * Decrements each countdown that is zero or above. It returns -1 as soon as one countdown
	 * reaches -1, which means a bonus that had 0 left has just run out; otherwise it returns 0.
	 * Example: [1, -1, 5] becomes [0, -1, 4] and returns 0, and the next call drops index 0 to -1
	 * and returns -1 at once.
	 */
	public int decreaseTimes(){
		for (int i = 0; i < remainings.size(); i++){
			int remain = remainings.get(i);
			if (remain > -1){
				remain--;
				remainings.set(i, remain);
				if (remain == -1)
					return -1;
			}
		}
		return 0;
	}
	
	@Override
	public PanelDto.ShopType getItem(int i) 
	{
		return recs.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		if (row == null){
			LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.storerow, parent, false);
			
		}
		
		final PanelDto.ShopType rec = getItem(position);
		
		image = (ImageView) row.findViewById(R.id.imageView1);
		tv1 = (WkTextView) row.findViewById(R.id.textView1);
		tv2 = (WkTextView) row.findViewById(R.id.textView2);
		timer = (WkTextView) row.findViewById(R.id.textView3);
		
		button_activate = (Button) row.findViewById(R.id.button1);
		button_extend = (Button) row.findViewById(R.id.button2);
		
		tv1.setText(rec.text);
		// Every row shows the same cost and duration, taken from the panel rather than from the
		// row's type.
		tv2.setText(dto.store_cost + " " + dto.store_duration);
		// The drawable name is "shop_" plus the row's image field; a name with no matching
		// drawable gives id 0.
		image.setImageResource(baseActivity.getResources().getIdentifier("drawable/shop_"+rec.image, null, baseActivity.getPackageName()));
		
		// One listener serves both buttons, and only one of them is visible per row.
		View.OnClickListener listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((StoreActivity)baseActivity).purchase(rec.type);
			}
			
		};
		
		button_activate.setOnClickListener(listener);
		button_extend.setOnClickListener(listener);
		
		int remain = remainings.get(position);
		// A value of -1 or lower means the bonus is not active, so the timer is blanked and the
		// activate button is shown. Otherwise the remaining seconds are formatted and the extend
		// button is shown. Each branch sets both visibilities because rows are reused.
		if (remain <= -1){
			timer.setText(" ");
			button_activate.setText(LanguageUtil.getValue(baseActivity.database.db, "activate", baseActivity.getString(R.string.activate)));
			button_activate.setVisibility(View.VISIBLE);
			button_extend.setVisibility(View.GONE);
		}else{
			timer.setText(TextConvertUtil.convertSecondsToString(remain));
			button_extend.setText(LanguageUtil.getValue(baseActivity.database.db, "extend", baseActivity.getString(R.string.extend)));
			button_extend.setVisibility(View.VISIBLE);
			button_activate.setVisibility(View.GONE);
		}
		
		return row;
		
	}
	
}
