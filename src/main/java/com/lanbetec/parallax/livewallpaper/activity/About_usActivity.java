/*
 * Shows a fixed "About us" screen with an action bar title drawn in a font loaded from the app's
 * assets; the up arrow closes the screen by finishing the activity.
 */
package com.lanbetec.parallax.livewallpaper.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.CustomTypefaceSpan;

public class About_usActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        String titleText = "About us";
        SpannableString s = new SpannableString(titleText);
        // The span runs from index 0 to the title's length, so every character uses the custom
        // font, and the inclusive flags also cover any text inserted at either end.
        s.setSpan(new CustomTypefaceSpan("", myCustomFont), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
