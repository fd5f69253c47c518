/*
 * Plays one looping sound from the app's assets, named by the intent's "path" extra, over a
 * background from the "backgound" extra, with a title from "title" and a banner ad below. The play
 * button pauses and resumes the single MediaPlayer. The timer area opens a bottom menu whose
 * choice starts a CountDownTimer; it shows the time left each second and pauses playback when it
 * ends. Back, the back button and onDestroy all release the player.
 */
package com.valvalor.sleepsound.activitys;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.utils.ToolsHelper;

import java.io.IOException;

public class PlaySoundActivity extends AppCompatActivity implements View.OnClickListener {
    private Intent mIntent;
    private ImageView mBack;
    private String path;
    /**
     * Null before playVoice and after destoryMediaPlayer; each use checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private ImageView mPlayButton;
    private TextView mSetTime, mTimer;
    private FrameLayout mSetTimer;
    /**
     * At most one timer runs: startTimer cancels the previous one before making a new one.
     */
    private CountDownTimer countDownTimer;
    private TextView mTitle;
    private int backgoundDrawable;
    private LinearLayout mLayout;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sound);
        mIntent = getIntent();
        path = mIntent.getStringExtra("path");
        // R.drawable.air2 is used when the extra is missing.
        backgoundDrawable = mIntent.getIntExtra("backgound", R.drawable.air2);
        mBack = findViewById(R.id.action_back);
        mPlayButton = findViewById(R.id.play_button);
        mSetTimer = findViewById(R.id.timer_group);
        mTimer = findViewById(R.id.timer_tv);
        mSetTime = findViewById(R.id.set_timer_tv);
        mTitle = findViewById(R.id.title_tv);
        mLayout = findViewById(R.id.background);
        mBack.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mSetTimer.setOnClickListener(this);
        // With no "path" extra no player is made, and the play button then does nothing.
        if (path != null) {
            // Asset names are stored without extension: a path of "rain" opens the asset
            // "rain.mp3".
            playVoice(path + ".mp3");
        }
        mLayout.setBackgroundResource(backgoundDrawable);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("gucdxj", "onResume");
        // The title is a string resource id from the intent, R.string.air when absent, and is set
        // again on every resume.
        mTitle.setText(getIntent().getIntExtra("title", R.string.air));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy other than by back (rotation, the system) must also stop the sound and timer.
        destoryMediaPlayer();
        pauseTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true keeps the default back handling from running as well, since the
            // player is already released and the activity finishing.
            destoryMediaPlayer();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // The three ids are checked one after another, not as exclusive branches, though a view
        // matches only one.
        if (v.getId() == R.id.action_back) {
            destoryMediaPlayer();
            finish();
        }
        if (v.getId() == R.id.play_button) {

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mPlayButton.setImageResource(R.mipmap.ic_start);
                } else {
                    mediaPlayer.start();
                    mPlayButton.setImageResource(R.mipmap.ic_stop);
                }
                // After either toggle the label is set back to the set-timer text, replacing the
                // "time over" text that onFinish leaves.
                mSetTime.setText(R.string.set_timer);

            }
        }
        if (v.getId() == R.id.timer_group) {
            DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
            // Menu positions are the indexes given to ToolsHelper.getTime: 0 is no timer, then 1,
            // 5, 10, 20 and 30 minutes, one, two and four hours.
            BottomMenu.show(this, new String[]{getResources().getString(R.string.no_timer), getResources().getString(R.string.one_min), getResources().getString(R.string.five_min),
                            getResources().getString(R.string.ten_min),
                            getResources().getString(R.string.twentey_min), getResources().getString(R.string.thirty_min),
                            getResources().getString(R.string.hour), getResources().getString(R.string.two_hour),
                            getResources().getString(R.string.four_hour),},
                    new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            // A nonzero duration starts or restarts the timer; index 0 cancels any
                            // running timer and shows the "no timer" label. An index whose
                            // duration is 0 and that is not 0 changes nothing.
                            if (ToolsHelper.getTime(index) != 0) {
                                startTimer(ToolsHelper.getTime(index));
                            }
                            if (index == 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                mSetTime.setVisibility(View.GONE);
                                mTimer.setVisibility(View.VISIBLE);
                                mTimer.setText(R.string.no_timer);
                            }
                        }
                    })
                    .setTitle(getResources().getString(R.string.set_timer))
                    .setCancelButtonText(R.string.cancel);
        }
    }

    /**
     * msg must be non-null, because toString is called on it.
     */
    public void toast(Object msg) {
        Toast.makeText(getBaseContext(), msg.toString(), Toast.LENGTH_SHORT).show();

    }

    private void playVoice(String path) {
        // Any earlier player is released first, so replaying never leaves two sounds at once.
        destoryMediaPlayer();
        Log.e("gucdxj","name="+path);
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor fileDescriptor;
        AssetManager assetManager = getAssets();
        try {
            // openFd only opens assets stored uncompressed; if it or prepare throws, the catch
            // only logs, leaving mediaPlayer set but not started.
            fileDescriptor = assetManager.openFd(path);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The descriptor may be closed once setDataSource returns, because the player holds
            // its own reference to the data.
            fileDescriptor.close();

            mediaPlayer.prepare();// 同步方法；如果播放的是网络的路径，必须采用异步的方式来准备
            // Looping keeps the sound going until the user pauses, the timer ends or the player is
            // released.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("gucdxj","e="+e.toString());
        }

    }


    /**
     * Listeners are cleared, then the player is reset and released, and the field is nulled so
     * later calls do nothing; an exception here is swallowed.
     */
    public void destoryMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            return;

        }
    }

    /**
     * time is in milliseconds with one tick per second: 60000 updates the label about once a
     * second via getTimeString, then onFinish runs after a minute.
     */
    private void startTimer(long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long value) {
                mTimer.setVisibility(View.VISIBLE);
                mSetTime.setVisibility(View.GONE);
                mTimer.setText(ToolsHelper.getTimeString(value));
            }

            @Override
            public void onFinish() {
                // Pause rather than release, so the play button can resume the same sound after
                // the timer ends.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                mTimer.setVisibility(View.GONE);
                mSetTime.setVisibility(View.VISIBLE);
                mSetTime.setText(R.string.time_over);
                mPlayButton.setImageResource(R.mipmap.ic_start);
            }
        }.start();
    }

    /**
     * Only cancels the timer; the labels stay as they were.
     */
    private void pauseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
