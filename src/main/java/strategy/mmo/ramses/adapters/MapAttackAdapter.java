/*
 * Binds one row per attack unit so the player can choose how many of that unit's count to send.
 * The choice can be set with plus and minus buttons or with a seek bar, and each control updates
 * the others. Chosen numbers live in curs, and every change writes there and then asks
 * MapAttackActivity to recalculate the cost. The plus button shows the chosen number and the minus
 * button shows how many units stay behind.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;
import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.MapAttackActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.MapAttackDto.Unit;
import strategy.mmo.ramses.utils.ResMapUtil;

public class MapAttackAdapter extends BaseAdapter {

	private Context context;
	private List<Unit> recs;
	private WkTextView tv1;
	private ImageView image;
	private SeekBar bar;
	private Button increase;
	private Button decrease;
	private LayoutInflater inf;
	/**
	 * Chosen count per row, indexed like recs and starting at 0 for every unit; getView reads it
	 * to restore a row, so it needs exactly one entry per unit.
	 */
	public List<Integer> curs = new ArrayList<Integer>();

	public MapAttackAdapter(BaseActivity con, int textViewResourceId, List<Unit> objects) {
		super(con, textViewResourceId, objects);
		context = con;
		recs = objects;

		inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (curs != null) {
			curs.clear();
		} else {
			curs = new ArrayList<Integer>();
		}
		// With no unit list the activity is closed and curs stays empty; getCount then reports 0
		// rows.
		if (objects == null) {
			con.finish();
		} else {
			for (@SuppressWarnings("unused") Unit obj : objects)
				curs.add(0);
		}
	}

	@Override
	public int getCount() {
		return (recs == null) ? 0 : recs.size();
	}

	@Override
	public Unit getItem(int position) {
		return recs.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View row;

		final int fp = position;

		final Unit rec = getItem(position);

		row = (convertView == null) ? inf.inflate(R.layout.mapattackrow, parent, false)
				: convertView;

		// These fields are overwritten on every getView call and so point at the most recently
		// bound row; the listeners below find their views from the clicked view instead.
		tv1 = (WkTextView)row.findViewById(R.id.textView1);
		image = (ImageView)row.findViewById(R.id.imageView1);
		bar = (SeekBar)row.findViewById(R.id.seekBar1);
		increase = (Button)row.findViewById(R.id.button2);
		decrease = (Button)row.findViewById(R.id.button1);

		tv1.setText(rec.screenname + "");
		image.setBackgroundResource(ResMapUtil.getImage(rec.type));
		bar.setMax(rec.count);
		// For a count of 5 and a saved choice of 2, the minus button reads 3 and the plus button
		// reads 2.
		decrease.setText((rec.count - curs.get(position)) + "");
		increase.setText(curs.get(position) + "" + "");

		increase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				// The buttons sit in a RelativeLayout whose parent LinearLayout also holds the
				// seek bar, so the sibling views are reached by walking up from the clicked
				// button.
				RelativeLayout layout = (RelativeLayout)paramView.getParent();
				Button btnDecrease = (Button)layout.findViewById(R.id.button1);
				Button btnIncrease = (Button)layout.findViewById(R.id.button2);
				LinearLayout layout2 = (LinearLayout)paramView.getParent().getParent();
				SeekBar barReset = (SeekBar)layout2.findViewById(R.id.seekBar1);

				int temp = curs.get(fp);
				int count = rec.count;

				// Clamped at the unit's count: with count 5 and a choice of 4, a click gives 5 and
				// marks the plus button selected; another click leaves 5.
				if (temp < count) {
					temp++;
					if (temp == count)
						btnIncrease.setBackgroundResource(R.drawable.unitcountbutton_selected);
				}

				// After a plus click the minus button drops back to its normal look.
				btnDecrease.setBackgroundResource(R.drawable.unitcountbutton_normal);

				curs.set(fp, temp);
				// This setProgress is not from the user, so the seek bar listener skips its update
				// and calculateCost runs once per click.
				barReset.setProgress(temp);
				((Button)paramView).setText(temp + "");
				btnDecrease.setText((count - temp) + "");
				((MapAttackActivity)context).calculateCost();
			}
		});

		decrease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				RelativeLayout layout = (RelativeLayout)paramView.getParent();
				Button btnDecrease = (Button)layout.findViewById(R.id.button1);
				Button btnIncrease = (Button)layout.findViewById(R.id.button2);
				LinearLayout layout2 = (LinearLayout)paramView.getParent().getParent();
				SeekBar barReset = (SeekBar)layout2.findViewById(R.id.seekBar1);

				int temp = curs.get(fp);
				int count = rec.count;

				// Mirror of the plus handler: the value stops at 0, and at 0 the minus button gets
				// the selected drawable.
				if (temp > 0) {
					temp--;
					if (temp == 0)
						btnDecrease.setBackgroundResource(R.drawable.unitcountbutton_selected);
				}

				btnIncrease.setBackgroundResource(R.drawable.unitcountbutton_normal);

				curs.set(fp, temp);
				barReset.setProgress(temp);
				((Button)paramView).setText((count - temp) + "");
				btnIncrease.setText(temp + "");
				((MapAttackActivity)context).calculateCost();
			}
		});

		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Only drags by the user are handled; programmatic changes from the buttons and
				// from the end of getView pass through untouched.
				if (fromUser) {
					LinearLayout layout = (LinearLayout)seekBar.getParent();
					Button btnIncrease = (Button)layout.findViewById(R.id.button2);
					Button btnDecrease = (Button)layout.findViewById(R.id.button1);
					btnIncrease.setText(progress + "");
					// The bar's max was set to the unit's count, so max minus progress is the
					// number left behind, e.g. max 8 and progress 3 gives 5.
					btnDecrease.setText((seekBar.getMax() - progress) + "");

					if (progress == 0)
						btnDecrease.setBackgroundResource(R.drawable.unitcountbutton_selected);
					else
						btnDecrease.setBackgroundResource(R.drawable.unitcountbutton_normal);

					if (seekBar.getMax() == progress)
						btnIncrease.setBackgroundResource(R.drawable.unitcountbutton_selected);
					else
						btnIncrease.setBackgroundResource(R.drawable.unitcountbutton_normal);

					curs.set(fp, progress);
					((MapAttackActivity)context).calculateCost();
				}
			}
		});

		// Restores the saved choice after setMax, so it lies in range; because fromUser is false
		// here, the listener does nothing.
		bar.setProgress(curs.get(fp));

		return row;
	}
}
