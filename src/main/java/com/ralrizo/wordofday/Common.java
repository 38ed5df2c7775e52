/*
 * Keeps the whole word list as one Gson JSON string under a single key of the private "wordofday"
 * preferences, so callers read the list, change it and write it back whole.
 */
package com.ralrizo.wordofday;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Common {
    private static final String WORDS = "words";

    public static SharedPreferences getSharePref(Context context) {
        return context.getSharedPreferences("wordofday", Context.MODE_PRIVATE);
    }

    /* null when nothing is saved */
    public static ArrayList<Word> getWordsFromPref(SharedPreferences pref) {
        String json = pref.getString(WORDS, null);
        return json == null ? null : new Gson().<ArrayList<Word>>fromJson(json, new TypeToken<ArrayList<Word>>() {}.getType());
    }

    public static void saveWordsToPref(SharedPreferences pref, ArrayList<Word> words) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getWordsFromPref already sees the new list.
        pref.edit().putString(WORDS, new Gson().toJson(words)).apply();
    }
}
