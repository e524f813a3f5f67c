/*
 * Album tests: they open a folder's photo grid from the folder screen, add photos through faked
 * camera and gallery answers, and work on the full-size photo screen. Checks look at the pixel
 * colors shown, at the text of the saved .cryp files, at the grid counts, and at the image
 * gallery's own rows. Where the grid order of two photos is not fixed, the test compares the sum
 * of their colors instead of the colors in order. The refresh thread is joined and the looper
 * idled before the new grid is checked, because it swaps its adapter later.
 */
package ef.secretimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import ef.secretimage.custom.EncodedImageAdapter;
import ef.secretimage.custom.FoldersAdapter;
import ef.secretimage.operations.FileOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

public class PhotoTest extends AppUser {

    /**
     * Taps the folder's image in its cell, which starts the album screen for that folder.
     */
    ShowEncodedPhoto album(String folder) {
        ShowFolder showFolder = unlock();
        cell(folder).findViewById(R.id.imageView).performClick();
        return (ShowEncodedPhoto) next(showFolder);
    }

    /**
     * Idles first so the album grid has child views to tap.
     */
    static ShowBigPhoto tapPhoto(ShowEncodedPhoto album, int position) {
        idle();
        ShowEncodedPhoto.gv.getChildAt(position).performClick();
        return (ShowBigPhoto) next(album);
    }

    /** Taps the camera or gallery control, answers it as that app would and saves the photo. */
    static Bitmap addPhoto(ShowEncodedPhoto album, int control, Intent answer) {
        album.findViewById(control).performClick();
        // The camera or gallery intent is answered right away, which runs onActivityResult with
        // the given result data.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, answer);
        // onActivityResult opens the preview screen, which is built here from its intent.
        TakenOrSelectedPhoto taken = (TakenOrSelectedPhoto) next(album);
        // The preview picture is read before the save button is pressed.
        Bitmap shown = shown(taken.findViewById(R.id.photo));
        taken.findViewById(R.id.btn).performClick();
        return shown;
    }

    /**
     * Expects the view to hold a BitmapDrawable; any other drawable would fail the cast.
     */
    static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /**
     * Only down and up events are sent, with no moves in between.
     */
    static void swipe(View view, float fromX, float toX) {
        touch(view, MotionEvent.ACTION_DOWN, fromX);
        touch(view, MotionEvent.ACTION_UP, toX);
    }

    @Test
    public void tappedFolderOpensItsAlbum() {
        savePhoto("TRIP", "a.cryp", Color.RED);
        savePhoto("TRIP", "b.cryp", Color.BLUE);
        ShowEncodedPhoto album = album("TRIP");
        idle();
        assertEquals(2, ShowEncodedPhoto.gv.getChildCount());
        // File order is not fixed, so red plus blue checks that both photos are shown once each.
        assertEquals(Color.RED + Color.BLUE, shown(ShowEncodedPhoto.gv.getChildAt(0)).getPixel(0, 0) + shown(ShowEncodedPhoto.gv.getChildAt(1)).getPixel(0, 0));
        // Compared as File objects, so a trailing slash in the extra does not matter.
        assertEquals(new File(ROOT + "/TRIP"), new File(album.getIntent().getStringExtra("folder")));
    }

