package com.lanbetec.parallax.livewallpaper.customadview.Slider.Slides;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.parallax.livewallpaper.R;

/**
 * A slide showing an app's image with its title, rating and description.
 */
public class ContentSlide extends Slide {

    private final String title;
    private final String rating;

    /**
     * With errorDisappear a slide whose image fails to load hides the image instead of showing an
     * error picture.
     */
    public ContentSlide(Activity activity, String title, String rating, String description, String imageUrl,
                        boolean errorDisappear) {
        super(activity);
        this.title = title;
        this.rating = rating;
        description(description);
        image(imageUrl);
        errorDisappear(errorDisappear);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.admodule_content_slide, null);
        ((TextView) view.findViewById(R.id.slide_title)).setText(title);
        ((TextView) view.findViewById(R.id.slide_rating)).setText(rating);
        ((TextView) view.findViewById(R.id.slide_description)).setText(getDescription());
        bindEventAndShow(view, (ImageView) view.findViewById(R.id.slide_image));
        return view;
    }
}
