package com.ralrizo.wordofday;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.annotation.Config;

/*
 * The start, not a test: runs the app from SplashActivity under Robolectric with the word server stand-in,
 * on a device set to Spanish (Spain), and prints what each card shows (mvn -q test -Dtest=Start).
 */
@Config(qualifiers = "es-rES")
public class Start extends RobolectricHost {

    @Test
    public void run() {
        firstLaunch();
        ViewFlipper viewFlipper = openMainActivity().findViewById(R.id.viewFlip);
        print("Cards after the first launch", viewFlipper);
        fireAlarm();
        runStartedService();
        print("Cards after the hourly alarm", viewFlipper);
    }

    private static void print(String title, ViewFlipper viewFlipper) {
        System.out.println(title + ":");
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View card = viewFlipper.getChildAt(i);
            String line = "";
            for (int id : new int[] {R.id.word, R.id.hyphen, R.id.pron, R.id.date}) {
                TextView view = card.findViewById(id);
                line += view.getVisibility() == View.VISIBLE ? view.getText() + " | " : "";
            }
            ListView definitions = card.findViewById(R.id.list_definition);
            for (int j = 0; j < definitions.getCount(); j++) {
                line += definitions.getItemAtPosition(j) + " | ";
            }
            System.out.println(line + (((ImageView) card.findViewById(R.id.illustration)).getDrawable() == null ? "no picture" : "picture"));
        }
    }
}
