package com.lanbetec.parallax.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;


import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mediastub.MediaStoreProvider;

/**
 * Runs the app the way a device would under Robolectric: the media store stand-in registered,
 * storage granted, services that the app starts run, background tasks and delayed posts drained.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the media store stand-in, grants storage, and runs AsyncTasks where they are started. */
    public static void setUpStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric gives each test its own storage root but keeps classes loaded across tests:
        // the folders that GalleryUtils builds when it loads are built again, as a new process would.
        String root = Environment.getExternalStorageDirectory().getPath();
        GalleryUtils.photoFolderPath = root + File.separator + ".PhotoGallery1/";
        GalleryUtils.bestGalleryFolderPath = root + File.separator + ".BestGALLERY123/";
        GalleryUtils.purchaseImgFolderPath = root + "/img_purchase";
        // Native graphics abort the JVM when their first decode runs on a Glide thread: decode first here.
        File probe = writeJpeg(new File(app().getCacheDir(), "first-decode.jpg"), 0xFF000000);
        try (FileInputStream in = new FileInputStream(probe)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        probe.delete();
    }

    public static File folder(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return dir;
    }

    /** Writes a 64x48 JPEG of one colour into the folder and enters it in the store. */
    public static File addPhoto(String folder, String name, int color) {
        File file = writeJpeg(new File(folder(folder), name), color);
        enter(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
        return file;
    }

    private static File writeJpeg(File file, int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Writes a small file standing for a video into the folder and enters it in the store. */
    public static File addVideo(String folder, String name) {
        File file = new File(folder(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        enter(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
        return file;
    }

    private static void enter(Uri table, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        app().getContentResolver().insert(table, values);
    }

    /** Starts the activity that the manifest names as the launcher, and lets it settle. */
    @SuppressWarnings("unchecked")
    public static Activity startApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
            main.setClassName(app(), launcher.activityInfo.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, main).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the activity that the given activity last started, as Android would, and settles. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + expected.getName() + " but got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return activity;
    }

    /**
     * Lets time pass: the main looper runs its due and delayed work, and each service the app
     * started is created and given its start command, until nothing is left.
     */
    @SuppressWarnings("unchecked")
    public static void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    continue; // another app's service (e.g. the store's billing service): not here
                }
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    Robolectric.buildService(type, service).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays out and draws the activity's window into a PNG (needs native graphics). */
    public static void drawScreen(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs a search as Android does, where Robolectric runs it all at once: the filter's
     * performFiltering on a worker thread, then, after whileRunning, publishResults on this one.
     */
    public static void filterOnWorker(Filter filter, String query, Runnable whileRunning) throws InterruptedException {
        Object[] results = new Object[1];
        Thread worker = new Thread(() -> results[0] = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ClassParameter.from(CharSequence.class, query)));
        worker.start();
        worker.join();
        whileRunning.run();
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, query),
                ClassParameter.from(ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults"), results[0]));
    }
}
