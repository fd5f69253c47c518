/*
 * Plays up to three looping sound assets at once as a foreground service. A selection arrives
 * either as the "objectList" extra of a start intent or through setData from a client bound via
 * AudioPlayerBinder. Both paths go through playAudio(List), which filters the selection with
 * ToolsHelper and loads each chosen asset into its own MediaPlayer slot. createMediaPlayer creates
 * any missing players on create, start and bind, and onDestroy releases them. A CountDownTimer can
 * pause everything after a delay, and getTimeLeft reports its remaining time.
 */
package com.valvalor.sleepsound.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.valvalor.sleepsound.MainActivity;
import com.valvalor.sleepsound.R;
import com.valvalor.sleepsound.data.SoundData;
import com.valvalor.sleepsound.utils.ToolsHelper;

import java.io.IOException;
import java.util.List;

public class SelfSoundService extends Service {
    /**
     * Handed out by onBind; bound clients call getService on it to reach this instance and drive
     * it directly.
     */
    private IBinder binder = new AudioPlayerBinder();
    private NotificationManager notificationManager;
    /**
     * Three independent slots, one per simultaneous sound. The first slot takes the first selected
     * sound, and the second and third fill only when two or three sounds are selected.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    /**
     * Remaining sleep-timer time in milliseconds; it is set to 0 by cancelTimer and when the
     * countdown ends.
     */
    private long millisLeft = 0;
    private String channelId = "channelId";
    private String channelName = "channelName";
    private CountDownTimer countDownTimer;
    private List<SoundData> mDatas;

    @Override
    public void onCreate() {
        super.onCreate();
        createMediaPlayer();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Promotes the service to the foreground with notification id 1 as soon as it exists, so
        // the system keeps playback running while no activity is visible.
        startForeground(1, getNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createMediaPlayer();
        // Reads the list sent under "objectList" and starts playback from it. A restart by the
        // system after it killed the service brings no intent, and then nothing plays.
        if (intent != null) {
            mDatas = (List<SoundData>) intent.getSerializableExtra("objectList");
        }
        playAudio(mDatas);
        return super.onStartCommand(intent, flags, startId);
    }

    public List<SoundData> getServiceData() {
        return mDatas;
    }

    /**
     * Replaces the selection from a bound client and restarts playback from it, the same way a
     * start intent does.
     */
    public void setData(List<SoundData> datas) {
        mDatas = datas;
        playAudio(mDatas);
    }

    /**
     * Reports only the first slot. Every selection size that playAudio(List) loads (one to three)
     * uses that slot, so it stands for the whole mix.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Pauses each existing slot without releasing it, so playAudio() can resume from the same
     * position. The playing flag is cleared even if no player exists.
     */
    public void pauseAudio() {
        Log.e("gucdxj", "mediaPlayer.pause()");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.pause();
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.pause();
        }
        ToolsHelper.setPlayingStatus(this, false);
    }

