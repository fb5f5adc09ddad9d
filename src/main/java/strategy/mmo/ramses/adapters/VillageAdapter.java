/*
 * Fills a list with one row per unit record of a village building and wires each row's controls to
 * server requests sent through the hosting VillageActivity. The shared CityWallDto decides the
 * layout. When it carries an ongoing job, the matching unit's row shows progress with cancel and
 * possibly complete-now controls, and every other row is a blank placeholder. With no job, every
 * row offers a quantity field, a produce button and an upgrade button. getView builds and wires a
 * row only when none is supplied, and it refreshes the countdown on every call; each click clears
 * the activity's queued services, adds one request and starts it.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.activities.BaseActivity;
import strategy.mmo.ramses.activities.VillageActivity;
import strategy.mmo.ramses.activities.VillageUnitDetailActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.CityWallDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class VillageAdapter extends BaseAdapter
{
    private List<BarrackDto.Unit> recs;
    private LayoutInflater mInflater;
    private BaseActivity baseActivity;
    /**
     * Widget references for the row being built. getView resets them all to null first, so after
     * inflation a null field means the chosen layout has no such widget, and the later null checks
     * use that to decide which parts to fill and wire.
     */
    private WkTextView name, count, level, max, next_level, producing_text, producing_timer, diamonds;
    private EditText number;
    private ImageView image;
    private LinearLayout improve, add;
    private Button cancel, complete_now;
    /**
     * Shared by all rows: ongoing, max_prods, complete_now_cost and time_left are read from it.
     * getView dereferences it without a check, so it must be non-null whenever rows are drawn.
     */
    private CityWallDto dto;

    /**
     * Gets one empty string per record in the constructor, so its size matches the list given at
     * construction time.
     */
    private ArrayList<String> myItems = new ArrayList<String>();

    /**
     * Stores the activity, list and DTO, and fetches the layout inflater once for all rows. A null
     * list gives an empty adapter, because getCount returns 0, and leaves myItems empty.
     */
    public VillageAdapter(BaseActivity con, int textViewResourceId, List<BarrackDto.Unit> objects, CityWallDto dto)
    {
		super(con, textViewResourceId, objects); 
        baseActivity = con;
        recs = objects;
        this.dto = dto;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (recs != null)
        {
            for (int i = 0; i < recs.size(); i++)
            {
                myItems.add("");
            }
        }
    }
   
    @Override
    public int getCount()
    {
        return recs == null ? 0 : recs.size();
    }

    @Override
    public BarrackDto.Unit getItem(int position)
    {
        // Relies on position lying in 0..getCount()-1; for a null list getCount is 0, so this is
        // not reached.
        return recs.get(position);
    }

    // every position has its own view type, so rows are never reused for another position
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // View types must lie in 0..count-1, so with one type per position this scheme covers
        // positions 0 to 499.
        return 500;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        final BarrackDto.Unit rec = getItem(position);
        // Clears the per-row widget fields so that references from a previously built row cannot
        // pass this row's null checks.
        name = null;
        count = null;
        level = null;
        max = null;
        next_level = null;
        number = null;
        add = null;
        improve = null;
        producing_text = null;
        producing_timer = null;
        cancel = null;
        diamonds = null;
        complete_now = null;

        // Each position has its own view type, so a non-null convertView is the row already built
        // for this same record. It is kept as it is, and only the countdown at the end is
        // refreshed.
        if (row == null)
        {
            // An ongoing job marks the adapter busy and gives either the job row (same unit type)
            // or a blank placeholder. With no job, every row gets the full production layout.
            if (dto.ongoing != null)
            {
                setAdapterBusy(true);
                String type = dto.ongoing.type;
                if (type.equals(rec.type))
                {
                    // Any upgrade value other than null or "0" counts as an upgrade and gets the
                    // row with a diamond cost and a complete-now button; otherwise the production
                    // row, with cancel only, is used.
                    if (dto.ongoing.upgrade != null && !dto.ongoing.upgrade.equals("0")) // upgrading
                    {
                        row = mInflater.inflate(R.layout.barrack_ongoing_row, parent, false);
                        producing_text = (WkTextView) row.findViewById(R.id.textView4);
                        producing_timer = (WkTextView) row.findViewById(R.id.textView5);
                        count = (WkTextView) row.findViewById(R.id.textView2);
                        diamonds = (WkTextView) row.findViewById(R.id.textView6);
                        complete_now = (Button) row.findViewById(R.id.button2);
                        cancel = (Button) row.findViewById(R.id.button1);
                        complete_now.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
                        cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
                    }
                    else // producing
                    {
                        row = mInflater.inflate(R.layout.market_ongoing_row, parent, false);
                        producing_text = (WkTextView) row.findViewById(R.id.textView4);
                        producing_timer = (WkTextView) row.findViewById(R.id.textView5);
                        count = (WkTextView) row.findViewById(R.id.textView2);
                        cancel = (Button) row.findViewById(R.id.button1);
                    }
                }
                else
                {
                    // Another unit type holds the building, so this row shows only the name,
                    // level, image and count.
                    row = mInflater.inflate(R.layout.barrack_ongoing_row_blank, parent, false);
                    count = (WkTextView) row.findViewById(R.id.textView2);
                }
            }
            else
            {
                setAdapterBusy(false);
                row = mInflater.inflate(R.layout.barrack_row, parent, false);
                max = (WkTextView) row.findViewById(R.id.textView4);
                next_level = (WkTextView) row.findViewById(R.id.textView5);
                number = (EditText) row.findViewById(R.id.editText1);
                add = (LinearLayout) row.findViewById(R.id.button1);
                improve = (LinearLayout) row.findViewById(R.id.button2);
                count = (WkTextView) row.findViewById(R.id.textView2);
            }

            // The name, the level and the image are looked up in every layout used above, so they
            // are filled without null checks.
            name = (WkTextView) row.findViewById(R.id.textView1);
            level = (WkTextView) row.findViewById(R.id.textView3);
            image = (ImageView) row.findViewById(R.id.imageView1);

            image.setImageResource(ResMapUtil.getImage(rec.type));
            name.setText(rec.screenname + "");
            if (count != null && rec.count != null)
            {
                // A count of "5" shows as "x5"; a null count leaves the layout's text.
                count.setText("x" + rec.count);
            }
            // Builds "<label> : 3/10" for level 3 of 10. The label is fetched by key from the
            // language database, with the string resource passed as the default.
            level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level)) + " : " + rec.level + "/" + rec.maxlevel);
            if (max != null)
            {
                // Shows this unit type's production limit from max_prods, keyed by rec.type.
                max.setText(dto.max_prods.get(rec.type));
            }
            // Only units below their max level get the next-level caption: level 3 of 10 shows the
            // label followed by 4. At max level the layout's own text stays.
            if (rec.level < rec.maxlevel && next_level != null)
            {
                next_level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level)) + " " + (rec.level + 1));
            }
            if (diamonds != null)
            {
                diamonds.setText(dto.complete_now_cost);
            }
            if (producing_text != null)
            {
                // Only an upgrade value of exactly "1" shows the upgrading caption. Any other
                // value shows the producing caption with the job's count, such as " (20)".
                if (dto.ongoing != null && dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1")) // ongoing for upgrade production
                {
                	producing_text.setText(LanguageUtil.getValue(baseActivity.database.db, "upgrading", baseActivity.getString(R.string.upgrading)));
                }
                else // ongoing for unit production
                {
                	producing_text.setText(LanguageUtil.getValue(baseActivity.database.db, "producing", baseActivity.getString(R.string.producing)) + " (" + dto.ongoing.count + ")");
                }
            }

            // Final copy so the click listener below can read the quantity field at tap time.
            final EditText countText = number;
            // The extra padding applies only when the screen string resource equals "Small".
            if (number != null && baseActivity.getString(R.string.screen).equals("Small"))
            {
                number.setPadding(8, 0, 0, 2);
            }
            
            if (add != null)
            {
                add.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The cast requires that the adapter is hosted by a VillageActivity; any
                        // other BaseActivity throws ClassCastException on click.
                        final VillageActivity activity = (VillageActivity) baseActivity;
                        // The queued services are cleared before the input is checked, so an
                        // invalid entry leaves the queue empty and sends nothing.
                        activity.clearServices();
                        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                        String temp = countText.getText().toString();
                        // The keyboard is hidden only when something was typed; with an empty
                        // field it stays open while the toast shows.
                        if (!temp.equals(""))
                        {
                            baseActivity.hideKeyboard();
                        }
                        int count;
                        try
                        {
                            // Empty, non-numeric, zero and negative values all end in the catch,
                            // which shows the toast. "12" sends count=12 with this unit's type as
                            // a POST to the village produce endpoint.
                            count = Integer.parseInt(temp);
                            if (count < 1) throw new Exception();
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(baseActivity, LanguageUtil.getValue(baseActivity.database.db, "info.enter_positive_numeric_values", baseActivity.getString(R.string.enter_positive_numeric_values)), Toast.LENGTH_LONG).show();
                            return;
                        }

                        parameters.add(new BasicNameValuePair("count", count + ""));
                        parameters.add(new BasicNameValuePair("unittype", rec.type));

                        activity.addService(HTTPRequestType.POST, parameters, BaseDto.class, "building/produce/village");
                        activity.startServiceRequest();
                    }
                });
            }

            if (cancel != null)
            {
                // Sets the label for both ongoing layouts, including the upgrade row, which
                // already set it during inflation.
                cancel.setText(LanguageUtil.getValue(baseActivity.database.db, "label.cancel", baseActivity.getString(R.string.cancel)));
                
                cancel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        cancel();
                    }
                });
            }
                
            if (improve != null)
            {
                // Fully upgraded units hide the upgrade control. Others show it and send an
                // upgrade request for this unit type.
                if (rec.maxlevel == rec.level) // upgrading is completed
                {
                    improve.setVisibility(View.GONE);
                }
                else
                {
                    improve.setVisibility(View.VISIBLE);
                    improve.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            upgrade(rec.type);
                        }
                    });
                }
            }

            if (complete_now != null)
            {
                complete_now.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The ongoing job's id is read from the shared DTO at click time; without
                        // a job the activity is finished instead.
                        if (dto != null && dto.ongoing != null)
                        {
                            complete(rec.type, dto.ongoing.id + "");
                        }
                        else
                        {
                        	baseActivity.finish();
                        }
                    }
                });
            }

            if (image != null)
            {
                image.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (dto != null)
                        {
                            // The detail screen gets the DTO and its class through static fields
                            // on WkApplication and the unit type as the TYPE extra, so the fields
                            // are set before startActivity.
                            WkApplication.dto = dto;
                            WkApplication.dtoClass = dto.getClass();
                            Intent i = new Intent(baseActivity, VillageUnitDetailActivity.class);
                            i.putExtra("TYPE", rec.type);
                            baseActivity.startActivity(i);
                        }
                        else
                        {
                        	baseActivity.finish();
                        }
                    }
                });
            }
        }
    
        // Runs for new and reused rows alike, so each redraw writes the current time_left into the
        // matching unit's timer. Rows of other types, and the no-job layout, are left untouched.
        if (dto.ongoing != null)
        {
            String type = dto.ongoing.type;
            if (type.equals(rec.type))
            {
                producing_timer = (WkTextView) row.findViewById(R.id.textView5);
                if (producing_timer != null)
                {
                    producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left));
                }
            }
        }
    
        return row;
    }

    /**
     * Asks the shop endpoint to finish the job for this unit type at once, sending confirm_box=1.
     * The activity parses the reply as a BaseDto.
     */
    @SuppressWarnings("unchecked")
    private void complete(String unitType, String ongoingID)
    {
        final VillageActivity activity = (VillageActivity) baseActivity;        
        activity.clearServices();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
        parameters.add(new BasicNameValuePair("confirm_box", "1"));
            
        activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/instantfinish/" + unitType);
        activity.startServiceRequest();
    }

    /**
     * Sends a GET with no parameters to upgrade this unit type in the village building.
     */
    private void upgrade(String unitType)
    {
        final VillageActivity activity = (VillageActivity) baseActivity;
        activity.clearServices();
        activity.addService(HTTPRequestType.GET, null, BaseDto.class, "building/upgrade/village/" + unitType);
        activity.startServiceRequest();
    }

   	@SuppressWarnings("unchecked")
    private void cancel()
    {
        final VillageActivity activity = (VillageActivity) baseActivity;
        activity.clearServices();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
        parameters.add(new BasicNameValuePair("cancel", "true"));
        activity.addService(HTTPRequestType.GET, parameters, CityWallDto.class, "building/view/village");
        activity.startServiceRequest();
    }

}
