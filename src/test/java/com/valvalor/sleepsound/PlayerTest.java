/*
 * Robolectric tests of the home grid and of PlaySoundActivity, the single-sound player it opens.
 * Robolectric records a started activity but does not run it, so openThunder builds the player
 * from the recorded intent. The player's MediaPlayer is read by field name and checked against the
 * asset it should play. chooseTime picks timer menu entries; the mixer tests use it too, and the
 * main looper is then advanced to check the countdown.
 */
package com.valvalor.sleepsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valvalor.sleepsound.activitys.PlaySoundActivity;
import com.valvalor.sleepsound.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home grid, the player and its sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Activity main;

    @Before
    public void launch() throws Exception {
        AndroidHost.prepareMedia();
        main = AndroidHost.launch().get();
    }

    /**
     * Builds the DataSource that a player gets for an asset, from its descriptor, offset and
     * length. AndroidHost's transform names it by offset, so two descriptors for the same asset
     * compare equal.
     */
    static DataSource asset(Activity activity, String name) throws Exception {
        AssetFileDescriptor fd = activity.getAssets().openFd(name);
        return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
    }

    private GridView homeGrid() {
        return MainActivityTest.fragment(main, HomeFragment.class).getView().findViewById(R.id.gridd);
    }

    /** Taps home cell 3 (thunder) and opens the player with the intent that the tap started. */
    private PlaySoundActivity openThunder() {
        homeGrid().performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PlaySoundActivity.class, intent).setup().get();
    }

    private static MediaPlayer player(PlaySoundActivity activity) {
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The grid shows all 33 sounds, the last at position 32. A tap passes the asset name, title
     * string and background picture as extras. Once the mixer tab is selected, taps on the home
     * grid start nothing.
     */
    @Test
    public void homeGridShowsEverySoundAndATapOpensThePlayerOnlyFromTheHomeTab() {
        GridView grid = homeGrid();
        assertEquals(33, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(32, null, grid);
        assertEquals("Hair Dryer", ((TextView) cell.findViewById(R.id.sound_name)).getText().toString());
        assertEquals(R.drawable.hair_dryer,
                shadowOf(((ImageView) cell.findViewById(R.id.sound_image)).getDrawable()).getCreatedFromResId());

        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaySoundActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("雷", intent.getStringExtra("path"));
        assertEquals(R.string.thunder, intent.getIntExtra("title", 0));
        assertEquals(R.drawable.thunder2, intent.getIntExtra("backgound", 0));

        MainActivityTest.selectTab(main, R.id.navigation_dashboard);
        grid.performItemClick(null, 3, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The player plays the asset on a loop and its button toggles pause and play. Back key, back
     * button and recreation each release the player, leaving it in END.
     */
    @Test
    public void playerLoopsTheSoundPausesResumesAndReleasesOnBackOrDestroy() throws Exception {
        PlaySoundActivity player = openThunder();
        MediaPlayer media = player(player);
        assertEquals(asset(player, "雷.mp3"), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
        assertTrue(media.isLooping());
        assertEquals("Thunder", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(R.drawable.thunder2,
                shadowOf(player.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        assertTrue(((AdView) player.findViewById(R.id.adView)).isLoading());

        ImageView button = player.findViewById(R.id.play_button);
        button.performClick();
        assertFalse(media.isPlaying());
        assertEquals(R.mipmap.ic_start, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(media.isPlaying());
        assertEquals(R.mipmap.ic_stop, shadowOf(button.getDrawable()).getCreatedFromResId());

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        assertTrue(player.isFinishing());

        player = openThunder();
        media = player(player);
        player.findViewById(R.id.action_back).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        assertTrue(player.isFinishing());

        player = openThunder();
        media = player(player);
        player.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys the old instance, which releases its player once the looper has run.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    /** Opens the timer menu with a tap on the given view and picks the entry at index. */
    static void chooseTime(View opener, int index) {
        opener.performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        menu.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A one-minute timer counts down and then pauses the sound, showing Time over. A five-minute
     * timer replaced by No timer before it ends is cancelled, so the sound still plays 300 s
     * later.
     */
    @Test
    public void timerFromTheMenuCountsDownThenPausesAndNoTimerCancels() {
        PlaySoundActivity player = openThunder();
        MediaPlayer media = player(player);
        TextView timer = player.findViewById(R.id.timer_tv);
        TextView label = player.findViewById(R.id.set_timer_tv);

        chooseTime(player.findViewById(R.id.timer_group), 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString().matches("00:0(1:00|0:59)"));
        idleFor(30);
        // After 30 s the display reads 30 or 29 seconds left, depending on when the first tick
        // fell.
        assertTrue(timer.getText().toString().matches("00:00:(30|29)"));
        idleFor(31);
        assertFalse(media.isPlaying());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Time over", label.getText().toString());

        player.findViewById(R.id.play_button).performClick();
        chooseTime(player.findViewById(R.id.timer_group), 2);
        idleFor(10);
        chooseTime(player.findViewById(R.id.timer_group), 0);
        assertEquals("No timer", timer.getText().toString());
        // Five minutes is 300 s, so without the cancel the earlier timer would have ended within
        // this wait.
        idleFor(300);
        assertTrue(media.isPlaying());
        assertEquals("No timer", timer.getText().toString());
    }
}
