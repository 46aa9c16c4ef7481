/*
 * Robolectric tests drive the app's Videos tab and a video album screen through real clicks,
 * long-presses, menu items and dialogs. They then check what the views, toasts, started intents,
 * dialogs, preferences and the media store show. setUp seeds a fresh store with two videos in
 * Movies, one video and one photo in DCIM/Camera, so each test starts from three videos in two
 * albums. The helpers below open the Videos tab, find a fragment, open an album by its tile text,
 * reach a grid thumbnail, and tap popup items and copy/move dialog rows; most call
 * AppTestSupport.settle between an action and its checks. Static fields on SlidingDrawer,
 * InnerVideoAlbumActivity and SlideShowActivity are read as the screens' shared state.
 */
package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.InnerVideoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.fragments.AlbumFragment;
import com.lanbetec.parallax.livewallpaper.fragments.VideoAlbumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The Videos tab's albums, a video album's grid, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Files created in setUp; tests match them against grid paths and store rows by path.
     */
    File party;
    File trip;
    File beach;

    @Before
    public void setUp() {
        // Store setup comes first so the files added below land in it.
        AppTestSupport.setUpStore();
        party = AppTestSupport.addVideo("Movies", "party.mp4");
        trip = AppTestSupport.addVideo("Movies", "trip.mp4");
        beach = AppTestSupport.addVideo("DCIM/Camera", "beach.mp4");
        // The photo shares the Camera album with beach.mp4, but the video checks below count
        // Camera as 1, so photos stay out of the video albums and the video counter.
        AppTestSupport.addPhoto("DCIM/Camera", "a.jpg", 0xFF2196F3);
    }

    @Test
    public void videoAlbumsWithCounterSearchAndSettings() {
        SlidingDrawer app = startOnVideos();
        RecyclerView albums = videoAlbums(app);
        List<String> shown = AppTestSupport.texts(albums);
        // Each album tile shows its name and its video count: Movies has party and trip (2),
        // Camera has beach (1).
        assertTrue(shown.toString(), shown.containsAll(List.of("Movies", "2", "Camera", "1")));
        // The counter is the sum over albums: 2 + 1 = 3.
        assertEquals("3", SlidingDrawer.videoCounterView.getText().toString());

        // "mov" matches Movies only, so the filtered list drops to one album.
        SlidingDrawer.searchField.setText("mov");
        // The filter publishes later on the main thread, so the count is polled rather than read
        // at once.
        waitForFilter(albums, 1);
        assertTrue(AppTestSupport.texts(albums).contains("Movies"));
        ((Toolbar) app.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_close, 0);
        // Closing the search brings back both albums.
        waitForFilter(albums, 2);

        // The settings popup switches both tabs to a list, then to a 2-column grid.
        ((Toolbar) app.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting_menu, 0);
        clickPopupItem("List view");
        // The photo tab's list is checked too, because the view setting applies to both tabs.
        RecyclerView photoAlbums = fragment(app, AlbumFragment.class).getView().findViewById(R.id.recyclerView);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(albums.getLayoutManager() instanceof LinearLayoutManager);
        assertFalse(photoAlbums.getLayoutManager() instanceof GridLayoutManager);
        // The chosen layout is stored in preferences as "list".
        assertEquals("list", PrefsHelper.getString(app, GalleryUtils.galleryViewTypeKey));
        ((Toolbar) app.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting_menu, 0);
        clickPopupItem("2 columns");
        assertEquals(2, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) photoAlbums.getLayoutManager()).getSpanCount());

        // Sort by name, A to Z.
        ((Toolbar) app.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting_menu, 0);
        clickPopupItem("Sort by");
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.name).performClick();
        sort.findViewById(R.id.ascending).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) sort).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppTestSupport.settle();
        // Texts run tile by tile with the count before the name, so name A to Z gives Camera (1)
        // before Movies (2).
        assertEquals(List.of("1", "Camera", "2", "Movies"), AppTestSupport.texts(albums));
    }

    @Test
    public void videoAlbumListChangesOnlyWhenTheSearchIsPublished() throws InterruptedException {
        // The adapter of the Videos tab's album list, which also acts as a Filterable.
        RecyclerView.Adapter<?> adapter = videoAlbums(startOnVideos()).getAdapter();
        // While the search runs on its worker thread, the list keeps the albums it shows.
        AppTestSupport.filterOnWorker(((Filterable) adapter).getFilter(), "mov", () -> assertEquals(2, adapter.getItemCount()));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void noVideosShowsTheEmptyState() {
        // Every video row is removed before the app starts; the photo row stays, since only the
        // video table is cleared.
        AppTestSupport.app().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        SlidingDrawer app = startOnVideos();
        View page = fragment(app, VideoAlbumFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_nomedia).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_msg).getVisibility());
        // With no videos the counter reads "0" and both the empty image and message are shown.
        assertEquals("0", SlidingDrawer.videoCounterView.getText().toString());
    }

    @Test
    public void videoAlbumPlaySelectShareFavoriteWallpaperAndMessages() {
        // Movies holds party and trip, so the grid has two cells.
        InnerVideoAlbumActivity album = openAlbum("Movies");
        assertEquals("Movies", ((android.widget.TextView) album.findViewById(R.id.txt_drawer_title)).getText().toString());
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        View actionBar = album.findViewById(R.id.rlt_actionview);

        // A tap plays the video in the slideshow screen.
        thumb(grid, 1).performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, SlideShowActivity.startPosition);
        assertEquals(2, SlideShowActivity.slideshowPhotoPaths.size());

        // Nothing selected: each action says so.
        album.findViewById(R.id.lnr_share).performClick();
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.lnr_more).performClick();
        clickPopupItem("Copy to");
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());

        // Long-press selects and shows the action bar; select all; then Back clears.
        thumb(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        // With one video selected, wallpaper opens a chooser wrapping an ATTACH_DATA intent.
        album.findViewById(R.id.lnr_wallpaper).performClick();
        Intent setAs = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, setAs.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) setAs.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Select all makes two selected; wallpaper then refuses with a toast and starts no
        // activity.
        shadowOf(album).clickMenuItem(R.id.ic_selectall);
        AppTestSupport.settle();
        album.findViewById(R.id.lnr_wallpaper).performClick();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());

        // Share sends every selected video: SEND_MULTIPLE with two streams.
        album.findViewById(R.id.lnr_share).performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        album.findViewById(R.id.lnr_more).performClick();
        // Favorite stores both names in the favorites preference and ends selection mode, hiding
        // the action bar.
        clickPopupItem("Favorite");
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        String favorites = PrefsHelper.getString(album, GalleryUtils.favoritePhotoVideosKey);
        assertTrue(favorites, favorites.contains("party.mp4") && favorites.contains("trip.mp4"));
        assertEquals(View.GONE, actionBar.getVisibility());

        thumb(grid, 0).performLongClick();
        // Back with a selection clears it, so the next tap plays again rather than selecting.
        album.onBackPressed();
        assertEquals(View.GONE, actionBar.getVisibility());
        thumb(grid, 0).performClick();
        assertEquals(SlideShowActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() {
        InnerVideoAlbumActivity album = openAlbum("Movies");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // Delete with nothing selected only toasts.
        album.findViewById(R.id.lnr_delete).performClick();
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());

        // indexOf finds party's cell from the album's path list, since the grid order need not
        // match the order the files were added.
        thumb(grid, indexOf(grid, party)).performLongClick();
        album.findViewById(R.id.lnr_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm message counts the selected files, here one.
        assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("1 files deleted?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();

        // After confirming, party is gone from disk and from the store, trip is untouched, and the
        // grid and action bar follow.
        assertFalse(party.exists());
        assertTrue(trip.exists());
        assertEquals(List.of(trip.getPath()), videoRows("Movies"));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.rlt_actionview).getVisibility());
    }

    @Test
    public void copyAndMoveToAnotherAlbum() {
        InnerVideoAlbumActivity album = openAlbum("Movies");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        thumb(grid, indexOf(grid, party)).performLongClick();
        album.findViewById(R.id.lnr_more).performClick();
        // Copy keeps the source; Camera then has beach plus a copy whose name starts with "party",
        // so two rows.
        clickPopupItem("Copy to");
        pickAlbum("Camera");
        assertTrue(party.exists());
        List<String> copied = videoRows("Camera");
        assertEquals(2, copied.size());
        assertTrue(copied.toString(), copied.stream().anyMatch(p -> new File(p).getName().startsWith("party") && new File(p).exists()));
        // After the copy the album screen finishes, so the next step reopens it.
        assertTrue(album.isFinishing());

        album = openAlbum("Movies");
        grid = album.findViewById(R.id.recyclerView);
        thumb(grid, indexOf(grid, trip)).performLongClick();
        album.findViewById(R.id.lnr_more).performClick();
        // Move removes the source: Movies keeps only party and Camera grows to three rows (beach,
        // party copy, trip copy).
        clickPopupItem("Move to");
        pickAlbum("Camera");
        assertFalse(trip.exists());
        assertEquals(List.of(party.getPath()), videoRows("Movies"));
        List<String> camera = videoRows("Camera");
        assertEquals(3, camera.size());
        assertTrue(camera.toString(), camera.stream().anyMatch(p -> new File(p).getName().startsWith("trip") && new File(p).exists()));
    }

    @Test
    public void hideMovesIntoTheVaultAndAddsToTheOriginsMap() {
        // A security-question flag and a PIN are stored first; with them set, hide runs here
        // straight after the click.
        PrefsHelper.putBoolean(AppTestSupport.app(), GalleryUtils.securityQuestionSetKey, true);
        PrefsHelper.putString(AppTestSupport.app(), "passwordpin", "1234");
        // An origins map with one entry is preset so the test can check that hiding adds to it
        // rather than replacing it.
        PrefsHelper.putString(AppTestSupport.app(), GalleryUtils.actualPhotosPathKey, "{\"old.jpg\":\"/sdcard/Pictures/old.jpg\"}");
        InnerVideoAlbumActivity album = openAlbum("Movies");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The lock menu item with nothing selected only toasts.
        shadowOf(album).clickMenuItem(R.id.ic_lock);
        assertEquals("Select Video", ShadowToast.getTextOfLatestToast());

        thumb(grid, indexOf(grid, party)).performLongClick();
        album.findViewById(R.id.lnr_hide).performClick();
        AppTestSupport.settle();

        assertFalse(party.exists());
        // Hidden videos go to GalleryUtils.photoFolderPath under their own file name.
        assertTrue(new File(GalleryUtils.photoFolderPath, "party.mp4").exists());
        assertEquals(List.of(trip.getPath()), videoRows("Movies"));
        // The origins preference is a JSON map from the hidden file's name to its original
        // absolute path.
        Map<?, ?> origins = new com.google.gson.Gson().fromJson(PrefsHelper.getString(album, GalleryUtils.actualPhotosPathKey), Map.class);
        assertEquals(party.getAbsolutePath(), origins.get("party.mp4"));
        assertEquals("/sdcard/Pictures/old.jpg", origins.get("old.jpg"));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.rlt_actionview).getVisibility());
        // The remaining video still plays after the hide.
        thumb(grid, 0).performClick();
        assertEquals(SlideShowActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchWhileTheGridScrollsThenDeleteAndSearchAgain() throws InterruptedException {
        // clip0 to clip35 make an album of 36; only "clip7.mp4" contains "clip7", since clip17 and
        // clip27 read "clip1…" and "clip2…".
        for (int i = 0; i < 36; i++) AppTestSupport.addVideo("Clips", "clip" + i + ".mp4");
        InnerVideoAlbumActivity album = openAlbum("Clips");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The user scrolls while the search runs on its worker thread.
        AppTestSupport.filterOnWorker(((Filterable) grid.getAdapter()).getFilter(), "clip7", () -> grid.scrollBy(0, 400));
        AppTestSupport.settle();
        // The search keeps one video, which is then the only cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        // The found video is deleted; a later search leaves it out.
        thumb(grid, 0).performLongClick();
        album.findViewById(R.id.lnr_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        Toolbar toolbar = album.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("clip", true);
        AppTestSupport.settle();
        assertEquals(35, grid.getAdapter().getItemCount());
    }

    @Test
    public void hideKeepsSameNamedVideosApartAndOutOfALaterSearch() {
        PrefsHelper.putBoolean(AppTestSupport.app(), GalleryUtils.securityQuestionSetKey, true);
        PrefsHelper.putString(AppTestSupport.app(), "passwordpin", "1234");
        // A second party.mp4 in Camera makes two videos with the same file name in different
        // albums.
        File other = AppTestSupport.addVideo("DCIM/Camera", "party.mp4");
        for (File video : new File[]{party, other}) {
            // Each video is hidden from its own album: party from Movies, the other from Camera.
            InnerVideoAlbumActivity album = openAlbum(video == party ? "Movies" : "Camera");
            RecyclerView grid = album.findViewById(R.id.recyclerView);
            thumb(grid, indexOf(grid, video)).performLongClick();
            album.findViewById(R.id.lnr_hide).performClick();
            AppTestSupport.settle();
            // A later search starts from the album without the hidden video.
            Toolbar toolbar = album.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("mp4", true);
            AppTestSupport.settle();
            // Movies is left with trip, Camera with beach, so an "mp4" search finds one cell in
            // each.
            assertEquals(1, grid.getAdapter().getItemCount());
        }
        Map<?, ?> origins = new com.google.gson.Gson().fromJson(PrefsHelper.getString(AppTestSupport.app(), GalleryUtils.actualPhotosPathKey), Map.class);
        // Two entries under distinct names show that the two same-named videos did not overwrite
        // each other in the vault or in the map.
        assertEquals(2, origins.size());
        assertTrue(origins.toString(), origins.containsValue(party.getAbsolutePath()) && origins.containsValue(other.getAbsolutePath()));
        // Every name in the map is a file that exists in the vault.
        for (Object name : origins.keySet()) assertTrue(new File(GalleryUtils.photoFolderPath, (String) name).exists());
    }

    /**
     * Starts the app and switches to the Videos tab.
     */
    private static SlidingDrawer startOnVideos() {
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        app.findViewById(R.id.tab_videos).performClick();
        AppTestSupport.settle();
        return app;
    }

    /**
     * Returns the first attached fragment of that type, failing the test if none is attached.
     */
    private static <T extends Fragment> T fragment(SlidingDrawer app, Class<T> type) {
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView videoAlbums(SlidingDrawer app) {
        return fragment(app, VideoAlbumFragment.class).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Starts a fresh app on each call, so an album reopened after a change reflects the store.
     * Only tiles that are laid out are searched, and the next started activity is returned as the
     * album screen.
     */
    private InnerVideoAlbumActivity openAlbum(String name) {
        SlidingDrawer app = startOnVideos();
        RecyclerView albums = videoAlbums(app);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View tile = albums.getChildAt(i);
            if (AppTestSupport.texts(tile).contains(name)) {
                tile.findViewById(R.id.rootview).performClick();
                return AppTestSupport.startNext(app, InnerVideoAlbumActivity.class);
            }
        }
        throw new AssertionError("no album " + name + " in " + AppTestSupport.texts(albums));
    }

    /**
     * Settles first so a view holder exists for the position; a cell not laid out gives no holder
     * and the call fails.
     */
    private static View thumb(RecyclerView grid, int position) {
        AppTestSupport.settle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_inneradapter);
    }

    /** The grid shows the album's paths in the order the album hands them over. */
    private static int indexOf(RecyclerView grid, File video) {
        // Gives -1 when the path is not in the album.
        return InnerVideoAlbumActivity.videoPaths.indexOf(video.getPath());
    }

    /** Taps the album row of that name in the copy / move dialog and lets the task finish. */
    private static void pickAlbum(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView_copypast);
        // The dialog's list has no child views until it is measured and laid out, so it is given a
        // 1000 × 2000 box before its rows are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).findViewById(R.id.folder_layout).performClick();
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no album " + name + " in " + AppTestSupport.texts(list));
    }

    /** Clicks the item of that title in the popup menu shown last. */
    private static void clickPopupItem(String title) {
        AppTestSupport.settle();
        // The popup shown last is expected to hold a ListView of MenuItems.
        PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView items = (ListView) popup.getContentView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // contentEquals is used because a menu title is a CharSequence, not always a String.
            if (title.contentEquals(((android.view.MenuItem) adapter.getItem(i)).getTitle())) {
                // A null view is passed since the menu's click handling is reached through
                // position and id.
                items.performItemClick(null, i, adapter.getItemId(i));
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** The file paths of the video rows of an album (bucket) in the store. */
    private static List<String> videoRows(String bucket) {
        List<String> paths = new ArrayList<>();
        // The query asks for the DATA (path) column of rows whose bucket name matches;
        // try-with-resources closes the cursor.
        try (Cursor c = AppTestSupport.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{bucket}, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    /** The album filter runs on a worker thread and posts its result to the main thread. */
    private static void waitForFilter(RecyclerView albums, int count) {
        // Up to 200 rounds of 10 ms (about two seconds), idling the main looper each time so the
        // posted result gets delivered; the final assert fails if the count never arrives.
        for (int i = 0; i < 200 && albums.getAdapter().getItemCount() != count; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        AppTestSupport.settle();
        assertEquals(count, albums.getAdapter().getItemCount());
    }

    @Test
    public void sortByNumberOfVideosOrdersManyAlbumsWithEqualCounts() {
        // 32 albums: in name order their video counts run as below, then Camera 1 and Movies 2.
        int[] counts = {1, 1, 3, 2, 2, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 2, 1, 1};
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[i]; j++) {
                // %02d gives A00 to A29, so name order matches index order.
                AppTestSupport.addVideo(String.format("Movies/A%02d", i), j + ".mp4");
            }
        }
        SlidingDrawer app = startOnVideos();
        RecyclerView albums = videoAlbums(app);
        // Each pair holds the direction button and the sort code expected in preferences:
        // descending is 0, ascending is 1.
        int[][] directions = {{R.id.descending, 0}, {R.id.ascending, 1}};
        for (int[] direction : directions) {
            // Sorting by name first gives each round the same starting order.
            sortBy(app, R.id.name, R.id.ascending);
            sortBy(app, R.id.numberofphotos, direction[0]);
            assertEquals(direction[1], PrefsHelper.getInt(app, "selectedsort"));
            List<Integer> shown = new ArrayList<>();
            // The adapter's private albums list is read by reflection; each item's tag count
            // stands for its number of videos.
            for (MediaItem item : ReflectionHelpers.<List<MediaItem>>getField(albums.getAdapter(), "albums")) {
                shown.add(item.getTags().size());
            }
            List<Integer> sorted = new ArrayList<>(shown);
            // A null comparator sorts ascending, so the shown counts must equal their own sorted
            // copy: non-increasing for code 0, non-decreasing for code 1.
            sorted.sort(direction[1] == 0 ? Collections.reverseOrder() : null);
            assertEquals(32, shown.size());
            assertEquals("code " + direction[1], sorted, shown);
        }
    }

    @Test
    public void deleteBroadcastsAreHandledOnceAfterTheAlbumCameBackTwice() {
        InnerVideoAlbumActivity album = openAlbum("Movies");
        // The user opens the share chooser and comes back, twice.
        for (int i = 0; i < 2; i++) {
            // The album has by then passed onResume once on opening and twice here.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(album);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        }
        // DeleteService's broadcasts, before and after it deletes.
        album.sendBroadcast(new Intent("DeleteCompleted").setPackage(album.getPackageName()).putExtra("started", true));
        AppTestSupport.settle();
        album.sendBroadcast(new Intent("DeleteCompleted").setPackage(album.getPackageName()).putExtra("completed", true));
        AppTestSupport.settle();
        // Any ProgressDialog still showing after the "completed" broadcast fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /**
     * Opens Sort by from the settings popup, picks a field and a direction, and confirms with the
     * dialog's positive button.
     */
    private static void sortBy(SlidingDrawer app, int field, int direction) {
        ((Toolbar) app.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting_menu, 0);
        clickPopupItem("Sort by");
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(field).performClick();
        sort.findViewById(direction).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) sort).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppTestSupport.settle();
    }
}
