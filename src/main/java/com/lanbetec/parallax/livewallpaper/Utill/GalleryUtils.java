/*
 * Holds process-wide shared state for the gallery screens: folder paths built on the external
 * storage root, preference key strings, static lists of paths and media items, and a cached screen
 * size. All of these are public, non-final statics, so any code can read or reassign them.
 * readDeviceMetrics must run before heightPercent or widthPercent return anything but 0, since
 * both dimensions start at 0. formatDate and randomInt stand alone and touch no shared state.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lanbetec.parallax.livewallpaper.classes.MediaItem;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GalleryUtils {

    public static String photoFolderPath = Environment.getExternalStorageDirectory()
            + "" + File.separator + ".PhotoGallery1/";
    /**
     * Each folder path is the storage root, a separator and a folder name with a trailing slash,
     * so a file name can be appended directly.
     */
    public static String bestGalleryFolderPath = Environment.getExternalStorageDirectory()
            + "" + File.separator + ".BestGALLERY123/";
    public static String actualPhotosPathKey = "actualphotospathlist";
    public static String actualVideosPathKey = "actualvideospathlist";
    public static String extraPermissionGrantedKey = "isextranlaperissiongranted";
    /**
     * Unlike the two paths above, this one has no trailing separator, so callers must add one
     * before a file name.
     */
    public static String purchaseImgFolderPath = Environment.getExternalStorageDirectory() + "/img_purchase";
    public static String earnCoinKey = "earncoin";
    public static String appPurchaseResponseKey = "apppurchaseresponse";
    public static String isAppPurchasedKey = "isapppurchased";
    public static String securityQuestionSetKey = "issecurityquestionset";
    public static String favoritePhotoVideosKey = "favpuritephotoandvideos";
    public static String gridSizeKey = "gallerygridesize";
    public static String galleryViewTypeKey = "gallerviewtype";
    public static String appOpeningCountKey = "colunterappopening";
    public static String isRateGivenKey = "isrategiven";
    /**
     * Shared by every caller in the process; nothing in this class fills or clears these lists.
     */
    public static ArrayList<String> photoPaths = new ArrayList<>();
    public static ArrayList<String> videoPaths = new ArrayList<>();
    public static ArrayList<MediaItem> photoItems = new ArrayList<>();
    public static ArrayList<MediaItem> videoItems = new ArrayList<>();

    public static boolean interstitialShown = false;
    /**
     * Pixel sizes stay 0 until readDeviceMetrics runs.
     */
    public static int deviceHeight = 0;
    public static int deviceWidth = 0;

    /**
     * The math is in float and the cast truncates toward zero, e.g. deviceHeight 1920 and percent
     * 33.3 give 63936 / 100 = 639.36, returned as 639.
     */
    public static int heightPercent(float percent) {
        return (int) (deviceHeight * percent / 100);
    }

    public static int widthPercent(float percent) {
        return (int) (deviceWidth * percent / 100);
    }

    /**
     * Overwrites both cached dimensions.
     */
    public static void readDeviceMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics reflect the current orientation, so width and height trade places after a
        // rotation unless this is called again.
        display.getMetrics(outMetrics);
        deviceWidth = outMetrics.widthPixels;
        deviceHeight = outMetrics.heightPixels;

    }

    /**
     * Expects the text layout that Date.toString() produces and returns a US-English medium date.
     * The source pattern reads English day and month names, as Date.toString() writes them in any
     * device language. Unparseable input leaves date null, format then throws, and the outer
     * catch returns "not vaialble".
     */
    public static String formatDate(String dateText) {
        String formattedDate = null;
        try {
            String pattern = "EE MMM dd HH:mm:ss zz yyy";
            SimpleDateFormat sdfSource = new SimpleDateFormat(pattern, Locale.ENGLISH);
            //parse the string into Date object
            Date date = null;
            try {
                // A parse failure is only printed, so date stays null and the failure surfaces at
                // format below.
                date = sdfSource.parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //create DateFormat object with desired date format
            DateFormat sdfDestination = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("en", "US"));

            //format the date into another format
            formattedDate = sdfDestination.format(date);
        } catch (Exception e) {
            return "not vaialble";
        }
        return formattedDate;

    }

    public static int randomInt() {
        // A new Random on each call; the result lies in 0 to 999 inclusive.
        Random r = new Random();
        return r.nextInt(1000);
    }
}
