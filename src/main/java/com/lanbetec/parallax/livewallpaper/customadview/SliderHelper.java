/*
 * Fills a SliderLayout with one ContentSlide per slider entry of SlidingDrawer.adModel, each
 * showing a title, rating, description and image. Each slide stores its list index in its
 * arguments. Its click listener reads that index back and opens the entry's store page through
 * openPlayStore. Callers must make sure the model is non-null, as AdModule_Activity does.
 */
package com.lanbetec.parallax.livewallpaper.customadview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.SlidingDrawer;
import com.lanbetec.parallax.livewallpaper.customadview.Slider.Indicators.PagerIndicator;
import com.lanbetec.parallax.livewallpaper.customadview.Slider.SliderLayout;
import com.lanbetec.parallax.livewallpaper.customadview.Slider.Slides.ContentSlide;
import com.lanbetec.parallax.livewallpaper.customadview.Slider.Slides.Slide;

import java.util.HashMap;

public class SliderHelper {


    public static void setupSlider(final Activity activity, SliderLayout sliderLayout) {
        HashMap<String, Integer> titleIcons = new HashMap<>();
        // An empty list adds no slides and leaves the layout settings untouched.
        for (int i = 0; i < SlidingDrawer.adModel.getData().getSlider().size(); i++) {
            titleIcons.put(SlidingDrawer.adModel.getData().getSlider().get(i).getTitle(), R.drawable.ic_clockwalt);
            ContentSlide contentSlide = new ContentSlide(
                    activity,
                    SlidingDrawer.adModel.getData().getSlider().get(i).getTitle(),
                    SlidingDrawer.adModel.getData().getSlider().get(i).getRating(),
                    SlidingDrawer.adModel.getData().getSlider().get(i).getDescription(),
                    SlidingDrawer.adModel.getData().getSlider().get(i).getUrl_m(),
                    true
            );
            // the slide index is read back when the slide is clicked
            contentSlide.setArguments(new Bundle());
            // The stored index ties the slide back to its entry; for example, the third slide
            // stores 2 and opens the app id of slider entry 2.
            contentSlide.getArguments().putInt("extra", i);
            contentSlide.setOnSlideClickListener(new Slide.SlideClickListener() {
                @Override
                public void onSlideClick(Slide slide) {

                    // Each slide opens the store page of its own entry.
                    switch (slide.getArguments().getInt("extra")) {
                        // Cases 0 to 3 and the default all fetch get(index), so every index is
                        // handled the same way.
                        case 0:

                            openPlayStore(activity, SlidingDrawer.adModel.getData().getSlider().get(0).getApp_id());
                            break;
                        case 1:
                            openPlayStore(activity, SlidingDrawer.adModel.getData().getSlider().get(1).getApp_id());
                            break;
                        case 2:
                            openPlayStore(activity, SlidingDrawer.adModel.getData().getSlider().get(2).getApp_id());
                            break;
                        case 3:

                            openPlayStore(activity, SlidingDrawer.adModel.getData().getSlider().get(3).getApp_id());
                            break;
                        default:
                            openPlayStore(activity, SlidingDrawer.adModel.getData().getSlider().get(slide.getArguments().getInt("extra")).getApp_id());
                            break;
                    }

                }
            });


            // These calls run on every pass after each slide is added, so after the loop they hold
            // the last pass's values: a new PagerIndicator, the default transformer, position 0,
            // the Center_Bottom indicator position and the auto-cycle call with 3000 and 3000.
            sliderLayout.addSlider(contentSlide);
            sliderLayout.setCustomIndicator(new PagerIndicator(activity));
            sliderLayout.setPresetTransformer(SliderLayout.TransformerType.Default);
            sliderLayout.setCurrentPosition(0, true);
            sliderLayout.setPresetIndicator(SliderLayout.IndicatorPosition.Center_Bottom);
            sliderLayout.setAutoCycle(3000, 3000, true);
        }

    }

    public static void openPlayStore(Activity activity, String appId) {
        // Uses only the web store link, with no market: attempt and no catch, unlike the
        // activity's own store methods; the slide index must still be inside the model's slider
        // list when the slide is tapped.
        String storeLink = "https://play.google.com/store/apps/details?id=" + appId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(storeLink));
        activity.startActivity(intent);
    }
}
