/*
 * Fetches and stores promotion data. FeedTask downloads two JSON feeds off the main thread, then
 * on the main thread hands the first to parseMoreApps and decodes the second into
 * SlidingDrawer.adModel. parseMoreApps converts each entry into a MoreAppItemClass and queues a
 * download of its image into GalleryUtils.purchaseImgFolderPath. It then saves the list as JSON
 * under GalleryUtils.appPurchaseResponseKey and records success or failure in the "IsLoarded"
 * preference.
 */
package com.lanbetec.parallax.livewallpaper.services;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.Utill.CustomModel;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppItemClass;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MoreAppLoader {


    /**
     * Each MoreAppLoader owns its own download manager, and FeedTask creates a new loader for
     * every parse.
     */
    private ThinDownloadManager downloader = new ThinDownloadManager(4);
    /**
     * Used as the Context for the preference writes.
     */
    Activity activity;

    public MoreAppLoader(Activity activity) {
        this.activity = activity;

    }

    /**
     * Any exception, including Integer.parseInt on a null or non-numeric coin, aborts the loop. In
     * that case nothing is written under appPurchaseResponseKey and IsLoarded becomes false. Image
     * downloads already queued for earlier entries still go ahead.
     */
    public void parseMoreApps(String responseJson) {
        try {
            ArrayList<MoreAppItemClass> al = new ArrayList<>();
            Gson gson = new Gson();
            // A TypeToken keeps the generic element type, so toJson writes the list as a JSON
            // array of MoreAppItemClass.
            Type type = new TypeToken<ArrayList<MoreAppItemClass>>() {
            }.getType();
            MoreAppResponse my = gson.fromJson(responseJson, MoreAppResponse.class);
            // Null or empty data leaves al empty. "[]" is then stored and IsLoarded is still set
            // to true.
            if (my.getData() != null) {
                if (my.getData().size() > 0) {
                    for (int i = 0; i < my.getData().size(); i++) {

                        al.add(new MoreAppItemClass(my.getData().get(i).getApp_id(), my.getData().get(i).getTitle(), my.getData().get(i).getUrl_m(), Integer.parseInt(my.getData().get(i).getCoin())));
                        // The download is queued before the list is saved, once for each entry.
                        downloadImage(my.getData().get(i).getUrl_m(), my.getData().get(i).getTitle());
                    }
                }
            }
            String json = gson.toJson(al, type);
            PrefsHelper.putString(activity, GalleryUtils.appPurchaseResponseKey, json);

            PrefsHelper.putBoolean(activity, "IsLoarded", true);
        } catch (Exception x) {
            String xx = "=>>GsonError:=>" + x.getMessage();
            System.out.println(xx);
            x.printStackTrace();
            PrefsHelper.putBoolean(activity, "IsLoarded", false);
        }
    }


    /**
     * Saves the image as "<name>.jpg" in the purchase image folder, creating that folder first if
     * needed. It returns right after queuing the request; the transfer runs on the download
     * manager's threads.
     */
    public void downloadImage(String url, String name) {
        File styleDir = new File(GalleryUtils.purchaseImgFolderPath);
        if (!styleDir.exists()) {
            styleDir.mkdirs();
        }
        String fileName = name + ".jpg";
        // Names with a path separator are rejected. For "a/b", the file name "a/b.jpg" has getName
        // "b.jpg", so nothing is downloaded.
        if (!fileName.equals(new File(fileName).getName())) {
            return;
        }
        File file = new File("" + GalleryUtils.purchaseImgFolderPath + "/" + fileName);
        // An existing file is never downloaded again, so a new image at the same URL under the
        // same title is not picked up.
        if (!file.exists()) {
            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse("" + GalleryUtils.purchaseImgFolderPath + "/" + fileName);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri);
            downloadRequest.addCustomHeader("Auth-Token", "YourTokenApiKey");
            downloadRequest.setRetryPolicy(new DefaultRetryPolicy());
            downloadRequest.setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setDownloadListener(new DownloadStatusListener() {
                @Override
                public void onDownloadComplete(int id) {
                    String xxx = "onDownloadComplete: " + id;
                }

                @Override
                public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                    String xxx = "onDownloadComplete: Fail " + id;
                }

                @Override
                public void onProgress(int downloadId, long totalBytes, long downloadedBytes, int progress) {

                }
            });
            downloader.add(downloadRequest);
        }
    }

    /**
     * Fetches the promotion feeds: execute(moreAppsUrl, adModuleUrl). The more-apps feed goes to
     * parseMoreApps, the ad-module feed becomes SlidingDrawer.adModel. A feed that cannot be
     * fetched or read leaves what was there.
     */
    public static class FeedTask extends AsyncTask<String, Void, String[]> {
        private final Activity activity;

        public FeedTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String[] doInBackground(String... urls) {
            // Fetches run one after another in the given order, and each result sits at the same
            // index as its URL.
            String[] feeds = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                feeds[i] = fetch(urls[i]);
            }
            return feeds;
        }

        @Override
        protected void onPostExecute(String[] feeds) {
            // Indexes 0 and 1 are read without a length check, so execute needs at least two URLs.
            if (feeds[0] != null) {
                // Runs on the main thread, so parsing and the preference writes happen there.
                new MoreAppLoader(activity).parseMoreApps(feeds[0]);
            }
            if (feeds[1] != null) {
                try {
                    // A decode failure leaves the previous adModel in place.
                    SlidingDrawer.adModel = new Gson().fromJson(feeds[1], CustomModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the body decoded as UTF-8, or null on any IOException. That includes a malformed
         * URL, a timeout after 10 s to connect or 10 s between reads, and an HTTP error status,
         * because getInputStream throws for those.
         */
        private static String fetch(String url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    // disconnect runs after the stream is closed, whether or not the read
                    // succeeded.
                    connection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
        }
    }

}
