/*
 * Shows a screen with a toolbar titled "Favorite" and a three-column grid backed by an
 * AlbumAdapter. onCreate sets the layout, then the toolbar, then the grid, and the adapter starts
 * with an empty list.
 */
package com.lanbetec.parallax.livewallpaper.places;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;

public class InnerLocationActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    AlbumAdapter adapter;

    private void initRecyclerView() {
        this.recyclerView = findViewById(R.id.recyclerView);
        NpaGridLayoutManager layoutGridView = new NpaGridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(layoutGridView);
        this.adapter = new AlbumAdapter(this);


        this.recyclerView.setAdapter(this.adapter);

    }

    public void initToolbar() {
        try {
            this.toolbar = findViewById(R.id.toolbar);
            // The built-in title is hidden and the text goes into txt_drawer_title instead. Any
            // failure here, such as a missing view or a null action bar, is swallowed so the
            // screen still opens.
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((TextView) findViewById(R.id.txt_drawer_title)).setText("Favorite");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception unused) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_inner_location_adapter);
        initToolbar();
        initRecyclerView();
    }
}
