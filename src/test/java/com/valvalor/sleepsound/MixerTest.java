/*
 * Robolectric tests of the mixer tab and SelfSoundService, opened on the mixer tab after a fresh
 * launch. A tap creates the service before the first grid click, then delivers the start the app
 * asked for. The service's three players are read by field name and checked by playing flag and
 * asset. Timer menus, the bar's play button and activity teardown then drive the service, and each
 * test checks what keeps playing.
 */
package com.valvalor.sleepsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvalor.sleepsound.data.SoundData;
import com.valvalor.sleepsound.fragment.MoreSoundFragment;
import com.valvalor.sleepsound.services.SelfSoundService;
import com.valvalor.sleepsound.utils.ToolsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The mixer, SelfSoundService and its notification, coming back and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    /**
     * Field names of the service's three players, in slot order. assertPlaying expects sounds to
     * fill them from the first.
     */
    private static final String[] SLOTS = {"mediaPlayer", "mediaPlayer2", "mediaPlayer3"};
    private ActivityController<? extends Activity> controller;
    private Activity main;
    /**
     * Stays null until the first tap creates the service.
     */
    private SelfSoundService service;

    @Before
    public void openMixer() throws Exception {
        AndroidHost.prepareMedia();
        controller = AndroidHost.launch();
        main = controller.get();
        MainActivityTest.selectTab(main, R.id.navigation_dashboard);
    }

    private View mixer() {
        return MainActivityTest.fragment(main, MoreSoundFragment.class).getView();
    }

    /** Taps a mixer cell; the first tap starts the service, as the system would. */
    private void tap(int position) {
        boolean first = service == null;
        if (first) {
            service = AndroidHost.createService();
        }
        ((GridView) mixer().findViewById(R.id.gridd)).performItemClick(null, position, position);
        if (first) {
            AndroidHost.runStartedService();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer slot(int index) {
        return ReflectionHelpers.getField(service, SLOTS[index]);
    }

    /** Asserts which assets the service's slots play, in order; the other slots are silent. */
    private void assertPlaying(String... assets) throws Exception {
        for (int i = 0; i < SLOTS.length; i++) {
            assertEquals(SLOTS[i], i < assets.length, slot(i).isPlaying());
            if (i < assets.length) {
                assertEquals(PlayerTest.asset(main, assets[i] + ".mp3"), shadowOf(slot(i)).getDataSource());
            }
        }
    }

    private void chooseTime(int index) {
        PlayerTest.chooseTime(mixer().findViewById(R.id.define_play_names), index);
    }

    private String title() {
        return ((TextView) mixer().findViewById(R.id.define_play_names)).getText().toString();
    }

    /**
     * Sounds fill the slots in tap order, up to three. A fourth tap only shows the more_than_three
     * message. Turning off slot 0 moves the rest up, and the bar hides once nothing plays.
     */
    @Test
    public void tapsMixUpToThreeSoundsAndTurnThemOff() throws Exception {
        View bar = mixer().findViewById(R.id.define_play_layout);
        assertEquals(View.GONE, bar.getVisibility());
        tap(0);
        tap(1);
        assertPlaying("大海", "大雨");
        assertEquals(View.VISIBLE, bar.getVisibility());
        GridView grid = mixer().findViewById(R.id.gridd);
        // A cell built fresh from the adapter shows a playing sound's selected picture.
        ImageView picture = grid.getAdapter().getView(1, null, grid).findViewById(R.id.sound_image);
        assertEquals(R.drawable.heavy_rain3, shadowOf(picture.getDrawable()).getCreatedFromResId());

        tap(2);
        tap(3);
        assertEquals(main.getString(R.string.more_than_three), ShadowToast.getTextOfLatestToast());
        assertPlaying("大海", "大雨", "海鸥");

        tap(0);
        assertPlaying("大雨", "海鸥");
        tap(1);
        tap(2);
        assertPlaying();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * The bar button pauses and resumes every slot together and flips its icon and the stored
     * playing flag. Deselecting one sound while playing keeps the other in slot 0.
     */
    @Test
    public void barButtonPausesAndResumesEverySlotOfTheSelection() throws Exception {
        tap(4);
        tap(5);
        ImageView button = mixer().findViewById(R.id.define_play_iv);
        button.performClick();
        assertFalse(slot(0).isPlaying() || slot(1).isPlaying());
        assertEquals(R.mipmap.icon_music_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(ToolsHelper.getPlayingStatus(main));

        mixer().findViewById(R.id.define_play_names).performClick();
        // With the selection paused, a tap on the title shows the select_music message.
        assertEquals(main.getString(R.string.select_music), ShadowToast.getTextOfLatestToast());

        button.performClick();
        assertPlaying("炉火", "鸟");
        assertEquals(R.mipmap.icon_music_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        tap(4);
        button.performClick();
        button.performClick();
        assertPlaying("鸟");
    }

    /**
     * Menu index 1 is a one-minute timer. Once it runs out every slot pauses and the title shows
     * time_over. Index 0 cancels the timer, so the service reports -1, and later sounds keep
     * playing.
     */
    @Test
    public void timerPausesEverySoundAtItsEndAndNoTimerKeepsThemPlaying() throws Exception {
        tap(0);
        tap(1);
        chooseTime(1);
        assertTrue(service.getTimeLeft() > 59000);
        // The countdown may already have ticked once, so both 00:01:00 and 00:00:59 are accepted.
        assertTrue(title().matches("00:0(1:00|0:59)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying();
        assertEquals(main.getString(R.string.time_over), title());

        mixer().findViewById(R.id.define_play_iv).performClick();
        chooseTime(0);
        assertEquals(-1, service.getTimeLeft());
        assertEquals(main.getString(R.string.no_timer), title());
        tap(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertPlaying("大海", "大雨", "海鸥");
    }

    @Test
    public void systemRestartWithNoIntentLeavesNothingPlaying() {
        tap(0);
        // A service created anew and given a null intent, as after a restart by the system, must
        // clear the stored playing flag.
        Robolectric.buildService(SelfSoundService.class).create().get().onStartCommand(null, 0, 1);
        assertFalse(ToolsHelper.getPlayingStatus(main));
    }

    /**
     * The service is in the foreground with the layout_notification view, and tapping the
     * notification opens MainActivity.
     */
    @Test
    public void serviceRunsInTheForegroundWithANotificationThatOpensTheApp() {
        tap(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.layout_notification, notification.contentView.getLayoutId());
        View content = notification.contentView.apply(main, null);
        assertEquals("Sleep Sound", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Playing", ((TextView) content.findViewById(R.id.notification_desp)).getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Sounds 6 and 8 play with a five-minute timer (menu index 2) while the activity is destroyed.
     * The service keeps them playing, and a new launch opens on the mixer tab with those two
     * selected. After an idle, the title shows four or five minutes left.
     */
    @Test
    public void comingBackWhileSoundsPlayShowsTheMixerWithItsSelectionAndTimeLeft() throws Exception {
        tap(6);
        tap(8);
        chooseTime(2);
        controller.pause().stop().destroy();

        controller = AndroidHost.launch();
        main = controller.get();
        Fragment mixer = MainActivityTest.fragment(main, MoreSoundFragment.class);
        assertFalse(mixer.isHidden());
        // Menu item 1 is the mixer tab.
        assertTrue(((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().getItem(1).isChecked());
        GridView grid = mixer().findViewById(R.id.gridd);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertEquals(i == 6 || i == 8, ((SoundData) grid.getAdapter().getItem(i)).getPlaying());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The title is passed as the message so that a failed match shows its actual text.
        assertTrue(title(), title().matches("00:0[45]:\\d\\d"));
        assertPlaying("鸟鸣", "风吹树叶");
    }

    /**
     * With the selection paused, destroying the activity stops the service, unbinds its one
     * connection and clears the saved positions.
     */
    @Test
    public void leavingWithNothingPlayingResetsTheSelectionAndStopsTheService() throws Exception {
        tap(0);
        mixer().findViewById(R.id.define_play_iv).performClick();
        controller.pause().stop().destroy();

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SelfSoundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(ToolsHelper.isPlaying(ToolsHelper.getPlayingDataByPreference(app)));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
