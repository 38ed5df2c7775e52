/*
 * Tests the download path from start to end against WordServer: a first launch that schedules the
 * alarm and saves words and pictures, the offline dialog and its retry, the hourly alarm adding
 * the day's word only once, and a failed download that changes nothing.
 */
package com.ralrizo.wordofday;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WordsFromServerTest extends RobolectricHost {

    @Test
    public void firstLaunchSavesTheWordsAndTheirPicturesAndOpensTheCards() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash must schedule a repeating alarm with an interval of one hour.
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getIntervalMs());
        // Type 0 in the path asks for all words, as a first launch needs.
        assertTrue(runStartedService().getStringExtra("download_link").startsWith("http://s1.wordserver.example:8000/today_words/0/"));
        assertEquals(9, savedWords().size());
        // Pictures are cached in the files directory under names such as bold.png.
        assertTrue(new File(app.getFilesDir(), "bold.png").exists());
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    /**
     * Replaces Utils.internetConnectionAvailable so that every check reports no connection.
     */
    @Implements(Utils.class)
    public static class NoInternet {
        @Implementation
        protected static boolean internetConnectionAvailable(int timeOut) {
            return false;
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the app's own classes, without which the
     * NoInternet shadow of Utils would not apply.
     */
    @Test
    @Config(shadows = NoInternet.class, instrumentedPackages = "com.ralrizo.wordofday")
    public void withoutInternetTheDialogsOkAsksTheServerAgain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedService());
        // The dialog is expected only after a delay, so the looper is advanced one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // OK must close the dialog and start the download service, although the check still
        // reports no connection.
        dialog.findViewById(R.id.alertOK).performClick();
        idle();
        assertFalse(dialog.isShowing());
        runStartedService();
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    @Test
    public void theHourlyAlarmPutsANewWordInFrontOfTheCardsOnce() {
        firstLaunch();
        ArrayList<Word> words = savedWords();
        // Dropping the newest saved word leaves eight cards, as if that day's word had not arrived
        // yet.
        String today = words.remove(0).getText();
        Common.saveWordsToPref(Common.getSharePref(app), words);
        ViewFlipper viewFlipper = openMainActivity().findViewById(R.id.viewFlip);
        assertEquals(8, viewFlipper.getChildCount());
        // Running twice checks that the second alarm, bringing the same word, adds nothing, since
        // Word.equals matches it by text.
        for (int i = 0; i < 2; i++) {
            fireAlarm();
            // Type 1 asks only for that day's word.
            assertTrue(runStartedService().getStringExtra("download_link").contains("/today_words/1/"));
            assertEquals(9, viewFlipper.getChildCount());
            assertEquals(today, ((TextView) viewFlipper.getChildAt(0).findViewById(R.id.word)).getText());
            assertEquals(today, savedWords().get(0).getText());
            assertEquals(9, savedWords().size());
        }
    }

    @Test
    public void aFailedDownloadSavesAndBroadcastsNothing() {
        // WordServer has no context for this path, so the request gets a 404 and openStream throws
        // an IOException.
        Intent intent = new Intent(app, DownloadService.class).putExtra("download_link", "http://s1.wordserver.example:8000/none");
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        assertNull(savedWords());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
