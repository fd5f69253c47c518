package com.valvalor.sleepsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valvalor.sleepsound.services.SelfSoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/**
 * Does the part of Android that Robolectric leaves to the harness: media its player accepts,
 * launching the manifest's launcher activity, and starting, binding and listing SelfSoundService.
 */
public class AndroidHost {
    private static ServiceController<SelfSoundService> service;
    private static int startId;

    /** Lets the player take any asset; an asset's data source is named by its place in the apk. */
    public static void prepareMedia() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        service = null;
    }

    /** Starts the activity that the manifest marks as launcher, found through the launch intent. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Runs the service start that the app asked for: creates the service the first time, hands its
     * binder to bindService and lists it as running, then delivers the start command.
     */
    public static SelfSoundService runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(SelfSoundService.class, intent).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    intent.getComponent(), service.get().onBind(intent));
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, SelfSoundService.class);
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(manager).setServices(Collections.singletonList(info));
        }
        service.withIntent(intent).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }
}
