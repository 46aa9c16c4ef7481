/*
 * Shows favorites in a three-column grid with a select-all toggle in the toolbar menu. The adapter
 * is given a ToggleListener built here. Through its onShow and onHide it hides or shows the
 * select-all item, and through onToggle it sets allSelected and the matching icon. A tap on
 * select-all flips allSelected directly, calls beginSelection or clearSelection on the adapter and
 * swaps the icon. initSelectionCallback must run before setupRecyclerView, because the adapter is
 * built with selectionCallback.
 */
package com.lanbetec.parallax.livewallpaper.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.adapter.FavoriteAdapter;
import com.lanbetec.parallax.livewallpaper.classes.ToggleListener;
import com.lanbetec.parallax.livewallpaper.customview.NpaGridLayoutManager;

public class FavoriteActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    FavoriteAdapter adapter;
    Toolbar toolbar;

    private void initSelectionCallback() {
        selectionCallback = new ToggleListener() {
            @Override
            public void onShow() {
                // selectAllItem is set only once onCreateOptionsMenu has run, so the visibility
                // change is skipped while it is still null.
                if (selectAllItem != null)
                    selectAllItem.setVisible(false);
            }

            @Override
            public void onHide() {
                if (selectAllItem != null)
                    selectAllItem.setVisible(true);
            }

            @Override
            public void onToggle(boolean selection) {
                // true shows the select-all icon and false the unselect icon, and allSelected is
                // kept in step so that the next menu tap does the opposite action.
                if (selection) {
                    allSelected = true;
                    selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
                } else {
                    allSelected = false;
                    selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
                }
            }
        };
    }

    MenuItem selectAllItem;

    public boolean allSelected = false;
    ToggleListener selectionCallback;

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);

        NpaGridLayoutManager npaLayoutManager = new NpaGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(npaLayoutManager);

        adapter = new FavoriteAdapter(this, selectionCallback);
        recyclerView.setAdapter(adapter);
    }


    public void setupToolbar() {
        // Any exception here, such as a null title view, is swallowed, and the screen is left
        // without the custom title or the up arrow.
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView title = findViewById(R.id.txt_drawer_title);
            title.setText("Favorite");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        setupToolbar();
        initSelectionCallback();
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favrite_menu, menu);
        selectAllItem = menu.findItem(R.id.ic_selectall);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            FavoriteActivity.this.finish();
        } else if (id == R.id.ic_selectall) {
            // The icon is changed on the action view found by the item's id rather than through
            // selectAllItem, and allSelected is flipped before the adapter call.
            ActionMenuItemView selectAllView = findViewById(R.id.ic_selectall);
            if (!allSelected) {
                allSelected = true;
                adapter.beginSelection();
                selectAllView.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
            } else {
                allSelected = false;
                adapter.clearSelection();
                selectAllView.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
