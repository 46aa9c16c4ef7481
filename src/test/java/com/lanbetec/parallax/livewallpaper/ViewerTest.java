/*
 * Robolectric tests that drive the full-screen photo viewer through the real app screens. Before
 * each test three photos are added to a Trip album. open() then starts the app, taps a tile and a
 * grid thumbnail, and returns the viewer that the grid started. The helpers read the viewer's
 * static path list, its counter, the page it shows, the favorites JSON in prefs and media-store
 * rows by path, so one test can check the UI, the disk, the store and the preferences together.
 * Dialog actions go through menu(), press() and tapAlbum(), which act on the dialog shown last, so
 * each must follow the step that opened it.
 */
package com.lanbetec.parallax.livewallpaper;

import static com.lanbetec.parallax.livewallpaper.AppTestSupport.addPhoto;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.addVideo;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.app;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.settle;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.startNext;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.google.gson.Gson;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.InnerVideoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.crop.ImageCropActivity;
import com.lanbetec.parallax.livewallpaper.securityquestion.SecurityQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The full-screen viewer, its slideshow and its per-photo actions, opened from an album grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    /**
     * The three Trip photos added before each test; the tests mostly read paths through list()
     * instead, so their assertions follow the order the viewer shows.
     */
    File alps, beach, city;

    @Before
    public void setUp() {
        AppTestSupport.setUpStore();
        alps = addPhoto("Pictures/Trip", "alps.jpg", 0xFFF44336);
        beach = addPhoto("Pictures/Trip", "beach.jpg", 0xFF4CAF50);
        city = addPhoto("Pictures/Trip", "city.jpg", 0xFF2196F3);
    }

    /**
     * Starts the app, taps the tile of that name (an album of the Photos tab, the Favorite tile,
     * or "Movies" on the Videos tab), then the thumbnail at position in the album's grid.
     */
    static SlideShowActivity open(String tile, int position) {
        // The cast expects the launcher activity to be a SlidingDrawer and throws
        // ClassCastException otherwise.
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        // Only the exact name "Movies" switches to the Videos tab first; any other tile is looked
        // for among the views shown at start.
        boolean videos = tile.equals("Movies");
        if (videos) {
            app.findViewById(R.id.tab_videos).performClick();
            settle();
        }
        // If no TextView carries the label, find returns null and the getId call below throws
        // NullPointerException.
        View tileView = find(app.getWindow().getDecorView(), tile);
        // The click goes to the nearest ancestor with one of these two ids. If there is none, the
        // climb passes the decor view, whose parent is not a View, and the cast throws.
        while (tileView.getId() != R.id.rootview && tileView.getId() != R.id.rltrootview) {
            tileView = (View) tileView.getParent();
        }
        tileView.performClick();
        settle();
        // The expected grid class depends on the tab, and startNext is told which one to take.
        Activity grid = videos ? startNext(app, InnerVideoAlbumActivity.class) : startNext(app, InnerPhotoAlbumActivity.class);
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // Robolectric runs no real layout pass, so the list is measured (0 is an UNSPECIFIED spec)
        // and laid out at 1080x1920 by hand. Without this there are no view holders and the lookup
        // below returns null; a position past the laid-out rows does the same.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_inneradapter).performClick();
        return startNext(grid, SlideShowActivity.class);
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose text equals the given
     * text exactly, or null. contentEquals compares a CharSequence, so styled text matches as
     * well.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The viewer's list, which is the grid's own list. */
    static List<String> list() {
        // The static list itself is returned, so tests copy it (new ArrayList) before an action
        // that changes it.
        return SlideShowActivity.slideshowPhotoPaths;
    }

    static List<String> paths(File... files) {
        List<String> out = new ArrayList<>();
        for (File f : files) {
            out.add(f.getPath());
        }
        return out;
    }

    /**
     * The counter text is 1-based, in the form "n / total".
     */
    static String counter(SlideShowActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.txt_selection)).getText().toString();
    }

    static ViewPager pager(SlideShowActivity viewer) {
        return viewer.findViewById(R.id.pager);
    }

    /** The image page shown at the pager's current position. */
    static GestureImageView shownImage(SlideShowActivity viewer) {
        // ViewPager keeps its neighbouring pages as children in no set order. The shown page is
        // the one whose left edge is currentItem times the width: item 1 of a 1080-wide pager sits
        // at left 1080. If the pager has not been laid out after a page change, no page matches
        // and an AssertionError is thrown.
        ViewPager pager = pager(viewer);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(R.id.imgDisplay);
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    /**
     * performIdentifierAction runs the item's handler without opening the overflow menu.
     */
    static void menu(SlideShowActivity viewer, int id) {
        ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /**
     * Tries up to 250 times, sleeping 20 ms each time, so about 5 s in all. Each pass idles the
     * main looper so that results posted from background threads are delivered, and the final
     * assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> favorites() {
        // Favorites are kept as a JSON string array. Lists compare by their elements, so the
        // Arrays.asList result equals List.of(...) in the asserts.
        String json = PrefsHelper.getString(app(), GalleryUtils.favoritePhotoVideosKey);
        return Arrays.asList(new Gson().fromJson(json, String[].class));
    }

    static int storeRows(String path) {
        // Counts the image rows whose DATA column equals the path exactly: 0 means the row is
        // gone, 1 means it is indexed once.
        try (Cursor c = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    /** Presses a button of the dialog shown last, as a tap does. */
    static void press(int which) {
        // The last dialog may be an AppCompat or a platform AlertDialog, and the two share no
        // type, so the cast follows whichever it is; any other dialog throws ClassCastException.
        // which is a DialogInterface.BUTTON_* constant.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        settle();
    }

    static Intent nextStarted(SlideShowActivity viewer) {
        // Robolectric removes the intent it returns from its queue, so each call gives the next
        // started activity, and null once the queue is empty.
        return shadowOf(viewer).getNextStartedActivity();
    }

    @Test
    public void swipeCountsFromTheFirstPage_zoomsAndTapTogglesControls() {
        // Opening at position 0 shows "1 / 3"; setting item 2 shows "3 / 3" at once, and moving
        // back to item 1 shows "2 / 3".
        SlideShowActivity viewer = open("Trip", 0);
        assertEquals("1 / 3", counter(viewer));
        pager(viewer).setCurrentItem(2);
        assertEquals("3 / 3", counter(viewer));
        pager(viewer).setCurrentItem(1);
        assertEquals("2 / 3", counter(viewer));
        // shownImage depends on page positions, so the page change has to settle first.
        settle();

        GestureImageView image = shownImage(viewer);
        Settings zoom = image.getController().getSettings();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(zoom.isZoomEnabled() && zoom.isPanEnabled() && zoom.isDoubleTapEnabled());
        assertEquals(3f, zoom.getMaxZoom(), 0f);

        View toolbar = viewer.findViewById(R.id.toolbar);
        View controls = viewer.findViewById(R.id.relative_slideshow);
        // One tap hides the toolbar and the slideshow controls together, and a second tap shows
        // both again.
        image.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void timerIsSaved_slidesAdvance_andStopKeepsThePageShowing() throws Exception {
        // A fourth photo, so the counter after the first slide reads "2 / 4".
        addPhoto("Pictures/Trip", "dunes.jpg", 0xFFFF9800);
        SlideShowActivity viewer = open("Trip", 0);
        viewer.findViewById(R.id.ic_slideshow).performClick();
        MaterialDialog timer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, timer.getItems().size());
        // The timer's choice list is laid out by hand like the grid; child 1 is the second of the
        // five choices, which is saved as index 1 and gives a 2000 ms delay.
        View choices = timer.getRecyclerView();
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 1920);
        ((ViewGroup) choices).getChildAt(1).performClick();
        assertEquals(1, PrefsHelper.getInt(app(), "slideshowtimer"));
        assertEquals(2000, viewer.slideshowDelay);
        assertTrue(viewer.isSlideshowRunning());
        assertEquals(View.GONE, viewer.findViewById(R.id.relative_slideshow).getVisibility());

        // The first slide comes at once, the next one 2 s later.
        waitFor(() -> pager(viewer).getCurrentItem() == 1);
        assertEquals("2 / 4", counter(viewer));
        // Back while a slideshow runs only stops it: the activity stays open, the page stays at 1
        // and the controls come back.
        viewer.onBackPressed();
        assertFalse(viewer.isSlideshowRunning());
        assertFalse(viewer.isFinishing());
        assertEquals(1, pager(viewer).getCurrentItem());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.relative_slideshow).getVisibility());

        // When the timer dialog opens again, the saved index 1 is preselected.
        viewer.findViewById(R.id.ic_slideshow).performClick();
        assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
    }

    @Test
    public void favoriteToggleIsKeptInPrefs_andTheFavoriteAlbumDropsThePage() {
        // The heart toggles the shown path: a first tap adds it, a second removes it, a third adds
        // it again. Tapping on page 2 then appends the third path, so the JSON keeps the order of
        // adding.
        SlideShowActivity viewer = open("Trip", 1);
        String second = list().get(1);
        String third = list().get(2);
        View heart = viewer.findViewById(R.id.img_favorite);
        heart.performClick();
        assertEquals(List.of(second), favorites());
        heart.performClick();
        assertEquals(List.of(), favorites());
        heart.performClick();
        pager(viewer).setCurrentItem(2);
        heart.performClick();
        assertEquals(List.of(second, third), favorites());

        // open starts a new run of the app, and list() now gives the Favorite viewer's list, which
        // is [second, third].
        SlideShowActivity fromFavorites = open("Favorite", 0);
        String kept = list().get(1);
        // Unfavoriting page 0 inside the Favorite viewer also drops it from the viewer's list and
        // sets the grid's refresh flag. Removing the last favorite leaves no pages, so the viewer
        // finishes.
        fromFavorites.findViewById(R.id.img_favorite).performClick();
        assertEquals(List.of(kept), favorites());
        assertEquals(List.of(kept), list());
        assertTrue(InnerPhotoAlbumActivity.needsRefresh);
        fromFavorites.findViewById(R.id.img_favorite).performClick();
        assertEquals(List.of(), favorites());
        assertTrue(fromFavorites.isFinishing());
    }

    @Test
    public void rotateDetailsBrightnessAndCopyPath() throws Exception {
        SlideShowActivity viewer = open("Trip", 0);
        File photo = new File(list().get(0));
        GestureImageView image = shownImage(viewer);
        // The photo loads in the background, so the test waits for a drawable and checks that it
        // starts out wider than tall.
        waitFor(() -> image.getDrawable() != null);
        assertTrue(image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight());
        viewer.findViewById(R.id.img_rotate).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(android.R.id.list);
        // The rotate popup's content is either a ListView or holds one with android.R.id.list, so
        // both are tried. Item 0 is then picked.
        items = items != null ? items : (ListView) popup.getContentView();
        items.performItemClick(null, 0, 0);
        // Picking the first entry must leave the drawable taller than wide, which is a quarter
        // turn, and the file must still exist.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() < image.getDrawable().getIntrinsicHeight());
        assertTrue(photo.exists());

        menu(viewer, R.id.info);
        List<String> details = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The name and path lines are checked exactly; the size line is checked only by its
        // prefix.
        assertTrue(details.toString(), details.containsAll(List.of("Name : " + photo.getName(), "Path : " + photo.getPath())));
        assertTrue(details.toString(), details.stream().anyMatch(t -> t.startsWith("Size : ")));

        // The first tap forces full brightness (1f). The second sets a negative value, which on
        // Android means the system brightness applies again.
        menu(viewer, R.id.brightness);
        assertEquals(1f, viewer.getWindow().getAttributes().screenBrightness, 0f);
        menu(viewer, R.id.brightness);
        assertTrue(viewer.getWindow().getAttributes().screenBrightness < 0);

        menu(viewer, R.id.copypath);
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals(photo.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied path successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAndDeleteChangeTheDiskAndTheStore() {
        // The rename dialog is prefilled with the name without ".jpg". Accepting it renames the
        // file on disk, moves its store row and replaces the list entry at the same index.
        SlideShowActivity viewer = open("Trip", 1);
        File photo = new File(list().get(1));
        menu(viewer, R.id.rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit1);
        assertEquals(photo.getName().replace(".jpg", ""), name.getText().toString());
        name.setText("harbour");
        press(DialogInterface.BUTTON_POSITIVE);
        File harbour = new File(photo.getParent(), "harbour.jpg");
        assertFalse(photo.exists());
        assertTrue(harbour.exists());
        assertEquals(0, storeRows(photo.getPath()));
        assertEquals(1, storeRows(harbour.getPath()));
        assertEquals(harbour.getPath(), list().get(1));

        // The expected list after the delete is a snapshot without the shown page.
        List<String> others = new ArrayList<>(list());
        others.remove(1);
        viewer.findViewById(R.id.ic_delete).performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The confirmation shows the new file name; the negative button keeps the file.
        assertEquals("harbour.jpg?", question.getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(harbour.exists());
        viewer.findViewById(R.id.ic_delete).performClick();
        // Confirming deletes the file and its store row, drops the page and shows a toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(harbour.exists());
        assertEquals(0, storeRows(harbour.getPath()));
        assertEquals(others, list());
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteBroadcastAfterComingBackTwiceRemovesOnePage() {
        SlideShowActivity viewer = open("Trip", 1);
        List<String> others = new ArrayList<>(list());
        // The expected result: only the shown page is removed.
        others.remove(1);
        // The user opens the share chooser and comes back, twice.
        for (int i = 0; i < 2; i++) {
            // Two pause/resume cycles come before a single broadcast; that one broadcast must
            // still remove only one page.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(viewer);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(viewer);
        }
        // DeleteService's broadcast once it has deleted the shown photo.
        viewer.sendBroadcast(new Intent("DeleteCompleted").setPackage(viewer.getPackageName()).putExtra("completed", true));
        settle();
        assertEquals(others, list());
    }

    @Test
    public void shareSetAsEditAndPlayHandTheFileOn() {
        SlideShowActivity viewer = open("Trip", 0);
        String photo = new File(list().get(0)).getName();

        // With the package missing the viewer only shows a toast. Once Robolectric's package
        // manager lists it, the viewer sends an explicit ACTION_SEND to that package, with the
        // file as EXTRA_STREAM.
        viewer.findViewById(R.id.ic_fbshare).performClick();
        assertEquals("facebook is not installed.", ShadowToast.getTextOfLatestToast());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app().getPackageManager()).installPackage(facebook);
        viewer.findViewById(R.id.ic_fbshare).performClick();
        Intent fb = nextStarted(viewer);
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals("com.facebook.katana", fb.getPackage());
        assertTrue(fb.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(photo));

        menu(viewer, R.id.share);
        Intent share = nextStarted(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The plain share names no package.
        assertNull(share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(photo));

        menu(viewer, R.id.wallper);
        // The started intent holds the ATTACH_DATA intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent setAs = nextStarted(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().endsWith(photo));

        viewer.findViewById(R.id.ic_edit).performClick();
        Intent edit = nextStarted(viewer);
        // Edit opens the crop screen, passing the shown file's path in the "path" extra.
        assertEquals(ImageCropActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(list().get(0), edit.getStringExtra("path"));

        addVideo("Movies", "party.mp4");
        SlideShowActivity player = open("Movies", 0);
        player.findViewById(R.id.ic_edit).performClick();
        assertEquals("Video editing coming soon.", ShadowToast.getTextOfLatestToast());
        View play = ((View) shownImage(player).getParent()).findViewById(R.id.video_bg);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent video = nextStarted(player).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertTrue(video.getData().toString().endsWith("party.mp4"));
    }

    @Test
    public void copyAndMoveToAnotherAlbum() {
        // Holiday starts with one file. After the copy it holds 2 and the original stays; after
        // the move from page 1 it holds 3 and the source file is gone.
        File sunset = addPhoto("Pictures/Holiday", "sunset.jpg", 0xFF9C27B0);
        SlideShowActivity viewer = open("Trip", 0);
        File first = new File(list().get(0));
        File second = new File(list().get(1));

        menu(viewer, R.id.copy);
        tapAlbum("Holiday");
        assertTrue(first.exists());
        assertEquals(2, sunset.getParentFile().list().length);

        pager(viewer).setCurrentItem(1);
        menu(viewer, R.id.move);
        tapAlbum("Holiday");
        assertFalse(second.exists());
        assertEquals(3, sunset.getParentFile().list().length);
    }

    static void tapAlbum(String name) {
        // The album dialog's list is laid out by hand. The first row whose texts include the name
        // has its folder_layout tapped; if no row matches, the error lists every text the rows
        // show.
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_copypast);
        albums.measure(0, 0);
        albums.layout(0, 0, 1080, 1920);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (texts(row).contains(name)) {
                row.findViewById(R.id.folder_layout).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not among " + texts(albums));
    }

    @Test
    public void hideAsksForSetupFirst_thenEachHideAddsToTheVaultMap() {
        // With no security question set, the vault first asks for setup: the positive button opens
        // SecurityQuestion and leaves the photo in place.
        SlideShowActivity viewer = open("Trip", 0);
        List<String> photos = new ArrayList<>(list());
        menu(viewer, R.id.securevault);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SecurityQuestion.class.getName(), nextStarted(viewer).getComponent().getClassName());
        assertTrue(new File(photos.get(0)).exists());

        // Setup is marked done by writing the prefs directly; commit writes them synchronously, so
        // the next menu call sees them.
        app().getSharedPreferences("photogallerydata", 0).edit()
                .putBoolean(GalleryUtils.securityQuestionSetKey, true).putString("passwordpin", "1234").commit();
        // Each hide takes the shown page, which is page 0 again after a removal, so two hides move
        // photos 0 and 1 and leave only photo 2.
        menu(viewer, R.id.securevault);
        menu(viewer, R.id.securevault);
        for (String hidden : photos.subList(0, 2)) {
            // Each hidden photo sits in the vault folder under its own name, is gone from its old
            // place and has no store row left.
            assertTrue(new File(GalleryUtils.photoFolderPath, new File(hidden).getName()).exists());
            assertFalse(new File(hidden).exists());
            assertEquals(0, storeRows(hidden));
        }
        assertEquals(photos.subList(2, 3), list());
        // The vault keeps the original paths under actualPhotosPathKey, and both hidden photos
        // must appear there.
        String map = PrefsHelper.getString(app(), GalleryUtils.actualPhotosPathKey);
        assertTrue(map, map.contains(photos.get(0)) && map.contains(photos.get(1)));
        assertEquals("Move to secure vault successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideKeepsAVaultFileOfTheSameName_andAFailedMoveSaysSo() throws Exception {
        SlideShowActivity viewer = open("Trip", 0);
        app().getSharedPreferences("photogallerydata", 0).edit()
                .putBoolean(GalleryUtils.securityQuestionSetKey, true).putString("passwordpin", "1234").commit();
        File first = new File(list().get(0));
        // A vault file with the same name already exists. It must stay unchanged, and the new
        // photo is stored as "1_" plus its name.
        File earlier = new File(AppTestSupport.folder(".PhotoGallery1"), first.getName());
        java.nio.file.Files.write(earlier.toPath(), "earlier".getBytes());
        menu(viewer, R.id.securevault);
        assertFalse(first.exists());
        assertEquals("earlier", new String(java.nio.file.Files.readAllBytes(earlier.toPath())));
        assertTrue(new File(earlier.getParentFile(), "1_" + first.getName()).exists());
        assertTrue(PrefsHelper.getString(app(), GalleryUtils.actualPhotosPathKey).contains(first.getPath()));

        List<String> left = new ArrayList<>(list());
        // Deleting the shown file from disk makes the next hide fail: a toast appears and the list
        // stays as it was.
        assertTrue(new File(left.get(0)).delete());
        menu(viewer, R.id.securevault);
        assertEquals("Can't move to secure vault.", ShadowToast.getTextOfLatestToast());
        assertEquals(left, list());
    }

    @Test
    public void detailsShowTheDateOnADeviceInAnotherLanguage() {
        java.util.Locale before = java.util.Locale.getDefault();
        // The default locale is switched to German, but the date must still appear in US-English
        // "MMM d, yyyy" form. The finally block restores the old default so later tests are not
        // affected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            SlideShowActivity viewer = open("Trip", 0);
            menu(viewer, R.id.info);
            List<String> details = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            String shown = new java.text.SimpleDateFormat("MMM d, yyyy", java.util.Locale.US).format(new java.util.Date(new File(list().get(0)).lastModified()));
            assertTrue(details.toString(), details.contains("Created on : " + shown));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
