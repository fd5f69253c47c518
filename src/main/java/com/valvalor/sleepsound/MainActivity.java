/*
 * Hosts three tab fragments (home, more sounds, settings) in one container and switches among them
 * by showing and hiding rather than replacing, driven by the bottom navigation bar. initView adds
 * all three hidden and shows the first, then switchFragment shows the chosen one and hides the one
 * recorded in the static mCurrent. onResume jumps to the second tab when
 * ToolsHelper.getPlayingStatus returns true, and stores a first-entry time in preferences once. On
 * back, once a day has passed since that time and no rating is stored, a rate dialog opens before
 * the activity finishes.
 */
package com.valvalor.sleepsound;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvalor.sleepsound.fragment.HomeFragment;
import com.valvalor.sleepsound.fragment.MoreSoundFragment;
import com.valvalor.sleepsound.fragment.SettingsFragment;
import com.valvalor.sleepsound.utils.PreferencesUtils;
import com.valvalor.sleepsound.utils.ToolsHelper;
import com.valvalor.sleepsound.view.SelfRateAppDialog;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    BottomNavigationView navigationView;
    /**
     * Index into framents of the fragment now shown, or -1 when none is; being static, it outlives
     * the instance and getCurrentFragmentIndex can read it without one.
     */
    private static int mCurrent = -1;
    /**
     * List order fixes the tab indexes used by switchFragment: 0 home, 1 more sounds, 2 settings,
     * matching the cases in the item listener.
     */
    private ArrayList<Fragment> framents = new ArrayList<>();
    private HomeFragment homeFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private SettingsFragment settingsFragment;

    private MoreSoundFragment moreSoundFragment;

    private SelfRateAppDialog mExitDialog;

    /**
     * Only set at the end of onCreate, so onResume and onKeyDown, which read it, always run after
     * it exists.
     */
    private PreferencesUtils mPreferenceUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment state is restored: initView adds a fresh set of tabs on every create, and
        // restored ones would stand beside them under the same container id.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // 设置BottomNavigationView
        navigationView = findViewById(R.id.nav_view);
        // Nor is the checked tab restored, so it stays on the tab that initView shows.
        navigationView.setSaveEnabled(false);

        // 导航栏所有的item id
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();

        // 获取Navigation控制器对象
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // 关联Navigation和导航栏
        NavigationUI.setupWithNavController(navigationView, navController);

        // 设置item的Text和Icon颜色
        Resources resources = getBaseContext().getResources();
        navigationView.setItemTextColor(resources.getColorStateList(R.color.navigation_menu_item_color));
        navigationView.setItemIconTintList(resources.getColorStateList(R.color.color_state_menu_navi));

        // initView runs after setupWithNavController, so the listener it sets takes the place of
        // the one NavigationUI installed, and tab taps then show and hide fragments instead of
        // navigating.
        initView();
        mPreferenceUtils = new PreferencesUtils(this, "data");
    }

    //为 BottomNavigationVieiw 定义item的监听器
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true lets the bar mark the tapped item checked; an unknown id returns
            // false and the selection stays as it was.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    switchFragment(0);
                    return true;
                case R.id.navigation_dashboard:
                    switchFragment(1);
                    return true;
                case R.id.navigation_notifications:
                    switchFragment(2);
                    return true;
            }
            return false;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // switchFragment never touches the bar, so the second item is checked by hand here to
        // match the fragment now shown.
        if (ToolsHelper.getPlayingStatus(this)) {
            switchFragment(1);
            navigationView.getMenu().getItem(1).setChecked(true);
        }
        firstTimeEnterApp();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leads to the prompt only while "rate" still holds its default 0 and a day has
            // passed; every other case finishes at once. Any key returns false here without
            // reaching super.
            if (mPreferenceUtils.getInt("rate", 0) == 0 && useOneDaysLater()) {
                rateAppDialog();
            } else {
                finish();
            }
        }
        return false;
    }


    private void firstTimeEnterApp() {
        // The default 1 marks "no time stored yet", so the current time in seconds is written only
        // on the first resume and kept afterwards.
        if (mPreferenceUtils.getLong("time", 1) == 1) {
            long timeNow = System.currentTimeMillis() / 1000;
            mPreferenceUtils.putLong("time", timeNow);
        }
    }

    private boolean useOneDaysLater() {
        // Compares seconds: stored 1000 and now 87400 gives 86400, which equals 24*3600, so this
        // returns true.
        return (System.currentTimeMillis() / 1000) - mPreferenceUtils.getLong("time", 1) >= 24 * 3600;
    }

    private void initView() {

        homeFragment = new HomeFragment();
        moreSoundFragment = new MoreSoundFragment();
        settingsFragment = new SettingsFragment();

        framents.add(homeFragment);
        framents.add(moreSoundFragment);
        framents.add(settingsFragment);

        // All three fragments go into the same container in one transaction, each hidden right
        // after being added, so none shows until switchFragment picks one.
        fragmentTransaction = fragmentManager.beginTransaction();

        for (int i = 0; i < framents.size(); i++) {
            Fragment fragment = framents.get(i);
            fragmentTransaction.add(R.id.nav_host_fragment, fragment);
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();

        // The static index may still hold a value from an earlier instance; all new fragments start hidden
        mCurrent = -1;
        switchFragment(0);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }


    /**
     * Does nothing when index is already current; otherwise one transaction shows the new fragment
     * and hides the old. Going from 0 to 2 shows settings and hides home; with mCurrent at -1
     * nothing is hidden.
     */
    private void switchFragment(int index) {
        if (index != mCurrent) {
            fragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < framents.size(); i++) {
                Fragment fragment = framents.get(i);
                if (index == i) {
                    fragmentTransaction.show(fragment);
                }
                if (i == mCurrent) {
                    fragmentTransaction.hide(fragment);
                }
            }
            fragmentTransaction.commit();
            mCurrent = index;
        }
    }

    /**
     * Lets other classes read which tab is shown without holding this activity.
     */
    public static int getCurrentFragmentIndex() {
        return mCurrent;
    }


    /**
     * Yes stores rate=1 so the prompt never comes back, finishes, and opens the store page for
     * this package; No only finishes, leaving rate at 0 so the next back press prompts again.
     */
    private void rateAppDialog() {
        mExitDialog = new SelfRateAppDialog(this, mPreferenceUtils);
        mExitDialog.setYesOnclickListener(getResources().getString(R.string.rate_button), new SelfRateAppDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mExitDialog.dismiss();
                mPreferenceUtils.putInt("rate", 1);
                finish();
                ToolsHelper.rateAppStore(getApplicationContext(), getPackageName());
            }
        });

        mExitDialog.setNoOnclickListener(getResources().getString(R.string.dlg_cancel), new SelfRateAppDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mExitDialog.dismiss();
                finish();
            }
        });
        mExitDialog.show();
    }
}
