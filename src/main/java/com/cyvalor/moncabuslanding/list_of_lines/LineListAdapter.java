/*
 * Shows a fixed array of Line objects, one row each. The row position serves both as the icon
 * index for AppUtils.getLineIcons and as the value reported to the LineClickListener. The
 * destinations read as the andata name alone on single-direction lines, otherwise as both names
 * joined by a dash. The alert icon shows only while the line has messages. The click handlers call
 * the listener with no null check, so it must be set before a row can be tapped.
 */
package com.cyvalor.moncabuslanding.list_of_lines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.LineClickListener;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.Line;

/**
 * Rows of the line list: the line's icon, name and destinations, and an alert icon when the line
 * has messages
 */
public class LineListAdapter extends BaseAdapter {

    private final Line[] lines;
    private final Context context;
    /**
     * Not final, because it is set after construction through setLineClickListener.
     */
    private LineClickListener listener;

    public LineListAdapter(Line[] lines, Context context) {
        this.lines = lines;
        this.context = context;
    }

    public void setLineClickListener(LineClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lines.length;
    }

    @Override
    public Object getItem(int position) {
        return lines[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_of_lines_row, parent, false);
        }
        Line line = lines[position];
        ((ImageView) convertView.findViewById(R.id.list_of_lines_row_icon)).setImageResource(AppUtils.getLineIcons(position).lineNumber);
        ((TextView) convertView.findViewById(R.id.list_of_lines_row_name)).setText(line.getName());
        ((TextView) convertView.findViewById(R.id.list_of_lines_row_destinations)).setText(line.isSingleDirection()
                ? line.getAndataName() : line.getAndataName() + " - " + line.getRitornoName());
        View alert = convertView.findViewById(R.id.list_of_lines_row_alert);
        // A recycled row may still show the icon from another line, so visibility is set in both
        // cases.
        alert.setVisibility(line.hasMarquee() ? View.VISIBLE : View.GONE);
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showLineAlert(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLineClicked(position);
            }
        });
        return convertView;
    }
}
