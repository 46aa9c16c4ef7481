/*
 * Builds the main screen in onCreate, then keeps the tab strip, the pager and the options menu in
 * step. A tab click moves the pager, and the page listener records currentTab, repaints the tabs
 * and rebuilds the menu. The menu reads currentTab and the search text to decide whether the close
 * item shows. Several views and flags are static, so they point at the most recently created
 * instance and can be reached without a reference to it. onResume consumes pendingRefresh by
 * starting the file-list service once for albums and once for videos, and drawer rows map to
 * screens by index.
 */
package com.lanbetec.parallax.livewallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.onesignal.OneSignal;

import com.lanbetec.parallax.livewallpaper.SettingActivitys.CloudSettingActivity;
import com.lanbetec.parallax.livewallpaper.Utill.CustomModel;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.NotificationChannelHelper;
import com.lanbetec.parallax.livewallpaper.Utill.NotificationOpenedHandler;
import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.activity.About_usActivity;
import com.lanbetec.parallax.livewallpaper.activity.PurchaseCoinActivity;
import com.lanbetec.parallax.livewallpaper.customadview.AdModule_Activity;
import com.lanbetec.parallax.livewallpaper.fragments.AlbumFragment;
import com.lanbetec.parallax.livewallpaper.fragments.VideoAlbumFragment;
import com.lanbetec.parallax.livewallpaper.fragments.PrivateFragment;
import com.lanbetec.parallax.livewallpaper.googlephotos.AccountHelper;
import com.lanbetec.parallax.livewallpaper.recoverphoto.RecoverLoassPhotoActivity;
import com.lanbetec.parallax.livewallpaper.securityquestion.PinLockActivity;
import com.lanbetec.parallax.livewallpaper.services.GetFileList;
import com.lanbetec.parallax.livewallpaper.services.MoreAppLoader;
import com.lanbetec.parallax.livewallpaper.similardemo.SimilartPhotoViewerActivity;

/**
 * The main screen: a toolbar with the album search field, the Photos, Videos and Private tabs with
 * the photo and video counters, and a drawer that opens the other screens.
 */
public class SlidingDrawer extends AppCompatActivity implements AccountHelper.AuthCallback {

    /**
     * Assigned in onCreate; being static, these hold the views of the latest instance.
     */
    public static EditText searchField;
    public static TextView photoCounterView;
    public static TextView videoCounterView;
    public static CustomModel adModel;
    /**
     * When true, the next onResume resets it and starts both rescans.
     */
    public static boolean pendingRefresh;
    /**
     * Null until onCreateOptionsMenu runs, which is why the static show and hide methods check it
     * first.
     */
    private static MenuItem closeMenuItem;

    /**
     * Row i must match screens[i] in openDrawerItem; both hold seven entries, so a new row needs a
     * new screen at the same index.
     */
    private static final String[] DRAWER_ITEMS = {"Similar photos", "Recover photos", "Change PIN",
            "Cloud account", "Earn coins / Remove ads", "Ad module", "About us"};

    ViewPager viewPager;
    TextView[] tabs;
    DrawerLayout drawerLayout;
    /**
     * Index of the selected page, 0 at start so Photos is marked first; 2 is the Private page.
     */
    int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_drawer);
        GalleryUtils.readDeviceMetrics(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannelHelper(this);
        }
        // Asked before the tabs are built, and the answer arrives later, so the fragments can be
        // created before permission is granted.
        requestStoragePermission();
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenedHandler()).init();
        new MoreAppLoader.FeedTask(this).execute(getString(R.string.promo_moreapps_url), getString(R.string.promo_admodule_url));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Looked up before setupTabs and before the menu exists, since onCreateOptionsMenu reads
        // this field's text.
        searchField = findViewById(R.id.edt_search);
        photoCounterView = findViewById(R.id.txt_photo_count);
        videoCounterView = findViewById(R.id.txt_video_count);

        drawerLayout = findViewById(R.id.drawer_layout);
        // syncState below draws the drawer icon to match the drawer's current open or closed
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DRAWER_ITEMS));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                openDrawerItem(position);
            }
        });

        setupTabs();
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new AlbumFragment();
                }
                // Any position other than 0 and 1 gives PrivateFragment, which with a count of 3
                // means position 2 only.
                return position == 1 ? new VideoAlbumFragment() : new PrivateFragment();
            }

            @Override
            public int getCount() {
                // Must equal the length of tabs, and the page listener treats index 2 as the
                // Private page.
                return 3;
            }
        });
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_photos), (TextView) findViewById(R.id.tab_videos),
                (TextView) findViewById(R.id.tab_private)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentTab still holds the page being left, so the field is reset only when
                // leaving Private: moving from 2 to 0 clears it, moving from 0 to 1 does not.
                if (currentTab == 2) {
                    // PrivateFragment leaves "Private Photo" in the field and disables it.
                    searchField.getText().clear();
                    searchField.setEnabled(true);
                }
                currentTab = position;
                markTab();
                // Rebuilds the menu so onCreateOptionsMenu recomputes the close item for the new
                // page.
                invalidateOptionsMenu();
            }
        });
        // Marks the first page, since onPageSelected does not fire for the initial page.
        markTab();
    }

    private void markTab() {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the opaque color, the others a fully transparent ARGB value.
            tabs[i].setBackgroundColor(i == currentTab ? 0xFF1A237E : 0x00000000);
        }
    }

    private void openDrawerItem(int position) {
        Class<?>[] screens = {SimilartPhotoViewerActivity.class, RecoverLoassPhotoActivity.class, PinLockActivity.class,
                CloudSettingActivity.class, PurchaseCoinActivity.class, AdModule_Activity.class, About_usActivity.class};
        // position comes straight from the drawer list, so it falls within 0 to 6, matching the
        // seven screens.
        Intent intent = new Intent(this, screens[position]);
        if (screens[position] == PinLockActivity.class) {
            intent.putExtra("type", "changepassword");
        }
        startActivity(intent);
    }

    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If either permission is missing, both are asked for together with request code 1.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sliding_drawer_menu, menu);
        closeMenuItem = menu.findItem(R.id.action_close);
        // Close shows only with text in the search field and outside Private, e.g. "cam" typed on
        // Photos shows it, while the same text on Private hides it.
        closeMenuItem.setVisible(searchField.getText().length() > 0 && currentTab != 2);
        return true;
    }

    /**
     * Both methods do nothing before the first menu exists and ignore the current tab; the next
     * menu rebuild applies the rule in onCreateOptionsMenu again.
     */
    public static void showCloseMenuItem() {
        if (closeMenuItem != null) {
            closeMenuItem.setVisible(true);
        }
    }

    public static void hideCloseMenuItem() {
        if (closeMenuItem != null) {
            closeMenuItem.setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // Reset before the services start so a later resume does not start them again.
            pendingRefresh = false;
            startService(new Intent(this, GetFileList.class).putExtra("action", "album"));
            startService(new Intent(this, GetFileList.class).putExtra("action", "video"));
        }
    }

    @Override
    public void onTokenAcquired(String token, String authAccount) {
        SettingsStore.putPreference(this, "google_account_token", token);
        SettingsStore.putPreference(this, "google_account_NAME", authAccount);
    }

    @Override
    public void onError(String errorMessage) {
    }
}
