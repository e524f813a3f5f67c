/*
 * Base for the Robolectric tests: it grants storage access, empties the app's root folder before
 * each test, and gives helpers that start activities the way the app does. The launcher is started
 * from the package's launch intent, and each next screen is built from the intent the previous
 * activity started, so tests follow the app's own navigation. Other helpers press the PIN pad,
 * find grid cells, pick popup menu items, confirm dialogs, fake touches, run the main looper and
 * write Base64 PNG photo files like the ones the app saves.
 */
package ef.secretimage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import ef.secretimage.custom.Folders;
import ef.secretimage.operations.FileOperation;
import ef.secretimage.operations.PreferencesOperations;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: the launcher, taps, dialogs and menus. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppUser {

    /**
     * The app's own root, so tests read and write where the app keeps its folders.
     */
    static final String ROOT = ShowFolder.SECRET_IMAGE_FOLDER;
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void allowStorageAndEmptyRoot() {
        // Granted before any activity starts, so the app can create and read the root folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Subfolders go first, because removeFolder deletes only plain files directly inside a
        // folder.
        for (Folders folder : FileOperation.createFolderList(ROOT)) {
            FileOperation.removeFolder(ROOT + "/" + folder.folderName);
        }
        FileOperation.removeFolder(ROOT);
    }

    Launcher launch() {
        // The launch intent names the launcher activity, the same one the device would open.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (Launcher) start(intent);
    }

    static Activity start(Intent intent) {
        try {
            // setup() runs create, start, post-create, resume and makes the activity visible.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing activity class fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last, or null. */
    static Activity next(Activity from) {
        // Each started intent is taken from the queue once, so a second call returns the one after
        // it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    static void type(Launcher launcher, String keys) {
        for (char key : keys.toCharArray()) {
            // Each digit key is found by a view tag equal to that character, searched from the
            // window's root view.
            launcher.findViewById(R.id.one).getRootView().findViewWithTag(String.valueOf(key)).performClick();
        }
    }

    /** Stores the PIN, unlocks with it and gives the folder screen. */
    ShowFolder unlock() {
        PreferencesOperations.setPreferencePass(app, "2468");
        Launcher launcher = launch();
        type(launcher, "2468");
        launcher.findViewById(R.id.ok).performClick();
        // Null when the PIN was not accepted, because no activity was started.
        return (ShowFolder) next(launcher);
    }

    /** The grid cell that shows the folder, as laid out on screen. */
    static View cell(String shownName) {
        // Runs pending layout first, so the grid has created its child views.
        idle();
        // Only the laid-out children are searched, so a cell that is off screen is not found.
        for (int i = 0; i < ShowFolder.gv.getChildCount(); i++) {
            View cell = ShowFolder.gv.getChildAt(i);
            // Compares the text shown in the cell, which can differ from the folder name on disk.
            if (text(cell, R.id.folderName).equals(shownName)) {
                return cell;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the folder's menu and picks the item with that title. */
    void menu(String folder, int title) {
        cell(folder).findViewById(R.id.iMenu).performClick();
        // The popup opened by the tap above is the latest one Robolectric has recorded.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().equals(app.getString(title))) {
                // The item's listener is called directly, as a tap on that item would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before the test checks the result.
        idle();
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every touch is at height 10 with no meta keys; down time and event time are the same.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the app's background work has come back to it. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about five seconds, and then returns even if done
        // never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static Bitmap picture(int color) {
        // A 4 by 4 picture in one color, so the pixel at (0, 0) tells which photo is shown.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** The Base64 PNG text that the app keeps in a .cryp file. */
    static String pngText(int color) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(color).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The same steps give the same text, so tests can compare a saved file with it as a
        // string.
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    static void savePhoto(String folder, String name, int color) {
        FileOperation.createFolder(ROOT + "/" + folder);
        // The parent folder is made first; the file name is written exactly as given.
        FileOperation.saveDataToFile(ROOT + "/" + folder + "/" + name, pngText(color));
    }
}
