/*
 * Gson fills this data holder from the server's JSON and writes it to the preferences. It is
 * Serializable so that DownloadService can put lists of words in an Intent extra. Equality and
 * hash use text only, so list lookups match a word whatever its date, picture or senses.
 */
package com.ralrizo.wordofday;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/* A word as the word server sends it; kept in SharedPreferences as Gson's JSON. */
public class Word implements Serializable {
    private String text;
    private String pic;
    private String date;
    private HashMap<String, String> translations;
    private ArrayList<Sense> senses;

    public String getText() {
        return text;
    }

    public String getPic() {
        return pic;
    }

    /* "yyyy-MM-dd" */
    public String getDate() {
        return date;
    }

    public String getTranslatedWord(String country) {
        // A missing translations map and a country with no entry both give null.
        return translations == null ? null : translations.get(country);
    }

    public ArrayList<Sense> getSenses() {
        return senses;
    }

    /* the same word, whatever day it came on */
    @Override
    public boolean equals(Object o) {
        // Assumes text is set; a word with a null text throws here and in hashCode.
        return o instanceof Word && text.equals(((Word) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    public static class Sense implements Serializable {
        private String pron;
        private String definition;
        private Speaker speaker;

        public String getPron() {
            return pron;
        }

        /* what DefinitionAdapter shows */
        @Override
        public String toString() {
            return definition;
        }

        public Speaker getSpeaker() {
            return speaker;
        }
    }

    public static class Speaker implements Serializable {
        private String amePron;

        public String getAmePron() {
            return amePron;
        }
    }
}
