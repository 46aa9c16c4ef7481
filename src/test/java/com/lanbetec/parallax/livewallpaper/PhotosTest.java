/*
 * Runs the launcher's Photos tab, the SlidingDrawer activity, under Robolectric over four photos:
 * a, b and d in DCIM/Camera and c in Pictures/Holiday. Tests open albums from their tiles and act
 * on selected photos through the action bar, popup menus and dialogs. They then check files on
 * disk, rows in the media store, preferences and what the lists show. Helpers find a tab's list by
 * its fragment, a tile or row by its text, and a popup menu row through the window manager's root
 * views. Much of what is checked is static, such as InnerPhotoAlbumActivity.albumFiles,
 * GalleryUtils.photoItems and SlidingDrawer's fields. Tests that add photos after start set
 * SlidingDrawer.pendingRefresh and call onResume before settling.
 */
package com.lanbetec.parallax.livewallpaper;

import static com.lanbetec.parallax.livewallpaper.AppTestSupport.addPhoto;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.app;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.settle;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PhotoSorter;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.CreateAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.fragments.AlbumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mediastub.MediaStoreProvider;

/** The photo jobs from the launcher's Photos tab, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * a, b and d share the Camera folder and c is alone in Holiday; the counts in the assertions
     * follow from this.
     */
    File a, b, c, d;
    SlidingDrawer app;

    @Before
    public void setUp() {
        AppTestSupport.setUpStore();
        a = addPhoto("DCIM/Camera", "a.jpg", 0xFF2196F3);
        b = addPhoto("DCIM/Camera", "b.jpg", 0xFF4CAF50);
        c = addPhoto("Pictures/Holiday", "c.jpg", 0xFFFF9800);
        d = addPhoto("DCIM/Camera", "d.jpg", 0xFF9C27B0);
        // The launcher starts only after all four photos exist.
        app = (SlidingDrawer) AppTestSupport.startApp();
    }

    @Test
    public void albumsOnePerFolderWithTilesAndCounter() {
        List<String> shown = texts(albumList());
        // The first three rows are fixed tiles. The list holds 5 items, those 3 plus one per
        // folder, with Camera showing 3 and Holiday 1, and the counter shows all 4 photos.
        assertEquals(Arrays.asList("Create Album", "Place", "Favorite"), shown.subList(0, 3));
        assertTrue(shown.toString(), texts(tile("Camera")).contains("3") && texts(tile("Holiday")).contains("1"));
        assertEquals(5, albumList().getAdapter().getItemCount());
        assertEquals("4", SlidingDrawer.photoCounterView.getText().toString());
        // The copy / move dialog's list keeps the Create Album tile and the real albums, with their folders.
        List<String> names = new ArrayList<>();
        for (MediaItem item : GalleryUtils.photoItems) {
            names.add(item.getName());
            // An album's id is its folder path.
            if (item.getName().equals("Holiday")) assertEquals(c.getParent(), item.getId());
        }
        assertEquals("Create Album", names.get(0));
        // Entry 0 of photoItems is the Create Album tile; the rest are the two albums, in any
        // order.
        assertEquals(new HashSet<>(Arrays.asList("Camera", "Holiday")), new HashSet<>(names.subList(1, names.size())));
    }

    @Test
    public void searchAlbumsByNameAndClear() {
        Toolbar toolbar = app.findViewById(R.id.toolbar);
        // The lower-case query "holi" still finds Holiday, so the match ignores case. Close clears
        // the field, hides its own action and brings back all 5 rows.
        SlidingDrawer.searchField.setText("holi");
        waitFor(() -> albumList().getAdapter().getItemCount() == 1);
        assertTrue(texts(albumList()).contains("Holiday"));
        assertTrue(toolbar.getMenu().findItem(R.id.action_close).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_close, 0);
        waitFor(() -> albumList().getAdapter().getItemCount() == 5);
        assertEquals("", SlidingDrawer.searchField.getText().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.action_close).isVisible());
    }

    @Test
    public void albumListChangesOnlyWhenTheSearchIsPublished() throws InterruptedException {
        RecyclerView.Adapter<?> adapter = albumList().getAdapter();
        // While the search runs on its worker thread, the list keeps the albums it shows.
        AppTestSupport.filterOnWorker(((Filterable) adapter).getFilter(), "holi", () -> assertEquals(5, adapter.getItemCount()));
        // The callback saw 5 rows while the filter was on its worker thread; the count drops to 1
        // only once the result is published.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void settingsPopupSwitchesViewAndColumnsOnBothTabsAndRemovesAds() {
        // List view is saved as "list" and both tabs leave the grid layout; 4 columns then sets a
        // span of 4 on both tabs.
        settingsItem("List view");
        assertEquals("list", PrefsHelper.getString(app, GalleryUtils.galleryViewTypeKey));
        assertFalse(albumList().getLayoutManager() instanceof GridLayoutManager);
        assertFalse(videoList().getLayoutManager() instanceof GridLayoutManager);
        settingsItem("4 columns");
        assertEquals(4, ((GridLayoutManager) albumList().getLayoutManager()).getSpanCount());
        assertEquals(4, ((GridLayoutManager) videoList().getLayoutManager()).getSpanCount());
        // Sort by opens a MaterialDialog, and Remove ads starts MoreAppActivity.
        settingsItem("Sort by");
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        settingsItem("Remove ads");
        assertEquals("com.lanbetec.parallax.livewallpaper.activity.MoreAppActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createAlbumFromNameDialogAndFillItInThePicker() {
        tile("Create Album").performClick();
        // An empty name starts no picker.
        nameDialog("");
        assertNull(shadowOf(app).getNextStartedActivity());
        tile("Create Album").performClick();
        nameDialog("Trip");
        // c is root/Pictures/Holiday/c.jpg, so three getParentFile calls reach the storage root,
        // and Trip is made beside DCIM and Pictures.
        File trip = new File(c.getParentFile().getParentFile().getParentFile(), "Trip");
        assertTrue(trip.isDirectory());
        CreateAlbumActivity picker = AppTestSupport.startNext(app, CreateAlbumActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The picker lists all 4 photos. A long press selects the first, and done puts one file
        // into Trip with a media store row, so the Trip tile then shows 1.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.img_inneradapter).performLongClick();
        shadowOf(picker).clickMenuItem(R.id.ic_done);
        settle();
        assertEquals(1, trip.list().length);
        assertTrue(inStore(new File(trip, trip.list()[0])));
        assertTrue(texts(tile("Trip")).contains("1"));
    }

    @Test
    public void albumGridWithTitleSearchAndSortByName() {
        InnerPhotoAlbumActivity album = openAlbum("Camera");
        assertTrue(texts(album.findViewById(R.id.toolbar)).contains("Camera"));
        assertEquals(View.GONE, album.findViewById(R.id.txt_msg).getVisibility());
        shadowOf(album).clickMenuItem(R.id.ic_sort);
        // Name descending gives d, b, a and ascending gives a, b, d; the query "d." then leaves
        // only d.jpg.
        sortDialog(R.id.name, R.id.descending);
        assertEquals(Arrays.asList("d.jpg", "b.jpg", "a.jpg"), names(InnerPhotoAlbumActivity.albumFiles));
        shadowOf(album).clickMenuItem(R.id.ic_sort);
        sortDialog(R.id.name, R.id.ascending);
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "d.jpg"), names(InnerPhotoAlbumActivity.albumFiles));
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        Toolbar toolbar = album.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("d.", true);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void selectSetAsShareAndDeleteWithConfirm() {
        InnerPhotoAlbumActivity album = openAlbum("Camera");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        View bar = album.findViewById(R.id.rlt_actionview);
        album.findViewById(R.id.lnr_delete).performClick();
        // With nothing selected, delete only shows a toast; a long press enters selection and
        // shows the action bar.
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());
        photo(grid, 0).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // After select all, set-as refuses more than one photo; the second select all clears the
        // selection and hides the bar.
        shadowOf(album).clickMenuItem(R.id.ic_selectall);
        settle();
        album.findViewById(R.id.lnr_wallpaper).performClick();
        assertEquals("Select no more than one", ShadowToast.getTextOfLatestToast());
        shadowOf(album).clickMenuItem(R.id.ic_selectall);
        assertEquals(View.GONE, bar.getVisibility());
        // With one photo selected, share sends it as a one-item ACTION_SEND_MULTIPLE, set-as wraps
        // ACTION_ATTACH_DATA in a chooser, and delete asks for confirmation first.
        photo(grid, 1).performLongClick();
        album.findViewById(R.id.lnr_share).performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        album.findViewById(R.id.lnr_wallpaper).performClick();
        Intent setAs = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        album.findViewById(R.id.lnr_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Grid position 1 is not tied to a name here, so the deleted file is whichever one no
        // longer exists.
        File gone = !a.exists() ? a : !b.exists() ? b : d;
        // Camera keeps 2 of its 3 files, and the deleted one also leaves the store.
        assertEquals(2, a.getParentFile().list().length);
        assertFalse(gone.exists());
        assertFalse(inStore(gone));
    }

    @Test
    public void moveToAnAlbumAndCopyToANewOneMadeInTheDialog() {
        InnerPhotoAlbumActivity album = openAlbum("Camera");
        photo(album.findViewById(R.id.recyclerView), 0).performLongClick();
        // Moving the first Camera photo finishes the album. Holiday then holds 2 files and Camera
        // 2, and both tiles show the new counts.
        copyOrMove(album, "Move to", "Holiday");
        settle();
        assertTrue(album.isFinishing());
        String[] moved = c.getParentFile().list();
        assertEquals(2, moved.length);
        assertEquals(2, a.getParentFile().list().length);
        assertTrue(texts(tile("Holiday")).contains("2"));
        assertTrue(texts(tile("Camera")).contains("2"));

        album = openAlbum("Holiday");
        photo(album.findViewById(R.id.recyclerView), 0).performLongClick();
        // The dialog's Create Album entry asks for a name and copies into the new folder; Holiday
        // still holds 2, so a copy leaves its source in place.
        copyOrMove(album, "Copy to", "Create Album");
        nameDialog("Copies");
        File copies = new File(c.getParentFile().getParentFile().getParentFile(), "Copies");
        assertEquals(1, copies.list().length);
        assertEquals(2, c.getParentFile().list().length);
        assertTrue(inStore(new File(copies, copies.list()[0])));
    }

    @Test
    public void favoriteAndEditThenFavoriteTileOpensTheFavourites() {
        InnerPhotoAlbumActivity album = openAlbum("Holiday");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        photo(grid, 0).performLongClick();
        album.findViewById(R.id.lnr_more).performClick();
        // Favorite only shows a toast. Edit starts ImageCropActivity with the photo's path, which
        // in Holiday is c.
        popupItem("Favorite");
        assertEquals("Added to favorite", ShadowToast.getTextOfLatestToast());
        photo(grid, 0).performLongClick();
        album.findViewById(R.id.lnr_more).performClick();
        popupItem("Edit");
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals("com.lanbetec.parallax.livewallpaper.crop.ImageCropActivity", edit.getComponent().getClassName());
        assertEquals(c.getPath(), edit.getStringExtra("path"));

        // The Favorite tile opens an album titled Favorite holding the one favourite. Unfavorite
        // removes it from the open grid and shows the empty message.
        tile("Favorite").performClick();
        settle();
        InnerPhotoAlbumActivity favourites = AppTestSupport.startNext(app, InnerPhotoAlbumActivity.class);
        assertTrue(texts(favourites.findViewById(R.id.toolbar)).contains("Favorite"));
        grid = favourites.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        photo(grid, 0).performLongClick();
        favourites.findViewById(R.id.lnr_more).performClick();
        popupItem("Unfavorite");
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_msg).getVisibility());
    }

    @Test
    public void sortCodesOrderTheAlbumsAfterTheTiles() {
        // Beach gets 2 photos, so the counts are Camera 3, Beach 2 and Holiday 1.
        addPhoto("Pictures/Beach", "e.jpg", 0xFF000000);
        addPhoto("Pictures/Beach", "f.jpg", 0xFF000000);
        // Folder times are set after the photos are added: Camera is newest, Beach in the middle
        // and Holiday oldest.
        a.getParentFile().setLastModified(3_000_000_000_000L);
        c.getParentFile().setLastModified(1_000_000_000_000L);
        new File(c.getParentFile().getParentFile(), "Beach").setLastModified(2_000_000_000_000L);
        SlidingDrawer.pendingRefresh = true;
        app.onResume();
        settle();
        int[][] choices = {{R.id.lastmodified, R.id.descending}, {R.id.lastmodified, R.id.ascending},
                {R.id.name, R.id.descending}, {R.id.name, R.id.ascending}, {R.id.numberofphotos, R.id.descending}};
        String[][] orders = {{"Camera", "Beach", "Holiday"}, {"Holiday", "Beach", "Camera"},
                {"Holiday", "Camera", "Beach"}, {"Beach", "Camera", "Holiday"}, {"Camera", "Beach", "Holiday"}};
        // Each choice is saved as a code under "selectedsort": last modified gives 2 descending
        // and 3 ascending, name gives 4 descending and 5 ascending, and number of photos gives 0
        // descending.
        int[] codes = {2, 3, 4, 5, 0};
        for (int i = 0; i < codes.length; i++) {
            settingsItem("Sort by");
            sortDialog(choices[i][0], choices[i][1]);
            assertEquals(codes[i], PrefsHelper.getInt(app, "selectedsort"));
            List<String> shown = texts(albumList());
            // retainAll drops the other tiles, leaving Create Album first and then the three
            // albums in sorted order.
            shown.retainAll(Arrays.asList("Create Album", "Camera", "Beach", "Holiday"));
            assertEquals("code " + codes[i], Arrays.asList("Create Album", orders[i][0], orders[i][1], orders[i][2]), shown);
        }
    }

    @Test
    public void photoSorterOrdersFileNamesAndDatesInPlace() {
        // By time, a is oldest, Z in the middle and b newest.
        File z = addPhoto("DCIM/Camera", "Z.jpg", 0xFF000000);
        a.setLastModified(1_000_000_000_000L);
        z.setLastModified(2_000_000_000_000L);
        b.setLastModified(3_000_000_000_000L);
        ArrayList<String> files = new ArrayList<>(Arrays.asList(b.getPath(), z.getPath(), a.getPath()));
        List<List<String>> seen = new ArrayList<>();
        PhotoSorter sorter = new PhotoSorter(app, files, list -> seen.add(names(list)));
        // Each sort reports its list to the callback. Name ascending must give a, b, Z, which
        // plain String order would not, since "Z" sorts before "a", so names compare without case.
        sorter.sort("Name", "Asending");
        sorter.sort("Name", "Desending");
        sorter.sort("Last modifyDate", "Asending");
        sorter.sort("Last modifyDate", "Desending");
        assertEquals(Arrays.asList(Arrays.asList("a.jpg", "b.jpg", "Z.jpg"), Arrays.asList("Z.jpg", "b.jpg", "a.jpg"),
                Arrays.asList("a.jpg", "Z.jpg", "b.jpg"), Arrays.asList("b.jpg", "Z.jpg", "a.jpg")), seen);
        // The sort strings are passed as they stand, and the last direction is saved under
        // sortOrderKey.
        assertEquals("Desending", PrefsHelper.getString(app, PhotoSorter.sortOrderKey));
    }

    @Test
    public void searchWhileTheGridScrolls() throws InterruptedException {
        // The photos are named big0 to big35, so "big7" matches only big7.jpg.
        InnerPhotoAlbumActivity album = bigAlbum();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The user scrolls while the search runs on its worker thread.
        AppTestSupport.filterOnWorker(((Filterable) grid.getAdapter()).getFilter(), "big7", () -> grid.scrollBy(0, 400));
        // The scroll happened while the filter ran on its worker thread; after settle, exactly one
        // row remains.
        settle();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void deleteSeveralWhileTheGridScrolls() throws InterruptedException {
        InnerPhotoAlbumActivity album = bigAlbum();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        photo(grid, 0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.ic_selectall);
        settle();
        List<Runnable> background = new ArrayList<>();
        // overrideExecutor queues AsyncTask work in the list instead of running it, so the test
        // decides when the delete runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        album.findViewById(R.id.lnr_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete runs on its worker thread while the user scrolls the grid.
        Thread worker = new Thread(background.get(0));
        // The first queued task runs on a real thread and ends before the scroll, so its result
        // waits on the main looper while the grid moves.
        worker.start();
        worker.join();
        grid.scrollBy(0, 400);
        settle();
        // Afterwards the grid and the Big folder are both empty, and a search for "big" still
        // finds 0.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, new File(a.getParentFile().getParentFile().getParentFile(), "Pictures/Big").list().length);
        // A later search leaves the deleted photos out.
        Toolbar toolbar = album.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("big", true);
        settle();
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void deleteBroadcastsAreHandledOnceAfterTheAlbumCameBackTwice() {
        tile("Camera").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The activity is built from the intent the tile started, so the test holds its controller
        // and can pause and resume it.
        ActivityController<InnerPhotoAlbumActivity> album = Robolectric.buildActivity(InnerPhotoAlbumActivity.class, next).setup();
        settle();
        // The user opens the share chooser and comes back, twice.
        album.pause().resume();
        album.pause().resume();
        settle();
        // DeleteService's broadcasts, before and after it deletes.
        app.sendBroadcast(new Intent("DeleteCompleted").setPackage(app.getPackageName()).putExtra("started", true));
        settle();
        app.sendBroadcast(new Intent("DeleteCompleted").setPackage(app.getPackageName()).putExtra("completed", true));
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void unfavoriteUnderASearchKeepsTheOtherFavourites() {
        // a and c are each favourited from their own album, at the index albumFiles gives for that
        // path.
        for (File photo : new File[]{a, c}) {
            InnerPhotoAlbumActivity album = openAlbum(photo == a ? "Camera" : "Holiday");
            photo(album.findViewById(R.id.recyclerView), InnerPhotoAlbumActivity.albumFiles.indexOf(photo.getPath())).performLongClick();
            album.findViewById(R.id.lnr_more).performClick();
            popupItem("Favorite");
        }
        tile("Favorite").performClick();
        settle();
        InnerPhotoAlbumActivity favourites = AppTestSupport.startNext(app, InnerPhotoAlbumActivity.class);
        RecyclerView grid = favourites.findViewById(R.id.recyclerView);
        Toolbar toolbar = favourites.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("c.", true);
        // "c." narrows the favourites to c alone. Unfavoriting it under that search must keep a,
        // so reopening shows albumFiles holding only a's path and a single row.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        photo(grid, 0).performLongClick();
        favourites.findViewById(R.id.lnr_more).performClick();
        popupItem("Unfavorite");
        tile("Favorite").performClick();
        settle();
        favourites = AppTestSupport.startNext(app, InnerPhotoAlbumActivity.class);
        assertEquals(Arrays.asList(a.getPath()), InnerPhotoAlbumActivity.albumFiles);
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void movePhotosWhoseNamesHaveSeveralDotsOrNone() {
        File dots = addPhoto("DCIM/Camera", "my.trip.jpg", 0xFF000000);
        // One name has two dots and the other has none.
        File bare = addPhoto("DCIM/Camera", "scan", 0xFF000000);
        SlidingDrawer.pendingRefresh = true;
        app.onResume();
        settle();
        InnerPhotoAlbumActivity album = openAlbum("Camera");
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        photo(grid, InnerPhotoAlbumActivity.albumFiles.indexOf(dots.getPath())).performLongClick();
        // After the long press starts selection, a plain click adds the second photo.
        photo(grid, InnerPhotoAlbumActivity.albumFiles.indexOf(bare.getPath())).performClick();
        copyOrMove(album, "Move to", "Holiday");
        settle();
        assertFalse(dots.exists() || bare.exists());
        // Holiday then holds c.jpg and two moved files: the digits go before the last extension,
        // as in my.trip<n>.jpg, or at the end of a name without one, as in scan<n>.
        List<String> moved = new ArrayList<>(Arrays.asList(c.getParentFile().list()));
        moved.remove("c.jpg");
        assertEquals(moved.toString(), 2, moved.size());
        assertTrue(moved.toString(), moved.stream().anyMatch(n -> n.matches("my\\.trip\\d+\\.jpg")));
        assertTrue(moved.toString(), moved.stream().anyMatch(n -> n.matches("scan\\d+")));
        assertTrue(texts(tile("Holiday")).contains("3"));
    }

    @Test
    public void pickerKeepsPhotosOfTheSameName() {
        // A second a.jpg in Holiday gives the picker 5 photos, two of them named a.jpg.
        File other = addPhoto("Pictures/Holiday", "a.jpg", 0xFF000000);
        SlidingDrawer.pendingRefresh = true;
        app.onResume();
        settle();
        tile("Create Album").performClick();
        nameDialog("Trip");
        File trip = new File(c.getParentFile().getParentFile().getParentFile(), "Trip");
        CreateAlbumActivity picker = AppTestSupport.startNext(app, CreateAlbumActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Selecting all 5 must remove both a.jpg paths and leave 5 files in Trip, so neither copy
        // overwrote the other.
        for (int i = 0; i < 5; i++) {
            grid.getChildAt(i).findViewById(R.id.img_inneradapter).performLongClick();
        }
        shadowOf(picker).clickMenuItem(R.id.ic_done);
        settle();
        assertFalse(a.exists() || other.exists());
        assertEquals(Arrays.toString(trip.list()), 5, trip.list().length);
    }

    @Test
    public void hideKeepsSameNamedPhotosApartAndOutOfALaterSearch() {
        // A PIN and the security question flag are stored before any photo is hidden.
        PrefsHelper.putBoolean(app, GalleryUtils.securityQuestionSetKey, true);
        PrefsHelper.putString(app, "passwordpin", "1234");
        File other = addPhoto("Pictures/Holiday", "a.jpg", 0xFF000000);
        SlidingDrawer.pendingRefresh = true;
        app.onResume();
        settle();
        for (File photo : new File[]{a, other}) {
            InnerPhotoAlbumActivity album = openAlbum(photo == a ? "Camera" : "Holiday");
            RecyclerView grid = album.findViewById(R.id.recyclerView);
            photo(grid, InnerPhotoAlbumActivity.albumFiles.indexOf(photo.getPath())).performLongClick();
            album.findViewById(R.id.lnr_hide).performClick();
            settle();
            // A later search starts from the album without the hidden photo.
            Toolbar toolbar = album.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("jpg", true);
            // After each hide, the search "jpg" finds the rest of that album: 2 left in Camera and
            // 1 in Holiday.
            waitFor(() -> grid.getAdapter().getItemCount() == (photo == a ? 2 : 1));
        }
        // The hidden paths are kept as JSON. Each key names a file in photoFolderPath and each
        // value is an original absolute path, so the two same-named photos need 2 distinct keys.
        Map<?, ?> origins = new Gson().fromJson(PrefsHelper.getString(app, GalleryUtils.actualPhotosPathKey), Map.class);
        assertEquals(2, origins.size());
        assertEquals(new HashSet<>(Arrays.asList(a.getAbsolutePath(), other.getAbsolutePath())), new HashSet<>(origins.values()));
        for (Object name : origins.keySet()) assertTrue(new File(GalleryUtils.photoFolderPath, (String) name).exists());
    }

    // ---- helpers ----

    RecyclerView albumList() {
        return page(AlbumFragment.class);
    }

    RecyclerView videoList() {
        // The Videos tab is matched by its simple class name.
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("VideoAlbumFragment")) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no Videos tab");
    }

    RecyclerView page(Class<?> type) {
        // Takes the first fragment of that type and returns its view's recyclerView; a missing tab
        // fails the test.
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no " + type);
    }

    View tile(String name) {
        return item(albumList(), name);
    }

    /**
     * Searches only rows already laid out, and texts() must hold the text as a whole entry, so "3"
     * does not match "13".
     */
    static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    static View photo(RecyclerView grid, int position) {
        // A child index equals an adapter position only while the grid sits at its top.
        return grid.getChildAt(position).findViewById(R.id.img_inneradapter);
    }

    InnerPhotoAlbumActivity openAlbum(String name) {
        // The album activity is built from the intent the tile's click started.
        tile(name).performClick();
        return AppTestSupport.startNext(app, InnerPhotoAlbumActivity.class);
    }

    void settingsItem(String title) {
        Toolbar toolbar = app.findViewById(R.id.toolbar);
        // Opens the settings popup from the toolbar, then picks the row with the caller's title.
        toolbar.getMenu().performIdentifierAction(R.id.action_setting_menu, 0);
        popupItem(title);
        settle();
    }

    /** Clicks the row of the popup menu on screen that shows the title, as a tap would. */
    /** More, then the "Copy to" or "Move to" item, then the entry of that name in the album dialog. */
    static void copyOrMove(InnerPhotoAlbumActivity album, String action, String entry) {
        album.findViewById(R.id.lnr_more).performClick();
        popupItem(action);
        // The dialog is taken before settling, and settling lets its album list fill and lay out
        // so the entry can be found.
        Dialog albums = ShadowDialog.getLatestDialog();
        settle();
        item(albums.findViewById(R.id.recyclerView_copypast), entry).performClick();
    }

    static void popupItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the popup show. WindowManagerGlobal's mViews lists the root view of
        // every window; they are searched from the newest, and the first ListView found must hold
        // MenuItem rows.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                PhotosTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = find(roots.get(r), ListView.class);
            if (list == null) continue;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (String.valueOf(((android.view.MenuItem) adapter.getItem(i)).getTitle()).equals(title)) {
                    // The item is clicked with a null view and the index as both position and id,
                    // then the looper is idled.
                    list.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first with the parent before its children; the first match wins, and null means
        // none was found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void nameDialog(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void sortDialog(int field, int direction) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The field and direction are the dialog's two choices, and both are clicked before the
        // positive button applies them.
        dialog.getCustomView().findViewById(field).performClick();
        dialog.getCustomView().findViewById(direction).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    static List<String> names(List<String> paths) {
        List<String> out = new ArrayList<>();
        // Keeps only the last path part, so orders compare by file name.
        for (String path : paths) out.add(new File(path).getName());
        return out;
    }

    static boolean inStore(File file) {
        // True only when exactly one store row has that path in its _data column; no row or a
        // duplicate gives false.
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount() == 1;
        }
    }

    /** The search filters run on their own thread: let it finish. */
    static void waitFor(BooleanSupplier done) {
        // Allows about 2 seconds: up to 100 rounds, each idling before a 20 ms sleep. An interrupt
        // becomes an unchecked exception, so callers need no throws clause.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void sortByNumberOfPhotosOrdersManyAlbumsWithEqualCounts() {
        // 32 albums: in name order their photo counts run as below, then Camera 3 and Holiday 1.
        int[] counts = {2, 3, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 1, 2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 2};
        // %02d pads the names to A00 through A29, so folder name order is index order; these 30
        // folders plus Camera and Holiday make 32.
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[i]; j++) {
                addPhoto(String.format("Pictures/A%02d", i), j + ".jpg", 0xFF000000);
            }
        }
        SlidingDrawer.pendingRefresh = true;
        app.onResume();
        settle();
        int[][] directions = {{R.id.descending, 0}, {R.id.ascending, 1}};
        for (int[] direction : directions) {
            // Each round first sorts by name ascending, so the count sort starts from a known
            // order; the codes expected are 0 for descending and 1 for ascending.
            settingsItem("Sort by");
            sortDialog(R.id.name, R.id.ascending);
            settingsItem("Sort by");
            sortDialog(R.id.numberofphotos, direction[0]);
            assertEquals(direction[1], PrefsHelper.getInt(app, "selectedsort"));
            List<Integer> shown = new ArrayList<>();
            // Reads the adapter's private "albums" list and keeps the items whose getPosition() is
            // 0. All 32 albums must be among them, with their photo counts already in order.
            for (MediaItem item : ReflectionHelpers.<List<MediaItem>>getField(albumList().getAdapter(), "albums")) {
                if (item.getPosition() == 0) shown.add(item.getTags().size());
            }
            List<Integer> sorted = new ArrayList<>(shown);
            // A null comparator sorts in natural order.
            sorted.sort(direction[1] == 0 ? Collections.reverseOrder() : null);
            assertEquals(32, shown.size());
            assertEquals("code " + direction[1], sorted, shown);
        }
    }

    /** The media store stand-in, keeping each cursor it hands out. */
    public static class CursorKeepingStore extends MediaStoreProvider {
        /**
         * Static, so it outlives each activity; the test clears it before each step it checks.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every cursor the parent query returns is recorded before it is handed back.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Test
    public void pickerLoadsThePhotosAndClosesItsCursor() {
        // Registered under the "media" authority so that MediaStore queries reach this class; the
        // photo added afterwards is the one the picker is expected to show.
        Robolectric.setupContentProvider(CursorKeepingStore.class, "media");
        addPhoto("DCIM/Camera", "e.jpg", 0xFF000000);
        CursorKeepingStore.handedOut.clear();
        tile("Create Album").performClick();
        nameDialog("Trip");
        CreateAlbumActivity picker = AppTestSupport.startNext(app, CreateAlbumActivity.class);
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(CursorKeepingStore.handedOut.isEmpty());
        for (Cursor cursor : CursorKeepingStore.handedOut) {
            assertTrue(cursor.isClosed());
        }
        // A picker left before its photos arrive: the load still closes its cursor.
        CursorKeepingStore.handedOut.clear();
        // A second picker is created and destroyed at once, and settle lets its load run; the load
        // must still close every cursor it opened.
        Robolectric.buildActivity(CreateAlbumActivity.class, picker.getIntent()).setup().destroy();
        settle();
        assertFalse(CursorKeepingStore.handedOut.isEmpty());
        for (Cursor cursor : CursorKeepingStore.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }

    /** An album of 36 photos, more than the screen shows, opened from its tile. */
    InnerPhotoAlbumActivity bigAlbum() {
        // Names run from big0 to big35, and each photo gets a distinct colour, 0xFF000000 | i.
        for (int i = 0; i < 36; i++) addPhoto("Pictures/Big", "big" + i + ".jpg", 0xFF000000 | i);
        SlidingDrawer.pendingRefresh = true;
        app.onResume();
        settle();
        return openAlbum("Big");
    }
}
