/*
 * Fetches a picture on a background thread and caches it in the app's files directory under
 * fileName, so later runs decode the saved file without the network. The decoded bitmap reaches
 * the card's illustration view on the main thread in onPostExecute.
 */
package com.ralrizo.wordofday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/* Downloads a picture once into the file fileName, reads it from there and shows it on the card, if one is given. */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;
    private ConstraintLayout card;
    private String fileName;

    public DownloadImageTask(Context context, ConstraintLayout card, String fileName) {
        this.context = context;
        this.card = card;
        this.fileName = fileName;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        File file = new File(context.getFilesDir(), fileName);
        // A file that is already present is never downloaded again, even if the URL differs.
        if (!file.exists()) {
            try (InputStream in = new URL(urls[0]).openStream()) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                Log.e(DownloadImageTask.class.getSimpleName(), "download failed: " + urls[0], e);
                // Removes the partly written file so a later run downloads again instead of
                // decoding a broken file.
                file.delete();
                return null;
            }
        }
        // decodeFile gives null when the file is not a readable image, and onPostExecute then
        // leaves the view unchanged.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // With a null card the task only fills the file cache.
        if (card != null && bitmap != null) {
            ((ImageView) card.findViewById(R.id.illustration)).setImageBitmap(bitmap);
        }
    }
}
