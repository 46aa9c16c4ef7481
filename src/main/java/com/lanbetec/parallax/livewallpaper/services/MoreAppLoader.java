package com.lanbetec.parallax.livewallpaper.services;

import android.app.Activity;
import android.net.Uri;

import c.g.a.f_2;
import c.g.a.j;

import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppItemClass;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns a JSON response into stored MoreAppItemClass entries and queues one image download per
 * entry.
 */
public class MoreAppLoader {


    private j downloader = new j(4);
    Activity activity;

    public MoreAppLoader(Activity activity) {
        this.activity = activity;

    }

    /**
     * Preferences are written only after the loop. Any failure therefore sets IsLoarded to false
     * and leaves the stored list untouched. Downloads queued before the failure still run.
     */
    public void parseMoreApps(String responseJson) {
        try {
            ArrayList<MoreAppItemClass> al = new ArrayList<>();
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MoreAppItemClass>>() {
            }.getType();
            MoreAppResponse my = gson.fromJson(responseJson, MoreAppResponse.class);
            if (my.getData() != null) {
                if (my.getData().size() > 0) {
                    for (int i = 0; i < my.getData().size(); i++) {

                        // The coin value must parse as an int. "12" gives 12, but "" or "1.5"
                        // throws and aborts the whole parse.
                        al.add(new MoreAppItemClass(my.getData().get(i).getApp_id(), my.getData().get(i).getTitle(), my.getData().get(i).getUrl_m(), Integer.parseInt(my.getData().get(i).getCoin())));
                        downloadImage(my.getData().get(i).getUrl_m(), my.getData().get(i).getTitle());
                    }
                }
            }
            // The explicit list type keeps the element type for later reading. If data is null,
            // "[]" is stored and IsLoarded becomes true.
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
     * Saves the image as title plus ".jpg" in purchaseImgFolderPath.
     */
    public void downloadImage(String url, String name) {
        File styleDir = new File(GalleryUtils.purchaseImgFolderPath);
        if (!styleDir.exists()) {
            styleDir.mkdirs();
        }
        String fileName = name + ".jpg";
        // Rejects titles that contain a path separator. "a/b" gives "a/b.jpg", whose getName is
        // "b.jpg", so the method returns. This keeps files inside the folder. A null title becomes
        // "null.jpg".
        if (!fileName.equals(new File(fileName).getName())) {
            return;
        }
        File file = new File("" + GalleryUtils.purchaseImgFolderPath + "/" + fileName);
        // An existing file is never fetched again, even if the URL for that title changes.
        if (!file.exists()) {
            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse("" + GalleryUtils.purchaseImgFolderPath + "/" + fileName);
            c.g.a.d_2 downloadRequest = new c.g.a.d_2(downloadUri);
            downloadRequest.a("Auth-Token", "YourTokenApiKey");
            downloadRequest.a(new c.g.a.a_2());
            downloadRequest.a(destinationUri).a(c.g.a.d_2.a_2.HIGH).a(new f_2() {
                @Override
                public void a(int id) {
                    String xxx = "onDownloadComplete: " + id;
                }

                @Override
                public void a(int id, int errorCode, String errorMessage) {
                    String xxx = "onDownloadComplete: Fail " + id;
                }

                @Override
                public void a(int downloadId, long totalBytes, long downloadedBytes, int progress) {

                }
            });
            downloader.a(downloadRequest);
        }
    }

}
