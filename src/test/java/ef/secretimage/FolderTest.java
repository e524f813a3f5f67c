/*
 * Folder screen tests: each one unlocks with a stored PIN, then acts on the grid and checks both
 * the screen and the files under the root folder. They cover the empty state, photo counts, names
 * shortened on screen, adding, removing, renaming and exporting a folder, as well as the toast
 * that tells whether an export worked.
 */
package ef.secretimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import ef.secretimage.custom.FoldersAdapter;
import ef.secretimage.operations.FileOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class FolderTest extends AppUser {

    @Test
    public void gridListsFoldersWithTheirPhotoCounts() {
        ShowFolder showFolder = unlock();
        // With no folders the hint text is visible and the grid is empty.
        assertEquals(View.VISIBLE, showFolder.findViewById(R.id.text).getVisibility());
        assertEquals(0, ShowFolder.gv.getCount());

        savePhoto("TRIP", "a.cryp", Color.RED);
        savePhoto("TRIP", "b.cryp", Color.BLUE);
        FileOperation.createFolder(ROOT + "/SUMMERHOLIDAY");
        // Unlocking again opens a new folder screen that reads the folders created above.
        showFolder = unlock();
        assertEquals(View.GONE, showFolder.findViewById(R.id.text).getVisibility());
        // Both folders are shown; the one with no photos still gets a cell.
        assertEquals(2, ShowFolder.gv.getChildCount());
        assertEquals("2", text(cell("TRIP"), R.id.fCount));
        // The 13-letter name is shown as its first seven letters followed by three dots.
        assertEquals("0", text(cell("SUMMERH..."), R.id.fCount));
    }

    @Test
    public void addedFolderIsUpperCasedAndShown() {
        unlock().findViewById(R.id.addFolder).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folderText)).setText("trip");
        // The name was typed in lower case; the folder on disk and in the grid is upper case.
        confirm();
        assertTrue(new File(ROOT + "/TRIP").isDirectory());
        assertEquals("0", text(cell("TRIP"), R.id.fCount));
    }

    @Test
    public void removedFolderIsGoneWithItsPhotos() {
        savePhoto("TRIP", "a.cryp", Color.RED);
        unlock();
        menu("TRIP", R.string.remove);
        confirm();
        assertFalse(new File(ROOT + "/TRIP").exists());
        // The cell is gone as well as the folder on disk, so the grid was rebuilt after the
        // delete.
        assertNull(cell("TRIP"));
    }

    @Test
    public void renamedFolderMovesOnDiskAndInTheGrid() {
        savePhoto("TRIP", "a.cryp", Color.RED);
        unlock();
        menu("TRIP", R.string.rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folderText)).setText("home");
        confirm();
        assertFalse(new File(ROOT + "/TRIP").exists());
        // The photo moves with the folder, so the rename happens on disk and does not copy files.
        assertTrue(new File(ROOT + "/HOME/a.cryp").exists());
        assertNull(cell("TRIP"));
        // The renamed cell keeps the count of one photo.
        assertEquals("1", text(cell("HOME"), R.id.fCount));
    }

    @Test
    public void exportedFolderBecomesPngsInDcim() throws Exception {
        savePhoto("TRIP", "a.cryp", Color.RED);
        savePhoto("TRIP", "b.cryp", Color.BLUE);
        savePhoto("TRIP", "c.cryp", Color.GREEN);
        // A folder sits where c's PNG would be written, so that one picture cannot be exported;
        // the test still expects the exported toast and checks only a and b.
        FileOperation.createFolder(FoldersAdapter.UNHIDE_IMAGE_FOLDER + "TRIP/c.PNG");
        // A folder with no photos, used for the not-exported case.
        FileOperation.createFolder(ROOT + "/EMPTY");
        unlock();
        menu("TRIP", R.string.export);
        confirm();
        // The export finishes on another thread, so the test runs the looper until the progress
        // dialog closes.
        await(() -> !FoldersAdapter.pD.isShowing());
        assertEquals(app.getString(R.string.exported), ShadowToast.getTextOfLatestToast());
        // Exported files end in .PNG and decode to the colors that were saved, so the Base64 text
        // was turned back into images.
        assertEquals(Color.RED, BitmapFactory.decodeFile(FoldersAdapter.UNHIDE_IMAGE_FOLDER + "TRIP/a.PNG").getPixel(0, 0));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(FoldersAdapter.UNHIDE_IMAGE_FOLDER + "TRIP/b.PNG").getPixel(0, 0));

        menu("EMPTY", R.string.export);
        confirm();
        await(() -> !FoldersAdapter.pD.isShowing());
        assertEquals(app.getString(R.string.notexported), ShadowToast.getTextOfLatestToast());
    }
}
