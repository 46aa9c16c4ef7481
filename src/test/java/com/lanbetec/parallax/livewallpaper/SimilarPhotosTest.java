/*
 * Drives the similar-photo screen end to end under Robolectric. Each test writes solid-colour
 * JPEGs and registers them in the media store, opens SimilartPhotoViewerActivity and runs the
 * queued scan. It then checks the groups DuplicateManager holds, the notifications, the checkboxes
 * and toolbar actions, and which files and store rows a delete leaves. setUp routes every
 * AsyncTask into the tasks list, so no background work runs until a test calls settle() or runs a
 * task by hand. Static state in DuplicateManager, SimilarPhotosFragment and SlidingDrawer is reset
 * before each test because it outlives any one activity.
 */
package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.services.SendNotification;
import com.lanbetec.parallax.livewallpaper.similardemo.ColorSample;
import com.lanbetec.parallax.livewallpaper.similardemo.DuplicateManager;
import com.lanbetec.parallax.livewallpaper.similardemo.GroupSorter;
import com.lanbetec.parallax.livewallpaper.similardemo.ImageGroup;
import com.lanbetec.parallax.livewallpaper.similardemo.ImageItem;
import com.lanbetec.parallax.livewallpaper.similardemo.PixelSampler;
import com.lanbetec.parallax.livewallpaper.similardemo.SimilarPhotosFragment;
import com.lanbetec.parallax.livewallpaper.similardemo.SimilartPhotoViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Similar photos: scan, groups and selection, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotosTest {
    /**
     * RED and RED2 differ by only a few units per channel, and BLUE and BLUE2 likewise, so each
     * near pair is expected to land in one group while a RED photo and a BLUE photo never share
     * one.
     */
    private static final int RED = 0xFFC62828;
    private static final int RED2 = 0xFFC42A2B;
    private static final int BLUE = 0xFF1565C0;
    private static final int BLUE2 = 0xFF1367C2;

    /**
     * Robolectric's application for the running test, used here for the content resolver,
     * preferences, started services and the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** AsyncTasks wait here until settle(), so a test can act while the scan is still queued. */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.setUpStore();
        // From here on, execute() on any AsyncTask only appends its runnable to tasks. Without
        // this the scan could finish inside activity setup, and a test could neither read the
        // in-progress notification nor press Stop while the scan is still queued.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // DuplicateManager keeps its groups and selection in static fields, so an earlier test's
        // results would otherwise leak into this one.
        DuplicateManager.saveGroups(null);
        DuplicateManager.primarySelected.clear();
        SimilarPhotosFragment.groups = null;
        // A delete sets this flag (asserted in deleteSelectedAfterConfirm), so it has to start
        // false for that assertion to mean anything.
        SlidingDrawer.pendingRefresh = false;
    }

    @Test
    public void scanGroupsNearIdenticalPhotosAndNotificationReopensResults() {
        // a and b are near the same colour, and b's 48 px white square gives it the larger JPEG. c
        // is a different colour and must stay out of every group, so exactly one group is
        // expected.
        File a = photo("a.jpg", RED, 0);
        File b = photo("b.jpg", RED2, 48);
        photo("c.jpg", BLUE, 0);
        SimilartPhotoViewerActivity scan = open(new Intent(app, SimilartPhotoViewerActivity.class));

        // Running only the first queued task lets the test read the progress notification before
        // the results are shown; settle() below then runs whatever else was queued and idles the
        // looper.
        tasks.remove(0).run(); // the scan's background part: progress goes to notification 1
        // Only checks that the text contains this fragment, so other wording around the count does
        // not break the test.
        assertTrue(text(notification()).contains("Similar Photos: 1"));
        settle();
        // rootview going GONE is the test's sign that scanning finished, and the same check is
        // repeated on the screen reopened from the notification.
        assertEquals(View.GONE, scan.findViewById(R.id.rootview).getVisibility());
        // Checked as at least 3 rather than exactly 3, so the scanned-photo counter is not tied to
        // the three files written here.
        assertTrue(Integer.parseInt(((TextView) scan.findViewById(R.id.txt_noofphotos)).getText().toString()) >= 3);
        assertEquals(1, DuplicateManager.getGroups().size());
        // b comes before a because the white square makes b's file larger and the default sort
        // mode is in effect.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths(DuplicateManager.getGroups().get(0))); // largest first

        // Finishing the scan starts the SendNotification service instead of posting the completion
        // notification directly, so the test has to run that service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SendNotification.class.getName(), started.getComponent().getClassName());
        // Creating the service and calling startCommand(0, 1) runs it on the test thread. Its
        // notification takes the same id 1 that notification() reads, replacing the progress one.
        Robolectric.buildService(SendNotification.class, started).create().startCommand(0, 1);
        Notification done = notification();
        assertEquals("Completed Dublicate Photo Scaning.", text(done));

        // Opens the activity with the exact intent held in the notification's PendingIntent, as
        // tapping the notification would.
        SimilartPhotoViewerActivity results = open(shadowOf(done.contentIntent).getSavedIntent());
        // A null scanTask shows that this intent displays the saved groups without starting a new
        // scan.
        assertNull(results.scanTask);
        assertEquals(View.GONE, results.findViewById(R.id.rootview).getVisibility());
        // Group labels are numbered from 1, so the first row reads "Set: 1".
        assertEquals("Set: 1", label(results, 0));
    }

    @Test
    public void stopThenRescan() {
        photo("a.jpg", RED, 0);
        photo("b.jpg", RED2, 48);
        SimilartPhotoViewerActivity scan = open(new Intent(app, SimilartPhotoViewerActivity.class));
        TextView button = scan.findViewById(R.id.btn_scan);
        // This first click comes while the scan is still queued, so it stops it: after settling,
        // no groups are saved and no notification service is started.
        button.performClick();
        settle();
        assertEquals("Rescan Photos", button.getText().toString());
        assertNull(DuplicateManager.getGroups());
        assertNull(shadowOf(app).getNextStartedService());

        // The second click starts a fresh scan, which this time runs to the end and saves one
        // group.
        button.performClick();
        settle();
        assertEquals("Stop scan", button.getText().toString());
        assertEquals(1, DuplicateManager.getGroups().size());
        assertEquals(View.GONE, scan.findViewById(R.id.rootview).getVisibility());
    }

    @Test
    public void groupsSortedAndSelectionKeepsTheFirst() {
        File small = photo("a.jpg", RED, 0);
        File large = photo("b.jpg", RED2, 48);
        // Stored under the "duplicatesortmode" preference before the scan, this mode puts the
        // smaller file a ahead of b, the reverse of the default order seen in the first test.
        PrefsHelper.putString(app, "duplicatesortmode", DuplicateManager.SORT_SECONDARY);
        SimilartPhotoViewerActivity activity = scanned();
        ImageGroup group = DuplicateManager.getGroups().get(0);
        assertEquals(Arrays.asList(small.getPath(), large.getPath()), paths(group));
        // kept is the group's first item, which the selection checks below expect never to be
        // ticked.
        ImageItem kept = group.getItems().get(0);
        ImageItem other = group.getItems().get(1);

        CheckBox groupBox = row(activity, 0).findViewById(R.id.cb_grp_checkbox);
        // Clicking the group box selects every photo except the first, so the selection holds only
        // the second one. The next click on the same box clears it again.
        groupBox.performClick();
        assertEquals(Arrays.asList(other), DuplicateManager.primarySelected);
        assertFalse(kept.isSelected());
        groupBox.performClick();
        settle();
        assertTrue(DuplicateManager.primarySelected.isEmpty());

        // Ticking the second photo by hand gives the same selection and makes the shared delete
        // menu item visible.
        tick(activity, 0, 1);
        assertEquals(Arrays.asList(other), DuplicateManager.primarySelected);
        assertTrue(SimilarPhotosFragment.deleteItem.isVisible());

        // The action_rescan toolbar item acts as select-all. It copies the selection into
        // selectedItems and still leaves the first photo of the group out.
        menu(activity, R.id.action_rescan);
        assertEquals(Arrays.asList(other), DuplicateManager.selectedItems);
        assertTrue(SimilarPhotosFragment.deleteItem.isVisible());
    }

    @Test
    public void photoRowReusedForAnotherPhotoShowsThatPhotosSizeAndTick() throws IOException {
        // a and b are drawn identically, then bytes are appended to a, so only the file size tells
        // them apart.
        File large = photo("a.jpg", RED, 0);
        photo("b.jpg", RED2, 0);
        // Opening with append set to true keeps the JPEG data intact and adds zero bytes after it.
        try (FileOutputStream out = new FileOutputStream(large, true)) {
            out.write(new byte[4096]); // same picture, larger file
        }
        SimilartPhotoViewerActivity activity = scanned();
        // The second photo is ticked before its row is rebound, so the rebound view has a tick to
        // show.
        tick(activity, 0, 1);
        ImageItem second = DuplicateManager.getGroups().get(0).getItems().get(1);

        GridView grid = row(activity, 0).findViewById(R.id.gv_images);
        // Passing child 0 as convertView makes the adapter reuse the first photo's row for
        // position 1. The size label and checkbox must then reflect the second photo, not what
        // that row showed before.
        View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid); // as the grid recycles rows
        assertEquals(DuplicateManager.formatSize(second.getSize()),
                ((TextView) reused.findViewById(R.id.show_size_on_image)).getText().toString());
        assertTrue(((CheckBox) reused.findViewById(R.id.individualcheckbox)).isChecked());
    }

    @Test
    public void deleteSelectedAfterConfirm() {
        // This time a carries the square, so the larger file is a and it stays first, as the group
        // to keep.
        File large = photo("a.jpg", RED, 48);
        File small = photo("b.jpg", RED2, 0);
        SimilartPhotoViewerActivity activity = scanned();

        // With nothing selected, delete only shows a toast; no confirm dialog is opened, which
        // confirm() would otherwise find.
        menu(activity, R.id.action_delete);
        assertEquals("Selecte Photo first", ShadowToast.getTextOfLatestToast());

        // Select-all ticks only b, the smaller second file, so the confirmed delete removes b and
        // keeps a.
        menu(activity, R.id.action_rescan);
        menu(activity, R.id.action_delete);
        confirm();
        assertEquals("Delete Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(large.exists());
        assertFalse(small.exists());
        // The store rows read back in insertion order show that b's row was removed along with the
        // file.
        assertEquals(Arrays.asList(large.getPath()), storePaths());
        assertEquals(Arrays.asList(large.getPath()), paths(DuplicateManager.getGroups().get(0)));
        // The flag asks SlidingDrawer to rescan when it resumes; StartTest checks that consumer
        // side.
        assertTrue(SlidingDrawer.pendingRefresh);

        menu(activity, R.id.action_rescan); // after a delete, select-all selects again
        assertTrue(SimilarPhotosFragment.deleteItem.isVisible());
    }

    @Test
    public void similarityComparesTheSampledColours() {
        // Each signature comes from a 256 px solid bitmap. Identical and near colours must compare
        // similar, while BLUE and the last colour must not, so a loose threshold fails more than
        // one check.
        assertTrue(DuplicateManager.isSimilar(signature(RED), signature(RED)));
        assertTrue(DuplicateManager.isSimilar(signature(RED), signature(RED2)));
        assertFalse(DuplicateManager.isSimilar(signature(RED), signature(BLUE)));
        assertFalse(DuplicateManager.isSimilar(signature(RED), signature(0xFFE53935)));
    }

    @Test
    public void sortModesDecideWhichPhotoComesFirst() throws IOException {
        // The sizes and modification times run in opposite directions: oldLarge is largest and
        // oldest, newSmall smallest and newest. Each mode's result is therefore checked as a whole
        // order.
        ImageItem oldLarge = item("old.jpg", 300, 1_000_000L);
        ImageItem newSmall = item("new.jpg", 100, 9_000_000L);
        ImageItem middle = item("mid.jpg", 200, 5_000_000L);
        // The starting order matches none of the expected results, so a sort that did nothing
        // fails the first assertion.
        List<ImageItem> items = new ArrayList<>(Arrays.asList(middle, newSmall, oldLarge));
        ImageGroup group = new ImageGroup();
        group.setItems(items);
        List<ImageGroup> groups = Arrays.asList(group);

        // Primary and quaternary put oldLarge first, while secondary and tertiary put newSmall
        // first.
        GroupSorter.sortGroupsPrimary(groups);
        assertEquals(Arrays.asList(oldLarge, middle, newSmall), group.getItems());
        GroupSorter.sortGroupsSecondary(groups);
        assertEquals(Arrays.asList(newSmall, middle, oldLarge), group.getItems());
        GroupSorter.sortGroupsTertiary(groups);
        assertEquals(Arrays.asList(newSmall, middle, oldLarge), group.getItems());
        GroupSorter.sortGroupsQuaternary(groups);
        assertEquals(Arrays.asList(oldLarge, middle, newSmall), group.getItems());
    }

    @Test
    public void handTickedPhotoOfTheSecondGroupIsDeletedAndOnePhotoIsAlwaysKept() {
        // There are two near-colour pairs, and in each pair the file with the white square is the
        // larger one.
        File red = photo("a.jpg", RED, 48);
        File red2 = photo("b.jpg", RED2, 0);
        File blue = photo("c.jpg", BLUE, 48);
        File blue2 = photo("d.jpg", BLUE2, 0);
        SimilartPhotoViewerActivity activity = scanned();
        assertEquals(2, DuplicateManager.getGroups().size());

        // Photo 1 of the second group is ticked and then photo 0. The tick on the first photo is
        // not taken, so the group keeps one unselected photo.
        tick(activity, 1, 1);
        tick(activity, 1, 0);
        assertEquals(1, DuplicateManager.primarySelected.size());
        assertFalse(DuplicateManager.getGroups().get(1).getItems().get(0).isSelected());

        menu(activity, R.id.action_delete);
        confirm();
        // Only the hand-ticked file goes, and the first group is untouched, showing that delete
        // uses just the current selection.
        assertFalse(blue2.exists());
        assertTrue(red.exists() && red2.exists() && blue.exists());
        assertEquals(Arrays.asList(red.getPath(), red2.getPath(), blue.getPath()), storePaths());
        assertEquals(Arrays.asList(blue.getPath()), paths(DuplicateManager.getGroups().get(1)));
        assertEquals(2, DuplicateManager.getGroups().get(0).getItems().size());
    }

    // --- helpers ---

    /** A 800x800 JPEG (the scan skips photos under 768 px) of one colour; a white corner square changes only its size. */
    private File photo(String name, int color, int square) {
        // Both sides are above the 768 px minimum noted above, so the scan does not skip these
        // photos.
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // A square of 0 draws nothing and leaves the plain colour. 48 adds a white corner, which
        // makes the compressed file larger while the sampled colours stay close.
        new Canvas(bitmap).drawRect(0, 0, square, square, white);
        File file = new File(AppTestSupport.folder("Camera"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Registers the file's path in the media store. storePaths() later reads these rows back,
        // and the scan's results come from photos written this way.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private ImageItem item(String name, long size, long modified) throws IOException {
        // An empty cache file exists only so setLastModified has something to stamp. The size used
        // by the sorts is the one set on the item, not the file's real length.
        File file = new File(app.getCacheDir(), name);
        file.createNewFile();
        // Times are milliseconds since the epoch, so 1_000_000 is older than 9_000_000.
        file.setLastModified(modified);
        ImageItem item = new ImageItem();
        item.setPath(file.getPath());
        item.setSize(size);
        return item;
    }

    private List<ColorSample> signature(int color) {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new PixelSampler().computeSignature(bitmap);
    }

    private SimilartPhotoViewerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume. settleViews then lets
        // posted layout work run without draining the task queue, so any scan stays pending.
        SimilartPhotoViewerActivity activity = Robolectric.buildActivity(SimilartPhotoViewerActivity.class, intent).setup().get();
        settleViews();
        return activity;
    }

    private SimilartPhotoViewerActivity scanned() {
        SimilartPhotoViewerActivity activity = open(new Intent(app, SimilartPhotoViewerActivity.class));
        // Running every queued task means the scan has fully finished before the test looks at
        // groups or rows.
        settle();
        return activity;
    }

    /**
     * Loops because running a task or idling the looper can queue further tasks. It stops only
     * once a looper pass leaves the list empty.
     */
    private void settle() {
        do {
            while (!tasks.isEmpty()) {
                tasks.remove(0).run();
            }
            settleViews();
        } while (!tasks.isEmpty());
    }

    private void settleViews() {
        // Idles the main looper for 50 ms of fake time, so posted messages and anything delayed by
        // up to 50 ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View row(SimilartPhotoViewerActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_similar);
        // findViewByPosition only finds rows that are laid out; callers use the first rows, which
        // are on screen after settling.
        return list.getLayoutManager().findViewByPosition(index);
    }

    private String label(SimilartPhotoViewerActivity activity, int index) {
        return ((TextView) row(activity, index).findViewById(R.id.tv_grp_name)).getText().toString();
    }

    private void tick(SimilartPhotoViewerActivity activity, int group, int photo) {
        GridView grid = row(activity, group).findViewById(R.id.gv_images);
        // The index is a child position in the grid, which matches the photo's position in the
        // group because the grid is scrolled to its top.
        grid.getChildAt(photo).findViewById(R.id.individualcheckbox).performClick();
        settle();
    }

    /**
     * Triggers the toolbar item with this id without opening the overflow, then settles so any
     * work it queued completes.
     */
    private void menu(SimilartPhotoViewerActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Fails with a clear message if no dialog appeared, then checks its text and presses the
        // positive button.
        assertNotNull("confirm dialog", dialog);
        assertEquals("Are you sure you want to delete?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Notification notification() {
        // The scan progress and the SendNotification completion both use id 1, so this returns
        // whichever was posted last.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null" rather than throwing, so a failed check
        // reports a comparison instead of an exception.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static List<String> paths(ImageGroup group) {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : group.getItems()) {
            paths.add(item.getPath());
        }
        return paths;
    }

    private List<String> storePaths() {
        List<String> paths = new ArrayList<>();
        // Ordering by _id gives insertion order, so expected lists follow the order in which
        // photo() was called.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
