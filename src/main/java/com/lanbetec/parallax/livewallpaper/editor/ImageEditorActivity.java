/*
 * Lets the user edit a cropped image taken from CropBitmapHolder. The image is shown as the
 * background, and text stickers are laid over it through StickerHelper. One horizontal
 * RecyclerView is switched between font, color and filter adapters by taps on the bottom menu.
 * Filter thumbnails are built on a worker thread at startup and handed to the UI thread in the
 * shared filterItems list, which each filter adapter wraps. Picking a filter redraws the
 * background from the untouched originalBitmap. The done button runs SaveImageTask, which saves
 * the square canvas frame as a JPEG beside the source path, registers it with MediaStore and
 * closes the activity.
 */
package com.lanbetec.parallax.livewallpaper.editor;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.LineDividerItemDecoration;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.adapter.ColorAdapter;
import com.lanbetec.parallax.livewallpaper.adapter.FontAdapter;
import com.lanbetec.parallax.livewallpaper.classes.ColorListener;
import com.lanbetec.parallax.livewallpaper.classes.SquaredFrameLayout;
import com.lanbetec.parallax.livewallpaper.classes.StickerHelper;
import com.lanbetec.parallax.livewallpaper.classes.TextInputDialog;
import com.lanbetec.parallax.livewallpaper.classes.TextInputListener;
import com.lanbetec.parallax.livewallpaper.classes.TypefaceListener;
import com.lanbetec.parallax.livewallpaper.crop.CropBitmapHolder;
import com.lanbetec.parallax.livewallpaper.customview.CustomTextview;
import com.lanbetec.parallax.livewallpaper.filters.FilterEffect;
import com.lanbetec.parallax.livewallpaper.filters.FilterListAdapter;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterItem;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterLoader;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterManager;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the FilterSelectListener for every FilterListAdapter it creates, so taps in
 * the filter list come back to onFilterSelected.
 */
public class ImageEditorActivity extends AppCompatActivity implements FilterListAdapter.FilterSelectListener {
    String imagePath;
    LinearLayout filterLayout;
    FilterListAdapter filterAdapter;
    protected LinearLayout addTextLayout;
    ImageView backgroundView;
    protected SquaredFrameLayout canvasFrame;
    protected LinearLayout colorLayout;
    /**
     * Filled from the rainbow array resource by loadRainbowColors and passed to ColorAdapter when
     * the color panel opens.
     */
    int[] rainbowColors;
    protected LinearLayout cropLayout;
    /**
     * Path of the last JPEG built by saveImage; null until a save gets that far.
     */
    String savedPath = null;
    /**
     * Asset file names under the textfonts folder, passed to FontAdapter.
     */
    String[] fontNames;
    protected ImageView backButton;

    protected RecyclerView optionsRecycler;
    protected LinearLayout textStyleLayout;
    StickerHelper stickerController;
    protected StickerView stickerView;
    protected PercentRelativeLayout doneLayout;

