package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Google Maps client (needs the Play services app on a device): the map shown by
 * a SupportMapFragment, drawn as rows. The first row tells the camera's target and zoom; each
 * marker is a row with its title. A tap on a marker's row opens its info window below it (the
 * adapter's getInfoWindow, else its getInfoContents, else the title); a tap on the window calls the
 * OnInfoWindowClickListener.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout rows;
    private final TextView camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
        camera = row(null);
        camera.setTextColor(Color.GRAY);
        rows.addView(camera);
    }

    private TextView row(String text) {
        TextView row = new TextView(rows.getContext());
        row.setPadding(24, 24, 24, 24);
        row.setTextColor(Color.BLACK);
        row.setText(text);
        return row;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        final TextView row = row(marker.getTitle());
        rows.addView(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker, row);
            }
        });
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.position;
        camera.setText(position.target.latitude + ", " + position.target.longitude + " (zoom " + position.zoom + ")");
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    private void showInfoWindow(final Marker marker, View markerRow) {
        rows.removeView(infoWindow);
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            // With no adapter, or with both adapter methods returning null, this is a row with the
            // title. The library's default window also shows the snippet.
            window = row(marker.getTitle());
        }
        window.setBackgroundColor(Color.LTGRAY);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        rows.addView(window, rows.indexOfChild(markerRow) + 1);
        infoWindow = window;
    }
}
