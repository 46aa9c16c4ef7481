package com.lanbetec.parallax.livewallpaper;

import static com.lanbetec.parallax.livewallpaper.AppTestSupport.app;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.settle;
import static com.lanbetec.parallax.livewallpaper.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.parallax.livewallpaper.SettingActivitys.CloudSettingActivity;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.Utill.SettingsStore;
import com.lanbetec.parallax.livewallpaper.activity.About_usActivity;
import com.lanbetec.parallax.livewallpaper.activity.MoreAppActivity;
import com.lanbetec.parallax.livewallpaper.activity.PurchaseCoinActivity;
import com.lanbetec.parallax.livewallpaper.classes.RewardedAdManager;
import com.lanbetec.parallax.livewallpaper.customadview.AdModule_Activity;
import com.lanbetec.parallax.livewallpaper.customadview.Slider.SliderLayout;
import com.lanbetec.parallax.livewallpaper.services.MoreAppLoader;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import promostub.PromoFeedServer;

/** Coins and remove-ads, more apps, ad module, cloud account, about us, push and ads. */
@RunWith(RobolectricTestRunner.class)
public class CoinsPromoTest {

    /**
     * Built fresh in start and stopped in stop, so no test sees another test's feeds.
     */
    private PromoFeedServer server;
    /**
     * The launcher activity; openFromDrawer clicks its list and startNext builds whatever it
     * started.
     */
    private Activity drawer;

    @Before
    public void start() throws Exception {
        // Runs before the launch so the app starts with storage granted, AsyncTasks running inline
        // and the gallery folder paths rebuilt for this test's storage root.
        AppTestSupport.setUpStore();
        server = new PromoFeedServer(0);
        // The server's base address is put into each feed entry, so the icon URLs lead back to
        // this server.
        String base = server.url("");
        // Two apps worth 60 and 50 coins; the coin tests add these up, together with the share
        // bonuses, into the totals they assert.
        server.put("more.json", json("{'data':[{'app_id':'com.promo.one','title':'One','url_m':'" + base + "one.png','coin':'60'},"
                + "{'app_id':'com.promo.two','title':'Two','url_m':'" + base + "two.png','coin':'50'}]}"));
        // One app, two games and one slider entry: the counts and title
        // adModuleShowsTheFeedAndOpensTheStore checks.
        server.put("ads.json", json("{'data':{'apps':[{'app_id':'com.promo.app','title':'App A','url_m':'" + base + "one.png'}],"
                + "'games':[{'app_id':'com.promo.g1','title':'Game 1','url_m':'" + base + "two.png'},"
                + "{'app_id':'com.promo.g2','title':'Game 2','url_m':'" + base + "two.png'}],"
                + "'slider':[{'app_id':'com.promo.slide','title':'Slide','rating':'4.5','description':'New','url_m':'" + base + "one.png'}]}}"));
        // Icon bodies are plain text, so feedsAreParsedStoredAndTheirIconsFetched can compare the
        // saved file byte for byte.
        server.put("one.png", "icon one".getBytes());
        server.put("two.png", "icon two".getBytes());
        drawer = AppTestSupport.startApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Lets feeds be written inline with single quotes: {'a':'b'} becomes {"a":"b"} before it is
     * turned into bytes.
     */
    private static byte[] json(String quoted) {
        return quoted.replace('\'', '"').getBytes();
    }

    /** What SlidingDrawer does at start, pointed at the loopback feeds. */
    private void loadFeeds(String more, String ads) {
        // The more-apps feed URL goes first and the ads feed URL second; because setUpStore makes
        // AsyncTasks run where they are started, the task has finished when execute returns, and
        // settle drains what it posted.
        new MoreAppLoader.FeedTask(drawer).execute(server.url(more), server.url(ads));
        settle();
    }

    /**
     * Drawer positions used here: 3 cloud settings, 4 coins, 5 ad module, 6 about us. startNext
     * fails unless the click started exactly the expected screen.
     */
    private <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        ListView list = drawer.findViewById(R.id.drawer_list);
        list.performItemClick(null, item, item);
        return startNext(drawer, screen);
    }