    /**
     * Unfiltered source for every filter preview. onFilterSelected copies it each time and never
     * draws into it.
     */
    Bitmap originalBitmap = null;
    /**
     * Created empty in initBackground and then changed only on the UI thread. Every
     * FilterListAdapter wraps this same instance, so it must be cleared and refilled, not
     * replaced.
     */
    List<FilterItem> filterItems;
    private void loadFontNames(String folder) {
        AssetManager assets = getResources().getAssets();
        // Starts as an empty array so fontNames is still set if listing the folder throws.
        fontNames = new String[0];
        try {
            fontNames = assets.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontNames != null) {
            for (String fontName : fontNames) {
            }
        }
    }
    private void initViews() {
        optionsRecycler = findViewById(R.id.recyclerView);
        // One horizontal list is shared by the font, color and filter panels, and each panel puts
        // its own adapter into it.
        optionsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backButton = findViewById(R.id.img_back);
        CustomTextview textView = findViewById(R.id.txt_post_title);
        doneLayout =  findViewById(R.id.relative_done);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        canvasFrame = findViewById(R.id.squreframelayout);
        RelativeLayout backgroundLayout = findViewById(R.id.relative_background);
        addTextLayout = findViewById(R.id.lout_addText);
        cropLayout = findViewById(R.id.lout_crop);
        LinearLayout linearLayout = findViewById(R.id.menu);
        RelativeLayout bottomMenuLayout = findViewById(R.id.reltive_botoommenu_view);
        View view = findViewById(R.id.line);
        ImageView imageView = findViewById(R.id.img_bg);
        textStyleLayout = findViewById(R.id.lout_textstyle);
        colorLayout = findViewById(R.id.lout_color);
        // Looked up with the same id as cropLayout. The filter click listener is set after the
        // empty crop listener, so it is the one that handles taps on that view.
        filterLayout = findViewById(R.id.lout_crop);
        stickerView = findViewById(R.id.sticker_view);
        // The helper wraps the StickerView. Icons and the listener are set up before editing is
        // enabled, and SaveImageTask turns editing off again before the frame is captured.
        stickerController = new StickerHelper(this, stickerView);
        stickerController.addIcons();
        stickerController.attachListener();
        stickerController.enableEditing();
    }
    /**
     * Runs on a new thread so onCreate is not held up by loading filters and scaling. One 100x100
     * thumbnail is made, and a FilterItem is built for it per filter. createScaledBitmap with
     * these sizes ignores the aspect ratio: a 1080x1920 source becomes 100x100. The last argument,
     * false, turns off bilinear filtering.
     */
    public void loadFilterThumbnails(final Bitmap source) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Bitmap thumbnail;
                if (source == null) {
                    thumbnail = Bitmap.createScaledBitmap(source, 100, 100, false);
                } else {
                    thumbnail = Bitmap.createScaledBitmap(source, 100, 100, false);
                }
                if (thumbnail == null) {
                    return;
                }
                // Cleared before adding, so items from an earlier call are not kept alongside the
                // new ones.
                FilterManager.clearFilters();
                // The first item leaves filter unset and carries the normal label, so it stands
                // for the unedited image.
                FilterItem original = new FilterItem();
                original.bitmap = thumbnail;
                original.name = getString(R.string.filter_normal);
                FilterManager.addFilter(original);
                List<FilterEffect> effects = FilterLoader.loadFilters(getApplicationContext());
                for (FilterEffect e : effects) {
                    FilterItem f = new FilterItem();
                    // Every item points at the same thumbnail object; no per-filter copy is made
                    // here.
                    f.bitmap = thumbnail;
                    f.filter = e;
                    f.name = e.getName();
                    FilterManager.addFilter(f);
                }
                // Read back from FilterManager and copied into filterItems on the UI thread, so
                // this worker thread never touches the list that adapters show.
                final List<FilterItem> thumbnails = FilterManager.getFilters(getApplicationContext());
                // The shown list changes only on the UI thread, together with its notification.
                // The adapter exists only once the filter panel has been opened. Until then the
                // filled list is simply picked up when the adapter is created.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterItems.clear();
                        filterItems.addAll(thumbnails);
                        if (filterAdapter != null) {
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        };
        new Thread(runnable).start();

    }


    /**
     * Runs on the SaveImageTask worker thread. It copies the frame's drawing cache into a new
     * bitmap and JPEG-encodes it at quality 100 into memory. The bytes are then written beside the
     * file named by the path intent extra. Returns null if building the bitmap or path throws;
     * otherwise returns the target File even if the write failed.
     */
    public File saveImage() {
        File file = null;
        Uri uri;
        ByteArrayOutputStream bytes;
        Bitmap frameToSave;

        try {
            getWindow().getDecorView().getRootView();
            // The drawing cache is turned on only for this capture and off again right after it.
            canvasFrame.setDrawingCacheEnabled(true);
            frameToSave = Bitmap.createBitmap(canvasFrame.getDrawingCache());
            canvasFrame.setDrawingCacheEnabled(false);
            bytes = new ByteArrayOutputStream();
            frameToSave.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            imagePath = getIntent().getStringExtra("path");
            // For an extra of /x/y/pic.jpg, folder is /x/y and the new file becomes /x/y/ followed
            // by the time stamp and .jpg.
            String folder = new File(imagePath).getParent();
            // Local time to the second, so names sort in time order, and saves within the same
            // second share one name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            uri = Uri.fromFile(new File(folder + "/" + timeStamp + ".jpg"));
            savedPath = uri.getPath();
            // For a file Uri, getPath is the file path itself. Null ends the save with a null
            // result.
            if (savedPath == null) {
                return file;
            }
            file = new File(savedPath);
        } catch (Exception e) {
            return file;
        }
        try {
            try {
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File pictureFile = new File(uri.getPath());
            ContentValues values = new ContentValues();
            // Registers the file with MediaStore by its absolute path in DATA. DATE_TAKEN is set
            // from the file's modification time in milliseconds.
            values.put(MediaStore.MediaColumns.DATA, uri.getPath());
            values.put(MediaStore.MediaColumns.DATE_TAKEN, pictureFile.lastModified());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // From API 24 on, the change is announced on a content Uri from this app's
            // FileProvider, whose authority is the package name plus .provider. Older versions use
            // the plain file Uri.
            Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", pictureFile) :
                    Uri.fromFile(pictureFile);
            getContentResolver().notifyChange(fileUri, null);
            // Static album state: the flag asks the album screen to reload, and the new path goes
            // in at index 0, ahead of older entries.
            InnerPhotoAlbumActivity.needsRefresh = true;
            InnerPhotoAlbumActivity.albumFiles.add(0, savedPath);
        } catch (Exception e) {
        }
        return file;
    }



    /**
     * Reads every entry of the rainbow array as a color; an entry without a value becomes 0.
     */
    public void loadRainbowColors() {
        TypedArray arrayColor = getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[arrayColor.length()];
        for (int i = 0; i < arrayColor.length(); i++) {
            rainbowColors[i] = arrayColor.getColor(i, 0);
        }

    }

    /**
     * Must run after initViews, loadRainbowColors and loadFontNames. It uses the views found
     * there, and the color and font panels read rainbowColors and fontNames when tapped.
     */
    public void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        cropLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextInputListener inputListener = new TextInputListener() {
                    public void onTextEntered(String input) {
                        // Entered text becomes a new sticker through StickerHelper; cancelling
                        // adds nothing.
                        ImageEditorActivity.this.stickerController.addText(input, null);
                    }

                    public void onCancel() {
                    }
                };
                new TextInputDialog(ImageEditorActivity.this, inputListener).show();
            }
        });
        textStyleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TypefaceListener typefaceListener = new TypefaceListener() {
                    public void onTypefaceChanged(Typeface font) {
                        // Applies only to the selected sticker. The cast relies on every sticker
                        // added in this file coming from addText. replaceSticker puts the changed
                        // sticker back so the new font is drawn.
                        Sticker sticker = stickerController.getCurrentSticker();
                        if (sticker != null) {
                            ((TextSticker) sticker).setTypeface(font);
                            stickerController.replaceSticker(sticker);
                            return;
                        }
                        Toast.makeText(ImageEditorActivity.this.getApplicationContext(), "Click on text to apply font", Toast.LENGTH_LONG).show();
                    }
                };
                // Each tap builds a fresh FontAdapter over the same fontNames and puts it into the
                // shared list.
                optionsRecycler.setVisibility(View.VISIBLE);
                FontAdapter adap = new FontAdapter(ImageEditorActivity.this, fontNames, typefaceListener);
                optionsRecycler.addItemDecoration(new LineDividerItemDecoration(ImageEditorActivity.this));
                optionsRecycler.setAdapter(adap);
                optionsRecycler.setItemAnimator(new DefaultItemAnimator());
            }
        });
        colorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ColorListener colorListener = new ColorListener() {
                    public void onColorChanged(final int input) {
                        // Same pattern as the font panel: only the selected text sticker is
                        // recolored, and with nothing selected a hint is shown.
                        Sticker sticker = stickerController.getCurrentSticker();
                        if (sticker != null) {
                            ((TextSticker) sticker).setTextColor(input);
                            stickerController.replaceSticker(sticker);
                            return;
                        }
                        Toast.makeText(ImageEditorActivity.this.getApplicationContext(), "Click on text to fill color", Toast.LENGTH_LONG).show();
                    }
                };
                optionsRecycler.setVisibility(View.VISIBLE);
                // Each tap builds a fresh ColorAdapter over rainbowColors; selecting a color calls
                // onColorChanged above.
                ColorAdapter adap = new ColorAdapter(ImageEditorActivity.this, rainbowColors, colorListener);
                optionsRecycler.addItemDecoration(new LineDividerItemDecoration(ImageEditorActivity.this));
                optionsRecycler.setAdapter(adap);
                optionsRecycler.setItemAnimator(new DefaultItemAnimator());
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionsRecycler.setVisibility(View.VISIBLE);
                // A new adapter is created on every tap. It wraps the same filterItems list that
                // is filled on the UI thread once the thumbnail thread is done.
                filterAdapter = new FilterListAdapter(getApplicationContext(),
                        filterItems, ImageEditorActivity.this);
                // The filter panel replaces the layout manager on every tap, while the font and
                // color panels keep the one set in initViews.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                        getApplicationContext(),
                        LinearLayoutManager.HORIZONTAL, false);
                optionsRecycler.setLayoutManager(layoutManager);
                optionsRecycler.setItemAnimator(new DefaultItemAnimator());
                optionsRecycler.addItemDecoration(new LineDividerItemDecoration(ImageEditorActivity.this));
                optionsRecycler.setAdapter(filterAdapter);

            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving runs off the UI thread; the task closes the activity when it is done.
                new SaveImageTask().execute(new Void[0]);
            }
        });

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so these calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_image_editor);
        // Runs first because it creates filterItems, which the filter listener wraps, and starts
        // building the thumbnails as early as possible.
        initBackground();
        initViews();
        loadRainbowColors();
        loadFontNames("textfonts");
        setupListeners();
    }

    /**
     * Uses the bitmap left in CropBitmapHolder if there is one and starts building filter
     * thumbnails from it. Otherwise it shows the black mipmap, no thumbnails are built, and the
     * filter list stays empty.
     */
    public void initBackground() {
        try {
            filterItems = new ArrayList<FilterItem>();
            backgroundView = findViewById(R.id.img_bg);
            originalBitmap = CropBitmapHolder.getInstance().getBitmap();
            if (originalBitmap != null) {
                backgroundView.setImageBitmap(originalBitmap);
                loadFilterThumbnails(originalBitmap);
            } else {
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.black);
                backgroundView.setImageBitmap(originalBitmap);
            }
            return;
        } catch (Exception e) {

        }
    }
    @Override
    public void onFilterSelected(FilterEffect filter) {
        // A fresh mutable ARGB_8888 copy of the original is made each time, so choosing filter B
        // after filter A shows only B, not A and B stacked.
        Bitmap newCopy = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap filteredBitmap = filter.apply(newCopy);
        backgroundView.setImageBitmap(filteredBitmap);
    }

    /**
     * onPreExecute runs on the UI thread before doInBackground, so the sticker view has left
     * editing mode before saveImage captures the frame.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            // The returned File is not used here; the result is seen only through savedPath and
            // the MediaStore entry.
            saveImage();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                stickerController.disableEditing();
                progressDialog = new ProgressDialog(ImageEditorActivity.this);
                progressDialog.setMessage("Wait..");
                progressDialog.show();

            } catch (Exception e) {
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    // The activity is finished only when it is not already finishing and the
                    // dialog is still showing; otherwise it stays open.
                    if (!ImageEditorActivity.this.isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ImageEditorActivity.this.finish();
                        }
                    }
                }
            } catch (Exception e) {
            }


        }
    }

}
