/*
 * Lets ArrayAdapter inflate each row and fill it with its string, then sets a click listener on
 * the row that passes the row's position to the LineClickListener as a menu selection.
 */
package com.cyvalor.moncabuslanding.main_menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvalor.moncabuslanding.LineClickListener;
import com.cyvalor.moncabuslanding.R;

/**
 * The entries of the main menu, one row each; a row tap reports its position to the listener
 */
public class MainMenuAdapter extends ArrayAdapter<String> {

    private LineClickListener lineClickListener;

    public MainMenuAdapter(Context context, String[] values) {
        super(context, R.layout.main_menu_list_row, values);
    }

    public void setLineClickListener(LineClickListener listener) {
        lineClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ArrayAdapter reuses convertView when one is given and sets the string on the row layout,
        // which it expects to be a TextView.
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (lineClickListener != null) {
                    lineClickListener.onMenuItemSelected(position);
                }
            }
        });
        return row;
    }
}