    /**
     * Resumes the paused slots that the current selection fills; the others may still hold sounds
     * that were switched off. The playing flag is set to true only if at least one slot actually
     * starts.
     */
    public void playAudio() {
        Log.e("gucdxj", "mediaPlayer.pause()");
        // For example, if ToolsHelper.getPlayingSize reports 2, slots one and two resume, and slot
        // three, which may still hold an older sound, stays paused.
        int size = ToolsHelper.getPlayingSize(mDatas);
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ToolsHelper.setPlayingStatus(this, true);
        }
        if (mediaPlayer2 != null && size > 1 && !mediaPlayer2.isPlaying()) {
            mediaPlayer2.start();
            ToolsHelper.setPlayingStatus(this, true);
        }
        if (mediaPlayer3 != null && size > 2 && !mediaPlayer3.isPlaying()) {
            mediaPlayer3.start();
            ToolsHelper.setPlayingStatus(this, true);
        }
    }

    /**
     * Loads the filtered selection into the slots and starts them looping: a list of one fills
     * slot one, two fills slots one and two, and three fills all three. A null input or an empty
     * filtered result pauses everything and clears the playing flag instead.
     */
    private void playAudio(List<SoundData> datas) {
        if (datas != null) {
            AssetManager assetManager = getAssets();
            AssetFileDescriptor fileDescriptor;
            List<SoundData> mList = ToolsHelper.getPlayingData(datas);
            // Called with the unfiltered list and before the emptiness check, so it runs even when
            // nothing will play.
            ToolsHelper.savaPlayIndex(datas, this);
            if (mList != null && mList.size() > 0) {
                try {
                    // Pausing first silences the slots the new selection does not refill. For
                    // example, going from three sounds to one leaves slots two and three paused on
                    // their old assets.
                    pauseAudio();

                    ToolsHelper.setPlayingStatus(this, true);

                    if(mList.size()== 1){
                        fileDescriptor = assetManager.openFd(mList.get(0).getPath() + ".mp3");
                        // reset returns the player to its idle state, which setDataSource requires
                        // even if the player was playing or already prepared.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        // prepare blocks until the asset is ready, so calling start right after it
                        // is valid; looping keeps a single clip repeating for the whole session.
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                    Log.e("gucdxj","media player playing");

                    if (mList.size() == 2) {
                        fileDescriptor = assetManager.openFd(mList.get(0).getPath() + ".mp3");
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mediaPlayer.prepare();
                        //设置当前对象的声音循环播放
                        mediaPlayer.setLooping(true);
                        //播放
                        mediaPlayer.start();

                        fileDescriptor = assetManager.openFd(mList.get(1).getPath() + ".mp3");
                        mediaPlayer2.reset();
                        mediaPlayer2.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mediaPlayer2.prepare();
                        //设置当前对象的声音循环播放
                        mediaPlayer2.setLooping(true);
                        //播放
                        mediaPlayer2.start();
                    }

                    if (mList.size() == 3){
                        fileDescriptor = assetManager.openFd(mList.get(0).getPath() + ".mp3");
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mediaPlayer.prepare();
                        //设置当前对象的声音循环播放
                        mediaPlayer.setLooping(true);
                        //播放
                        mediaPlayer.start();

                        fileDescriptor = assetManager.openFd(mList.get(1).getPath() + ".mp3");
                        mediaPlayer2.reset();
                        mediaPlayer2.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mediaPlayer2.prepare();
                        //设置当前对象的声音循环播放
                        mediaPlayer2.setLooping(true);
                        //播放
                        mediaPlayer2.start();

                        fileDescriptor = assetManager.openFd(mList.get(2).getPath() + ".mp3");
                        mediaPlayer3.reset();
                        mediaPlayer3.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                        mediaPlayer3.prepare();
                        //设置当前对象的声音循环播放
                        mediaPlayer3.setLooping(true);
                        //播放
                        mediaPlayer3.start();
                    }
                } catch (IOException e) {
                    // A missing asset or a failed prepare ends loading at that slot. Slots loaded
                    // earlier keep playing, and later ones stay paused.
                    e.printStackTrace();
                    Log.e("gucdxj","22e="+e.toString());
                }
            } else {
                pauseAudio();
                ToolsHelper.setPlayingStatus(this, false);
            }
        } else {
            pauseAudio();
            ToolsHelper.setPlayingStatus(this, false);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also creates the players, so a client that binds before any start command can
        // call setData without hitting null slots.
        createMediaPlayer();
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification and stops the timer, so its onFinish cannot touch players that
        // are about to be released, then releases all three.
        stopForeground(true);
        cancelTimer();
        destoryMediaPlayer();
        ToolsHelper.setPlayingStatus(this, false);
    }

    /**
     * Detaches listeners, resets and releases each existing player and nulls its field, so
     * createMediaPlayer builds fresh ones on next use. Any exception is discarded.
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
            if (mediaPlayer2 != null) {
                mediaPlayer2.setOnCompletionListener(null);
                mediaPlayer2.setOnPreparedListener(null);
                mediaPlayer2.reset();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (mediaPlayer3 != null) {
                mediaPlayer3.setOnCompletionListener(null);
                mediaPlayer3.setOnPreparedListener(null);
                mediaPlayer3.reset();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the remaining time to -1, a value that neither the countdown nor cancelTimer produces.
     * It does not stop a countdown that is already running.
     */
    public void setFoverTime() {
        millisLeft = -1;
    }

    /**
     * Replaces any running countdown with a new one that ticks every second. For example,
     * setTimer(60000) makes getTimeLeft report 60000 at once, then about 59000, 58000 and so on.
     * When the countdown finishes, the notification is removed, the time drops to 0 and every slot
     * is paused.
     */
    public void setTimer(long millisInFuture) {
        millisLeft = millisInFuture;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                stopForeground(true);
                millisLeft = 0;
                pauseAudio();
            }
        }.start();
    }

    /**
     * Stops the countdown without pausing playback. The timer object is kept and is only replaced
     * by the next setTimer.
     */
    public void cancelTimer() {
        millisLeft = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public long getTimeLeft() {
        return millisLeft;
    }

    private Notification getNotification() {

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Reuses a MainActivity already on top of the task and clears anything above it, instead
        // of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("startedFromNotification", true);
        // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent for the same
        // target and makes a new one carrying this intent's extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        contentView.setTextViewText(R.id.notification_title, getResources().getString(R.string.app_name));
        contentView.setTextViewText(R.id.notification_desp, getResources().getString(R.string.playing));

        Notification.Builder builder = new Notification.Builder(this)
                .setContent(contentView)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingNotificationIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    public class AudioPlayerBinder extends Binder {
        public SelfSoundService getService() {
            return SelfSoundService.this;
        }
    }

    /**
     * Creates only the missing players, so it can be called at every entry point without replacing
     * ones that are already playing.
     */
    private void createMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
        }

        if (mediaPlayer3 == null) {
            mediaPlayer3 = new MediaPlayer();
        }
    }
}
