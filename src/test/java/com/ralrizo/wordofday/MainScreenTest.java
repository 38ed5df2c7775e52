/*
 * Robolectric tests of MainActivity's cards under the Spanish (Spain) locale. Each test except the
 * splash one first runs the app's first launch so that the words from WordServer are saved, then
 * opens the MainActivity it started. The tests cover card contents, swiping and the pronunciation
 * speaker.
 */
package com.ralrizo.wordofday;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Makes Utils.getUserCountry give "ES"; the expected translation "celo" on the first card relies
 * on it.
 */
@Config(qualifiers = "es-rES")
public class MainScreenTest extends RobolectricHost {

    private MainActivity open() {
        // firstLaunch leaves MainActivity's start intent pending, and openMainActivity consumes
        // it, so this order is needed.
        firstLaunch();
        return openMainActivity();
    }

    private static CharSequence text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText();
    }

    @Test
    public void eachCardShowsItsWord() {
        ViewFlipper viewFlipper = open().findViewById(R.id.viewFlip);
        View today = viewFlipper.getChildAt(0);
        // Expected fields of the first card: word, translation, pronunciation and the "Today"
        // label.
        assertEquals("zeal celo ziːl Today",
                text(today, R.id.word) + " " + text(today, R.id.hyphen) + " " + text(today, R.id.pron) + " " + text(today, R.id.date));
        assertEquals(Color.RED, ((TextView) today.findViewById(R.id.date)).getCurrentTextColor());
        // The picture is already there because RobolectricHost runs AsyncTasks at once on the
        // calling thread.
        assertNotNull(((ImageView) today.findViewById(R.id.illustration)).getDrawable());
        assertEquals("Yesterday", text(viewFlipper.getChildAt(1), R.id.date));
        View candid = viewFlipper.getChildAt(2);
        // The third card's word has no translation or pronunciation shown, and its date is the ISO
        // day two days back, because the server dates words backwards from today.
        assertEquals(View.GONE, candid.findViewById(R.id.hyphen).getVisibility());
        assertEquals(View.GONE, candid.findViewById(R.id.pron).getVisibility());
        assertEquals(LocalDate.now().minusDays(2).toString(), text(candid, R.id.date));
        ListView definitions = candid.findViewById(R.id.list_definition);
        // Row 1 is the second sense, and text1 is the TextView of simple_list_item_1.
        assertEquals("taken unposed", text(definitions.getAdapter().getView(1, null, definitions), android.R.id.text1));
    }

    @Test
    public void withoutSavedWordsTheCardsGoToSplash() {
        // No firstLaunch here, so nothing is saved: the activity must finish itself and start
        // SplashActivity.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertEquals(SplashActivity.class.getName(), startedActivity());
    }

    @Test
    public void swipesMoveBetweenTheCardsAndLoadMore() {
        MainActivity mainActivity = open();
        ViewFlipper viewFlipper = mainActivity.findViewById(R.id.viewFlip);
        int shown = viewFlipper.getDisplayedChild();
        // A left move of 200 near the top of the window with a drop of 150 must advance one card;
        // 9 children are the nine words the first launch saved.
        swipe(mainActivity, 200, 10, 150);
        assertEquals(shown + 1, viewFlipper.getDisplayedChild());
        assertEquals(9, viewFlipper.getChildCount());
        // Runs what the flip posted to the main looper before the next swipe.
        idle();
        int[] definitions = new int[2];
        viewFlipper.getCurrentView().findViewById(R.id.list_definition).getLocationInWindow(definitions);
        // Starting just inside the definition list, a right move with a drop of 150 must leave the
        // card as it is, while a drop of 50 must flip back.
        swipe(mainActivity, -200, definitions[1] + 1, 150);
        assertEquals(shown + 1, viewFlipper.getDisplayedChild());
        swipe(mainActivity, -200, definitions[1] + 1, 50);
        assertEquals(shown, viewFlipper.getDisplayedChild());
    }

    /* a horizontal move of dx from the right, with a vertical move of dy */
    private static void swipe(MainActivity mainActivity, float dx, float y, float dy) {
        // Both events use time 0 and start at x 250; a positive dx ends the move left of where it
        // began.
        mainActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, y, 0));
        mainActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250 - dx, y + dy, 0));
    }

    @Test
    public void theSpeakerPlaysTheFirstSensesAmericanPronunciation() {
        MainActivity mainActivity = open();
        // ShadowMediaPlayer fails on data sources it has no media info for, so the audio URL is
        // given a duration of 1000 ms first.
        DataSource pronunciation = DataSource.toDataSource("http://s1.wordserver.example/audio/zeal.wav");
        ShadowMediaPlayer.addMediaInfo(pronunciation, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((ViewFlipper) mainActivity.findViewById(R.id.viewFlip)).getChildAt(0).findViewById(R.id.word_speaker).performClick();
        idle();
        MediaPlayer mediaPlayer = mainActivity.mediaPlayer;
        assertEquals(pronunciation, shadowOf(mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
    }
}
