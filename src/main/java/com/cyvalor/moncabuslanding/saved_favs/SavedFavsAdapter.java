/*
 * Backs a list of saved favourite stops with one row per FavStop, showing its name, an info button
 * only when the stop's lines message is non-empty, and a remove button only in edit mode. Info and
 * row taps go to the ItemListener by position, while the remove button unsaves the stop and
 * removes it from the list held by the adapter. Toggling edit mode redraws every row so the remove
 * buttons appear or vanish together.
 */
package com.cyvalor.moncabuslanding.saved_favs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.FavStop;
import com.cyvalor.moncabuslanding.list_of_fav_stops.FavStopsAdapter;

import java.util.ArrayList;

/**
 * Rows of the saved favourites: name and, when its lines have messages, an info icon; in edit mode
 * a remove button drops the favourite from the storage and the list.
 */
public class SavedFavsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied, so a removal made by a row's remove button also shows in the
     * caller's list.
     */
    private final ArrayList<FavStop> favStops;
    private final FavStopsAdapter.ItemListener itemListener;
    private boolean editMode;

    public SavedFavsAdapter(Context context, ArrayList<FavStop> favStops, FavStopsAdapter.ItemListener itemListener) {
        this.context = context;
        this.favStops = favStops;
        this.itemListener = itemListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Needed because editMode is only read in getView; without it visible rows keep their old
        // remove-button visibility.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favStops.size();
    }

    @Override
    public FavStop getItem(int position) {
        return favStops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift down by one after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, visibility and listener below is set again on each
        // bind; a reused view still carries the previous stop's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.saved_favs_row, parent, false);
        }
        final FavStop stop = getItem(position);
        ((TextView) convertView.findViewById(R.id.saved_favs_row_name)).setText(stop.getName());
        View info = convertView.findViewById(R.id.saved_favs_row_info);
        // GONE rather than INVISIBLE, so a row without messages gives up the info button's space.
        info.setVisibility(stop.getLinesMessage("").isEmpty() ? View.GONE : View.VISIBLE);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time; a removal calls notifyDataSetChanged,
                // which rebinds rows so the captured positions match the list again.
                itemListener.showAlertForStop(position);
            }
        });
        View remove = convertView.findViewById(R.id.saved_favs_row_remove);
        remove.setVisibility(editMode ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the stop unsaved, then removes it from the shared list with
                // remove(Object), which matches by equals, and redraws so the count drops by one.
                stop.setSaved(false);
                favStops.remove(stop);
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.openStopPreview(position);
            }
        });
        return convertView;
    }
}
