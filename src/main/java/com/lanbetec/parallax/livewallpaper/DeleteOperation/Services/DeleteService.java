package com.lanbetec.parallax.livewallpaper.DeleteOperation.Services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the files of "FILE_PATHS" that File.delete could not, through the granted folder tree
 * ("URI" in SettingsStore), drops their MediaStore rows, and broadcasts "DeleteCompleted" with
 * "started" before and "completed" after.
 */
public class DeleteService extends IntentService {

    public DeleteService() {
        super("DeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> paths = (ArrayList<String>) intent.getSerializableExtra("FILE_PATHS");
        sendBroadcast(new Intent("DeleteCompleted").setPackage(getPackageName()).putExtra("started", true));
        String tree = (String) SettingsStore.getPreference(this, String.class, "URI", null);
        for (String path : paths) {
            File file = new File(path);
            if (file.exists() && !file.delete() && tree != null) {
                DocumentFile document = findDocument(DocumentFile.fromTreeUri(this, Uri.parse(tree)), path);
                if (document != null) {
                    document.delete();
                }
            }
            if (!file.exists()) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
            }
        }
        sendBroadcast(new Intent("DeleteCompleted").setPackage(getPackageName()).putExtra("completed", true));
    }

    /** Walks the path below the card's root (/storage/<card>/...) down the granted tree. */
    private DocumentFile findDocument(DocumentFile root, String path) {
        String[] parts = path.split("/");
        DocumentFile document = root;
        for (int i = 3; i < parts.length && document != null; i++) {
            document = document.findFile(parts[i]);
        }
        return document;
    }
}
