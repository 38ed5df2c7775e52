package com.ralrizo.wordofday;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import wordserver.WordServer;

import static org.robolectric.Shadows.shadowOf;

/* Does the host's part for the app under Robolectric, with the word server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricHost {
    private static WordServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new WordServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void runTasksWhenExecuted() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /* runs the service that the app started, then delivers what it broadcast */
    protected Intent runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        idle();
        return intent;
    }

    /* launches the app from SplashActivity, runs the download that it starts and closes it */
    protected void firstLaunch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        runStartedService();
        splash.destroy();
    }

    protected ArrayList<Word> savedWords() {
        return Common.getWordsFromPref(Common.getSharePref(app));
    }

    protected String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /* opens the MainActivity that the app started */
    protected MainActivity openMainActivity() {
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /* fires the alarm that the app scheduled */
    protected void fireAlarm() {
        ShadowAlarmManager alarmManager = shadowOf(app.getSystemService(AlarmManager.class));
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