    @Test
    public void cameraAndGalleryPhotosAreSavedAsBase64Png() throws Exception {
        FileOperation.createFolder(ROOT + "/TRIP");
        ShowEncodedPhoto album = album("TRIP");
        // Kept to prove later that the refresh put in a new adapter.
        ListAdapter firstGrid = ShowEncodedPhoto.gv.getAdapter();
        // The camera answer carries the bitmap in the "data" extra, as a camera app does when
        // given no output URI.
        Bitmap shown = addPhoto(album, R.id.camera, new Intent().putExtra("data", picture(Color.RED)));
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertTrue(TakenOrSelectedPhoto.FILE_NAME.endsWith(".cryp"));
        // The saved file holds exactly the Base64 PNG text of the picture.
        assertEquals(pngText(Color.RED), FileOperation.readDataFromFile(TakenOrSelectedPhoto.FILE_NAME));
        // The grid has one photo before the refresh thread is joined, so the save itself updated
        // it.
        assertEquals(1, ShowEncodedPhoto.gv.getCount());
        // The folder screen's count also changed without reopening it.
        assertEquals("1", text(cell("TRIP"), R.id.fCount));
        // join waits for the list to be read; idle then runs the adapter swap it posted to the UI
        // thread.
        ShowEncodedPhoto.thread.join();
        idle();
        assertNotSame(firstGrid, ShowEncodedPhoto.gv.getAdapter());
        assertEquals(Color.RED, ShowEncodedPhoto.photoList.get(0).getDecrypted().getPixel(0, 0));

        ContentResolver gallery = album.getContentResolver();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "blue.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Puts a blue PNG into Robolectric's media store, so the gallery answer has a real image
        // to read.
        Uri picked = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (OutputStream out = gallery.openOutputStream(picked)) {
            picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File trip = new File(ROOT, "TRIP"), away = new File(ROOT, "AWAY");
        // With the folder moved away, the next save has nowhere to write.
        trip.renameTo(away);
        addPhoto(album, R.id.gallery, new Intent().setData(picked));
        // The failed save shows the not-saved toast, leaves the grid at one photo and keeps the
        // gallery row.
        assertEquals(app.getString(R.string.notsaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShowEncodedPhoto.gv.getCount());
        assertEquals(1, gallery.query(picked, null, null, null, null).getCount());
        // The folder is back, so the same gallery pick can now be saved.
        away.renameTo(trip);
        shown = addPhoto(album, R.id.gallery, new Intent().setData(picked));
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
        assertEquals(pngText(Color.BLUE), FileOperation.readDataFromFile(TakenOrSelectedPhoto.FILE_NAME));
        assertEquals(2, ShowEncodedPhoto.gv.getCount());
        // After a gallery photo is saved, its gallery row is deleted.
        assertEquals(0, gallery.query(picked, null, null, null, null).getCount());
    }

    @Test
    public void swipesShowTheNextAndPreviousPhoto() {
        savePhoto("TRIP", "a.cryp", Color.RED);
        savePhoto("TRIP", "b.cryp", Color.GREEN);
        savePhoto("TRIP", "c.cryp", Color.BLUE);
        // The middle photo of three is opened.
        ShowBigPhoto big = tapPhoto(album("TRIP"), 1);
        View bigPhoto = big.findViewById(R.id.bigPhoto);
        assertSame(EncodedImageAdapter.photoList.get(1).getDecrypted(), shown(bigPhoto));
        // A swipe from right to left shows the next photo of the adapter's list.
        swipe(bigPhoto, 300, 100);
        assertSame(EncodedImageAdapter.photoList.get(2).getDecrypted(), shown(bigPhoto));
        swipe(bigPhoto, 300, 100);
        // At the last photo another swipe keeps it shown.
        assertSame(EncodedImageAdapter.photoList.get(2).getDecrypted(), shown(bigPhoto));
        // A swipe from left to right goes back one photo.
        swipe(bigPhoto, 100, 300);
        assertSame(EncodedImageAdapter.photoList.get(1).getDecrypted(), shown(bigPhoto));
    }

    @Test
    public void photoAddedThenDeletedLeavesDiskAndGrids() throws Exception {
        FileOperation.createFolder(ROOT + "/TRIP");
        ShowEncodedPhoto album = album("TRIP");
        addPhoto(album, R.id.camera, new Intent().putExtra("data", picture(Color.RED)));
        // Waits for the first refresh to reach the grid before the second photo is added.
        ShowEncodedPhoto.thread.join();
        idle();
        addPhoto(album, R.id.camera, new Intent().putExtra("data", picture(Color.BLUE)));
        // FILE_NAME names the file saved last, here the blue photo.
        File added = new File(TakenOrSelectedPhoto.FILE_NAME);

        ShowBigPhoto big = tapPhoto(album, 1);
        big.findViewById(R.id.recycle).performClick();
        confirm();
        assertEquals(app.getString(R.string.removed), ShadowToast.getTextOfLatestToast());
        // After the delete, the big view shows the photo at index 0 of the adapter's list.
        assertSame(EncodedImageAdapter.photoList.get(0).getDecrypted(), shown(big.findViewById(R.id.bigPhoto)));
        assertFalse(added.exists());
        assertEquals(1, ShowEncodedPhoto.gv.getChildCount());
        // The folder screen's count matches the files left on disk.
        assertEquals(String.valueOf(FileOperation.getPhotoCount(ROOT + "/TRIP")), text(cell("TRIP"), R.id.fCount));
    }

    @Test
    public void exportedPhotoIsAPngInDcim() throws Exception {
        savePhoto("TRIP", "e.cryp", Color.GREEN);
        savePhoto("TRIP", "f.cryp", Color.BLUE);
        ShowBigPhoto big = tapPhoto(album("TRIP"), 0);
        big.findViewById(R.id.export).performClick();
        confirm();
        // Export runs in the background, so the test waits until a toast appears.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.exported), ShadowToast.getTextOfLatestToast());
        // Moves to the second photo before exporting again.
        swipe(big.findViewById(R.id.bigPhoto), 300, 100);
        big.findViewById(R.id.export).performClick();
        confirm();
        // The second export is done once a second toast has been shown.
        await(() -> ShadowToast.shownToastCount() == 2);
        // The grid order of e and f is not fixed, so their colors are summed.
        assertEquals(Color.GREEN + Color.BLUE, BitmapFactory.decodeFile(FoldersAdapter.UNHIDE_IMAGE_FOLDER + "TRIP/e.PNG").getPixel(0, 0)
                + BitmapFactory.decodeFile(FoldersAdapter.UNHIDE_IMAGE_FOLDER + "TRIP/f.PNG").getPixel(0, 0));
    }
}
