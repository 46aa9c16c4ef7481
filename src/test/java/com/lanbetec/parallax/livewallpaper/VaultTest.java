/*
 * Exercises the private vault through the UI. It covers first-time setup (instructions, security
 * question, a PIN entered twice), hiding files from album screens, unlocking with the PIN,
 * unhiding and recovering files, forgot PIN and change PIN, and restores that must not overwrite
 * an existing file. Most tests start from lockVault(), which writes the preferences a finished
 * setup leaves. Some also use moveIntoVault(), which imitates a hide by renaming a file into
 * .PhotoGallery1 and saving its original path as JSON under a key. Each UI step is followed by
 * AppTestSupport.settle, and screens the app starts are opened with AppTestSupport.startNext.
 * Outcomes are checked on disk, in the media store and in preferences.
 */
package com.lanbetec.parallax.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.PrefsHelper;
import com.lanbetec.parallax.livewallpaper.activity.InnerPhotoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.InnerVideoAlbumActivity;
import com.lanbetec.parallax.livewallpaper.activity.SlideShowActivity;
import com.lanbetec.parallax.livewallpaper.fragments.AlbumFragment;
import com.lanbetec.parallax.livewallpaper.fragments.HideListFragment;
import com.lanbetec.parallax.livewallpaper.fragments.VideoAlbumFragment;
import com.lanbetec.parallax.livewallpaper.fragments.PinInstructionFragment;
import com.lanbetec.parallax.livewallpaper.fragments.PinLockFragment;
import com.lanbetec.parallax.livewallpaper.fragments.PrivateFragment;
import com.lanbetec.parallax.livewallpaper.recoverphoto.RecoverLoassPhotoActivity;
import com.lanbetec.parallax.livewallpaper.securityquestion.ForgotPassword;
import com.lanbetec.parallax.livewallpaper.securityquestion.PinLockActivity;
import com.lanbetec.parallax.livewallpaper.securityquestion.SecurityQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/** The private vault, from the Private tab and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh media store and storage set up by AppTestSupport.
        AppTestSupport.setUpStore();
    }

    /** Instructions, security question (its two messages), new PIN twice (mismatch message). */
    @Test
    public void setUpFromThePrivateTab() {
        SlidingDrawer app = openPrivateTab();
        // Opening the Private tab writes "Private Photo" into the launcher's shared search field.
        assertEquals("Private Photo", SlidingDrawer.searchField.getText().toString());
        // With no setup saved, the Private tab shows the instruction screen rather than the PIN
        // keypad.
        assertTrue(privateChild(app) instanceof PinInstructionFragment);
        privateChild(app).getView().findViewById(R.id.btn_submit).performClick();

        SecurityQuestion question = AppTestSupport.startNext(app, SecurityQuestion.class);
        // Submitting with no question chosen shows select_question_msg. Once a question is chosen,
        // submitting without an answer shows enter_answer_msg.
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals(question.getString(R.string.select_question_msg), ShadowToast.getTextOfLatestToast());
        choose(question, 1);
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals(question.getString(R.string.enter_answer_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Rex");
        question.findViewById(R.id.btn_submit).performClick();
        // The answer is saved exactly as typed under "securityanswer".
        assertEquals("Rex", pref("securityanswer"));

        PinLockActivity pin = AppTestSupport.startNext(question, PinLockActivity.class);
        // The first four digits set the new PIN, and the title switches to asking for
        // confirmation.
        press(pin.getWindow().getDecorView(), "1234");
        assertEquals("Confirm new password", ((TextView) pin.findViewById(R.id.txt_title)).getText().toString());
        // A mismatched confirmation is refused, but the first PIN is kept. Entering 1234 again
        // then completes setup, finishes the activity and saves the PIN.
        press(pin.getWindow().getDecorView(), "9999");
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        press(pin.getWindow().getDecorView(), "1234");
        assertEquals("Password set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isFinishing());
        assertEquals("1234", pref("passwordpin"));

        // A fresh launcher's Private tab now shows the PIN lock, since setup is complete.
        assertTrue(privateChild(openPrivateTab()) instanceof PinLockFragment);
    }

    /** Hiding from an album grid asks for the setup first, then moves the file into the vault. */
    @Test
    public void hideFromAnAlbumGrid() {
        File photo = AppTestSupport.addPhoto("Pictures/Trip", "sea.jpg", 0xFF2196F3);
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        // Hiding before any setup brings up a dialog. Its positive button leads to
        // SecurityQuestion, and the file stays where it was.
        Activity album = hideFirst(app, AlbumFragment.class, "Trip", InnerPhotoAlbumActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        AppTestSupport.startNext(album, SecurityQuestion.class);
        assertTrue(photo.exists());

        // With setup in place, pressing Hide again on the same album screen moves the file.
        lockVault();
        album.findViewById(R.id.lnr_hide).performClick();
        AppTestSupport.settle();
        assertFalse(photo.exists());
        // The file ends up in GalleryUtils.photoFolderPath under the same name, and its original
        // path is recorded under actualPhotosPathKey for a later unhide.
        assertTrue(new File(GalleryUtils.photoFolderPath, "sea.jpg").exists());
        assertTrue(pref(GalleryUtils.actualPhotosPathKey).contains(photo.getPath()));
    }

    /** A wrong PIN is refused; the right one opens the hidden list; select all and unhide. */
    @Test
    public void unlockListAndUnhide() {
        lockVault();
        File photo = AppTestSupport.addPhoto("Pictures/Trip", "sea.jpg", 0xFF2196F3);
        File video = AppTestSupport.addVideo("Movies/Clips", "run.mp4");
        // The photo and the video are recorded under separate keys, so each must come back to its
        // own folder.
        File hiddenPhoto = moveIntoVault(photo, GalleryUtils.actualPhotosPathKey);
        File hiddenVideo = moveIntoVault(video, GalleryUtils.actualVideosPathKey);

        SlidingDrawer app = openPrivateTab();
        View keypad = privateChild(app).getView();
        // A wrong four-digit PIN is refused with a toast.
        press(keypad, "9999");
        assertEquals("Enter correct password", ShadowToast.getTextOfLatestToast());
        // Typing 1, 2, 9, then back, then 3, 4 enters 1234, which checks that back removes only
        // the last digit.
        press(keypad, "129");
        keypad.findViewById(R.id.btn_back).performClick();
        press(keypad, "34");
        AppTestSupport.settle();
        // A correct PIN replaces the keypad with the hidden-files list in the Private tab's
        // container.
        assertTrue(privateChild(app) instanceof HideListFragment);

        RecyclerView grid = privateChild(app).getView().findViewById(R.id.recyclerView_displayhidephotos);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A plain tap on a hidden item opens the slide show, while a long press, below, starts
        // selection.
        grid.getChildAt(0).findViewById(R.id.img_hidephotos).performClick();
        assertEquals(SlideShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        longPressFirst(grid);
        click(app, R.id.ic_selectall);
        click(app, R.id.ic_unlock);
        AppTestSupport.settle();

        // After unhiding, the list is empty, both files are back at their original paths, and both
        // get store rows again that moveIntoVault had removed.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertFalse(hiddenPhoto.exists() || hiddenVideo.exists());
        assertTrue(photo.exists() && video.exists());
        assertTrue(inStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
        assertTrue(inStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));
    }

    /** Forgot PIN from the PIN screen; a wrong answer is refused at the first tap. */
    @Test
    public void forgotPinLeadsToANewPin() {
        lockVault();
        SlidingDrawer app = openPrivateTab();
        privateChild(app).getView().findViewById(R.id.txt_forgotpassword).performClick();

        ForgotPassword forgot = AppTestSupport.startNext(app, ForgotPassword.class);
        // The stored question from lockVault() is shown.
        assertEquals("Pet name?", ((EditText) forgot.findViewById(R.id.edt_question)).getText().toString());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("Max");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.edt_answer)).setText("rex");
        forgot.findViewById(R.id.btn_submit).performClick();

        PinLockActivity pin = AppTestSupport.startNext(forgot, PinLockActivity.class);
        // Eight digits are the new PIN and its confirmation; only the four-digit PIN is saved.
        press(pin.getWindow().getDecorView(), "56785678");
        assertEquals("5678", pref("passwordpin"));
    }

    /** Change PIN from the drawer; a wrong old PIN is refused. */
    @Test
    public void changePinFromTheDrawer() {
        lockVault();
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        openDrawerItem(app, "Change PIN");

        PinLockActivity pin = AppTestSupport.startNext(app, PinLockActivity.class);
        TextView title = pin.findViewById(R.id.txt_title);
        // Changing the PIN first asks for the old one, and a wrong one gets a different toast text
        // from the setup mismatch.
        assertEquals("Enter your old password", title.getText().toString());
        press(pin.getWindow().getDecorView(), "9999");
        assertEquals("Please Enter Correct Password", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle();
        press(pin.getWindow().getDecorView(), "1234");
        assertEquals("Set a new password", title.getText().toString());
        // After the old PIN is accepted, eight digits give the new PIN and its confirmation.
        press(pin.getWindow().getDecorView(), "43214321");
        assertEquals("4321", pref("passwordpin"));
    }

    /** Recover from the drawer: the vault's files listed, selected, restored to DCIM. */
    @Test
    public void recoverRestoresToDcim() {
        // One file is placed in each of the two vault folders, so recovery has to list both.
        File one = new File(AppTestSupport.folder(".PhotoGallery1"), "one.jpg");
        File two = new File(AppTestSupport.folder(".BestGALLERY123"), "two.jpg");
        assertTrue(AppTestSupport.addPhoto("Pictures", "one.jpg", 0xFF4CAF50).renameTo(one));
        assertTrue(AppTestSupport.addPhoto("Pictures", "two.jpg", 0xFFFF9800).renameTo(two));
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        openDrawerItem(app, "Recover photos");

        RecoverLoassPhotoActivity recover = AppTestSupport.startNext(app, RecoverLoassPhotoActivity.class);
        RecyclerView grid = recover.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        longPressFirst(grid);
        // Select-all toggles: the second press clears the selection, so unlocking with nothing
        // selected only shows "Select photo".
        click(recover, R.id.ic_selectall);
        click(recover, R.id.ic_selectall);
        click(recover, R.id.ic_unlock);
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());
        // A third press selects both files again. Restoring them moves each into DCIM, registers
        // it in the media store and finishes the screen.
        click(recover, R.id.ic_selectall);
        click(recover, R.id.ic_unlock);
        AppTestSupport.settle();

        File dcim = AppTestSupport.folder("DCIM");
        assertTrue(new File(dcim, "one.jpg").exists() && new File(dcim, "two.jpg").exists());
        assertFalse(one.exists() || two.exists());
        assertTrue(inStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(dcim, "two.jpg")));
        assertTrue(recover.isFinishing());
    }

    /**
     * A second long press adds to the selection, and after leaving a select-all, select-all
     * selects again: on the recover screen, and the long press on the Private tab too.
     */
    @Test
    public void secondLongPressAddsAndSelectAllSelectsAfterLeaving() {
        lockVault();
        String[] names = {"one.jpg", "two.jpg", "three.jpg", "four.jpg"};
        for (String name : names) {
            // Four photos go into .PhotoGallery1 by renaming store photos into it.
            assertTrue(AppTestSupport.addPhoto("Pictures", name, 0xFF4CAF50).renameTo(new File(AppTestSupport.folder(".PhotoGallery1"), name)));
        }
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        openDrawerItem(app, "Recover photos");
        RecoverLoassPhotoActivity recover = AppTestSupport.startNext(app, RecoverLoassPhotoActivity.class);
        RecyclerView grid = recover.findViewById(R.id.recyclerView);
        longPressFirst(grid);
        // A long press on a second item while in selection mode adds it instead of replacing the
        // first, so two files are restored.
        grid.getChildAt(1).findViewById(R.id.img_hidephotos).performLongClick();
        AppTestSupport.settle();
        click(recover, R.id.ic_unlock);
        assertEquals(2, AppTestSupport.folder("DCIM").list().length);
        // After closing a select-all with the action-mode close button, a new selection's
        // select-all must still select everything. Restoring the remaining two brings DCIM to 4.
        longPressFirst(grid);
        click(recover, R.id.ic_selectall);
        click(recover, R.id.action_mode_close_button);
        longPressFirst(grid);
        click(recover, R.id.ic_selectall);
        click(recover, R.id.ic_unlock);
        assertEquals(4, AppTestSupport.folder("DCIM").list().length);

        // Two of the restored files go back into the vault, so the same two-long-press check can
        // run on the Private tab's hidden list.
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            assertTrue(new File(AppTestSupport.folder("DCIM"), name).renameTo(new File(AppTestSupport.folder(".PhotoGallery1"), name)));
        }
        app.findViewById(R.id.tab_private).performClick();
        AppTestSupport.settle();
        press(privateChild(app).getView(), "1234");
        RecyclerView hidden = privateChild(app).getView().findViewById(R.id.recyclerView_displayhidephotos);
        longPressFirst(hidden);
        hidden.getChildAt(1).findViewById(R.id.img_hidephotos).performLongClick();
        AppTestSupport.settle();
        click(app, R.id.ic_unlock);
        // Both long-pressed files were unhidden, which leaves the vault folder empty.
        assertEquals(0, AppTestSupport.folder(".PhotoGallery1").list().length);
    }

    /** Restoring next to a file of the same name keeps both: recover to DCIM, unhide to the album. */
    @Test
    public void restoreKeepsAFileOfTheSameName() throws Exception {
        lockVault();
        // DCIM already holds a one.jpg with different bytes from the one in the legacy vault
        // folder.
        File dcim = AppTestSupport.addPhoto("DCIM", "one.jpg", 0xFF4CAF50);
        byte[] dcimBytes = java.nio.file.Files.readAllBytes(dcim.toPath());
        assertTrue(AppTestSupport.addPhoto("Pictures", "one.jpg", 0xFFFF9800).renameTo(new File(AppTestSupport.folder(".BestGALLERY123"), "one.jpg")));
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        openDrawerItem(app, "Recover photos");
        RecoverLoassPhotoActivity recover = AppTestSupport.startNext(app, RecoverLoassPhotoActivity.class);
        longPressFirst(recover.findViewById(R.id.recyclerView));
        click(recover, R.id.ic_unlock);
        // Two files in DCIM, with the original's bytes unchanged, show that the restored photo was
        // given another name instead of overwriting.
        assertEquals(2, dcim.getParentFile().list().length);
        assertTrue(java.util.Arrays.equals(dcimBytes, java.nio.file.Files.readAllBytes(dcim.toPath())));

        // A sea.jpg is hidden, then a different sea.jpg is written at the original path. Unhiding
        // must keep both files and leave the new one's bytes as they are.
        moveIntoVault(AppTestSupport.addPhoto("Pictures/Trip", "sea.jpg", 0xFF2196F3), GalleryUtils.actualPhotosPathKey);
        File sea = AppTestSupport.addPhoto("Pictures/Trip", "sea.jpg", 0xFF9C27B0);
        byte[] seaBytes = java.nio.file.Files.readAllBytes(sea.toPath());
        app.findViewById(R.id.tab_private).performClick();
        AppTestSupport.settle();
        press(privateChild(app).getView(), "1234");
        longPressFirst(privateChild(app).getView().findViewById(R.id.recyclerView_displayhidephotos));
        click(app, R.id.ic_unlock);
        assertEquals(2, sea.getParentFile().list().length);
        assertTrue(java.util.Arrays.equals(seaBytes, java.nio.file.Files.readAllBytes(sea.toPath())));
    }

    /** Photos hidden in two batches and a video: each goes back to the folder it came from. */
    @Test
    public void unhideReturnsEachBatchToItsOwnFolder() {
        lockVault();
        File sea = AppTestSupport.addPhoto("Pictures/Trip", "sea.jpg", 0xFF2196F3);
        File cat = AppTestSupport.addPhoto("Pictures/Pets", "cat.jpg", 0xFF4CAF50);
        File run = AppTestSupport.addVideo("Movies/Clips", "run.mp4");
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        // Each album is hidden in a separate batch, and the album screen is finished so the next
        // hideFirst starts from the launcher.
        hideFirst(app, AlbumFragment.class, "Trip", InnerPhotoAlbumActivity.class).finish();
        hideFirst(app, AlbumFragment.class, "Pets", InnerPhotoAlbumActivity.class).finish();
        app.findViewById(R.id.tab_videos).performClick();
        AppTestSupport.settle();
        hideFirst(app, VideoAlbumFragment.class, "Clips", InnerVideoAlbumActivity.class).finish();
        assertFalse(sea.exists() || cat.exists() || run.exists());

        app.findViewById(R.id.tab_private).performClick();
        AppTestSupport.settle();
        press(privateChild(app).getView(), "1234");
        RecyclerView grid = privateChild(app).getView().findViewById(R.id.recyclerView_displayhidephotos);
        assertEquals(3, grid.getAdapter().getItemCount());
        longPressFirst(grid);
        click(app, R.id.ic_selectall);
        click(app, R.id.ic_unlock);
        // All three return to their own folders. This needs the paths saved by earlier hides to
        // survive the later ones.
        assertTrue(sea.exists() && cat.exists() && run.exists());
    }

    /** The answer is stored against the question chosen last, not the first one picked. */
    @Test
    public void securityQuestionKeepsTheLastChoice() {
        // SecurityQuestion is built directly, without the launcher, since only its saved
        // preferences are checked.
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        choose(question, 1);
        choose(question, 2);
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Paris");
        question.findViewById(R.id.btn_submit).performClick();
        Spinner spinner = question.findViewById(R.id.spinner1);
        // The saved question is the spinner's item at position 2, the last choice, not position 1.
        assertEquals(spinner.getItemAtPosition(2), pref("securityquestion"));
    }

    /** Only the legacy vault folder present: its files are still offered for recovery. */
    @Test
    public void recoverListsTheLegacyFolderAlone() {
        File old = new File(AppTestSupport.folder(".BestGALLERY123"), "old.jpg");
        assertTrue(AppTestSupport.addPhoto("Pictures", "old.jpg", 0xFF9C27B0).renameTo(old));
        // The recover screen is built directly, with only the .BestGALLERY123 folder holding a
        // file.
        RecoverLoassPhotoActivity recover = Robolectric.buildActivity(RecoverLoassPhotoActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(1, ((RecyclerView) recover.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    // --- helpers ---

    private static SlidingDrawer openPrivateTab() {
        // Each call starts a new launcher and switches to the Private tab.
        SlidingDrawer app = (SlidingDrawer) AppTestSupport.startApp();
        app.findViewById(R.id.tab_private).performClick();
        AppTestSupport.settle();
        return app;
    }

    private static Fragment privateChild(SlidingDrawer app) {
        // PrivateFragment shows the current vault screen in R.id.container of its child fragment
        // manager. This throws if the tab is not among the launcher's fragments.
        for (Fragment tab : app.getSupportFragmentManager().getFragments()) {
            if (tab instanceof PrivateFragment) {
                return tab.getChildFragmentManager().findFragmentById(R.id.container);
            }
        }
        throw new AssertionError("no Private tab");
    }

    private static void press(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            // Keypad buttons are found by a tag equal to the digit's text, and the settle comes
            // once after all digits, not after each one.
            keypad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        AppTestSupport.settle();
    }

    private static void choose(SecurityQuestion question, int position) {
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(position);
        AppTestSupport.settle();
    }

    /**
     * Matches the label against each drawer item with equals, so the items have to be the label
     * strings themselves; a missing label throws.
     */
    private static void openDrawerItem(SlidingDrawer app, String label) {
        ListView drawer = app.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (label.equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    /** Opens the album from its tab, long-presses its first file and presses Hide. */
    private static Activity hideFirst(SlidingDrawer app, Class<? extends Fragment> tab, String name,
                                      Class<? extends Activity> screen) {
        // If several fragments are of the tab class, the last one found wins. If none is, albums
        // stays null and the loop below throws.
        RecyclerView albums = null;
        for (Fragment fragment : app.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                albums = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        for (int i = 0; i < albums.getChildCount(); i++) {
            // Clicks the album row whose visible texts include an exact match for the name.
            if (AppTestSupport.texts(albums.getChildAt(i)).contains(name)) {
                albums.getChildAt(i).findViewById(R.id.rootview).performClick();
            }
        }
        Activity album = AppTestSupport.startNext(app, screen);
        RecyclerView files = album.findViewById(R.id.recyclerView);
        // A long press on the first file selects it, and Hide then acts on that selection.
        files.getChildAt(0).findViewById(R.id.img_inneradapter).performLongClick();
        album.findViewById(R.id.lnr_hide).performClick();
        AppTestSupport.settle();
        return album;
    }

    private static void longPressFirst(RecyclerView grid) {
        // Long-presses the first item's image, which starts selection mode on both the hidden list
        // and the recover screen.
        grid.getChildAt(0).findViewById(R.id.img_hidephotos).performLongClick();
        AppTestSupport.settle();
    }

    private static void click(Activity activity, int actionItem) {
        // Finds the action item by id in the activity's views and clicks it, then settles.
        activity.findViewById(actionItem).performClick();
        AppTestSupport.settle();
    }

    private static String pref(String key) {
        return PrefsHelper.getString(AppTestSupport.app(), key);
    }

    /**
     * Writes the state a finished setup leaves: setup flag, question "Pet name?", answer "Rex" and
     * PIN 1234.
     */
    private static void lockVault() {
        PrefsHelper.putBoolean(AppTestSupport.app(), GalleryUtils.securityQuestionSetKey, true);
        PrefsHelper.putString(AppTestSupport.app(), "securityquestion", "Pet name?");
        PrefsHelper.putString(AppTestSupport.app(), "securityanswer", "Rex");
        PrefsHelper.putString(AppTestSupport.app(), "passwordpin", "1234");
    }

    /** What a hide leaves behind: the file in the vault, its original path under the key. */
    private static File moveIntoVault(File file, String key) {
        // The vault copy keeps the original file name, so two files with the same name could not
        // both be moved this way.
        File hidden = new File(AppTestSupport.folder(".PhotoGallery1"), file.getName());
        assertTrue(file.renameTo(hidden));
        // Removes the file's row from both the image and video tables, as a hide would.
        for (android.net.Uri table : new android.net.Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            AppTestSupport.app().getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
        }
        HashMap<String, String> map = new HashMap<>();
        // The JSON holds a single entry of vault name to original absolute path. It replaces any
        // earlier value under the key, so only the last file moved per key is recorded.
        map.put(hidden.getName(), file.getAbsolutePath());
        PrefsHelper.putString(AppTestSupport.app(), key, new com.google.gson.Gson().toJson(map));
        return hidden;
    }

    private static boolean inStore(android.net.Uri table, File file) {
        try (Cursor rows = AppTestSupport.app().getContentResolver().query(table, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null)) {
            // True only when at least one row in the table has this exact path.
            return rows != null && rows.getCount() > 0;
        }
    }
}
