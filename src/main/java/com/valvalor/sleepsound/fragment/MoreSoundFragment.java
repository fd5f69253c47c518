/*
 * Lets the user mix up to three sounds from a grid, plays them through the bound SelfSoundService,
 * and shows a play/pause button with a sleep timer. onResume picks the list source by whether the
 * service is already running. onItemClick toggles entries and pushes the whole list to the
 * service, and the ServiceConnection fills in audioPlayerService asynchronously. updateUI and
 * startTimer keep a local CountDownTimer in step with the service's time left, and onDestroy
 * cancels it, stops an idle service and unbinds.
 */
package com.valvalor.sleepsound.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.valvalor.sleepsound.MyApplication;
import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.data.SoundData;
import com.valvalor.sleepsound.data.SoundDataArray;
import com.valvalor.sleepsound.services.SelfSoundService;
import com.valvalor.sleepsound.utils.PreferencesUtils;
import com.valvalor.sleepsound.utils.ToolsHelper;
import com.valvalor.sleepsound.view.MoreSoundAdapter;

import java.io.Serializable;
import java.util.List;

public class MoreSoundFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity mActivity;
    private Context mContext;
    private GridView mSoundGrid;
    private MoreSoundAdapter mSoundAdapter;
    private ImageView mPlayButton;
    private TextView mTimeTitle;
    private FrameLayout mPlayLayout;
    private List<SoundData> mDatas;
    private PreferencesUtils mPreferencesUtils;
    private Intent serviceIntent;
    private boolean isServiceRunning = false;
    /**
     * Set true as soon as bindService is called, not when the connection arrives. onDestroy
     * therefore unbinds whenever a bind was requested.
     */
    private boolean mIsBound;
    private CountDownTimer countDownTimer;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected. Both onClick
     * branches check it before acting.
     */
    private SelfSoundService audioPlayerService;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        mSoundGrid = view.findViewById(R.id.gridd);
        mPlayButton = view.findViewById(R.id.define_play_iv);
        mPlayLayout = view.findViewById(R.id.define_play_layout);
        mTimeTitle = view.findViewById(R.id.define_play_names);
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext = mActivity;
        mPreferencesUtils = new PreferencesUtils(mContext, "datas");
        // The service is looked up by its full class name string. Renaming or moving
        // SelfSoundService would make this check report false.
        isServiceRunning = ToolsHelper.isServiceRunning(mContext, "com.valvalor.sleepsound.services.SelfSoundService");
        serviceIntent = new Intent(mActivity, SelfSoundService.class);
        // With no running service, start from the fresh catalogue with nothing playing. Otherwise,
        // rebind and restore the list from preferences through
        // ToolsHelper.getPlayingDataByPreference.
        if (!isServiceRunning) {
            mDatas = SoundDataArray.getSoundData();
        } else {
            MyApplication.getInstances().bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
            mDatas = ToolsHelper.getPlayingDataByPreference(mContext);
            mIsBound = true;
        }
        mSoundAdapter = new MoreSoundAdapter(mContext, mDatas);
        mSoundGrid.setAdapter(mSoundAdapter);
        mSoundGrid.setOnItemClickListener(this);
        mPlayButton.setOnClickListener(this);
        mTimeTitle.setOnClickListener(this);
        // bindService delivers the connection later, so on a first bind audioPlayerService can
        // still be null here and updateUI shows set_timer. onServiceConnected then starts the
        // countdown if time is left.
        updateUI();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.define_play_iv) {
            if (audioPlayerService != null) {
                // Toggles playback on the service and swaps the icon to match. The label is reset
                // to set_timer, but a countdown that is still running overwrites it on its next
                // tick.
                if (audioPlayerService.isPlaying()) {
                    audioPlayerService.pauseAudio();
                    mPlayButton.setImageResource(R.mipmap.icon_music_play);
                } else {
                    audioPlayerService.playAudio();
                    mPlayButton.setImageResource(R.mipmap.icon_music_pause);
                }
                mTimeTitle.setText(R.string.set_timer);
            }
        }
        if (v.getId() == R.id.define_play_names) {
            // The timer menu is offered only while the service reports playing. Otherwise a toast
            // asks the user to pick a sound.
            if (audioPlayerService != null && audioPlayerService.isPlaying()) {
                DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
                BottomMenu.show((AppCompatActivity) mActivity, new String[]{mContext.getResources().getString(R.string.no_timer), mContext.getResources().getString(R.string.one_min),
                        mContext.getResources().getString(R.string.five_min), mContext.getResources().getString(R.string.ten_min),
                        mContext.getResources().getString(R.string.twentey_min), mContext.getResources().getString(R.string.thirty_min),
                        mContext.getResources().getString(R.string.hour), mContext.getResources().getString(R.string.two_hour),
                        mContext.getResources().getString(R.string.four_hour)}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // ToolsHelper.getTime maps the menu index to a duration. Any nonzero value
                        // goes to the service and to startTimer, which itself calls setTimer again
                        // with the same value.
                        if (ToolsHelper.getTime(index) != 0) {
                            audioPlayerService.setTimer(ToolsHelper.getTime(index));
                            startTimer(ToolsHelper.getTime(index));
                        }
                        // Index 0 is the first menu item, the no-timer choice. It cancels the
                        // local countdown and calls setFoverTime on the service.
                        if (index == 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            audioPlayerService.setFoverTime();
                            mTimeTitle.setText(R.string.no_timer);
                        }
                    }
                }).setTitle(getResources().getString(R.string.set_timer)).setCancelButtonText(R.string.cancel);
            } else {
                ToolsHelper.showToast(mContext, R.string.select_music);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When ToolsHelper.getPlayingSize reports 3 and the tapped entry is not playing, a toast
        // is shown and nothing changes. Any other tap flips that entry's playing flag, so a
        // playing entry can always be turned off.
        if (ToolsHelper.getPlayingSize(mDatas) == 3 && !mDatas.get(position).getPlaying()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_three), Toast.LENGTH_LONG).show();
        } else {
            if (mDatas.get(position).getPlaying()) {
                mDatas.get(position).setPlaying(false);
            } else {
                mDatas.get(position).setPlaying(true);
            }
        }
        // The whole list is put into the intent on every tap, toggled or not. A blocked fourth tap
        // therefore still resends the unchanged selection.
        serviceIntent.putExtra("objectList", (Serializable) mDatas);
        mSoundAdapter.notifyDataSetChanged();
        // A running service that is already connected gets the new list directly. Otherwise the
        // service is started with the list in its intent extra and then bound, and the connection
        // arrives later.
        if (ToolsHelper.isServiceRunning(mContext, "com.valvalor.sleepsound.services.SelfSoundService") && audioPlayerService != null) {
            audioPlayerService.setData(mDatas);
        } else {
            MyApplication.getInstances().startService(serviceIntent);
            MyApplication.getInstances().bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (audioPlayerService != null) {
            // A service that is not playing is reset to default preferences and stopped. One that
            // is still playing keeps running after the fragment is gone, and the next onResume
            // finds it and rebinds.
            if (!audioPlayerService.isPlaying()) {
                ToolsHelper.setDefaultPreference(mContext);
                MyApplication.getInstances().stopService(serviceIntent);
            }
        }
        // Unbinds only when a bind was requested, since unbindService on a connection that was
        // never bound throws IllegalArgumentException.
        if (playerConnection != null && mIsBound) {
            MyApplication.getInstances().unbindService(playerConnection);
            mIsBound = false;
        }
    }

    /**
     * Takes the service object from SelfSoundService.AudioPlayerBinder and syncs the timer label
     * with the service's current time left.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SelfSoundService.AudioPlayerBinder binder = (SelfSoundService.AudioPlayerBinder) service;
            audioPlayerService = binder.getService();
            if (audioPlayerService != null) {
                // a time left of -1 means playback runs without a timer
                if (audioPlayerService.getTimeLeft() > 0) {
                    startTimer(audioPlayerService.getTimeLeft());
                } else if (audioPlayerService.getTimeLeft() == -1) {
                    mTimeTitle.setText(R.string.no_timer);
                } else {
                    mTimeTitle.setText(R.string.set_timer);
                }
            } else {
                mTimeTitle.setText(R.string.set_timer);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            audioPlayerService = null;
        }
    };

    private void updateUI() {
        // Only a non-null, empty result from ToolsHelper.getPlayingData hides the player bar. A
        // null result falls through to the branch that shows it.
        if (ToolsHelper.getPlayingData(mDatas) != null && ToolsHelper.getPlayingData(mDatas).size() == 0) {
            mPlayLayout.setVisibility(View.GONE);
            mTimeTitle.setText(R.string.select_music);
        } else {
            if (ToolsHelper.isPlaying(mDatas)) {
                mPlayButton.setImageResource(R.mipmap.icon_music_pause);
            } else {
                mPlayButton.setImageResource(R.mipmap.icon_music_play);
            }
            // A positive time left restarts the countdown from the service's value; -1 (no timer)
            // must not start one, which would end at once and pause every sound.
            if (audioPlayerService != null && audioPlayerService.getTimeLeft() > 0) {
                startTimer(audioPlayerService.getTimeLeft());
            } else {
                mTimeTitle.setText(R.string.set_timer);
            }
            mPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startTimer(long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from time milliseconds with one tick per second. For 300000 ms, the label
        // shows the remaining time about every 1000 ms until onFinish.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeTitle.setText(ToolsHelper.getTimeString(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // onFinish only changes the label and the icon; it makes no call to the service.
                mTimeTitle.setText(R.string.time_over);
                mPlayButton.setImageResource(R.mipmap.ic_start);
            }
        };
        // Every caller has checked audioPlayerService for null before calling here. The service
        // gets the same duration as the local countdown.
        audioPlayerService.setTimer(time);
        countDownTimer.start();
    }
}
