package com.cyvalor.moncabuslanding.favs;

import java.util.ArrayList;

/**
 * A stop place: every line stop of that name, with the lines that serve it
 */
public class FavStop {

    private final String code;
    private final int index;
    private final String name;
    private final boolean wheelchair;
    private final ArrayList<FavStopEntry> entries;
    private boolean saved;

    public FavStop(String code, int index, String name, boolean wheelchair, ArrayList<FavStopEntry> entries) {
        this.code = code;
        this.index = index;
        this.name = name;
        this.wheelchair = wheelchair;
        // Holds the caller's list itself; it is not copied.
        this.entries = entries;
        // The saved flag is read from storage when the place is built.
        reloadSaved();
    }

    public String getCode() {
        return code;
    }

    /**
     * @return the place's position in AppFavsManager.getFavStops()
     */
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isWheelchairAccessible() {
        return wheelchair;
    }

    public ArrayList<FavStopEntry> getEntries() {
        return entries;
    }

    /**
     * @param prefix the word put before each line's name
     * @return the messages of the lines that serve the place, a paragraph a line
     */
    public String getLinesMessage(String prefix) {
        StringBuilder text = new StringBuilder();
        ArrayList<Integer> seen = new ArrayList<>();
        for (FavStopEntry entry : entries) {
            Line line = AppFavsManager.getInstance().getLine(entry.getLineId());
            // Gives one paragraph per line even when the line has several entries here, and skips
            // lines without a marquee; with none left, the result is "".
            if (seen.contains(entry.getLineId()) || !line.hasMarquee()) {
                continue;
            }
            seen.add(entry.getLineId());
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(prefix).append(' ').append(line.getName()).append(" : ").append(line.getMessageText("\n"));
        }
        return text.toString();
    }

    /**
     * Reads again from the lines how each of them serves the place
     */
    public void update() {
        for (FavStopEntry entry : entries) {
            entry.refresh();
        }
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
        // Writes to storage on every call, even when the value is unchanged.
        if (saved) {
            FavsStorage.addFav(code);
        } else {
            FavsStorage.removeFav(code);
        }
    }

    /**
     * Reads again from the storage whether the place is a saved favourite
     */
    public void reloadSaved() {
        // Compares by code; a null array means nothing is saved.
        String[] favs = FavsStorage.getFavs();
        saved = false;
        if (favs != null) {
            for (String fav : favs) {
                saved |= fav.equals(code);
            }
        }
    }
}
