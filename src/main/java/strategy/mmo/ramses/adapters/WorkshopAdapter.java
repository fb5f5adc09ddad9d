/*
 * Fills a list with one row per siege workshop unit and sends produce, upgrade, cancel and finish
 * requests through the hosting WorkshopActivity. The shared BarrackDto decides the layout. When it
 * has an ongoing job, the matching unit gets a progress row and every other unit gets a blank
 * placeholder. Otherwise each unit gets a quantity field with produce and upgrade controls.
 * getView builds and wires a row only when no view is supplied and refreshes the countdown on
 * every call; each action clears the activity's queued services, adds one request and starts it.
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
import strategy.mmo.ramses.activities.UnitDetailActivity;
import strategy.mmo.ramses.activities.WkApplication;
import strategy.mmo.ramses.activities.WorkshopActivity;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.BarrackDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.ResMapUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

public class WorkshopAdapter extends BaseAdapter
{
    private List<BarrackDto.Unit> recs;
    /**
     * Shared by all rows for ongoing, max_prods, complete_now_cost and time_left. getView
     * dereferences it unchecked, so it must be non-null while rows are drawn.
     */
    private BarrackDto dto;
    private BaseActivity baseActivity;
    /**
     * Per-row widget references, reset to null at the start of each getView; a null after
     * inflation means the chosen layout lacks that widget, and the later null checks rely on this.
     */
    private WkTextView name, count, level, max, next_level, producing, producing_timer, diamonds;
    private EditText number;
    private ImageView image;
    private LinearLayout improve, add;
    private Button cancel, complete;

    /**
     * Only stores references; the layout inflater is fetched again on each getView call.
     */
    public WorkshopAdapter(BaseActivity con, int textViewResourceId, List<BarrackDto.Unit> objects, BarrackDto dto)
    {
        super(con, textViewResourceId, objects);
        baseActivity = con;
        recs = objects;
        this.dto = dto;
    }

    @Override
    public int getCount()
    {
        return recs == null ? 0 : recs.size();
    }

    @Override
    public BarrackDto.Unit getItem(int position)
    {
        // Relies on position lying in 0..getCount()-1; a null list reports 0 items, so this is not
        // reached.
        return recs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        final BarrackDto.Unit rec = getItem(position);
        name = null;
        count = null;
        level = null;
        max = null;
        next_level = null;
        number = null;
        add = null;
        improve = null;
        producing = null;
        producing_timer = null;
        diamonds = null;
        complete = null;
        cancel = null;

        LayoutInflater inf = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A supplied convertView skips all the building and wiring below. The row keeps the texts
        // and listeners it was built with, and only the countdown after this block is applied to
        // it.
        if (row == null)
        {
            // An ongoing job marks the adapter busy. The unit of the job's type gets the progress
            // row, and every other unit a blank placeholder. With no job, every unit gets the full
            // production layout.
            if (dto.ongoing != null)
            {
                setAdapterBusy(true);
                String type = dto.ongoing.type;
                if (type.equals(rec.type))
                {
                    row = inf.inflate(R.layout.barrack_ongoing_row, parent, false);
                    producing = (WkTextView) row.findViewById(R.id.textView4);
                    producing_timer = (WkTextView) row.findViewById(R.id.textView5);
                    count = (WkTextView) row.findViewById(R.id.textView2);
                    diamonds = (WkTextView) row.findViewById(R.id.textView6);
                    complete = (Button) row.findViewById(R.id.button2);
                    // The complete-now button and its icon stay only when upgrade equals "1"; for
                    // unit production, or a null flag, both are removed from the layout.
                    if (dto.ongoing.upgrade == null || !dto.ongoing.upgrade.equals("1"))
                    {
                        complete.setVisibility(View.GONE);
                        ((ImageView) row.findViewById(R.id.imageView2)).setVisibility(View.GONE);
                    }
                    cancel = (Button) row.findViewById(R.id.button1);
                }
                else
                {
                    // Another unit type holds the workshop, so only the name, level, image and
                    // count are shown.
                    row = inf.inflate(R.layout.barrack_ongoing_row_blank, parent, false);
                    count = (WkTextView) row.findViewById(R.id.textView2);
                }
            }
            else
            {
                setAdapterBusy(false);
                row = inf.inflate(R.layout.barrack_row, parent, false);
                max = (WkTextView) row.findViewById(R.id.textView4);
                next_level = (WkTextView) row.findViewById(R.id.textView5);
                number = (EditText) row.findViewById(R.id.editText1);
                add = (LinearLayout) row.findViewById(R.id.button1);
                improve = (LinearLayout) row.findViewById(R.id.button2);
                count = (WkTextView) row.findViewById(R.id.textView2);
            }

            // The name, the level and the image are looked up in each layout used above, so they
            // are filled without null checks.
            name = (WkTextView) row.findViewById(R.id.textView1);
            level = (WkTextView) row.findViewById(R.id.textView3);
            image = (ImageView) row.findViewById(R.id.imageView1);

            image.setImageResource(ResMapUtil.getImage(rec.type));
            name.setText(rec.screenname + "");
            if (count != null && rec.count != null)
            {
                count.setText("x" + rec.count);
            }
            // Builds "<label> : 3/10" for level 3 of 10. The label comes by key from the language
            // database, with the string resource as the default.
            level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level)) + " : " + rec.level + "/" + rec.maxlevel);
            if (max != null)
            {
                // Wraps this unit type's production limit in brackets: a limit of 25 shows "(25)".
                max.setText("(" + dto.max_prods.get(rec.type) + ")");
            }
            // Units at max level keep the layout's text; level 3 of 10 shows the label followed by
            // 4.
            if (rec.level < rec.maxlevel && next_level != null)
            {
                next_level.setText(LanguageUtil.getValue(baseActivity.database.db, "label.lvl", baseActivity.getString(R.string.level)) + " " + (rec.level + 1));
            }
            if (producing != null)
            {
                // An upgrade value of "1" shows the upgrading caption followed by "...". Anything
                // else shows the producing caption with the job's count, such as "... (20)".
                if (dto.ongoing != null && dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1")) // ongoing for upgrade production
                {
                    producing.setText(LanguageUtil.getValue(baseActivity.database.db, "upgrading", baseActivity.getString(R.string.upgrading)) + "...");
                }
                else // ongoing for unit production
                {
                    producing.setText(LanguageUtil.getValue(baseActivity.database.db, "producing", baseActivity.getString(R.string.producing)) + "... (" + dto.ongoing.count + ")");
                }
            }
            // The diamond cost is shown only in the job row, the only layout here that has this
            // widget.
            if (diamonds != null)
            {
                diamonds.setText(dto.complete_now_cost);
            }

            final EditText countText = number;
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
                        // The cast requires a WorkshopActivity host. The queue is cleared before
                        // validation, so bad input sends nothing.
                        final WorkshopActivity activity = (WorkshopActivity) baseActivity;
                        activity.clearServices();
                        String temp = countText.getText().toString();
                        if (!temp.equals(""))
                        {
                            activity.hideKeyboard();
                        }
                        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                        int count;
                        try
                        {
                            // Empty, non-numeric, zero and negative values end in the catch and
                            // show the toast. "12" sends count=12 with this unit's type as a POST
                            // to the siege workshop produce endpoint.
                            count = Integer.parseInt(temp);
                            if (count < 1) throw new Exception();
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(baseActivity, LanguageUtil.getValue(baseActivity.database.db, "info.enter_positive_numeric_values", baseActivity.getString(R.string.enter_positive_numeric_values)),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        parameters.add(new BasicNameValuePair("count", count + ""));
                        parameters.add(new BasicNameValuePair("unittype", rec.type));

                        activity.addService(HTTPRequestType.POST, parameters, BaseDto.class, "building/produce/siegeworkshop");
                        activity.startServiceRequest();
                    }
                });
            }

            if (complete != null)
            {
                complete.setText(LanguageUtil.getValue(baseActivity.database.db, "label.complete_now", baseActivity.getString(R.string.complete_now)));
                complete.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The job id is read from the shared DTO at click time; with no job the
                        // activity is finished.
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

            if (cancel != null)
            {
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
                // Fully upgraded units hide the upgrade control. The others show it and send an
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
                            Intent i = new Intent(baseActivity, UnitDetailActivity.class);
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

        // On a fresh job row the timer was already found during building. This lookup also covers
        // reused rows, where the reset left it null.
        if (dto.ongoing != null)
        {
            String type = dto.ongoing.type;
            if (type.equals(rec.type))
            {
                producing_timer = (WkTextView) row.findViewById(R.id.textView5);
            }
        }

        // Stays null unless this row's unit holds the job, so only that row shows time_left, which
        // TextConvertUtil formats from seconds.
        if (producing_timer != null)
        {
            producing_timer.setText(TextConvertUtil.convertSecondsToString(dto.time_left));
        }

        return row;
    }

    /**
     * The choice of endpoint depends on what is ongoing. An upgrade ("1") is finished via
     * instantfinish with the unit type; any other job is finished via productionfinish with the
     * job id. Both send confirm_box=1 and expect a BaseDto.
     */
    @SuppressWarnings("unchecked")
    private void complete(String unitType, String ongoingID)
    {
        final WorkshopActivity activity = (WorkshopActivity) baseActivity;
        if (dto.ongoing.upgrade != null && dto.ongoing.upgrade.equals("1"))
        {
            activity.clearServices();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
            parameters.add(new BasicNameValuePair("confirm_box", "1"));

            activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/instantfinish/" + unitType);
            activity.startServiceRequest();
        }
        else
        {
            activity.clearServices();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
            parameters.add(new BasicNameValuePair("confirm_box", "1"));

            activity.addService(HTTPRequestType.GET, parameters, BaseDto.class, "shop/perform/productionfinish/" + ongoingID);
            activity.startServiceRequest();
        }
    }

    /**
     * Sends a GET with no parameters to upgrade this unit type in the siege workshop. The reply is
     * expected as a BarrackDto.
     */
    private void upgrade(String unitType)
    {
        final WorkshopActivity activity = (WorkshopActivity) baseActivity;
        activity.clearServices();
        activity.addService(HTTPRequestType.GET, null, BarrackDto.class, "building/upgrade/siegeworkshop/" + unitType);
        activity.startServiceRequest();
    }

    @SuppressWarnings("unchecked")
    private void cancel()
    {
        final WorkshopActivity activity = (WorkshopActivity) baseActivity;
        activity.clearServices();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
        parameters.add(new BasicNameValuePair("cancel", "true"));
        activity.addService(HTTPRequestType.GET, parameters, BarrackDto.class, "building/view/siegeworkshop");
        activity.startServiceRequest();
    }
}
