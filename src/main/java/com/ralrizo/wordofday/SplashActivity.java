/*
 * Gets the first words before the main screen opens. onCreate schedules the hourly alarm and calls
 * preload, which starts a download through DownloadService when a connection is available, or
 * shows a retry dialog a second later, and registers DownloadCompleteReceiver. Each
 * download-complete broadcast checks shared preferences: if words are stored it fetches pictures
 * for the new ones and switches to MainActivity, otherwise it requests another download. The
 * dialog's OK button sends the same broadcast, so it repeats that check.
 */
package com.ralrizo.wordofday;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    private BroadcastReceiver broadcastReceiver;
    private String domain = "http://s1.wordserver.example";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spash_screen);
        NewWordAlarm.startDownloadWordJob(this);
        this.preload();
    }

    private void preload() {
        if (Utils.internetConnectionAvailable(1000)) {
            getWordsFromServerAndSaveToPref();
        } else {
            Handler handler = new Handler();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    requestInternetConnectionDialog();
                }
            };
            // The Handler is bound to the main thread here, so the dialog appears on it one second
            // later.
            handler.postDelayed(runnable, 1000);
        }

        // The receiver is registered in both branches, so a finished download or the dialog's
        // broadcast is handled either way.
        broadcastReceiver = new DownloadCompleteReceiver();
        registerReceiver(broadcastReceiver, new IntentFilter("com.ralrizo.wordofday.DOWNLOAD_COMPLETE"), "com.ralrizo.wordofday.DOWNLOAD_COMPLETE", null);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(SplashActivity.class.getSimpleName(), "Download Completed");
            SharedPreferences pref = Common.getSharePref(context);
            ArrayList<Word> words = Common.getWordsFromPref(pref);
            // An empty or missing stored list triggers another download instead of opening
            // MainActivity, so this repeats until words are stored.
            if (words != null && words.size() > 0) {
                ArrayList<Word> newWords = (ArrayList<Word>) intent.getSerializableExtra("newWords");
                if (newWords != null) {
                    for (Word word : newWords) {
                        downloadNewImage(word);
                    }
                }

                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            } else {
                getWordsFromServerAndSaveToPref();
            }

        }
    }

    private void getWordsFromServerAndSaveToPref() {
        String androidID = Utils.getAndroidID(this);
        String currentTime = String.valueOf(System.currentTimeMillis());
        String userCountry = Utils.getUserCountry(this);
        // Same URL shape as NewWordAlarm's, except the second segment is "0" rather than "1" and
        // the host comes from the domain field, not a resource.
        String downloadLink = String.format("%s:8000/today_words/%s/%s/%s/%s",
                domain,
                "0",
                androidID,
                currentTime,
                userCountry
        );

        Intent downloaderIntent = new Intent(this, DownloadService.class);
        downloaderIntent.putExtra("download_link", downloadLink);
        this.startService(downloaderIntent);
    }

    public void requestInternetConnectionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        Button okButton = dialog.findViewById(R.id.alertOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent("com.ralrizo.wordofday.DOWNLOAD_COMPLETE");
                sendBroadcast(intent);
            }
        });
        // Not cancelable, so only the OK button dismisses it and sends the broadcast.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The delayed post can fire after the activity has started finishing, when showing a
        // dialog would fail.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    private void downloadNewImage(Word word) {
        String picUrl = word.getPic();
        String imgName = picUrl.substring(picUrl.lastIndexOf("/") + 1);
        picUrl = domain + picUrl;
        Log.d(SplashActivity.class.getSimpleName(), picUrl);
        // A null layout is passed because there is no page to fill here.
        new DownloadImageTask(this, null, imgName).execute(picUrl);

    }
}
