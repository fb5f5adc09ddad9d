/*
 * Shows each Language as a list row with its flag image and name, using the language_row layout
 * and reusing any recycled row the list passes back. The array given to the constructor drives
 * both the row count and the item lookup.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.Language;

public class LanguageAdapter extends ArrayAdapter<Language>
{
	private BaseActivity activity;
	private Language[] recs;

	/**
	 * The same array goes to the superclass and to recs, and getCount and getItem read only recs.
	 */
	public LanguageAdapter(BaseActivity con, int textViewResourceId, Language[] objects) {
		super(con, textViewResourceId, objects);
		activity = con;
		recs = objects;
	}
	
	@Override
	public int getCount(){
	   return recs.length;
	}

	@Override
	public Language getItem(int position){
	   return recs[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
	    	LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated without attaching to parent, because the list adds the returned row itself.
	        row = inflater.inflate(R.layout.language_row, parent, false);
		}

		Language lang = getItem(position);
		
		ImageView imageView1 = (ImageView)row.findViewById(R.id.imageView1);
		imageView1.setImageResource(lang.flagImageId);
		
		WkTextView label = (WkTextView)row.findViewById(R.id.textView1);
		label.setText(lang.language_name);

		return row;
	}
	
}
