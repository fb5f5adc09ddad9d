/*
 * Shows diamond purchase packages as rows, each with a package image, an amount image and a price.
 * Both images are looked up by resource name built from the package letter, so adding a package
 * needs drawables that follow the same naming pattern.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BaseAdapterDto;

public class DiamondAdapter extends BaseAdapter
{
	private BaseActivity activity;

	private List<Diamond> recs;
	private ImageView image;
	private ImageView diamond;
	private WkTextView price;

	public DiamondAdapter(BaseActivity activity, int textViewResourceId, List<Diamond> objects)
	{
		super(activity, textViewResourceId, objects);
		this.activity = activity;
		recs = objects;
	}

	@Override
	public int getCount()
	{
		return recs == null ? 0 : recs.size();
	}

	@Override
	public Diamond getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;

		Diamond rec = getItem(position);

		if (row == null)
		{
			LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inf.inflate(R.layout.diamond_row, parent, false);
		}

		image = (ImageView) row.findViewById(R.id.imageView1);
		diamond = (ImageView) row.findViewById(R.id.imageView2);
		price = (WkTextView) row.findViewById(R.id.textView2);

		image.setImageResource(getPackageImage(rec.packageName));
		diamond.setImageResource(getDiamondAmountImage(rec.packageName));
		// A price of "4.99" is shown as "4.99 $".
		price.setText(rec.price + " $");

		return row;
	}

	/**
	 * Lowercases the package name with the device locale, so "B" maps to drawable
	 * buydiamond_packageb; getIdentifier returns 0 when no such drawable exists.
	 */
	private int getPackageImage(String packageName)
	{
		String str = packageName.toLowerCase(activity.getResources().getConfiguration().locale);
		return activity.getResources().getIdentifier("drawable/buydiamond_package" + str, null, activity.getPackageName());
	}

	/**
	 * Only the letters A to E are mapped, e.g. "C" gives buydiamond_amountpackagec; any other name
	 * leaves the suffix empty.
	 */
	private int getDiamondAmountImage(String packageName)
	{
		String str = "";

		if (packageName.equals("A"))
		{
			str = "a";
		}
		else if (packageName.equals("B"))
		{
			str = "b";
		}
		else if (packageName.equals("C"))
		{
			str = "c";
		}
		else if (packageName.equals("D"))
		{
			str = "d";
		}
		else if (packageName.equals("E"))
		{
			str = "e";
		}

		return activity.getResources().getIdentifier("drawable/buydiamond_amountpackage" + str, null, activity.getPackageName());
	}

	/**
	 * Value holder for one package; getView reads price and packageName.
	 */
	public static class Diamond extends BaseAdapterDto
	{
		public String price;
		public String count;
		public String link;
		public String packageName;
		public String playPackageName;

		public Diamond(String price, String count, String link, String packageName, String playPackageName)
		{
			this.price = price;
			this.count = count;
			this.link = link;
			this.packageName = packageName;
			this.playPackageName = playPackageName;
		}
	}
}
