/*
 * Scans the camera folder's images in the background and reads each photo's GPS position from its
 * EXIF data. It turns that position into a place name with the platform Geocoder and groups the
 * image paths by place. onStartCommand launches a CameraScanTask, whose doInBackground runs
 * scanCameraImages off the main thread. Place names are cached in PrefsHelper under each image
 * path, so later scans skip EXIF reading and geocoding for images already resolved. Progress
 * reaches the screen as messages to LocationDataActivity.handler: a 501 with a copy of the grouped
 * list after each located image, and one 502 after the cursor has been walked.
 */
package com.lanbetec.parallax.livewallpaper.places;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.classes.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationService extends Service {


    /**
     * Runs the scan on an AsyncTask worker thread. Exceptions are printed and swallowed, and
     * onPostExecute sets scanFinished on the main thread even after a failed scan.
     */
    private class CameraScanTask extends AsyncTask<String, String, String> {
        CameraScanTask() {
        }

        @Override
        protected String doInBackground(String... strArr) {
            try {
                scanCameraImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String str) {
            scanFinished = true;
        }
    }

    public ArrayList<MediaItem> albums = new ArrayList<>();
    public boolean scanFinished;

    /**
     * Turns an EXIF GPS value of three rationals (degrees, minutes, seconds) into decimal degrees.
     * Each numerator is divided by its denominator, then minutes are divided by 60 and seconds by
     * 3600, and all three are added. Example: "40/1,26/1,46/1" gives 40 + 0.43333 + 0.01278 =
     * 40.44611. A value with fewer than three parts, or a part without a slash, throws; the caller
     * applies the sign.
     */
    public static Float parseGpsCoordinate(String gpsPart) {
        String[] divided = gpsPart.split(",", 3);

        String[] seconds = divided[0].split("/", 2);

        Double sec1 = new Double(seconds[0]);
        Double sec2 = new Double(seconds[1]);
        sec1 = (sec1 / sec2);
        //second
        String[] seconds2 = divided[1].split("/", 2);
        Double _sec1 = new Double(seconds2[0]);
        Double _sec2 = new Double(seconds2[1]);
        _sec1 = _sec1 / _sec2;
        _sec1 = _sec1 / 60;
        sec1 = (sec1 + _sec1);
        //Third
        String[] seconds3 = divided[2].split("/", 2);
        Double __sec1 = new Double(seconds3[0]);
        Double __sec2 = new Double(seconds3[1]);
        __sec1 = __sec1 / __sec2;
        __sec1 = __sec1 / 3600;
        sec1 = (sec1 + __sec1);

        return new Float(sec1);
    }


    public void scanCameraImages() {
        // Only one MediaStore bucket is queried: the one whose id equals the hash code of the
        // lowercased DCIM/Camera path. Results come newest first by date taken.
        String storage_path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
        int storage_id = storage_path.toLowerCase().hashCode();
        ArrayList<MediaItem> Allimages = new ArrayList<MediaItem>();
        // Each scan fills its own list, so a scan still running from an earlier start does not
        // write into the list of a later one.
        ArrayList<MediaItem> albums = new ArrayList<>();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.LONGITUDE};
        String[] selectionArgs = new String[]{String.valueOf(storage_id)};
        Cursor cur = getContentResolver().query(externalContentUri, projection, "bucket_id = ?", selectionArgs, "datetaken DESC");
        // With no matching rows, neither message is sent and the cursor is just closed.
        if (cur.moveToFirst()) {
            int columnIndexOrThrow = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                MediaItem item = new MediaItem();
                String uri = cur.getString(cur.getColumnIndex(projection[0]));
                String title = cur.getString(cur.getColumnIndex(projection[1]));
                String date_modified = cur.getString(cur.getColumnIndex(projection[2]));
                String id = cur.getString(cur.getColumnIndex(projection[3]));
                int bucketID = cur.getInt(cur.getColumnIndex(projection[4]));
                String bucket_id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucket_name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String str = cur.getString(columnIndexOrThrow);

                // Until a location is known, the item carries the bucket id as path, the bucket
                // name as name and the image's parent folder as id. The name is later replaced by
                // the place name.
                item.path = bucket_id;
                item.name = bucket_name;
                item.id = getParentDirectory(str);

                String imageId = cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID));
                File _new = null;
                try {
                    _new = new File(uri);
                } catch (Exception e) {
                }
                // Rows whose file is missing on disk are skipped, so they neither use the cache
                // nor appear in any place.
                if (_new != null && _new.exists()) {
                    String location = "";
                    // Resolve the place once per image and cache it in preferences
                    if (PrefsHelper.getStringOrEmpty(getApplicationContext(), uri).equalsIgnoreCase("")) {
                        location = resolveExifLocation(uri);
                        PrefsHelper.putString(getApplicationContext(), uri, location);
                    } else {
                        location = PrefsHelper.getStringOrEmpty(getApplicationContext(), uri);
                    }

                    // Images with no usable GPS data or no geocoder answer get a null or empty
                    // location and are left out of every place.
                    if (location != null && location.length() > 0) {
                        item.name = location;
                        // contains and indexOf rely on MediaItem's equals. A matching entry gets
                        // this image path appended to its tags; otherwise this item becomes a new
                        // entry whose tags hold just this path.
                        if(albums.contains(item)){
                            String locationtag = "getCameraImages:location " + location;
                            int index = albums.indexOf(item);
                            MediaItem mediaItem = albums.get(index);
                            ArrayList<String> tags = mediaItem.getTags();
                            tags.add(uri);
                            mediaItem.setTags(tags);
                            albums.set(index, mediaItem);
                        }else {
                            ArrayList<String> tags = new ArrayList<>();
                            tags.add(uri);
                            item.setTags(tags);
                            albums.add(item);
                        }
                        // A copy of the whole list is posted after every located image so the grid
                        // fills in while the scan runs. Nothing is posted once the screen is gone.
                        Message message = new Message();
                        message.what = 501;
                        message.obj = new ArrayList<>(albums);
                        Handler handler = LocationDataActivity.handler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                }
            } while (cur.moveToNext());
            // Sent once after the last row, whether or not any place was found, so the screen can
            // hide its progress bar.
            Message message = new Message();
            message.what = 502;
            Handler handler = LocationDataActivity.handler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
        cur.close();
    }

    /**
     * Reads the four GPS tags; any latitude ref other than N or longitude ref other than E makes
     * that value negative. If any tag is missing, latitude stays null and unboxing it throws. The
     * catch then returns null, as it does for an unreadable file.
     */
    public String resolveExifLocation(String path) {
        Float latitude = null;
        Float longitude = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LATITUDE_REF = exif
                    .getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LONGITUDE_REF = exif
                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if ((LATITUDE != null) && (LATITUDE_REF != null) && (LONGITUDE != null)
                    && (LONGITUDE_REF != null)) {

                if (LATITUDE_REF.equals("N")) {
                    latitude = parseGpsCoordinate(LATITUDE);
                } else {
                    latitude = 0 - parseGpsCoordinate(LATITUDE);
                }

                if (LONGITUDE_REF.equals("E")) {
                    longitude = parseGpsCoordinate(LONGITUDE);
                } else {
                    longitude = 0 - parseGpsCoordinate(LONGITUDE);
                }
            }

            return reverseGeocode(latitude.floatValue(), longitude.floatValue());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start clears the albums field and queues another CameraScanTask through execute.
        this.albums = new ArrayList<>();
        // From Android O on, the service enters the foreground with an empty notification and
        // leaves it again at once, removing that notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.filemanager.globalFileexplorer.ANDROID");
            builder.setContentTitle("");
            builder.setContentText("");
            startForeground(1, builder.build());
            stopForeground(STOP_FOREGROUND_REMOVE);
        }

        CameraScanTask task = new CameraScanTask();
        task.execute(new String[0]);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Passes latitude and longitude to Geocoder.getFromLocation, asking for
     * one result. The name is chosen in this order: sub-locality, then locality, admin area,
     * country. An empty result or any geocoder error returns null.
     */
    public String reverseGeocode(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String province = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();

            if (addresses.size() > 0) {
                address = addresses.get(0).getSubLocality();
            }

            if (address == null) {
                if (city == null) {
                    if (province == null)
                        address = country;
                    else
                        address = province;
                } else {
                    address = city;
                }
            }
            return address;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Gives the parent folder of the absolute form of the path; for example,
     * /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
     */
    public String getParentDirectory(String imagePath) {
        return new File(imagePath).getAbsoluteFile().getParent();
    }


}
