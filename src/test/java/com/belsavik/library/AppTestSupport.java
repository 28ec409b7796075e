package com.belsavik.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belsavik.library.db.QuranDatabase;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.playback.PlayBackService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The host's part of a device, for the tests and the start: a fresh process (the app's static state
 * cleared), mounted external storage, the data folder laid out as on a device
 * (Environment.getDataDirectory()/data/<package> is the app's data dir; surefire points ANDROID_DATA
 * under target/), and the bound PlayBackService's real binder, which Robolectric does not deliver
 * by itself.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestSupport {

    protected Application app;
    private ServiceController<PlayBackService> playback;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedData.setmSharedData(null);
        QuranDatabase.setInstance(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File appData = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
        appData.getParentFile().mkdirs();
        Files.deleteIfExists(appData.toPath());
        Files.createSymbolicLink(appData.toPath(), app.getDataDir().toPath());
        new File(app.getDataDir(), "databases").mkdirs();
    }

    /** The process ends: the service goes, with the callbacks of this test's screens (a static list). */
    @After
    public void endProcess() {
        if (playback != null) playback.destroy();
    }

    /** Starts the launcher activity from the manifest, as the launcher does. */
    protected SplashActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        bindPlaybackService();
        return splash;
    }

    /** Launches the app and lets the splash hand over to the table of contents (a touch ends it). */
    protected TableOfContentActivity launchToTableOfContent() throws InterruptedException {
        SplashActivity splash = launch();
        long now = SystemClock.uptimeMillis();
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return startNext(splash, TableOfContentActivity.class);
    }

    /** Waits for the activity that {@code from} starts and creates it as Android would. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getName() + " to start, got " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A device creates the bound service when it is first bound: here its binder is handed to every bind. */
    protected PlayBackService bindPlaybackService() {
        Intent intent = new Intent(app, PlayBackService.class);
        playback = Robolectric.buildService(PlayBackService.class, intent).create();
        PlayBackService service = playback.get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayBackService.class), binder);
        return service;
    }
}
