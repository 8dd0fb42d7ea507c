package com.cyvalor.moncabuslanding;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: network check, day times, the web app's addresses and the line
 * icons
 */
public class AppUtils {

    /**
     * The company's web app (config update, live feed, PDFs); the system property moncabus.server
     * points it elsewhere
     */
    public static final String SERVER = System.getProperty("moncabus.server", "https://webapp.transit.example");

    /**
     * Index i here and in LINE_ICONS is the same line, so the two arrays must keep the same order.
     */
    private static final String[] LINE_FILES = {"1", "2", "3", "4", "5", "6", "B", "N1", "N2"};

    /**
     * Timetable PDF of each line index; lines 6-8 (B, N1, N2) run one direction only and have no
     * ritorno timetable
     */
    public static final String[] andataScheduleUrls = new String[LINE_FILES.length];
    public static final String[] ritornoScheduleUrls = new String[LINE_FILES.length];

    static {
        for (int i = 0; i < LINE_FILES.length; i++) {
            andataScheduleUrls[i] = serverUrl("/appnew/horaires/ligne" + LINE_FILES[i] + "_aller.pdf");
            // Only indexes 0-5 get a ritorno URL; ritornoScheduleUrls[6..8] stay null. For
            // example, i = 6 gives just ".../ligneB_aller.pdf".
            if (i < 6) {
                ritornoScheduleUrls[i] = serverUrl("/appnew/horaires/ligne" + LINE_FILES[i] + "_retour.pdf");
            }
        }
    }

    /**
     * Time ("HH:mm:ss") of the last no-internet warning, shared by the screens that show it
     */
    public static String lastNoInternetWarning = "00:00:00";

    private static final LineIcons[] LINE_ICONS = {
            new LineIcons(R.drawable.line_number_1, R.drawable.circle_line_small_1, R.drawable.label_stop_1, R.drawable.timer_next_1, R.drawable.timer_following_1),
            new LineIcons(R.drawable.line_number_2, R.drawable.circle_line_small_2, R.drawable.label_stop_2, R.drawable.timer_next_2, R.drawable.timer_following_2),
            new LineIcons(R.drawable.line_number_3, R.drawable.circle_line_small_3, R.drawable.label_stop_3, R.drawable.timer_next_3, R.drawable.timer_following_3),
            new LineIcons(R.drawable.line_number_4, R.drawable.circle_line_small_4, R.drawable.label_stop_4, R.drawable.timer_next_4, R.drawable.timer_following_4),
            new LineIcons(R.drawable.line_number_5, R.drawable.circle_line_small_5, R.drawable.label_stop_5, R.drawable.timer_next_5, R.drawable.timer_following_5),
            new LineIcons(R.drawable.line_number_6, R.drawable.circle_line_small_6, R.drawable.label_stop_6, R.drawable.timer_next_6, R.drawable.timer_following_6),
            new LineIcons(R.drawable.line_number_b, R.drawable.circle_line_small_b, R.drawable.label_stop_b, R.drawable.timer_next_b, R.drawable.timer_following_b),
            new LineIcons(R.drawable.line_number_n1, R.drawable.circle_line_small_n1, R.drawable.label_stop_n1, R.drawable.timer_next_n1, R.drawable.timer_following_n1),
            new LineIcons(R.drawable.line_number_n2, R.drawable.circle_line_small_n2, R.drawable.label_stop_n2, R.drawable.timer_next_n2, R.drawable.timer_following_n2)
    };

    /**
     * No separator is added, so path must start with "/": "/appnew/config/config.json" becomes
     * SERVER + "/appnew/config/config.json".
     */
    public static String serverUrl(String path) {
        return SERVER + path;
    }

    /**
     * @return the body of the URL; an answer other than 2xx throws
     */
    public static byte[] download(String url) throws IOException {
        // Both timeouts are 10 s, so a stalled server ends the call with an IOException instead of
        // holding the calling thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return readAll(in);
        } finally {
            // Runs after the stream is closed, on success and on failure alike.
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads to the end of the stream and holds the whole body in memory; an empty stream gives
        // an empty array.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the time of day as "HH:mm:ss"
     */
    public static String getCurrentTime() {
        // A new formatter each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // ASCII digits whatever the device language; "HH" gives 00-23.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Seconds since midnight of a "HH:mm:ss" time; hours past 23 (night trips) count on into the
     * next day
     */
    public static int toDaySeconds(String time) {
        // "25:10:00" gives 25*3600 + 10*60 = 90600, past the 86400 of one day. Fewer than three
        // parts throws ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /**
     * lineIndex runs 0-8 in the order of LINE_FILES; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static LineIcons getLineIcons(int lineIndex) {
        return LINE_ICONS[lineIndex];
    }
}
