/*
 * Drives the photo crop screen and the image editor under Robolectric, and also checks the filters
 * on their own. A photo from the test media store is opened in ImageCropActivity by its path and
 * the crop is confirmed. The editor is then taken from the activity the crop screen started, while
 * the cropped bitmap is read from the CropBitmapHolder singleton. Helpers poll the main looper for
 * work finished on other threads, tap rows of the editor's option strip and add text through its
 * dialog. Another helper renders the editor's square frame to a pixel array so tests can count
 * colours. Static state such as FilterManager's list and InnerPhotoAlbumActivity.albumFiles is set
 * up by the tests themselves.
 */
package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;
import com.lanbetec.parallax.livewallpaper.crop.CropBitmapHolder;
import com.lanbetec.parallax.livewallpaper.crop.ImageCropActivity;
import com.lanbetec.parallax.livewallpaper.editor.ImageEditorActivity;
import com.lanbetec.parallax.livewallpaper.filters.FilterEffect;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterItem;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterLoader;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the tests read back with getPixel and
 * getPixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Polls up to 250 times, sleeping 20 ms and then running whatever the main looper has queued,
     * so results posted from worker threads get delivered; that allows roughly five seconds. The
     * final assert turns a timeout into a test failure instead of letting the caller carry on.
     */
    static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Opens the crop screen the way the grid's Edit action does, with the photo loaded. */
    static ImageCropActivity openCrop(File f) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class);
        intent.putExtra("path", f.getAbsolutePath());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start and resume; the photo arrives later, so
        // the viewer's drawable is polled until it is set.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        GestureImageView viewer = crop.findViewById(R.id.image_crop_viewer);
        waitFor(() -> viewer.getDrawable() != null);
        return crop;
    }

    /** The check mark: the cropped bitmap goes to the editor, which opens 500 ms later. */
    static void confirmCrop(ImageCropActivity crop) {
        // A RoboMenuItem carrying the crop id calls the options handler directly, as tapping the
        // check mark would.
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        // Advancing the paused main looper by 600 ms runs every task due within that time, which
        // covers the 500 ms delay before the editor is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static ImageEditorActivity openEditor(File f) throws Exception {
        ImageCropActivity crop = openCrop(f);
        confirmCrop(crop);
        // The editor returned is the one AppTestSupport.startNext gets from the crop activity
        // after the confirm, so the photo must have loaded first, which openCrop waits for.
        return AppTestSupport.startNext(crop, ImageEditorActivity.class);
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast, and an
     * empty view gives a null drawable.
     */
    static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static void tapRow(RecyclerView list, int position, int childId) {
        // A RecyclerView only binds rows during layout, so it is measured and laid out at 2000 by
        // 400 before the holder is looked up; a position that is not laid out gives a null holder.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (childId == 0 ? holder.itemView : holder.itemView.findViewById(childId)).performClick();
        // A childId of 0 clicks the whole row and any other id clicks that child inside it; idling
        // then runs the work the click posted before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addText(Activity editor, String text) {
        editor.findViewById(R.id.lout_addText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.ViewGroup group = (android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom);
        // The EditText is found by following first children down from the dialog's custom frame,
        // so the layout must keep the field on that first-child path.
        while (!(group.getChildAt(0) instanceof EditText)) {
            group = (android.view.ViewGroup) group.getChildAt(0);
        }
        ((EditText) group.getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int[] pixels(Bitmap b) {
        // Row-major copy with a stride equal to the width: pixel (x, y) lands at index y * width +
        // x, so a 3 by 2 bitmap gives 6 entries with (2, 1) at index 5.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return pixels;
    }

    /** The editor's canvas as it shows now. */
    static int[] canvas(Activity a) {
        View frame = a.findViewById(R.id.squreframelayout);
        // The bitmap takes the frame's laid-out size, and createBitmap throws if the width or
        // height is still 0. Drawing the frame also draws its children, so text overlays appear in
        // the result.
        Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(b));
        return pixels(b);
    }

    static int count(int[] pixels, IntPredicate test) {
        // Callers compare counts against thresholds rather than exact totals.
        return (int) Arrays.stream(pixels).filter(test).count();
    }

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the store that AppTestSupport.setUpStore
        // prepares.
        AppTestSupport.setUpStore();
    }

    @Test
    public void cropHandsTheCroppedPhotoToTheEditor() throws Exception {
        File f = AppTestSupport.addPhoto("Pictures", "crop.jpg", Color.RED);
        ImageCropActivity crop = openCrop(f);
        // The 1:1 ratio is picked before confirming, so the bitmap handed over must be square.
        crop.findViewById(R.id.crop_1_1).performClick();
        confirmCrop(crop);

        // The crop screen finishes itself once it hands the photo on, and the editor receives the
        // original path as its "path" extra.
        assertTrue(crop.isFinishing());
        ImageEditorActivity editor = AppTestSupport.startNext(crop, ImageEditorActivity.class);
        assertEquals(f.getAbsolutePath(), editor.getIntent().getStringExtra("path"));
        Bitmap cropped = CropBitmapHolder.getInstance().getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The centre pixel is checked with margins, not equality: red above 240 and green below 15
        // still counts as the red photo.
        int p = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        assertTrue(Color.red(p) > 240 && Color.green(p) < 15);
    }

    @Test
    public void editorFiltersAddsTextAndSavesIntoTheAlbum() throws Exception {
        File f = AppTestSupport.addPhoto("Camera", "edit.jpg", Color.rgb(200, 100, 50));
        MediaItem album = new MediaItem();
        // The album holds a single path. loadAlbum fills the static albumFiles, which the saved
        // file is later checked against.
        album.setTags(new ArrayList<>(Collections.singletonList(f.getPath())));
        new InnerPhotoAlbumActivity().loadAlbum(album);
        ImageEditorActivity editor = openEditor(f);
        RecyclerView options = editor.findViewById(R.id.recyclerView);

        // lout_crop opens the filter strip, whose rows arrive from another thread, so the test
        // waits for one row per filter plus one more row.
        editor.findViewById(R.id.lout_crop).performClick();
        waitFor(() -> options.getAdapter().getItemCount() == FilterLoader.loadFilters(editor).size() + 1);
        // Position 1 is the first row after that extra one.
        tapRow(options, 1, 0); // Grayscale
        int p = shown(editor, R.id.img_bg).getPixel(20, 20);
        // A grayscale pixel has equal channels, so red must equal blue.
        assertEquals(Color.red(p), Color.blue(p));

        addText(editor, "Hello");

        // Done saves and finishes the editor; settle lets the save and its media store insert
        // complete.
        editor.findViewById(R.id.relative_done).performClick();
        AppTestSupport.settle();
        assertTrue(editor.isFinishing());
        // Every file in the camera folder other than the original must be the saved edit, and
        // there must be exactly one. It becomes the first entry of albumFiles and gets one media
        // store row.
        File[] saved = f.getParentFile().listFiles((d, n) -> !n.equals("edit.jpg"));
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), InnerPhotoAlbumActivity.albumFiles.get(0));
        try (Cursor c = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + " = ?", new String[]{saved[0].getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        View frame = editor.findViewById(R.id.squreframelayout);
        // The saved picture has the frame's size, not the photo's.
        assertEquals(frame.getWidth(), out.getWidth());
        assertEquals(frame.getHeight(), out.getHeight());
        // the white text is in the saved picture
        assertTrue(count(pixels(out), c -> Color.red(c) > 230 && Color.blue(c) > 230) > 20);
    }

    @Test
    public void restyledTextStaysAndShowsItsNewFontAndColour() throws Exception {
        ImageEditorActivity editor = openEditor(AppTestSupport.addPhoto("Pictures", "style.jpg", Color.BLACK));
        RecyclerView options = editor.findViewById(R.id.recyclerView);

        // Before any text exists, picking a font or a colour only shows a hint toast.
        editor.findViewById(R.id.lout_textstyle).performClick();
        tapRow(options, 0, R.id.btn_style);
        assertEquals("Click on text to apply font", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.lout_color).performClick();
        tapRow(options, 2, R.id.btn_style);
        assertEquals("Click on text to fill color", ShadowToast.getTextOfLatestToast());

        addText(editor, "Styled");
        // Toasts from before the text was added are cleared, so the final count of zero covers
        // only the restyle.
        ShadowToast.reset();
        // Snapshot of the canvas; a changed font must change at least one pixel of it.
        int[] before = canvas(editor);
        editor.findViewById(R.id.lout_textstyle).performClick();
        tapRow(options, 2, R.id.btn_style);
        assertFalse(Arrays.equals(before, canvas(editor)));
        editor.findViewById(R.id.lout_color).performClick();
        tapRow(options, 2, R.id.btn_style); // #F44336
        // More than 20 pixels of exactly 0xFFF44336 show that the text took the colour of row 2.
        assertTrue(count(canvas(editor), c -> c == 0xFFF44336) > 20);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void filterStripListChangesOnlyWithItsNotificationOnTheMainThread() throws Exception {
        ImageCropActivity crop = openCrop(AppTestSupport.addPhoto("Pictures", "strip.jpg", Color.GREEN));
        confirmCrop(crop);
        Intent next = shadowOf(crop).getNextStartedActivity();
        ImageEditorActivity editor;
        RecyclerView options;
        // The thumbnail thread waits on the shared resources while the panel opens.
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            // Holding the AssetManager's monitor keeps the thumbnail thread blocked, so the panel
            // opens with an empty strip and the count is still 0 after idling.
            editor = Robolectric.buildActivity(ImageEditorActivity.class, next).setup().get();
            options = editor.findViewById(R.id.recyclerView);
            editor.findViewById(R.id.lout_crop).performClick();
            options.measure(0, 0);
            options.layout(0, 0, 2000, 400);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, options.getAdapter().getItemCount());
        }
        // One row per filter plus the extra row.
        int all = FilterLoader.loadFilters(editor).size() + 1;
        // Waits up to 250 rounds of 20 ms, stopping as soon as the worker has posted something and
        // the main looper is no longer idle.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // Until that posted message runs, the adapter still reports 0, so the list never shows a
        // count it has not been told about.
        assertEquals(0, options.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Running the message publishes all the rows at once.
        assertEquals(all, options.getAdapter().getItemCount());
        // Tapping the last row lays the list out again; the check expects every row to have a
        // child view in the 2000 by 400 layout.
        tapRow(options, all - 1, 0);
        assertEquals(all, options.getChildCount());
    }

    @Test
    public void cropRatiosGiveTheirSizesAndResetRefits() throws Exception {
        ImageCropActivity crop = openCrop(AppTestSupport.addPhoto("Pictures", "ratio.jpg", Color.BLUE));
        GestureImageView viewer = crop.findViewById(R.id.image_crop_viewer);
        int[] ids = {R.id.crop_16_9, R.id.crop_1_1, R.id.crop_orig, R.id.crop_circle};
        // Expected width divided by height for each button, compared within 0.02 on the bitmap
        // viewer.crop() returns.
        float[] ratios = {16f / 9f, 1f, 4f / 3f, 1f};
        for (int i = 0; i < ids.length; i++) {
            crop.findViewById(ids[i]).performClick();
            // One second of looper time lets the viewer settle on the new frame before cropping.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Bitmap b = viewer.crop();
            assertEquals(ratios[i], b.getWidth() / (float) b.getHeight(), 0.02f);
        }
        crop.findViewById(R.id.crop_reset).performClick();
        // The zoom right after reset is the fitted zoom. Zooming 1.5 times and pushing the state
        // must raise it above 1.1 times fit, and a second reset must bring it back within 0.01.
        float fit = viewer.getController().getState().getZoom();
        viewer.getController().getState().zoomBy(1.5f, 0f, 0f);
        viewer.getController().updateState();
        assertTrue(viewer.getController().getState().getZoom() > fit * 1.1f);
        crop.findViewById(R.id.crop_reset).performClick();
        assertEquals(fit, viewer.getController().getState().getZoom(), 0.01f);
    }

    @Test
    public void eachFilterChangesThePixelsAsItsNameSays() {
        // Every filter gets a fresh 2 by 2 bitmap of (200, 100, 50). The exact cases follow from
        // that colour: Invert gives 255 minus each channel, (55, 155, 205); Bright adds 40, (240,
        // 140, 90); Dark takes 40 away, (160, 60, 10).
        int src = Color.rgb(200, 100, 50);
        for (FilterEffect filter : FilterLoader.loadFilters(RuntimeEnvironment.getApplication())) {
            Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            b.eraseColor(src);
            int p = filter.apply(b).getPixel(1, 1);
            int r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
            String name = filter.getName();
            boolean ok;
            switch (name) {
                case "Grayscale": ok = r == g && g == bl; break;
                // In the source, red minus blue is 150. Sepia must narrow that gap to under 140
                // and keep red above green above blue, while Vivid must widen it past 150.
                case "Sepia": ok = r > g && g > bl && r - bl < 150 - 10; break;
                case "Invert": ok = r == 55 && g == 155 && bl == 205; break;
                case "Bright": ok = r == 240 && g == 140 && bl == 90; break;
                case "Dark": ok = r == 160 && g == 60 && bl == 10; break;
                case "Contrast": ok = r > 200 && g < 100 && bl < 50; break;
                case "Vivid": ok = r - bl > 150; break;
                // Warm and Cool keep green at 100 and move red and blue in opposite directions.
                case "Warm": ok = r > 200 && g == 100 && bl < 50; break;
                case "Cool": ok = r < 200 && g == 100 && bl > 50; break;
                // A filter whose name has no case fails, and the message shows its name and its
                // pixel in hex.
                default: ok = false;
            }
            assertTrue(name + " gave " + Integer.toHexString(p), ok);
        }
    }

    @Test
    public void eachThumbnailShowsItsOwnFilterOfTheSharedSource() {
        // FilterManager's list is static, so it is cleared first. Entry 0 holds the source with no
        // filter, and each effect's entry shares that same source bitmap.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 100, 50));
        FilterManager.clearFilters();
        FilterItem normal = new FilterItem();
        normal.bitmap = source;
        FilterManager.addFilter(normal);
        List<FilterEffect> effects = FilterLoader.loadFilters(RuntimeEnvironment.getApplication());
        for (FilterEffect e : effects) {
            FilterItem item = new FilterItem();
            item.bitmap = source;
            item.filter = e;
            FilterManager.addFilter(item);
        }
        // getFilters turns the entries into their thumbnails.
        List<FilterItem> thumbs = FilterManager.getFilters(RuntimeEnvironment.getApplication());

        // The source must still hold its colour, so no thumbnail was drawn into the shared bitmap.
        assertEquals(Color.rgb(200, 100, 50), source.getPixel(0, 0));
        assertEquals(source.getPixel(0, 0), thumbs.get(0).bitmap.getPixel(0, 0));
        for (int i = 0; i < effects.size(); i++) {
            // Each expected value applies the effect to a fresh mutable copy, so computing it
            // cannot touch the source either.
            Bitmap expected = source.copy(Bitmap.Config.ARGB_8888, true);
            assertEquals(effects.get(i).apply(expected).getPixel(0, 0), thumbs.get(i + 1).bitmap.getPixel(0, 0));
            // Every filtered thumbnail must differ from the source.
            assertFalse(thumbs.get(i + 1).bitmap.sameAs(source));
        }
    }
}
