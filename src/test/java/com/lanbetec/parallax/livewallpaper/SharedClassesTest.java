/*
 * Tests for the classes several screens share. They check that MediaItem equality depends on name
 * alone. They check StorageHelper.checkStorageAccess's three return codes and when it asks for
 * folder access. They check that DeleteService removes a file and its media-store row and
 * broadcasts start and finish.
 */
package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanbetec.parallax.livewallpaper.DeleteOperation.Services.DeleteService;
import com.lanbetec.parallax.livewallpaper.DeleteOperation.StorageHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules of the classes that many screens share. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    @Test
    public void albumsAreFoundByNameAlone() {
        MediaItem camera = new MediaItem();
        camera.setName("Camera");
        camera.setPath("123");
        ArrayList<String> tags = new ArrayList<>();
        tags.add("/sdcard/DCIM/Camera/a.jpg");
        camera.setTags(tags);
        // The unnamed item sits first, so a match at index 1 shows indexOf skipped it.
        List<MediaItem> albums = new ArrayList<>(List.of(new MediaItem(), camera));
        MediaItem probe = new MediaItem();
        probe.setName("Camera");
        // The probe has no path or tags, yet equals Camera, whose path is "123" and which has one
        // tag.
        assertEquals(1, albums.indexOf(probe));
        probe.setName("Holiday");
        assertFalse(albums.contains(probe));
    }

    @Test
    public void storageCheckGivesItsThreeOutcomes() {
        AppTestSupport.setUpStore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageHelper helper = new StorageHelper(activity);
        // 0 is returned for a folder under the primary store set up by the test support.
        assertEquals(0, helper.checkStorageAccess(AppTestSupport.folder("DCIM")));

        File card = new File("/storage/1234-5678/DCIM");
        // A removable-volume path without a granted tree gives 2 and launches an
        // open-document-tree request with request code 3.
        assertEquals(2, helper.checkStorageAccess(card));
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());
        assertEquals(3, ask.requestCode);

        // A tree URI for volume 1234-5678 (the %3A is an encoded colon), stored under "URI", turns
        // the answer for the same card path into 1.
        SettingsStore.putPreference(activity, "URI", "content://com.android.externalstorage.documents/tree/1234-5678%3A");
        assertEquals(1, helper.checkStorageAccess(card));
    }

    @Test
    public void deleteServiceDeletesAndBroadcasts() {
        AppTestSupport.setUpStore();
        File photo = AppTestSupport.addPhoto("DCIM/Camera", "a.jpg", 0xFF2196F3);
        ArrayList<String> paths = new ArrayList<>(List.of(photo.getPath()));
        Intent intent = new Intent(AppTestSupport.app(), DeleteService.class).putExtra("FILE_PATHS", paths).putExtra("ServiceType", "show");
        DeleteService service = Robolectric.buildService(DeleteService.class, intent).create().get();
        // create() alone does not deliver the intent, so onStartCommand is called directly.
        service.onStartCommand(intent, 0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle(); // the service's own thread works through the intent
        }

        assertFalse(photo.exists());
        // An empty query result shows the photo's media-store row went along with the file.
        Cursor rows = AppTestSupport.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        List<Intent> sent = shadowOf(AppTestSupport.app()).getBroadcastIntents();
        // The first broadcast signals the start; the final one carries the completed flag.
        assertEquals("DeleteCompleted", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("started", false));
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("completed", false));
    }
}
