/*
 * Shows the bitmap held in ShowEncodedPhoto.photo and saves it into the open folder as a hidden
 * .cryp file. onCreate must run first: it compresses the bitmap to PNG and Base64-encodes it into
 * incomingImage, which the button's click handler later reads. The click handler builds a
 * time-stamped file name and creates the file. It writes the Base64 text, AES-encrypted with
 * Launcher.storedPass when ShowFolder.isUseEncrypt is set. It then appends the photo to
 * ShowEncodedPhoto.photoList and refreshes both grids. All of these are static state shared with
 * other screens.
 */
package ef.secretimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import ef.secretimage.custom.EncryptedPhoto;
import ef.secretimage.operations.AESCrypt;
import ef.secretimage.operations.FileOperation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Calendar;

/**
 * It shows photo and appear when photo taken from camera
 * or appear when selected as existing photo
 */

public class TakenOrSelectedPhoto extends AppCompatActivity {

    /**
     * Static, so it holds the full path of the last file created from any instance of this screen.
     */
    public static String FILE_NAME;
    /**
     * Base64 text of the PNG made in onCreate; the click handler writes this or its encrypted
     * form.
     */
    String incomingImage;
    /**
     * Static, so it points to the most recently created instance.
     */
    public static Activity activity;
    String encodedData;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TakenOrSelectedPhoto.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taken_or_selected_photo);
        // finish() only schedules the close, so the rest of onCreate still runs after it.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        activity = this;
        ImageView photo = (ImageView) findViewById(R.id.photo);
        Button encryptImageButton = (Button) findViewById(R.id.btn);

        encryptImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays up until the save finishes or fails, and is dismissed on both
                // paths.
                ProgressDialog pD = ProgressDialog.show(TakenOrSelectedPhoto.this, "", getString(R.string.encrypting));

                Calendar cal = Calendar.getInstance();
                // The fields are not zero-padded, so the length of the name varies with the time
                // it was saved.
                String date =
                        cal.get(Calendar.DATE) + "_"
                                + cal.get(Calendar.MONTH) + "_"
                                + cal.get(Calendar.YEAR) + "-"
                                + cal.get(Calendar.HOUR_OF_DAY) + "_"
                                + cal.get(Calendar.MINUTE) + "_"
                                + cal.get(Calendar.SECOND);


                Log.e("Tarih", date);
                // The .cryp extension is later swapped for PNG when a folder is exported.
                FILE_NAME = ShowEncodedPhoto.folderName + "/" + date + ".cryp";
                try {
                    FileOperation.createFile(FILE_NAME);
                } catch (IOException e) {
                    // Nothing is saved, listed or deleted when the file can't be made
                    e.printStackTrace();
                    pD.dismiss();
                    Toast.makeText(TakenOrSelectedPhoto.this, getString(R.string.notsaved), Toast.LENGTH_LONG).show();
                    return;
                }
                // Starts from the plain Base64 so that, with encryption turned off, the file holds
                // that text unchanged.
                encodedData = incomingImage;
                if (ShowFolder.isUseEncrypt) {
                    try {
                        encodedData = AESCrypt.encrypt(Launcher.storedPass, incomingImage);

                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }

                FileOperation.saveDataToFile(FILE_NAME, encodedData);
                // The list entry keeps the bare file name, joined to the folder like the others,
                // and the in-memory bitmap, so the grid shows the photo without reading the file back.
                ShowEncodedPhoto.photoList.add(new EncryptedPhoto(date + ".cryp", ShowEncodedPhoto.photo));

                /*NotifyView to Adapter that data set has changed*/
                ((BaseAdapter) ShowEncodedPhoto.gv.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) ShowFolder.gv.getAdapter()).notifyDataSetChanged();


                // A Thread can be started only once, so checking for NEW keeps a second save from
                // calling start again, which would throw IllegalThreadStateException.
                if (ShowEncodedPhoto.thread.getState() == Thread.State.NEW)
                    ShowEncodedPhoto.thread.start();

                // Once the copy is saved, removes the source image that the uri points to through
                // the content resolver.
                if (ShowEncodedPhoto.uri != null)
                    getContentResolver().delete(ShowEncodedPhoto.uri, null, null);

                pD.dismiss();
                TakenOrSelectedPhoto.this.finish();
            }

        });
        photo.setImageBitmap(ShowEncodedPhoto.photo);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();//create a new byte output stream
        // PNG is lossless, so the quality value 100 has no effect on the output.
        ShowEncodedPhoto.photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        try {
            // Base64.DEFAULT breaks the encoded text into lines, and the file keeps those line
            // breaks.
            incomingImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("HATA", e.getMessage());
        }
    }
}
