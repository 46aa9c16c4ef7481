/*
 * Starts the launcher, SlidingDrawer, through AppTestSupport and checks what it shows and starts.
 * The first test seeds photos in two folders plus a video. It then checks the tab and album names,
 * the two counters, the toolbar close item that appears once the search field has text, the device
 * width and notification channel set up at launch, and that the first drawer entry opens the
 * similar-photo screen. The second test checks that the static pendingRefresh flag makes onResume
 * start the GetFileList service and clear the flag.
 */
package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;
import com.lanbetec.parallax.livewallpaper.similardemo.SimilartPhotoViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launcher opens with its tabs, counters, albums, menu and drawer, and does its startup duties. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTabsCountersAndAlbums() {
        AppTestSupport.setUpStore();
        AppTestSupport.addPhoto("DCIM/Camera", "a.jpg", 0xFF2196F3);
        AppTestSupport.addPhoto("DCIM/Camera", "b.jpg", 0xFF4CAF50);
        AppTestSupport.addPhoto("Pictures/Holiday", "c.jpg", 0xFFFF9800);
        AppTestSupport.addVideo("Movies", "v.mp4");
        // Three photos across two folders and one video should give counters of 3 and 1, and the
        // folder names "Camera" and "Holiday" should appear as albums.
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();

        List<String> shown = AppTestSupport.texts(app.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Photos", "Videos", "Private", "Camera", "Holiday")));
        assertEquals("3", SlidingDrawer.photoCounterView.getText().toString());
        assertEquals("1", SlidingDrawer.videoCounterView.getText().toString());

        Toolbar toolbar = app.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_setting_menu).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_close).isVisible());
        // Typing into the shared search field is what makes the close action visible.
        SlidingDrawer.searchField.setText("Cam");
        assertTrue(toolbar.getMenu().findItem(R.id.action_close).isVisible());

        assertTrue(GalleryUtils.deviceWidth > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("com.filemanager.globalFileexplorer.ANDROID"));

        ListView drawer = app.findViewById(R.id.drawer_list);
        // Drawer position 0 opens SimilartPhotoViewerActivity.
        drawer.performItemClick(null, 0, 0);
        assertEquals(SimilartPhotoViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingRefreshRescansOnResume() {
        AppTestSupport.setUpStore();
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        // The flag is static; in the app it is set after a delete on the similar-photo screen.
        SlidingDrawer.pendingRefresh = true;
        // Clearing the services started during launch ensures the next started service is the one
        // onResume starts.
        shadowOf(app.getApplication()).clearStartedServices();
        app.onResume();
        Intent scan = shadowOf(app.getApplication()).getNextStartedService();
        assertEquals(GetFileList.class.getName(), scan.getComponent().getClassName());
        assertFalse(SlidingDrawer.pendingRefresh);
    }
}
