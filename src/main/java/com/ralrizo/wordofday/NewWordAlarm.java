/*
 * Fetches new words in the background: an hourly alarm broadcast reaches onReceive, which builds a
 * download URL from the domain resource, the device's Android ID, the current time and the user's
 * country, and starts DownloadService with it.
 */
package com.ralrizo.wordofday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NewWordAlarm extends BroadcastReceiver {
    private Context context;
    private static final int MY_NOTIFICATION_ID = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // The current time in milliseconds makes each request URL distinct.
        String downloadLink = String.format("%s:8000/today_words/%s/%s/%s/%s",
                context.getResources().getString(R.string.domain),
                "1",
                Utils.getAndroidID(context),
                String.valueOf(System.currentTimeMillis()),
                Utils.getUserCountry(context)
        );

        Intent downloaderIntent = new Intent(context, DownloadService.class);
        downloaderIntent.putExtra("download_link", downloadLink);
        context.startService(downloaderIntent);
        Log.d(NewWordAlarm.class.getSimpleName(), "RUN");
    }

    public static void startDownloadWordJob(Context context) {
        Intent alarmIntent = new Intent(context, NewWordAlarm.class);
        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
        // call, so rescheduling replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1231314, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // first run after 2 seconds, then hourly
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 2000L, AlarmManager.INTERVAL_HOUR,
                pendingIntent);
    }
}
