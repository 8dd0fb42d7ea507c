/*
 * Keeps the favourite codes as one JSON array string under a single key of a private
 * SharedPreferences file. Every public call reads the whole list, changes it and writes it back
 * only when something changed, so adding a code already present, or removing one that is absent,
 * writes nothing.
 */
package com.cyvalor.moncabuslanding.favs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalor.moncabuslanding.BusApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The codes of the saved favourite stop places, in the order they were saved
 */
public class FavsStorage {

    private static final String PREFS = "favs";
    private static final String KEY = "codes";

    /**
     * @return the saved codes, null when none is saved
     */
    public static String[] getFavs() {
        // An empty list comes back as null, so callers must check for null rather than for length
        // zero.
        ArrayList<String> codes = read();
        return codes.isEmpty() ? null : codes.toArray(new String[0]);
    }

    public static void addFav(String code) {
        ArrayList<String> codes = read();
        if (!codes.contains(code)) {
            codes.add(code);
            write(codes);
        }
    }

    public static void removeFav(String code) {
        ArrayList<String> codes = read();
        if (codes.remove(code)) {
            write(codes);
        }
    }

    private static SharedPreferences prefs() {
        return BusApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<String> read() {
        ArrayList<String> codes = new ArrayList<>();
        try {
            // A missing key defaults to an empty array, so the first run gives an empty list.
            JSONArray json = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < json.length(); i++) {
                codes.add(json.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codes;
    }

    private static void write(ArrayList<String> codes) {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value, so an immediate read sees it.
        prefs().edit().putString(KEY, new JSONArray(codes).toString()).apply();
    }
}
