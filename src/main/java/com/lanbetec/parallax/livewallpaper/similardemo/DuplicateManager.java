package com.lanbetec.parallax.livewallpaper.similardemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Shared state and helpers of the similar-photo finder: scan control, the signature comparison,
 * the found groups and their totals, the selection, and the order of the photos in a group (the
 * first one is the photo kept).
 */
public class DuplicateManager {

    /** Sort modes: which photo of a group comes first and is kept. */
    public static final String SORT_PRIMARY = "largest";
    public static final String SORT_SECONDARY = "smallest";
    public static final String SORT_TERTIARY = "newest";
    public static final String SORT_QUATERNARY = "oldest";

    static final String KEY_SORT_MODE = "duplicatesortmode";
    static final String KEY_SCAN_STOPPED = "duplicatescanstopped";
    static final String KEY_EXCLUDED = "duplicateexcludeditems";

    /** Mean colour distance of two signatures (0 to 441) up to which the photos count as similar. */
    static final double SIMILARITY_THRESHOLD = 30;

    public static boolean isScanning = false;
    public static boolean exactSortRunning = false;

    /** Selection mode 0 fills primarySelected, any other mode secondarySelected. */
    private static int mode = 0;
    public static ArrayList<ImageItem> primarySelected = new ArrayList<>();
    public static ArrayList<ImageItem> secondarySelected = new ArrayList<>();
    /** The photos to delete: the same list as primarySelected, so photos ticked by hand count too. */
    public static ArrayList<ImageItem> selectedItems = primarySelected;
    public static ArrayList<ImageItem> selectionCache = new ArrayList<>();
    public static long selectedSize = 0;
    static long primarySize = 0;
    static long secondarySize = 0;

    private static List<ImageGroup> groups;
    private static int scanCount;
    private static String sizeText;
    private static long totalSize;

    private static DisplayImageOptions displayOptions;

    /** Stop is true to stop the running scan, false before a new scan starts. */
    public static void startScan(Activity activity, boolean stop) {
        PrefsHelper.putBoolean(activity, KEY_SCAN_STOPPED, stop);
    }

    public static boolean isScanStopped(Context context) {
        return PrefsHelper.getBoolean(context, KEY_SCAN_STOPPED);
    }

    public static String getSortMode(Context context) {
        String sortMode = PrefsHelper.getString(context, KEY_SORT_MODE);
        return sortMode != null ? sortMode : SORT_PRIMARY;
    }

    public static int getMode() {
        return mode;
    }

    /** Largest file first. */
    public static void sortPrimary(List<ImageItem> items) {
        Collections.sort(items, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(b.getSize(), a.getSize());
            }
        });
    }

    /** Smallest file first. */
    public static void sortSecondary(List<ImageItem> items) {
        Collections.sort(items, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(a.getSize(), b.getSize());
            }
        });
    }

    /** Most recently modified file first. */
    public static void sortTertiary(List<ImageItem> items) {
        Collections.sort(items, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(new File(b.getPath()).lastModified(), new File(a.getPath()).lastModified());
            }
        });
    }

    /** Least recently modified file first. */
    public static void sortQuaternary(List<ImageItem> items) {
        Collections.sort(items, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(new File(a.getPath()).lastModified(), new File(b.getPath()).lastModified());
            }
        });
    }

    public static void addPrimarySize(long size) {
        primarySize += size;
    }

    public static void removePrimarySize(long size) {
        primarySize -= size;
    }

    public static void addSecondarySize(long size) {
        secondarySize += size;
    }

    public static void removeSecondarySize(long size) {
        secondarySize -= size;
    }

    public static void addSelectedSize(long size) {
        selectedSize += size;
    }

    public static String getBucketName(String path) {
        return new File(path).getParentFile().getName();
    }

    /** CRC-32 of the file's bytes: equal for exact copies. */
    public static long computeHash(String path) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                crc.update(buffer, 0, read);
            }
        }
        return crc.getValue();
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** For example 512 B, 1.5 KB, 2.3 MB. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /** The photos the scan leaves out, or null when there are none. */
    public static ArrayList<ImageItem> getExcludedItems(Context context) {
        String json = PrefsHelper.getString(context, KEY_EXCLUDED);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<ImageItem>>() {
        }.getType());
    }

    public static ColorSample toColorSample(int pixel) {
        return new ColorSample(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
    }

    /** Similar when the colour distance of the samples, taken pairwise, is small on average. */
    public static boolean isSimilar(List<ColorSample> first, List<ColorSample> second) {
        double total = 0;
        for (int i = 0; i < first.size(); i++) {
            ColorSample a = first.get(i);
            ColorSample b = second.get(i);
            int red = a.red - b.red;
            int green = a.green - b.green;
            int blue = a.blue - b.blue;
            total += Math.sqrt(red * red + green * green + blue * blue);
        }
        return total <= SIMILARITY_THRESHOLD * first.size();
    }

    /** Photos of the saved groups that are byte-for-byte copies of an earlier photo of their group. */
    public static int getExactCount() {
        int count = 0;
        if (groups != null) {
            for (ImageGroup group : groups) {
                List<Long> hashes = new ArrayList<>();
                for (ImageItem item : group.getItems()) {
                    if (hashes.contains(item.getId())) {
                        count++;
                    } else {
                        hashes.add(item.getId());
                    }
                }
            }
        }
        return count;
    }

    public static void saveSizeText(String text) {
        sizeText = text;
    }

    public static void saveTotalSize(long size) {
        totalSize = size;
    }

    public static void saveScanCount(int count) {
        scanCount = count;
    }

    /** Kept as they are: the screens and the deleter work on these same objects. */
    public static void saveGroups(List<ImageGroup> list) {
        groups = list;
    }

    public static List<ImageGroup> getGroups() {
        return groups;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        }
        return displayOptions;
    }

    public static void initImageLoader(ImageLoader imageLoader, Activity activity) {
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
    }
}
