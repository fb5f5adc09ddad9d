/*
 * Abstract ArrayAdapter base that makes each subclass supply its own count, item and row view, and
 * that holds a busy flag. A subclass can set the flag while building rows, and other code can read
 * it through isAdapterBusy.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.dtos.BaseAdapterDto;

public abstract class BaseAdapter extends ArrayAdapter
{
	/**
	 * False until a subclass sets it.
	 */
	private boolean isAdapterBusy = false;

	public BaseAdapter(Context context, int resource, List objects) 
	{
		super(context, resource, objects);
	}
	
	public BaseAdapter(Context context, int resource)
	{
		super(context, resource);
	}
	
	public boolean isAdapterBusy()
	{
		return isAdapterBusy;
	}
	
	public void setAdapterBusy(boolean isAdapterBusy)
	{
		this.isAdapterBusy = isAdapterBusy;
	}
	
	@Override
	public abstract int getCount();
	
	@Override
	public abstract BaseAdapterDto getItem(int position);
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
