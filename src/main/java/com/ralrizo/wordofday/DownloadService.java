/*
 * On the IntentService worker thread, reads a JSON array of words from the URL in the
 * "download_link" extra and merges it into the saved list. It then saves the list and broadcasts
 * DOWNLOAD_COMPLETE with the words that were new. On an IOException nothing is saved or broadcast.
 */
package com.ralrizo.wordofday;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

/* Fetches the words of "download_link", saves those not saved before in front of the others and broadcasts them. */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Word[] downloaded;
        try (Reader reader = new InputStreamReader(new URL(intent.getStringExtra("download_link")).openStream(), "UTF-8")) {
            downloaded = new Gson().fromJson(reader, Word[].class);
        } catch (IOException e) {
            Log.e(DownloadService.class.getSimpleName(), "download failed", e);
            return;
        }

        SharedPreferences pref = Common.getSharePref(this);
        ArrayList<Word> words = Common.getWordsFromPref(pref);
        if (words == null) {
            words = new ArrayList<>();
        }
        ArrayList<Word> newWords = new ArrayList<>();
        for (Word word : downloaded) {
            // contains relies on Word.equals, which compares text only, so a word saved under
            // another date is skipped; repeats within one download are all kept, because only the
            // saved list is checked.
            if (!words.contains(word)) {
                newWords.add(word);
            }
        }
        // New words go in front, in server order: saved [b, c] and downloaded [a, b] give [a, b,
        // c].
        words.addAll(0, newWords);
        Common.saveWordsToPref(pref, words);

        Intent intentComplete = new Intent("com.ralrizo.wordofday.DOWNLOAD_COMPLETE");
        // Passed as a Serializable extra. It is empty when nothing was new, and the broadcast is
        // still sent.
        intentComplete.putExtra("newWords", newWords);
        sendBroadcast(intentComplete);
    }
}
