/*
 * Displays one decrypted photo full screen and lets the user swipe between photos, delete the
 * current one or export it as a PNG. Its state lives in static fields of other classes:
 * EncodedImageAdapter.photoList and pos select the photo, while ShowEncodedPhoto, ShowFolder and
 * FoldersAdapter supply the folder parts of file paths. Deleting edits that shared list and
 * refreshes both grids so they match on return. Export runs on a worker thread, stores its outcome
 * in isDecript and then signals the UI thread through a Handler, which shows the result toast.
 */
package ef.secretimage;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ef.secretimage.custom.EncodedImageAdapter;
import ef.secretimage.custom.FoldersAdapter;
import ef.secretimage.operations.ByteToStringAndStringToByteAndBitmapToString;
import ef.secretimage.operations.FileOperation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShowBigPhoto extends AppCompatActivity {

    ImageView bigPhoto, recycle, export;
    /**
     * Result of the latest export, written by the worker thread before it sends message 1 and read
     * by the handler.
     */
    boolean isDecript;
    Thread thread;

    /**
     * Horizontal swipe detector that compares the raw X position at touch down with the one at
     * touch up.
     */
    public class ChangePhoto implements View.OnTouchListener {
        double start, end;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                start = event.getRawX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                end = event.getRawX();
                // A finger moving right goes back and one moving left goes forward, clamped to the
                // list bounds, so a right swipe at pos 0 keeps pos 0. A tap with equal positions
                // moves nowhere, but the image is still reloaded below.
                if (start < end && EncodedImageAdapter.pos != 0) {
                    EncodedImageAdapter.pos--;
                } else if (start > end && EncodedImageAdapter.pos < EncodedImageAdapter.photoList.size() - 1) {
                    EncodedImageAdapter.pos++;
                }
                bigPhoto.setImageBitmap(EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).getDecrypted());
                Log.e("EROL", ShowEncodedPhoto.folderName + "/" + EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).filePath);
            }
            // Consuming every event, including ACTION_DOWN, is what makes this view receive the
            // matching ACTION_UP.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photo);

        AdView listReklam = (AdView) findViewById(R.id.adView);
        AdRequest listReklamReq = new AdRequest.Builder().build();
        listReklam.loadAd(listReklamReq);

        // finish only schedules closing, so the rest of onCreate still runs in this case.
        boolean exitNow = getIntent().getBooleanExtra("EXIT", false);
        if (exitNow) {
            finish();
        }

        recycle = (ImageView) findViewById(R.id.recycle);
        export = (ImageView) findViewById(R.id.export);

        bigPhoto = (ImageView) findViewById(R.id.bigPhoto);

        // photoList must be filled and pos must be a valid index before this activity starts.
        bigPhoto.setImageBitmap(EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).getDecrypted());
        bigPhoto.setOnTouchListener(new ChangePhoto());

        recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ShowBigPhoto.this).setCancelable(false).setTitle(getString(R.string.delete)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isDeleted = FileOperation.removeFile(ShowEncodedPhoto.folderName + "/" + EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).filePath);
                        // The list entry, the index and the grids change only if the file was
                        // actually deleted.
                        if (isDeleted) {
                            // Example: with 3 photos and pos 2, removal leaves size 2, so pos
                            // becomes 1. Removing pos 0 keeps pos 0, which now shows the photo
                            // that followed it.
                            EncodedImageAdapter.photoList.remove(EncodedImageAdapter.pos);
                            // Removing the last photo moves back to the one before it
                            if (EncodedImageAdapter.pos == EncodedImageAdapter.photoList.size()) {
                                EncodedImageAdapter.pos--;
                            }
                            Toast.makeText(ShowBigPhoto.this, getString(R.string.removed), Toast.LENGTH_LONG).show();

                            //delete picture grid of encoded folder
                            ((BaseAdapter) ShowEncodedPhoto.gv.getAdapter()).notifyDataSetChanged();
                            //update grid picture or change
                            ((BaseAdapter) ShowFolder.gv.getAdapter()).notifyDataSetChanged();
                            // After the only photo is removed, pos has dropped to -1, so the
                            // activity has to close here rather than load an image.
                            if (EncodedImageAdapter.photoList.isEmpty()) {
                                finish();
                            } else {
                                bigPhoto.setImageBitmap(EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).getDecrypted());
                            }
                        }
                    }
                }).show();

            }
        });

        // Created on the UI thread, so messages sent from the export thread are handled on the UI
        // thread, where toasts can be shown.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (isDecript) {
                        Toast.makeText(ShowBigPhoto.this, getString(R.string.exported), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShowBigPhoto.this, getString(R.string.notexported), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Runs off the UI thread: reads the stored data of the current photo, turns it back into a
        // Bitmap and writes it as a PNG into the unhide folder named after the open folder.
        final Runnable exportTask = new Runnable() {
            @Override
            public void run() {
                // Ends with a slash so the output file name can be appended directly when the File
                // is built below.
                String folderPathDestination = FoldersAdapter.UNHIDE_IMAGE_FOLDER + FoldersAdapter.openedFolder + "/";
                // pos is read when the thread runs, not when OK was pressed.
                String folderPathSource = ShowFolder.SECRET_IMAGE_FOLDER + "/" + FoldersAdapter.openedFolder + "/" + EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).filePath;
                Log.e("FOLDER DESTINATION", folderPathDestination);
                Log.e("FOLDER SOURCE", folderPathSource);

                String decodedData = FileOperation.readDataFromFile(folderPathSource);
                Bitmap decryptPhoto = ByteToStringAndStringToByteAndBitmapToString.stringToBitmap(decodedData);

                FileOperation.createFolder(folderPathDestination);

                // The stored name's "cryp" becomes "PNG", so "a.cryp" gives "a.PNG".
                // String.replace changes every occurrence, not only the extension.
                File file = new File(folderPathDestination + EncodedImageAdapter.photoList.get(EncodedImageAdapter.pos).filePath.replace("cryp", "PNG"));

                FileOutputStream fout = null;
                // If the stream cannot be opened, fout stays null and the exception raised in the
                // next block marks the export as failed.
                try {
                    fout = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // The quality value is ignored for lossless PNG. compress returns false when
                    // writing fails, which reports the export as not done.
                    isDecript = decryptPhoto.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.close();
                } catch (Exception e) {
                    isDecript = false;
                }
                // Sent after both success and a caught failure, so the handler shows one of its
                // two toasts.
                handler.sendEmptyMessage(1);
            }
        };

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog shows the quoted destination folder before anything is
                // written.
                new AlertDialog.Builder(ShowBigPhoto.this).setCancelable(false).setTitle(getString(R.string.exportTo)).setMessage("\"" + FoldersAdapter.UNHIDE_IMAGE_FOLDER + FoldersAdapter.openedFolder + "\"").setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A Thread can be started only once, so each export gets a new one
                        thread = new Thread(exportTask);
                        thread.start();
                    }
                }).show();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
