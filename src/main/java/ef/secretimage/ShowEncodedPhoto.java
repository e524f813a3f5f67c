/*
 * Shows one folder's saved pictures in a grid and lets the user add a new one from the camera or
 * the image gallery. onCreate decodes each file of the folder named by the "folder" extra into
 * EncryptedPhoto items and wires the two buttons. onActivityResult turns the answer into a Bitmap
 * and opens TakenOrSelectedPhoto. State sits in static fields, so other screens and the tests can
 * reach the grid, the list, the refresh thread and the latest picture.
 */
package ef.secretimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import ef.secretimage.custom.EncodedImageAdapter;
import ef.secretimage.custom.EncryptedPhoto;
import ef.secretimage.operations.FileOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * It shows the photos of a folder and takes new ones from the camera or the gallery
 */

public class ShowEncodedPhoto extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell a camera answer from a gallery answer.
     */
    static final int CAMERA = 1, GALLERY = 2;

    /**
     * Static and overwritten by each onCreate, so they describe the album screen created last.
     */
    public static Context context;
    public static String folderName;
    public static List<EncryptedPhoto> photoList;
    public static GridView gv;
    public static Bitmap photo;
    public static Uri uri;
    public static Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_encoded_photo);
        // Keeps this activity itself, not the application context.
        context = this;
        // In the tests this extra is the folder's full path, not its bare name.
        folderName = getIntent().getStringExtra("folder");

        photoList = FileOperation.createPhotoList(folderName);
        gv = (GridView) findViewById(R.id.gridview);
        gv.setAdapter(new EncodedImageAdapter(this, photoList));

        // Started by TakenOrSelectedPhoto after a save: reads the folder again into the grid
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EncryptedPhoto> photos = FileOperation.createPhotoList(folderName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the static list and a new adapter are replaced, so code holding the
                        // old list keeps the old photos.
                        photoList = photos;
                        gv.setAdapter(new EncodedImageAdapter(ShowEncodedPhoto.this, photoList));
                    }
                });
            }
        });

        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no output URI given, the camera app answers with a small Bitmap in the
                // "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            }
        });

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back as a content URI in the answer's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no answer, changes nothing and opens nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Cleared first, so a camera picture does not keep the URI of an earlier gallery pick.
        uri = null;
        if (requestCode == CAMERA) {
            photo = (Bitmap) data.getExtras().get("data");
        } else {
            uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // The picture is decoded from the content resolver's stream, which the try block
                // closes.
                photo = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // On a read error the next screen is not opened and photo keeps its earlier value.
                Log.e("HATA", e.getMessage());
                return;
            }
        }
        // The intent carries no extras; photo and uri are set before it starts.
        startActivity(new Intent(this, TakenOrSelectedPhoto.class));
    }
}
