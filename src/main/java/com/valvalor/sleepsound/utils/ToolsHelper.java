/*
 * Static helpers shared by the screens, in three groups. The first turns a timer menu position
 * into milliseconds and formats a countdown. The second keeps the mixer's state in the "datas"
 * preferences: a playing flag, and a comma-separated list of the positions of the playing sounds.
 * getPlayingDataByPreference reads that list back onto a fresh catalogue from SoundDataArray, so
 * positions must be saved against a list in the same order. The third starts the intents behind
 * the settings rows: store page, mail, privacy page and share sheet.
 */
package com.valvalor.sleepsound.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.data.SoundData;
import com.valvalor.sleepsound.data.SoundDataArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer menu values, the mixer's selection and playing state (kept in the "datas" preferences),
 * and the intents of the settings rows.
 */
public class ToolsHelper {
    /**
     * Every state helper opens this same file, so the playing flag and the saved positions live
     * together.
     */
    private static final String PREFERENCES = "datas";
    private static final String KEY_PLAYING = "playing";
    private static final String KEY_PLAY_INDEX = "playIndex";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    /** Milliseconds for each entry of the timer menu, in its order: none, 1, 5, 10, 20, 30 minutes, 1, 2, 4 hours. */
    private static final long[] TIMES = {0, 60000L, 5 * 60000L, 10 * 60000L, 20 * 60000L, 30 * 60000L,
            3600000L, 2 * 3600000L, 4 * 3600000L};

    /**
     * Valid indexes run from 0 to 8; any other throws ArrayIndexOutOfBoundsException. Index 0
     * gives 0, which stands for no timer.
     */
    public static long getTime(int index) {
        return TIMES[index];
    }

    /** The time left as hours, minutes and seconds, for example 01:05:09. */
    public static String getTimeString(long millis) {
        long seconds = millis / 1000;
        // Worked example: 3909000 ms is 3909 s, so 3909/3600 = 1, 3909/60 % 60 = 5 and 3909 % 60 =
        // 9, giving 01:05:09. Hours are not wrapped, so 100 hours prints as 100.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static void setPlayingStatus(Context context, boolean playing) {
        // Stored as 1 or 0 rather than a boolean. A missing key reads back as 0, which means not
        // playing.
        new PreferencesUtils(context, PREFERENCES).putInt(KEY_PLAYING, playing ? 1 : 0);
    }

    public static boolean getPlayingStatus(Context context) {
        return new PreferencesUtils(context, PREFERENCES).getInt(KEY_PLAYING, 0) == 1;
    }

    /** The playing entries in list order, or null for a null list. */
    public static List<SoundData> getPlayingData(List<SoundData> datas) {
        if (datas == null) {
            return null;
        }
        List<SoundData> playing = new ArrayList<>();
        for (SoundData data : datas) {
            if (data.getPlaying()) {
                playing.add(data);
            }
        }
        return playing;
    }

    public static int getPlayingSize(List<SoundData> datas) {
        // A null list counts as nothing playing, rather than failing inside size().
        return datas == null ? 0 : getPlayingData(datas).size();
    }

    public static boolean isPlaying(List<SoundData> datas) {
        return getPlayingSize(datas) > 0;
    }

    /** Stores the positions of the playing entries, for example "0,5". */
    public static void savaPlayIndex(List<SoundData> datas, Context context) {
        StringBuilder indexes = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getPlaying()) {
                // A comma goes before every position but the first. With entries 0 and 5 playing
                // the result is "0,5"; with none playing it is "".
                indexes.append(indexes.length() == 0 ? "" : ",").append(i);
            }
        }
        new PreferencesUtils(context, PREFERENCES).putString(KEY_PLAY_INDEX, indexes.toString());
    }

    /** A fresh catalogue with the stored positions playing again. */
    public static List<SoundData> getPlayingDataByPreference(Context context) {
        List<SoundData> datas = SoundDataArray.getSoundData();
        String indexes = new PreferencesUtils(context, PREFERENCES).getString(KEY_PLAY_INDEX, "");
        // Splitting the empty default gives one empty string, which the check below skips, so
        // nothing is marked. Any stored position must exist in the catalogue, or get throws.
        for (String index : indexes.split(",")) {
            if (!index.isEmpty()) {
                datas.get(Integer.parseInt(index)).setPlaying(true);
            }
        }
        return datas;
    }

    public static void setDefaultPreference(Context context) {
        // An empty list means no sound is selected the next time the positions are read.
        new PreferencesUtils(context, PREFERENCES).putString(KEY_PLAY_INDEX, "");
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the fully qualified class name of each service that the ActivityManager lists as
        // running.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void rateApp(Activity activity, String packageName) {
        rateAppStore(activity, packageName);
    }

    /** Opens the store page; a new task, since it may be called with the application context. */
    public static void rateAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName));
        // Needed because startActivity from a non-activity context, such as the application,
        // throws without a new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void contactUs(Activity activity) {
        // A mailto URI with SENDTO limits the choice to mail apps.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.contact_email))));
    }

    public static void goPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }

    public static void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the share intent, so the user picks the target app and title heads the
        // sheet.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
