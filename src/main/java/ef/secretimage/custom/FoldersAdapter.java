/*
 * Feeds the grid of hidden folders. Each cell shows the folder name, shortened when long, and a
 * photo count read from disk. Tapping the image records openedFolder and opens ShowEncodedPhoto on
 * the folder's full path. A popup menu offers remove, rename and export; remove and rename change
 * the disk and then send message 1 to ShowFolder.handler. Export runs on a new thread: it turns
 * each file of the folder into a PNG under DCIM, then sends message 2. isDecript and the progress
 * dialog pD are static, so they outlive the call that sets them.
 */
package ef.secretimage.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import ef.secretimage.R;
import ef.secretimage.ShowEncodedPhoto;
import ef.secretimage.ShowFolder;
import ef.secretimage.operations.ByteToStringAndStringToByteAndBitmapToString;
import ef.secretimage.operations.FileOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/*
 * CLASSIC ADAPTER CLASS
 */
public class FoldersAdapter extends BaseAdapter {

    /**
     * Export destination: DCIM under the external storage root, with the folder name appended per
     * export.
     */
    public static final String UNHIDE_IMAGE_FOLDER = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
    /**
     * Root of the hidden folders; each Folders entry names a subfolder here.
     */
    public static final String SECRET_IMAGE_FOLDER = Environment.getExternalStorageDirectory().toString() + "/Android/Secret Image/";
    private List<Folders> folderList;
    Context mContext;
    /**
     * Cleared when an export starts and set after any PNG is written, so it stays false when none
     * is written, including for an empty folder.
     */
    public static boolean isDecript;
    /**
     * Static, so it holds the folder opened last from any cell.
     */
    public static String openedFolder;
    View view;
    /**
     * Shown when an export is confirmed and not dismissed in this class.
     */
    public static ProgressDialog pD = null;
    /**
     * A new thread is made on each confirmation, since a Thread can run only once.
     */
    Thread exportThread;

