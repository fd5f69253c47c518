/*
 * Robolectric tests of the launcher activity, each starting from a fresh launch through
 * AndroidHost, after its media setup. Tabs are switched through the bottom navigation bar and
 * checked by which fragments are hidden. Settings rows are clicked, and the activity's next
 * started intent is read back. The exit prompt depends on the first-visit time in the "data"
 * preferences. dayHasPassed rewinds that time, back sends a back key, and a relaunch in the same
 * test checks what the stored rate choice does to the next exit.
 */
package com.valvalor.sleepsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvalor.sleepsound.fragment.HomeFragment;
import com.valvalor.sleepsound.fragment.MoreSoundFragment;
import com.valvalor.sleepsound.fragment.SettingsFragment;
import com.valvalor.sleepsound.view.SelfRateAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tabs, settings rows, the exit rate prompt and the banners. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page address with this app's package appended, as the rate row and the prompt's
     * rate button build it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.valvalor.sleepsound";
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    /**
     * prepareMedia must come before launch, so the players that the screens create already get the
     * media setup.
     */
    @Before
    public void launch() throws Exception {
        AndroidHost.prepareMedia();
        controller = AndroidHost.launch();
        activity = controller.get();
    }

    /**
     * Returns the first attached fragment of the given type, or null. The other test classes share
     * it.
     */
    static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The fragment transactions from a tab change are posted to the main looper; idling runs them
     * before the caller checks visibility.
     */
    static void selectTab(Activity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All three tabs' fragments are attached at once and shown or hidden, not replaced. Index 1 is
     * the mixer tab. The tint check reads the icon colour for the checked state only.
     */
    @Test
    public void homeIsFirstAndEachTabShowsItsFragmentAndLoadsItsBanner() {
        Fragment home = fragment(activity, HomeFragment.class);
        Fragment mixer = fragment(activity, MoreSoundFragment.class);
        Fragment settings = fragment(activity, SettingsFragment.class);
        assertFalse(home.isHidden());
        assertTrue(mixer.isHidden());
        assertTrue(settings.isHidden());
        BottomNavigationView bar = activity.findViewById(R.id.nav_view);
        // The bar's tint list must resolve the checked state to the tab_checked colour; 0 is only
        // the fallback when no state matches.
        assertEquals(activity.getColor(R.color.tab_checked),
                bar.getItemIconTintList().getColorForState(new int[]{android.R.attr.state_checked}, 0));

        selectTab(activity, R.id.navigation_dashboard);
        assertTrue(home.isHidden());
        assertFalse(mixer.isHidden());
        assertEquals(1, MainActivity.getCurrentFragmentIndex());
        selectTab(activity, R.id.navigation_notifications);
        assertTrue(mixer.isHidden());
        assertFalse(settings.isHidden());
        selectTab(activity, R.id.navigation_home);
        assertFalse(home.isHidden());
        assertTrue(settings.isHidden());

        // Each of the three screens carries its own banner, and each is already loading after the
        // tab changes above.
        for (Fragment screen : new Fragment[]{home, mixer, settings}) {
            assertTrue(((AdView) screen.getView().findViewById(R.id.adView)).isLoading());
        }
    }

    /**
     * Recreating after moving to the mixer tab must not add a second set of fragments, and it
     * comes back on the home tab.
     */
    @Test
    public void recreatingShowsOneSetOfTabsWithHomeFirst() {
        selectTab(activity, R.id.navigation_dashboard);
        controller.recreate();
        activity = controller.get();
        // The manager keeps four fragments across recreation; a duplicated set of tabs would raise
        // the count.
        assertEquals(4, ((FragmentActivity) activity).getSupportFragmentManager().getFragments().size());
        assertFalse(fragment(activity, HomeFragment.class).isHidden());
        assertTrue(fragment(activity, MoreSoundFragment.class).isHidden());
        assertEquals(R.id.navigation_home, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    /**
     * Each row click starts exactly one intent, so getNextStartedActivity reads them back in click
     * order.
     */
    @Test
    public void settingsRowsOpenStoreMailPrivacyAndShare() {
        selectTab(activity, R.id.navigation_notifications);
        Fragment settings = fragment(activity, SettingsFragment.class);

        settings.getView().findViewById(R.id.rate_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());

        settings.getView().findViewById(R.id.contact_layout).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:" + activity.getString(R.string.contact_email), intent.getDataString());

        settings.getView().findViewById(R.id.about_layout).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.privacy_policy_url), intent.getDataString());

        settings.getView().findViewById(R.id.share_layout).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app name, a space and the store address.
        assertEquals("Sleep Sound " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The activity's own file, separate from the "datas" file of ToolsHelper. It holds the
     * first-visit time in seconds under "time" and the rate choice under "rate".
     */
    private SharedPreferences data() {
        return activity.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Sets the first visit one day back, in seconds. commit writes it at once, before the back key
     * reads it.
     */
    private void dayHasPassed() {
        data().edit().putLong("time", System.currentTimeMillis() / 1000 - 24 * 3600).commit();
    }

    /**
     * Before a day has passed, back finishes with no prompt. A relaunch must not overwrite an
     * existing first-visit time.
     */
    @Test
    public void backKeyFinishesUntilADayHasPassed() throws Exception {
        long firstVisit = data().getLong("time", 1);
        // The default 1 would come back if launch had not stored a time.
        assertTrue(firstVisit > 1);
        back();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        data().edit().putLong("time", 1234).commit();
        AndroidHost.launch();
        assertEquals("the first visit is written once", 1234, data().getLong("time", 1));
    }

    /**
     * After a day, back shows the prompt instead of finishing. Rate stores 1 and opens the store
     * through the application context. Once rated, a later back finishes with no new prompt.
     */
    @Test
    public void rateInThePromptStoresRateAndOpensTheStore() throws Exception {
        dayHasPassed();
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelfRateAppDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.yes_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(1, data().getInt("rate", 0));
        assertEquals(STORE, shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        activity = AndroidHost.launch().get();
        back();
        assertTrue(activity.isFinishing());
        // The latest dialog is still the first one, so the second back showed none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Cancel finishes without storing a rate, so the next exit after a relaunch builds and shows a
     * new prompt.
     */
    @Test
    public void cancelInThePromptFinishesAndItComesAgain() throws Exception {
        dayHasPassed();
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dlg_cancel),
                ((android.widget.Button) dialog.findViewById(R.id.no_button)).getText().toString());
        dialog.findViewById(R.id.no_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(0, data().getInt("rate", 0));

        activity = AndroidHost.launch().get();
        back();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
