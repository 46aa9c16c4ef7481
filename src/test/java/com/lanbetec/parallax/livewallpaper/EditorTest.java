package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.lanbetec.parallax.livewallpaper.crop.CropBitmapHolder;
import com.lanbetec.parallax.livewallpaper.crop.ImageCropActivity;
import com.lanbetec.parallax.livewallpaper.editor.ImageEditorActivity;
import com.lanbetec.parallax.livewallpaper.filters.FilterEffect;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterItem;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterLoader;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterManager;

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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    static File photo(String folder, String name, int w, int h, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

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
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        GestureImageView viewer = crop.findViewById(R.id.image_crop_viewer);
        waitFor(() -> viewer.getDrawable() != null);
        return crop;
    }

    /** The check mark: the cropped bitmap goes to the editor, which opens 500 ms later. */
    static Intent confirmCrop(ImageCropActivity crop) {
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(crop).getNextStartedActivity();
    }

    static ImageEditorActivity openEditor(File f) throws Exception {
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class,
                confirmCrop(openCrop(f))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static void tapRow(RecyclerView list, int position, int childId) {
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (childId == 0 ? holder.itemView : holder.itemView.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addText(Activity editor, String text) {
        editor.findViewById(R.id.lout_addText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.ViewGroup group = (android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom);
        while (!(group.getChildAt(0) instanceof EditText)) {
            group = (android.view.ViewGroup) group.getChildAt(0);
        }
        ((EditText) group.getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int countColor(Activity a, int color) {
        android.view.View frame = a.findViewById(R.id.squreframelayout);
        Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void e1_cropHandsTheCroppedPhotoToTheEditor() throws Exception {
        File f = photo("Pictures", "crop.jpg", 400, 300, Color.RED);
        ImageCropActivity crop = openCrop(f);
        crop.findViewById(R.id.crop_1_1).performClick();
        Intent next = confirmCrop(crop);

        assertEquals(ImageEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), next.getStringExtra("path"));
        assertTrue(crop.isFinishing());
        Bitmap cropped = CropBitmapHolder.getInstance().getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int p = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        assertTrue(Color.red(p) > 240 && Color.green(p) < 15);
    }

    @Test
    public void e2_editorFiltersAddsTextAndSavesIntoTheAlbum() throws Exception {
        File f = photo("Pictures", "edit.jpg", 300, 300, Color.rgb(200, 100, 50));
        ImageEditorActivity editor = openEditor(f);
        RecyclerView options = editor.findViewById(R.id.recyclerView);

        editor.findViewById(R.id.lout_crop).performClick();
        waitFor(() -> options.getAdapter().getItemCount() == FilterLoader.loadFilters(editor).size() + 1);
        tapRow(options, 1, 0); // Grayscale
        int p = shown(editor, R.id.img_bg).getPixel(150, 150);
        assertEquals(Color.red(p), Color.blue(p));

        addText(editor, "Hello");
        assertTrue(countColor(editor, Color.WHITE) > 20);

        editor.findViewById(R.id.relative_done).performClick();
        waitFor(editor::isFinishing);
        File[] saved = f.getParentFile().listFiles((d, n) -> !n.equals("edit.jpg"));
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        android.view.View frame = editor.findViewById(R.id.squreframelayout);
        assertEquals(frame.getWidth(), out.getWidth());
        assertEquals(frame.getHeight(), out.getHeight());
    }

    @Test
    public void restyledTextStaysAndShowsItsNewFontAndColour() throws Exception {
        ImageEditorActivity editor = openEditor(photo("Pictures", "style.jpg", 200, 200, Color.BLACK));
        RecyclerView options = editor.findViewById(R.id.recyclerView);

        editor.findViewById(R.id.lout_textstyle).performClick();
        tapRow(options, 0, R.id.btn_style);
        assertEquals("Click on text to apply font", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.lout_color).performClick();
        tapRow(options, 2, R.id.btn_style);
        assertEquals("Click on text to fill color", ShadowToast.getTextOfLatestToast());

        addText(editor, "Styled");
        ShadowToast.reset();

        editor.findViewById(R.id.lout_textstyle).performClick();
        tapRow(options, 1, R.id.btn_style);
        editor.findViewById(R.id.lout_color).performClick();
        tapRow(options, 2, R.id.btn_style); // #F44336
        assertTrue(countColor(editor, 0xFFF44336) > 20);
        assertEquals(0, countColor(editor, Color.WHITE));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void cropRatiosGiveTheirSizes() throws Exception {
        ImageCropActivity crop = openCrop(photo("Pictures", "ratio.jpg", 400, 300, Color.BLUE));
        GestureImageView viewer = crop.findViewById(R.id.image_crop_viewer);
        int[] ids = {R.id.crop_16_9, R.id.crop_1_1, R.id.crop_orig, R.id.crop_circle};
        float[] ratios = {16f / 9f, 1f, 4f / 3f, 1f};
        for (int i = 0; i < ids.length; i++) {
            crop.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Bitmap b = viewer.crop();
            assertEquals(ratios[i], b.getWidth() / (float) b.getHeight(), 0.02f);
        }
    }

    @Test
    public void eachFilterChangesThePixelsAsItsNameSays() {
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
                case "Sepia": ok = r > g && g > bl && r - bl < 150 - 10; break;
                case "Invert": ok = r == 55 && g == 155 && bl == 205; break;
                case "Bright": ok = r == 240 && g == 140 && bl == 90; break;
                case "Dark": ok = r == 160 && g == 60 && bl == 10; break;
                case "Contrast": ok = r > 200 && g < 100 && bl < 50; break;
                case "Vivid": ok = r - bl > 150; break;
                case "Warm": ok = r > 200 && g == 100 && bl < 50; break;
                case "Cool": ok = r < 200 && g == 100 && bl > 50; break;
                default: ok = false;
            }
            assertTrue(name + " gave " + Integer.toHexString(p), ok);
        }
    }

    @Test
    public void eachThumbnailShowsItsOwnFilterOfTheSharedSource() {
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
        List<FilterItem> thumbs = FilterManager.getFilters(RuntimeEnvironment.getApplication());

        assertEquals(Color.rgb(200, 100, 50), source.getPixel(0, 0));
        assertEquals(source.getPixel(0, 0), thumbs.get(0).bitmap.getPixel(0, 0));
        for (int i = 0; i < effects.size(); i++) {
            Bitmap expected = source.copy(Bitmap.Config.ARGB_8888, true);
            assertEquals(effects.get(i).apply(expected).getPixel(0, 0), thumbs.get(i + 1).bitmap.getPixel(0, 0));
            assertFalse(thumbs.get(i + 1).bitmap.sameAs(source));
        }
    }
}