    public FoldersAdapter(Context cnxt, List<Folders> folders) {
        mContext = cnxt;
        folderList = folders;
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int i) {
        return folderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reset on every call, so the null check below always passes and each bind inflates a new
        // cell.
        view = null;

        // Decrypts every photo of this folder into the public DCIM folder
        final Runnable exportTask = new Runnable() {
            @Override
            public void run() {
                File file;
                // Cleared first so a result from an earlier export does not carry over.
                isDecript = false;
                // For a folder named TRIP, destination is the external root plus /DCIM/TRIP and
                // source is the root plus /Android/Secret Image/TRIP.
                String destination = UNHIDE_IMAGE_FOLDER + folderList.get(position).folderName;
                String source = SECRET_IMAGE_FOLDER + folderList.get(position).folderName;
                // The destination folder is created before any file is opened in it.
                FileOperation.createFolder(destination);
                // Entries hold bare file names, so each one is joined to source to be read.
                List<EncryptedPhoto> selectedFolderPhotos = FileOperation.createPhotoList(SECRET_IMAGE_FOLDER + folderList.get(position).folderName);
                for (int i = 0; i < selectedFolderPhotos.size(); i++) {
                    // The stored text is passed straight to stringToBitmap to rebuild the image.
                    String data = FileOperation.readDataFromFile(source + "/" + selectedFolderPhotos.get(i).filePath);
                    Log.e("SOURCE FOLDER", source + "/" + selectedFolderPhotos.get(i).getFilePath());
                    Bitmap picture = ByteToStringAndStringToByteAndBitmapToString.stringToBitmap(data);
                    // replace swaps every occurrence of cryp in the name, so a.cryp becomes a.PNG.
                    file = new File(destination + "/", selectedFolderPhotos.get(i).filePath.replace("cryp", "PNG"));
                    Log.e("DESTINATION FOLDER", destination + "/" + selectedFolderPhotos.get(i).filePath.replace("cryp", "PNG"));
                    FileOutputStream fout = null;
                    try {
                        // A photo whose copy can't be written is skipped and the rest go on
                        fout = new FileOutputStream(file);
                        // Writes the rebuilt bitmap as lossless PNG into the DCIM copy.
                        picture.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.close();
                        isDecript = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Sent once, after every file has been tried, from the export thread.
                ShowFolder.handler.sendEmptyMessage(2);//Güncelle
            }
        };


        if (view == null) {
            String fName = folderList.get(position).folderName;
            view = layoutInflater.inflate(R.layout.folder_cell, null);
            TextView folderNameView = (TextView) view.findViewById(R.id.folderName);
            // Names longer than 10 characters become their first 7 plus "...", so VACATIONPICS
            // shows as VACATIO...; names of 10 or fewer are shown whole.
            if (folderList.get(position).folderName.length() > 10) {
                fName = folderList.get(position).folderName.substring(0, 7) + "...";
            }
            folderNameView.setText(fName);
            TextView fCount = (TextView) view.findViewById(R.id.fCount);
            // The count is read from disk on every bind of the cell.
            fCount.setText(String.valueOf(FileOperation.getPhotoCount(SECRET_IMAGE_FOLDER + folderList.get(position).folderName)));
            ImageView folderImage = (ImageView) view.findViewById(R.id.imageView);
            final ImageView iMenu = (ImageView) view.findViewById(R.id.iMenu);

            folderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openedFolder is static, so it holds the folder last opened from any cell.
                    openedFolder = folderList.get(position).folderName;
                    Intent showPhotoAlbum = new Intent(ShowFolder.context, ShowEncodedPhoto.class);  //Path'e göre seç
                    // The photo screen receives the folder's full path under the key folder.
                    showPhotoAlbum.putExtra("folder", SECRET_IMAGE_FOLDER + openedFolder);
                    ShowFolder.context.startActivity(showPhotoAlbum);
                }
            });

            iMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(ShowFolder.context, iMenu);
                    popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu choices are matched by their title text against string
                            // resources, so the item titles must match these strings exactly.
                            if (item.getTitle().equals(mContext.getResources().getString(R.string.remove))) {
                                new AlertDialog.Builder(ShowFolder.context)
                                        .setCancelable(false)
                                        .setTitle(mContext.getString(R.string.removeInf))
                                        .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton(ShowFolder.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Deletes the folder on disk first, then tells
                                                // ShowFolder to refresh with message 1.
                                                FileOperation.removeFolder(SECRET_IMAGE_FOLDER + folderList.get(position).folderName);
                                                ShowFolder.handler.sendEmptyMessage(1);
                                            }
                                        })
                                        .show();
                            } else if (item.getTitle().equals(mContext.getResources().getString(R.string.rename))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ShowFolder.context).setCancelable(false);
                                final LayoutInflater inflater = LayoutInflater.from(ShowFolder.context);
                                // This local view hides the adapter's view field inside the dialog
                                // code.
                                final View view = inflater.inflate(R.layout.alert, null);
                                final EditText folder = (EditText) view.findViewById(R.id.folderText);
                                // AllCaps turns the typed folder name into capitals as it is
                                // entered.
                                InputFilter filter = new InputFilter.AllCaps();
                                folder.setFilters(new InputFilter[]{filter});
                                TextView renameLabel = (TextView) view.findViewById(R.id.rename);
                                builder
                                        .setView(view)
                                        .setPositiveButton(ShowFolder.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Arguments are the parent path, the current name
                                                // and the typed new name.
                                                FileOperation.renameFolder(SECRET_IMAGE_FOLDER, folderList.get(position).folderName, folder.getText().toString());
                                                ShowFolder.handler.sendEmptyMessage(1);
                                            }
                                        })
                                        .show();
                            } else if (item.getTitle().equals(mContext.getResources().getString(R.string.export))) {
                                new AlertDialog.Builder(ShowFolder.context)
                                        .setCancelable(false)
                                        .setTitle(mContext.getString(R.string.exportTo))
                                        .setMessage("\"" + UNHIDE_IMAGE_FOLDER + folderList.get(position).folderName + "\"")
                                        .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog is shown before the thread starts, so
                                                // it is already visible while the export runs.
                                                pD = ProgressDialog.show(ShowFolder.context, "", "Exporting folder");
                                                exportThread = new Thread(exportTask);
                                                exportThread.start();
                                            }
                                        })
                                        .show();


                            }
                            // Returning true marks the click as handled, whichever item was
                            // chosen.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
        return view;
    }
}
