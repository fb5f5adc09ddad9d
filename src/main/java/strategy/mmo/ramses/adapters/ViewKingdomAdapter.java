/*
 * Adapts a kingdom's places to list rows that each show only the place name, inflating the row
 * layout only when no recycled view is given.
 */
package strategy.mmo.ramses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.dtos.ViewKingdomDto;

public class ViewKingdomAdapter extends ArrayAdapter<ViewKingdomDto.Place> {

    private List<ViewKingdomDto.Place> recs;
    private WkTextView place;
    private Context context;
    private ViewKingdomDto dto;

    public ViewKingdomAdapter(Context context, int textViewResourceId,
                              List<ViewKingdomDto.Place> objects, ViewKingdomDto dto) {
        super(context, textViewResourceId, objects);
        this.context = context;
        recs = objects;
        this.dto = dto;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of throwing. getItem
        // still assumes a non-null list, which holds because the list only asks for positions
        // below this count.
        return (recs == null ? 0 : recs.size());
    }

    @Override
    public ViewKingdomDto.Place getItem(int position) {
        return recs.get(position );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewKingdomDto.Place rec = getItem(position);
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.viewkingdomrow, parent, false);
        }
        place = (WkTextView) row.findViewById(R.id.textView1);
        // The name is set on every call because a recycled row still shows the previous place's
        // text.
        place.setText(rec.name);

        return row;
    }
}
