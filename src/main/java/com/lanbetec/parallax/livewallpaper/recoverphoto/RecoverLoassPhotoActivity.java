/*
 * Shows the files found in GalleryUtils.photoFolderPath and GalleryUtils.bestGalleryFolderPath in
 * a three-column grid, so the user can pick some to restore through HiddenPhotosAdapter. onCreate
 * sets the layout first, then the toolbar, then the grid, which starts LoadPhotosTask. That task
 * lists both folders in the background, then on the main thread either hands the paths to the
 * adapter or shows the empty-state layout. The adapter uses this activity to start its contextual
 * action mode and may finish it once its last path is restored.
 */
package com.lanbetec.parallax.livewallpaper.recoverphoto;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class RecoverLoassPhotoActivity extends AppCompatActivity
{

    Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout emptyLayout;
    HiddenPhotosAdapter photoAdapter;


    private void setupRecyclerView()
    {
        emptyLayout = findViewById(R.id.rlt_nofile_available);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter exists before LoadPhotosTask starts, so onPostExecute finds it non-null.
        photoAdapter = new HiddenPhotosAdapter(this);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), 2));
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        new LoadPhotosTask().execute();
    }

    public void setupToolbar() {

        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The toolbar title is hidden and the layout's own text view shows it instead. Any
            // exception in this block is swallowed, and the steps after the failing one are
            // skipped.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((TextView)findViewById(R.id.txt_drawer_title)).setText("Recover photo");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch(Exception ep) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The content view must be set first, since both setup methods look up their views in it.
        setContentView(R.layout.activity_recover_loass_photo);
        setupToolbar();
        setupRecyclerView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow finishes the activity; the superclass is still called afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class LoadPhotosTask extends AsyncTask<Void, ArrayList<String>, ArrayList<String>> {

        ArrayList<String> photoPaths;
        ProgressDialog progressDialog;

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            try {
                photoPaths = new ArrayList<>();
                // Both folders are scanned, each when it exists. Entries named ".nomedia" (any
                // case) are skipped in both.
                if (new File(GalleryUtils.photoFolderPath).exists()) {
                    // listFiles returns null for a path that is not a readable directory. The loop
                    // then throws, the outer catch takes the exception, and the paths gathered so
                    // far are returned.
                    File[] photo = new File(GalleryUtils.photoFolderPath).listFiles();
                    for (File f : photo) {
                        if (!f.getName().equalsIgnoreCase(".nomedia")) {
                            String path = f.getAbsolutePath();
                            photoPaths.add(f.getAbsolutePath());
                        }
                    }
                }

                if (new File(GalleryUtils.bestGalleryFolderPath).exists()) {
                    File[] file = new File(GalleryUtils.bestGalleryFolderPath).listFiles();
                    if (file.length > 0) {
                        for (File f : file) {
                            if (!f.getName().equalsIgnoreCase(".nomedia")) {
                                String path = f.getAbsolutePath();
                                photoPaths.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

            return photoPaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RecoverLoassPhotoActivity.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<String> photoPaths) {
            super.onPostExecute(photoPaths);
            try {
                // The dialog is dismissed only while the activity is not finishing.
                if (!RecoverLoassPhotoActivity.this.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // With a null or empty result, the empty-state layout is shown and the adapter
                // keeps its empty list.
                if (photoPaths != null && photoPaths.size() > 0) {
                    if (photoAdapter != null) {
                        emptyLayout.setVisibility(View.GONE);
                        photoAdapter.setPhotos(photoPaths);
                    }

                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
            catch (Exception e)
            {

            }
        }
    }
}
