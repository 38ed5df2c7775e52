/*
 * Shows the stored words as swipeable pages in a ViewFlipper, loading pages lazily from both ends
 * of the word list. Each start rebuilds the pages from the list kept in shared preferences, or
 * hands off to SplashActivity when no list is stored. dispatchTouchEvent reads every touch; a
 * horizontal swipe flips the page and then checkFlipperBound adds more pages from the front or
 * back of the list. A receiver for the download-complete broadcast prepends newly downloaded words
 * as pages and shifts the head and tail indices to match.
 */
package com.ralrizo.wordofday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Base URL put in front of the relative pronunciation and picture paths stored with each word.
     */
    private String domain = "http://s1.wordserver.example";
    private SharedPreferences pref;
    private LayoutInflater inflater;
    private ViewFlipper viewFlipper;
    private ArrayList<Word> words;
    private float initialX;
    private float initialY;
    private int _senseId = 0;
    /**
     * How many words each loadNextHeadWords or loadNextTailWords call adds; initContext sets it to
     * 4 for the first fill and 2 afterwards.
     */
    private int PRE_LOAD_WORD = 1;
    /**
     * Index of the next word to load from the front; words [0, lastHeadLoadedWordIdx) already have
     * pages, at the same positions in the flipper.
     */
    private int lastHeadLoadedWordIdx;
    /**
     * Index of the next word to load from the back; words after it already have pages, placed
     * after the head pages. Once head passes tail every word is loaded and both loaders do
     * nothing.
     */
    private int lastTailLoadedWordIdx;
    private int LOAD_WORD_WHEN = 4;
    MediaPlayer mediaPlayer = new MediaPlayer();
    BroadcastReceiver broadcastReceiver;
    InterstitialAdView adView;
    GestureDetector gestureDetector;
    /**
     * Set on ACTION_DOWN when the press starts inside the current page's definition list, which
     * tightens the vertical limit for a swipe.
     */
    private boolean listViewClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pref = Common.getSharePref(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initContext();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initContext must be unregistered before the activity goes
        // away, and the player's resources freed.
        unregisterReceiver(broadcastReceiver);
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Runs on every onStart, so it resets both load indices and clears the flipper before
     * rebuilding pages from the stored list.
     */
    private void initContext() {
        words = Common.getWordsFromPref(pref);
        lastHeadLoadedWordIdx = 0;
        lastTailLoadedWordIdx = 0;
        initialX = 0;
        initialY = 0;

        if (words == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }else {
            // Tail loading begins at the last word, so the end of the list is reachable by swiping
            // backwards from the first page, since ViewFlipper wraps around.
            lastTailLoadedWordIdx = words.size() - 1;
            Log.d(MainActivity.class.getSimpleName(), "size: " + words.size());
            viewFlipper = findViewById(R.id.viewFlip);

            // animation
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
            viewFlipper.getInAnimation().setAnimationListener(new ViewFlipperListener(this, viewFlipper));

            viewFlipper.removeAllViews();

            // With 10 words the first fill loads words 0-3 at positions 0-3, then words 9, 8, 7, 6
            // each inserted at position 4, giving pages 0,1,2,3,6,7,8,9 with head 4 and tail 5.
            PRE_LOAD_WORD = 4;
            loadNextHeadWords();
            loadNextTailWords();

            PRE_LOAD_WORD = 2;

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            gestureDetector = new GestureDetector(this, new GestureListener(this, viewFlipper));
        }

        // onStart may run again; drop the receiver registered last time
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new NewWordReceiver();
        // The permission argument limits which senders can deliver this broadcast to the receiver.
        registerReceiver(broadcastReceiver, new IntentFilter("com.ralrizo.wordofday.DOWNLOAD_COMPLETE"), "com.ralrizo.wordofday.DOWNLOAD_COMPLETE", null);

        adView = new InterstitialAdView(this);

    }

    /**
     * Inflates up to PRE_LOAD_WORD pages moving forward from lastHeadLoadedWordIdx, stopping early
     * once it passes lastTailLoadedWordIdx so no word gets two pages. Each page goes at the
     * position equal to its word index, which holds because head pages fill positions 0 upward
     * without gaps.
     */
    private void loadNextHeadWords() {
        Log.d(TAG, "last head word Idx: " + lastHeadLoadedWordIdx);
        int nextTailIdx = lastHeadLoadedWordIdx + PRE_LOAD_WORD;
        for (; lastHeadLoadedWordIdx < nextTailIdx && lastHeadLoadedWordIdx <= lastTailLoadedWordIdx;
             lastHeadLoadedWordIdx++) {

            ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.word_layout, null);
            showWord(v, words.get(lastHeadLoadedWordIdx));
            viewFlipper.addView(v, lastHeadLoadedWordIdx);
            Log.d(MainActivity.class.getSimpleName(), "load head " + lastHeadLoadedWordIdx + " " +lastTailLoadedWordIdx);
        }
    }

    /**
     * Inflates up to PRE_LOAD_WORD pages moving backward from lastTailLoadedWordIdx, stopping once
     * it drops below lastHeadLoadedWordIdx. Each page is inserted at position
     * lastHeadLoadedWordIdx, right after the head pages and in front of earlier tail pages, so the
     * tail block stays in list order.
     */
    private void loadNextTailWords() {
        Log.d(TAG, "last tail word Idx: " + lastTailLoadedWordIdx);
        int nextHeadIdx = lastTailLoadedWordIdx - PRE_LOAD_WORD;
        for (; lastTailLoadedWordIdx > nextHeadIdx && lastTailLoadedWordIdx >= lastHeadLoadedWordIdx;
             lastTailLoadedWordIdx--) {

            ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.word_layout, null);
            showWord(v, words.get(lastTailLoadedWordIdx));
            viewFlipper.addView(v, lastHeadLoadedWordIdx);
            Log.d(MainActivity.class.getSimpleName(), "load tail " + lastTailLoadedWordIdx + " " +lastHeadLoadedWordIdx);
        }
    }

    /* Load next View in Frame if we are running out */
    public void checkFlipperBound() {
        // Compares the displayed position with the two load indices. After the 10-word fill,
        // showing position 0 gives 0 - 5 = -5, within LOAD_WORD_WHEN, so words 5 and 4 load; then
        // 4 - 0 = 4 triggers a head load that finds nothing left.
        int currentIdx = viewFlipper.getDisplayedChild();
        int tailIdx = viewFlipper.getChildCount();
        Log.d(MainActivity.class.getSimpleName(), "currentIdx: " + currentIdx);
        if (currentIdx - lastTailLoadedWordIdx <= LOAD_WORD_WHEN) {
            loadNextTailWords();
        }
        Log.d(MainActivity.class.getSimpleName(), "info: " + tailIdx + ", " + currentIdx);
        if (lastHeadLoadedWordIdx - currentIdx <= LOAD_WORD_WHEN) {
            loadNextHeadWords();
            Log.d(MainActivity.class.getSimpleName(), "headdd");
        }
    }

    /**
     * Fills one inflated page; each helper looks up its own views inside v, so the page need not
     * be attached to the flipper yet.
     */
    private void showWord(final ConstraintLayout v, final Word word) {
        showPron(v, word);
        showSpeaker(v, word);
        showDefinitions(v, word);
        showIllustration(v, word);
        showDate(v, word);
    }

    private void showSpeaker(final ConstraintLayout v, final Word word) {
        ImageButton speaker = v.findViewById(R.id.word_speaker);
        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Audio always comes from the first sense's American pronunciation path joined
                    // to domain; the file name derived next is only logged.
                    String pronUrl = word.getSenses().get(0).getSpeaker().getAmePron();
                    String mp3Name = pronUrl.substring(pronUrl.lastIndexOf("/") + 1);
                    Log.d(TAG, mp3Name);
                    // reset returns the shared player to the idle state that setDataSource
                    // requires, dropping any clip from an earlier tap.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(domain + pronUrl);
                    // Preparation runs asynchronously, and the listener below starts playback once
                    // the stream is ready, so the click does not block on the network.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The interstitial is requested on every tap, including when setting the data
                // source failed.
                adView.showInterstitialAd();
            }
        });
    }

    private void showPron(final ConstraintLayout v, Word word) {
        String userCountry = Utils.getUserCountry(this);
        Log.d(MainActivity.class.getSimpleName(), userCountry);
        TextView w = v.findViewById(R.id.word);
        w.setText(word.getText());

        TextView hyphen = v.findViewById(R.id.hyphen);
        // A translation for the user's country goes into the hyphen view at a larger size; without
        // one the view is removed from layout.
        if (word.getTranslatedWord(userCountry) != null) {
            hyphen.setText(word.getTranslatedWord(userCountry));
            hyphen.setTextSize(32);
        } else {
            hyphen.setVisibility(View.GONE);
        }

        TextView pron = v.findViewById(R.id.pron);
        // _senseId is never changed in this class, so the pronunciation shown is that of the first
        // sense.
        if (word.getSenses().get(_senseId).getPron() != null) {
            pron.setText(word.getSenses().get(_senseId).getPron());
        } else {
            pron.setVisibility(View.GONE);
        }

        Log.d(TAG, word.getText());
    }

    private void showIllustration(final ConstraintLayout v, Word word) {
        String picUrl = word.getPic();
        // The last path segment becomes the image name, e.g. "/img/cat.png" gives "cat.png";
        // DownloadImageTask then fetches the full URL asynchronously for this page.
        String imgName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
        picUrl = domain + picUrl;
        Log.d(TAG, picUrl);
        new DownloadImageTask(this, v, imgName).execute(picUrl);
    }

    private void showDefinitions(final ConstraintLayout v, Word word) {

        ListView listView = v.findViewById(R.id.list_definition);
        listView.setAdapter(new DefinitionAdapter(this, word.getSenses()));
    }

    private void showDate(ConstraintLayout v, Word word) {
        TextView date = v.findViewById(R.id.date);
        // Only the first ten characters, the yyyy-MM-dd part, are compared, so the stored date
        // must be at least that long. A match on today's local date gives red "Today", on
        // yesterday's "Yesterday", otherwise the raw date.
        String d = word.getDate().substring(0, 10);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String t = dateFormat.format(today);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        String y = dateFormat.format(cal.getTime());
        if (d.equals(t)) {
            date.setText("Today");
            date.setTextColor(Color.RED);
        } else if (d.equals(y)) {
            date.setText("Yesterday");
        } else {
            date.setText(d);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "Action Down");
                initialX = event.getX();
                initialY = event.getY();

                View wordLayout = this.viewFlipper.getCurrentView();
                ListView listView = wordLayout.findViewById(R.id.list_definition);
                listViewClicked = Utils.isViewContains(listView, initialX, initialY);
                break;
            case MotionEvent.ACTION_UP:
                float finalX = event.getX();
                float finalY = event.getY();
                // swipes starting on the definition list tolerate far less vertical movement
                float dist = listViewClicked ? 1f : 9999f;
                Log.d(TAG, "listview pressed " + dist);
                Log.d(TAG, "Action Up " + (initialX - finalX) + "  " + Math.abs(finalY - initialY));

                // A swipe needs over 10 px of horizontal travel and, with dist 1 or 9999, under
                // 100 px or 999900 px of vertical drift. A press on the list moving 50 px left and
                // 120 px down fails and falls through so the list can scroll; the same move
                // elsewhere flips to the next page.
                if (initialX - finalX > 10
                        && Math.abs(finalY - initialY) < 100f * dist
                        && words.size() > 1) {
                    // Animations are set again on every swipe because the two directions use
                    // opposite ones and addNewWord may have cleared them.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
                    viewFlipper.getInAnimation().setAnimationListener(new ViewFlipperListener(this, viewFlipper));
                    this.viewFlipper.showNext();
                    checkFlipperBound();

                    // Returning true consumes the release, so neither gestureDetector nor the
                    // child views see it.
                    return true;
                } else if (finalX - initialX > 10
                        && Math.abs(finalY - initialY) < 100f * dist
                        && words.size() > 1) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
                    viewFlipper.getInAnimation().setAnimationListener(new ViewFlipperListener(this, viewFlipper));
                    this.viewFlipper.showPrevious();
                    checkFlipperBound();
                    return true;
                } else {
                    // The flag is cleared only when no swipe happened; otherwise the next
                    // ACTION_DOWN overwrites it.
                    listViewClicked = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        // Presses, moves and non-swipe releases go to gestureDetector and then through normal view
        // dispatch.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public class NewWordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(NewWordReceiver.class.getSimpleName(), "NewWords");
            ArrayList<Word> newWords = (ArrayList<Word>) intent.getSerializableExtra("newWords");
            addNewWord(newWords);
        }
    }


    /**
     * Animations are cleared so the inserts play no page transitions. Each new word gets a page at
     * position i, keeping newWords' order at the front. Every existing word moves up by
     * numNewWord, so both load indices shift too: head 4 and tail 5 become 6 and 7 after two new
     * words.
     */
    public void addNewWord(ArrayList<Word> newWords) {
        int numNewWord = newWords.size();
        Log.d(NewWordReceiver.class.getSimpleName(), "numNewWord " + numNewWord);
        if (numNewWord > 0) {
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            for (int i = 0; i < numNewWord; i++) {
                ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.word_layout, null);
                showWord(v, newWords.get(i));
                viewFlipper.addView(v, i);
                // Drops views still running an exit animation from the flipper's drawing list.
                viewFlipper.clearDisappearingChildren();
            }
            lastHeadLoadedWordIdx += numNewWord;
            lastTailLoadedWordIdx += numNewWord;
            words.addAll(0, newWords);
        }
    }

}