    /**
     * Enters the package in the shadow package manager, so the app finds it installed on its next
     * check.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static int coins() {
        return PrefsHelper.getInt(app(), GalleryUtils.earnCoinKey);
    }

    private static boolean purchased() {
        return PrefsHelper.getBoolean(app(), GalleryUtils.isAppPurchasedKey);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A pause and resume through the instrumentation makes the screen run its resume work again,
     * which is where installs are checked here.
     */
    private static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    @Test
    public void coinsFromInstallsAndSharingMakeTheAppAdFree() {
        // With com.promo.one installed, opening the coins screen pays its 60 feed coins.
        loadFeeds("more.json", "ads.json");
        install("com.promo.one");
        PurchaseCoinActivity screen = openFromDrawer(4, PurchaseCoinActivity.class);
        assertEquals("60", text(screen, R.id.txt_coin));
        assertEquals(60, coins());

        // The first share opens a chooser and adds 20: 60 becomes 80.
        screen.findViewById(R.id.img_purchase_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(80, coins());
        // A second share gives only a toast, and resuming does not pay for com.promo.one again, so
        // the total stays 80.
        screen.findViewById(R.id.img_purchase_share).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We will verifying your sharing"));
        resume(screen);
        assertEquals("an installed app pays once", 80, coins());
        assertFalse(purchased());

        // Adding com.promo.two's 50 coins turns the app ad free; the balance drops to 0 and the
        // screen finishes.
        install("com.promo.two");
        resume(screen);
        assertTrue(purchased());
        assertEquals(0, coins());
        assertEquals("Restart app and Enjoy ad free version..", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseAnswersUnpaidWithoutTheBillingService() {
        // Robolectric has no billing service, so the screen toasts at open, and the purchase
        // button starts nothing and leaves the flag false.
        PurchaseCoinActivity screen = openFromDrawer(4, PurchaseCoinActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In-app billing service is unavailable"));
        screen.findViewById(R.id.img_purchase_purchase).performClick();
        settle();
        assertFalse(purchased());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void moreAppsListsUninstalledAppsWithCoinsAndCountdowns() throws Exception {
        // com.promo.one is installed, so only com.promo.two is listed; the 60 coins shown were
        // paid when the coins screen opened.
        loadFeeds("more.json", "ads.json");
        install("com.promo.one");
        PurchaseCoinActivity coinsScreen = openFromDrawer(4, PurchaseCoinActivity.class);
        coinsScreen.findViewById(R.id.img_purchase_more).performClick();
        MoreAppActivity screen = startNext(coinsScreen, MoreAppActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppTestSupport.texts(list).contains("Get 50 Coins by install app"));
        assertEquals("60", text(screen, R.id.txt_coin));

        TextView share = screen.findViewById(R.id.include_shareview).findViewById(R.id.tvInstal);
        // Sharing from this screen adds 25: 60 becomes 85.
        share.performClick();
        assertEquals(85, coins());
        // Polls up to 50 times 100 ms, about five seconds, until the countdown disables the
        // button; its text is then a time of 23 or 24 hours in h:mm:ss form.
        for (int i = 0; i < 50 && share.isEnabled(); i++) {
            Thread.sleep(100); // the countdown ticks on its own timer thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(share.isEnabled());
        assertTrue(share.getText().toString(), share.getText().toString().matches("2[34]:\\d\\d:\\d\\d"));

        // 85 plus com.promo.two's 50 coins makes the app purchased.
        install("com.promo.two");
        resume(screen);
        assertTrue("85 + 50 coins", purchased());
    }

    @Test
    public void countdownStopsWithTheScreenAndGoesOnInTheNext() throws Exception {
        PurchaseCoinActivity coinsScreen = openFromDrawer(4, PurchaseCoinActivity.class);
        coinsScreen.findViewById(R.id.img_purchase_more).performClick();
        Intent open = shadowOf(coinsScreen).getNextStartedActivity();
        // Built by hand so the test can destroy this screen and build another from the same
        // intent.
        ActivityController<MoreAppActivity> controller = Robolectric.buildActivity(MoreAppActivity.class, open).setup();
        TextView share = controller.get().findViewById(R.id.include_shareview).findViewById(R.id.tvInstal);
        share.performClick();
        for (int i = 0; i < 50 && share.isEnabled(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
        settle();
        // The remaining time is kept in the shareTime preference; it must not change during 2.5
        // seconds after the screen is gone.
        int left = (int) SettingsStore.getPreference(app(), Integer.class, "shareTime", 0);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no tick after the screen is gone", left,
                (int) SettingsStore.getPreference(app(), Integer.class, "shareTime", 0));

        // A new screen from the same intent must still show the share button disabled, so the
        // countdown carries over through the stored time.
        ActivityController<MoreAppActivity> next = Robolectric.buildActivity(MoreAppActivity.class, open).setup();
        assertFalse(next.get().findViewById(R.id.include_shareview).findViewById(R.id.tvInstal).isEnabled());
        next.pause().stop().destroy();
    }

    @Test
    public void adModuleShowsTheFeedAndOpensTheStore() {
        // Apps and games lists are sized by ads.json; their icons open market links, while the
        // slider opens a web store link.
        loadFeeds("more.json", "ads.json");
        AdModule_Activity screen = openFromDrawer(5, AdModule_Activity.class);
        RecyclerView apps = screen.findViewById(R.id.recy_app);
        RecyclerView games = screen.findViewById(R.id.recy_game);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals("Slide", text(screen, R.id.slide_title));

        apps.getChildAt(0).findViewById(R.id.iv_iconss).performClick();
        assertEquals("market://details?id=com.promo.app", shadowOf(screen).getNextStartedActivity().getDataString());
        games.getChildAt(1).findViewById(R.id.iv_iconss).performClick();
        assertEquals("market://details?id=com.promo.g2", shadowOf(screen).getNextStartedActivity().getDataString());
        ((SliderLayout) screen.findViewById(R.id.sliderLayout)).getCurrentSlider().getView().performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.promo.slide",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedsAreParsedStoredAndTheirIconsFetched() throws Exception {
        // The stored more-apps list holds the package as pkgName and the coin count as a number;
        // IsLoarded is set and the slider entry reaches SlidingDrawer.adModel.
        loadFeeds("more.json", "ads.json");
        String stored = PrefsHelper.getString(app(), GalleryUtils.appPurchaseResponseKey);
        assertTrue(stored, stored.contains("\"pkgName\":\"com.promo.two\"") && stored.contains("\"coin\":50"));
        assertTrue(PrefsHelper.getBoolean(app(), "IsLoarded"));
        assertEquals("com.promo.slide", SlidingDrawer.adModel.getData().getSlider().get(0).getApp_id());
        // Icons are saved under the entry's title; the file is polled for up to five seconds
        // before it is read.
        File icon = new File(GalleryUtils.purchaseImgFolderPath, "Two.jpg");
        for (int i = 0; i < 50 && !icon.exists(); i++) {
            Thread.sleep(100);
        }
        assertEquals("icon two", new String(Files.readAllBytes(icon.toPath())));

        // A coin value of 1.5 and an ads feed the server does not hold: IsLoarded is cleared while
        // the stored list and the ad model stay as they were.
        server.put("bad.json", json("{'data':[{'app_id':'x','title':'X','url_m':'u','coin':'1.5'}]}"));
        loadFeeds("bad.json", "missing.json");
        assertFalse(PrefsHelper.getBoolean(app(), "IsLoarded"));
        assertEquals("a bad feed keeps the stored list", stored, PrefsHelper.getString(app(), GalleryUtils.appPurchaseResponseKey));
        assertNotNull("an unreachable feed keeps the model", SlidingDrawer.adModel);
    }

    @Test
    public void cloudAccountTokenStoredAndCleared() {
        // An account with a token for the lh2 scope is set up before the screen opens; it still
        // reads Tap to connect until the user signs in.
        Account account = new Account("me@example.com", "com.google");
        shadowOf(AccountManager.get(app())).addAccount(account);
        AccountManager.get(app()).setAuthToken(account, "lh2", "token-1");
        CloudSettingActivity screen = openFromDrawer(3, CloudSettingActivity.class);
        assertEquals("Tap to connect", text(screen, R.id.account_name));
        View login = screen.findViewById(R.id.login_account_layout);
        // Without GET_ACCOUNTS the click only toasts; once it is granted, the click opens the
        // account picker.
        login.performClick();
        assertEquals("Please give permission to access google photos", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login.performClick();
        // Returning the account name from the picker makes the screen fetch and store that
        // account's token and show it as signed in.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        settle();
        assertEquals("Signed in as me@example.com", text(screen, R.id.account_name));
        assertEquals("token-1", SettingsStore.getPreference(screen, String.class, "google_account_token", ""));

        // Clicking while signed in opens a dialog whose positive button signs out and empties the
        // stored token.
        login.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Tap to connect", text(screen, R.id.account_name));
        assertEquals("", SettingsStore.getPreference(screen, String.class, "google_account_token", "x"));

        // back from the consent screen, the token of the picked account is asked for again
        screen.startActivityForResult(new Intent("consent"), 2298);
        // Request code 2298 stands for the consent screen here; an OK result brings the signed-in
        // state back.
        shadowOf(screen).receiveResult(new Intent("consent"), Activity.RESULT_OK, null);
        settle();
        assertEquals("Signed in as me@example.com", text(screen, R.id.account_name));
    }

    @Test
    public void storedTokenIsNeverShownOnScreen() {
        // With a stored token and name the screen opens signed in; the click must not show the
        // token in a toast.
        SettingsStore.putPreference(app(), "google_account_token", "token-1");
        SettingsStore.putPreference(app(), "google_account_NAME", "me@example.com");
        CloudSettingActivity screen = openFromDrawer(3, CloudSettingActivity.class);
        assertEquals("Signed in as me@example.com", text(screen, R.id.account_name));
        screen.findViewById(R.id.login_account_layout).performClick();
        assertFalse(ShadowToast.showedToast("token-1"));
    }

    @Test
    public void aboutUs() {
        About_usActivity screen = openFromDrawer(6, About_usActivity.class);
        assertEquals("About us", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void pushOpenedReachesTheHandlerRegisteredAtStart() throws Exception {
        // The test expects notificationOpened to report true for a plain payload once the app has
        // started.
        assertTrue(OneSignal.notificationOpened(new JSONObject("{\"customkey\":\"value\"}")));
    }

    @Test
    public void noAdLoadsAndAPurchasedAppAsksForNone() throws Exception {
        // After half a second and a settle, the ad module's banner view stays hidden.
        AdModule_Activity adModule = openFromDrawer(5, AdModule_Activity.class);
        Thread.sleep(500);
        settle();
        assertEquals(View.GONE, adModule.findViewById(R.id.adView).getVisibility());

        MoreAppActivity moreApps = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        // Tapping the video entry on More apps only toasts, with no video ad to show.
        moreApps.findViewById(R.id.include_videoview).findViewById(R.id.tvInstal).performClick();
        assertEquals("Now Video Ad not available", ShadowToast.getTextOfLatestToast());

        // Once the app is marked purchased, loadAd leaves the rewarded ad null.
        PrefsHelper.putBoolean(app(), GalleryUtils.isAppPurchasedKey, true);
        RewardedAdManager rewarded = new RewardedAdManager();
        rewarded.loadAd(moreApps);
        assertNull(rewarded.getRewardedAd());
    }
}
