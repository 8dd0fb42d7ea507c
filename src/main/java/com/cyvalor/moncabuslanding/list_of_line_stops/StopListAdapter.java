/*
 * Lists one direction's Stop objects and picks each row's line graphic from its position. The
 * first row gets the line's start piece, a row whose position equals its stop's lastIndex gets the
 * end piece, and every other row gets the line's plain circle from AppUtils. lineIndex selects the
 * line both in the two drawable tables and in getLineIcons.
 */
package com.cyvalor.moncabuslanding.list_of_line_stops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.Stop;

import java.util.ArrayList;

/**
 * Rows of a line's stops in one direction; the first and the last stop get their own line graphic
 */
public class StopListAdapter extends BaseAdapter {

    /**
     * Indexed by lineIndex, so both tables must keep their nine entries in line order; an index of
     * 9 or more throws.
     */
    private static final int[] FIRST_STOP = {R.drawable.stop_first_1, R.drawable.stop_first_2,
            R.drawable.stop_first_3, R.drawable.stop_first_4, R.drawable.stop_first_5, R.drawable.stop_first_6,
            R.drawable.stop_first_b, R.drawable.stop_first_n1, R.drawable.stop_first_n2};
    private static final int[] LAST_STOP = {R.drawable.stop_last_1, R.drawable.stop_last_2,
            R.drawable.stop_last_3, R.drawable.stop_last_4, R.drawable.stop_last_5, R.drawable.stop_last_6,
            R.drawable.stop_last_b, R.drawable.stop_last_n1, R.drawable.stop_last_n2};

    private final ArrayList<Stop> stops;
    private final Context context;
    private final int lineIndex;

    public StopListAdapter(ArrayList<Stop> stops, Context context, int lineIndex) {
        this.stops = stops;
        this.context = context;
        this.lineIndex = lineIndex;
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        return stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_of_line_stops_row, parent, false);
        }
        Stop stop = stops.get(position);
        // Position 0 is checked first, so a one-stop list shows the start piece even when its
        // lastIndex is 0. Example: five stops with lastIndex 4 give the start piece at row 0,
        // circles at rows 1 to 3 and the end piece at row 4.
        int graphic = position == 0 ? FIRST_STOP[lineIndex]
                : position == stop.getLastIndex() ? LAST_STOP[lineIndex] : AppUtils.getLineIcons(lineIndex).lineCircle;
        ((ImageView) convertView.findViewById(R.id.list_of_line_stops_row_line)).setImageResource(graphic);
        ((TextView) convertView.findViewById(R.id.list_of_line_stops_row_name)).setText(stop.getName());
        return convertView;
    }
}
