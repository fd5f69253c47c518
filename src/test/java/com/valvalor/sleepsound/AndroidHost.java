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
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/**
 * Does the part of Android that Robolectric leaves to the harness: media its player accepts,
 * launching the manifest's launcher activity, and starting, binding and listing SelfSoundService.
 */
public class AndroidHost {
    private static ServiceController<SelfSoundService> service;
    private static int startId;

    /**
     * Lets the player take any asset (as a day long, so that looping posts no events in a test),
     * names an asset's data source by its place in the apk, and has a call in the wrong state
     * report an error, as a device does, not go on silently.
     */
    public static void prepareMedia() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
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
     * Creates SelfSoundService, as the system does on its first start or bind, and hands its binder
     * to bindService. Robolectric connects a binding at the next idle, so this comes before the tap
     * that starts and binds the service.
     */
    public static SelfSoundService createService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SelfSoundService.class);
        service = Robolectric.buildService(SelfSoundService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        return service.get();
    }

    /** Delivers the start that the app asked for, lists the service as running and connects its binding. */
    public static void runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SelfSoundService.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(info));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
