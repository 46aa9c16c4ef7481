/*
 * Robolectric tests for grouping camera photos by place, using a Geocoder shadow that answers from
 * a static table keyed by rounded latitude and logs each lookup. Each test starts from the same
 * five photos seeded in setUp. Three of them carry EXIF GPS positions written by located. The
 * tests check three things: the Place screen's tiles and the album each tile opens, how the EXIF
 * position is read and passed to the geocoder, and that a name already resolved is not looked up
 * again. PlaceTable's static state outlives a test, so setUp clears it first.
 */
package com.lanbetec.parallax.livewallpaper;

import static com.lanbetec.parallax.livewallpaper.AppTestSupport.addPhoto;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.settle;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.fragments.AlbumFragment;
import com.lanbetec.parallax.livewallpaper.places.LocationDataActivity;
import com.lanbetec.parallax.livewallpaper.places.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Camera photos grouped by the place their EXIF GPS position names, from the Place tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesTest.PlaceTable.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesTest {

    /** Android's geocoding backend for the run: answers a place per whole degree of latitude, and counts the asks. */
    @Implements(Geocoder.class)
    public static class PlaceTable {
        /**
         * Keyed by Math.round(latitude): 48.8566 and 48.86 both give 49 (Paris), 41.9028 gives 42
         * (Rome), -33.8688 gives -34. A key with no entry yields a null locality.
         */
        static final Map<Long, String> places = new HashMap<>();
        /**
         * One entry per geocoder call, holding the latitude and longitude as asked; tests compare
         * its size to tell whether a lookup happened.
         */
        static final List<double[]> asked = new ArrayList<>();

        /**
         * Reporting a backend as present lets code that checks Geocoder.isPresent go on to
         * geocode.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Logged before the lookup, so calls that resolve to no place still count.
            asked.add(new double[]{latitude, longitude});
            Address address = new Address(Locale.US);
            address.setLocality(places.get(Math.round(latitude)));
            address.setCountryName("Somewhere");
            return Arrays.asList(address);
        }
    }

    File paris1, paris2, rome;

    @Before
    public void setUp() {
        // Both collections are static, so without clearing them the entries and counts of earlier
        // tests would carry over.
        PlaceTable.places.clear();
        PlaceTable.asked.clear();
        PlaceTable.places.put(49L, "Paris");
        PlaceTable.places.put(42L, "Rome");
        AppTestSupport.setUpStore();
        paris1 = located(addPhoto("DCIM/Camera", "p1.jpg", 0xFF2196F3), 48.8566, 2.3522);
        paris2 = located(addPhoto("DCIM/Camera", "p2.jpg", 0xFF4CAF50), 48.86, 2.34);
        rome = located(addPhoto("DCIM/Camera", "r.jpg", 0xFFFF9800), 41.9028, 12.4964);
        // Has no EXIF position, so it should never reach the geocoder or a tile.
        addPhoto("DCIM/Camera", "nowhere.jpg", 0xFF000000);
        // Rounds to Paris but lies outside DCIM/Camera; the expected "Paris (2)" shows it is left
        // out of the count.
        located(addPhoto("Pictures", "elsewhere.jpg", 0xFF9C27B0), 48.85, 2.35);
    }

    @Test
    public void placeTileShowsOneTilePerPlaceAndOpensItsPhotos() {
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        RecyclerView albums = null;
        // Finds the album list through the AlbumFragment's view, since the Place tile lives there.
        for (androidx.fragment.app.Fragment f : app.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumFragment) albums = f.getView().findViewById(R.id.recyclerView);
        }
        PhotosTest.item(albums, "Place").performClick();
        LocationDataActivity places = AppTestSupport.startNext(app, LocationDataActivity.class);
        RecyclerView grid = places.findViewById(R.id.recyclerview_collage);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(texts(grid).toString(), texts(grid).containsAll(Arrays.asList("Paris (2)", "Rome (1)")));

        PhotosTest.item(grid, "Rome (1)").performClick();
        // Peeking leaves the intent queued, so the album activity can still be started from it
        // next.
        Intent open = shadowOf(places).peekNextStartedActivity();
        assertTrue(open.getBooleanExtra("IsShowFromPlace", false));
        InnerPhotoAlbumActivity album = AppTestSupport.startNext(places, InnerPhotoAlbumActivity.class);
        assertTrue(texts(album.findViewById(R.id.toolbar)).contains("Rome"));
        // The album holds exactly the one Rome photo, not the Paris ones.
        assertEquals(Arrays.asList(rome.getPath()), InnerPhotoAlbumActivity.albumFiles);
    }

    @Test
    public void exifPositionIsReadWithItsHemisphere() {
        // Both coordinates negative: EXIF stores magnitudes plus S/W reference tags, so this
        // checks that the signs are restored.
        File sydney = located(addPhoto("DCIM/Camera", "s.jpg", 0xFF000000), -33.8688, -151.2093);
        // Math.round(-33.8688) is -34, the key added here.
        PlaceTable.places.put(-34L, "Sydney");
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        assertEquals("Sydney", service.resolveExifLocation(sydney.getPath()));
        // The 1e-3 tolerance allows for the rounding of EXIF's rational degree, minute and second
        // values.
        assertEquals(-33.8688, PlaceTable.asked.get(0)[0], 1e-3);
        assertEquals(-151.2093, PlaceTable.asked.get(0)[1], 1e-3);
        // A photo without a position gives null, and the following size check shows the geocoder
        // was never asked about it.
        assertEquals(null, service.resolveExifLocation(paris1.getParent() + "/nowhere.jpg"));
        assertEquals(1, PlaceTable.asked.size());
    }

    @Test
    public void aCachedPlaceNameIsReusedWithoutAskingAgain() {
        LocationDataActivity places = Robolectric.buildActivity(LocationDataActivity.class).setup().get();
        settle();
        // Three lookups, one per located Camera photo; the Pictures photo and the unlocated one
        // add none.
        assertEquals(3, PlaceTable.asked.size());
        // Changes Paris's answer, so any fresh lookup would raise the count and show "Renamed"
        // instead.
        PlaceTable.places.put(49L, "Renamed");
        places.startService(new Intent(places, LocationService.class));
        settle();
        assertEquals(3, PlaceTable.asked.size());
        RecyclerView grid = places.findViewById(R.id.recyclerview_collage);
        assertTrue(texts(grid).toString(), texts(grid).contains("Paris (2)"));
    }

    /** Writes a GPS position into the photo's EXIF, as a camera does. */
    static File located(File photo, double latitude, double longitude) {
        // The IOException is rethrown unchecked so setUp and the tests need no throws clause.
        try {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setLatLong(latitude, longitude);
            exif.saveAttributes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Returns the same file so calls can wrap addPhoto inline.
        return photo;
    }
}
