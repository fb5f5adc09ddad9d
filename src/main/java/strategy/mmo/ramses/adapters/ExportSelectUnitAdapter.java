/*
 * Binds one row per unit chosen for export. Each row shows the unit's screen name and type image,
 * a seek bar whose maximum is the unit's count, and two buttons that both change and display the
 * split. The list curs holds the chosen amount per position. The increase button shows that amount
 * and the decrease button shows the rest, so with count 10 and 3 chosen they read "3" and "7".
 * Every tap or drag writes curs and then calls calculateCost on the context, which must therefore
 * be an ExportSelectUnitActivity.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.ExportSelectUnitActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ExportSelectUnitDto;
import strategy.mmo.ramses.utils.ResMapUtil;

public class ExportSelectUnitAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Chosen amount per list position, starting at 0 for each unit given to the constructor; its
	 * indices line up with recs, and it keeps each row's amount while rows are recycled.
	 */
	public List<Integer> curs = new ArrayList<Integer>();
	/**
	 * These view fields are overwritten on every bind and only point at the last bound row, so the
	 * listeners look their views up from the tapped widget instead.
	 */
	private WkTextView tv1;
	private ImageView image;
	private SeekBar bar;
	private Button increase;
	private Button decrease;
	private List<ExportSelectUnitDto.Unit> recs;

	public ExportSelectUnitAdapter(Context con, int textViewResourceId, List<ExportSelectUnitDto.Unit> objects)
	{
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;

		for (ExportSelectUnitDto.Unit iObj : objects)
		{
			curs.add(0);
		}
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return recs == null ? 0 : recs.size();
	}

	@Override
	public ExportSelectUnitDto.Unit getItem(int position)
	{
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		final ViewGroup finalParent = parent;
		final int finalPosition = position;
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.mapattackrow, finalParent, false);
		}

		final ExportSelectUnitDto.Unit rec = getItem(position);

		tv1 = (WkTextView) row.findViewById(R.id.textView1);
		image = (ImageView) row.findViewById(R.id.imageView1);
		bar = (SeekBar) row.findViewById(R.id.seekBar1);
		increase = (Button) row.findViewById(R.id.button2);
		decrease = (Button) row.findViewById(R.id.button1);

		tv1.setText(rec.screenname + "");
		image.setBackgroundResource(ResMapUtil.getImage(rec.type));
		// The max is set before the saved progress is restored at the end, so the amount is
		// measured against this unit's count and not the recycled row's old one.
		bar.setMax(rec.count);
		decrease.setText((rec.count - curs.get(position)) + "");
		increase.setText(curs.get(position) + "");

		// Listeners are attached again on every bind so finalPosition is the row's current
		// position, not the one it had before recycling.
		increase.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView)
			{
				// Relies on the layout: the buttons sit in a RelativeLayout whose parent
				// LinearLayout also holds the seek bar; any other nesting makes these casts throw.
				RelativeLayout parentLin = (RelativeLayout) paramView.getParent();
				Button decrease = (Button) parentLin.findViewById(R.id.button1);

				LinearLayout lan = (LinearLayout) paramView.getParent().getParent();
				SeekBar seekBar = (SeekBar) lan.findViewById(R.id.seekBar1);

				int t = curs.get(finalPosition) + 1;
				int max = seekBar.getMax();
				// Caps at the seek bar maximum: with max 10 and 10 chosen, 11 falls back to 10,
				// but labels and cost are still refreshed.
				if (t > max)
					t--;

				curs.set(finalPosition, t);
				seekBar.setProgress(t);

				((Button) paramView).setText(t + "");
				decrease.setText((max - t) + "");

				((ExportSelectUnitActivity) context).calculateCost();
			}
		});

		decrease.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView)
			{
				RelativeLayout parentLin = (RelativeLayout) paramView.getParent();
				Button increase = (Button) parentLin.findViewById(R.id.button2);

				LinearLayout lan = (LinearLayout) paramView.getParent().getParent();
				SeekBar seekBar = (SeekBar) lan.findViewById(R.id.seekBar1);

				int t = curs.get(finalPosition) - 1;
				int max = seekBar.getMax();
				// Floors at zero, so a tap at 0 keeps 0 and still refreshes labels and cost.
				if (t < 0)
					t = 0;

				curs.set(finalPosition, t);
				seekBar.setProgress(t);

				((Button) paramView).setText((max - t) + "");
				increase.setText(t + "");

				((ExportSelectUnitActivity) context).calculateCost();
			}
		});

		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags act here; setProgress calls from the buttons and from the end of
				// getView pass fromUser false, so calculateCost is not run twice.
				if (fromUser)
				{
					LinearLayout lan = (LinearLayout) seekBar.getParent();
					Button increase = (Button) lan.findViewById(R.id.button2);
					Button decrease = (Button) lan.findViewById(R.id.button1);

					increase.setText(progress + "");
					decrease.setText((seekBar.getMax() - progress) + "");
					curs.set(finalPosition, progress);
					((ExportSelectUnitActivity) context).calculateCost();
				}
			}
		});
		// Restores this position's saved amount once the listener is attached; as a programmatic
		// change it triggers no cost update.
		bar.setProgress(curs.get(finalPosition));

		return row;
	}
}
