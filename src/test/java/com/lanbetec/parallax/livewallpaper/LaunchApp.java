package com.lanbetec.parallax.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import promostub.PromoFeedServer;

/**
 * The README's start command (not part of the test run): starts the launcher under Robolectric over
 * a few photos and videos in the media store stand-in, draws the screen to target/screens/start.png
 * and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.setUpStore();
        AppTestSupport.addPhoto("DCIM/Camera", "beach.jpg", 0xFF2196F3);
        AppTestSupport.addPhoto("DCIM/Camera", "forest.jpg", 0xFF4CAF50);
        AppTestSupport.addPhoto("Pictures/Holiday", "sunset.jpg", 0xFFFF9800);
        AppTestSupport.addVideo("DCIM/Camera", "party.mp4");
        AppTestSupport.addVideo("Movies", "trip.mp4");
        new PromoFeedServer(8765).putDir(new File("stubs/promostub/feed"));
        Activity app = AppTestSupport.startApp();
        for (int wait = 0; wait < 30; wait++) { // Glide loads the album covers on its own threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File png = new File("target/screens/start.png");
        AppTestSupport.drawScreen(app, png);
        System.out.println("Started " + app.getClass().getName() + "; screen drawn to " + png.getPath());
        System.out.println("The screen shows: " + AppTestSupport.texts(app.getWindow().getDecorView()));
    }
}
