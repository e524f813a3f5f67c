/*
 * Main screen after unlocking: lists the folders found under SECRET_IMAGE_FOLDER in a grid and
 * lets the user create new ones. The Handler made in onCreate rebuilds the grid. Message 1 rescans
 * the disk, replaces the shared folderList and sets a new adapter. Message 2 closes
 * FoldersAdapter's progress dialog and reports an export result. Many fields are static so other
 * screens can reach this activity's grid, list, handler and context. onCreate also loads banner
 * and interstitial ads and copies the saved PIN into Launcher.storedPass.
 */
package ef.secretimage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ef.secretimage.custom.Folders;
import ef.secretimage.custom.FoldersAdapter;
import ef.secretimage.operations.FileOperation;

import java.util.ArrayList;
import java.util.List;

public class ShowFolder extends AppCompatActivity {

    /**
     * These static handles are overwritten each time onCreate runs, so they point at the latest
     * instance.
     */
    public static Context context;
    public static GridView gv;
    public static Handler handler;
    /**
     * Replaced by a fresh list on every message 1 rather than updated in place.
     */
    public static List<Folders> folderList = new ArrayList<>();
    public static TextView tv;
    /**
     * Same path as Launcher.SECRET_IMAGE_FOLDER. Message 1 scans it, and ShowBigPhoto's export
     * reads from it.
     */
    public static final String SECRET_IMAGE_FOLDER = Environment.getExternalStorageDirectory().toString() + "/Android/Secret Image";
    public static boolean isUseEncrypt = false;

    EditText folder;

    InterstitialAd gecisReklam;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_folder);

        // finish only schedules closing, so the rest of onCreate still runs in this case.
        boolean exitNow = getIntent().getBooleanExtra("EXIT", false);
        if (exitNow) {
            finish();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check whether we have the WRITE_EXTERNAL_STORAGE permission
            int selfPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
            }
        }

        AdView listReklam = (AdView) findViewById(R.id.adView);
        AdRequest listReklamReq = new AdRequest.Builder().build();
        context = this;
        loadGecisReklam();
        listReklam.loadAd(listReklamReq);

        // Uses the same "PASSWORD" default as Launcher, so storedPass holds that marker when no
        // PIN is saved.
        Launcher.storedPass = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pass", "PASSWORD");

        gv = (GridView) findViewById(R.id.gridview);
        tv = (TextView) findViewById(R.id.text);

        // Created on the main thread without a Looper argument, so it handles messages on that
        // thread's looper, where views may be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Rebuilding both the list and the adapter from disk picks up every folder
                    // present, at the cost of a full rescan each time.
                    folderList = FileOperation.createFolderList(SECRET_IMAGE_FOLDER);
                    if (folderList.size() > 0) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                    FoldersAdapter adapter = new FoldersAdapter(getApplicationContext(), folderList);
                    gv.setAdapter(adapter);
                } else if (msg.what == 2) {
                    // Expects FoldersAdapter.pD to be showing and FoldersAdapter.isDecript to hold
                    // the result of the export that sent this message.
                    FoldersAdapter.pD.dismiss();
                    if (FoldersAdapter.isDecript) {
                        Toast.makeText(ShowFolder.this, getString(R.string.exported), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShowFolder.this, getString(R.string.notexported), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        //add folder
        final FrameLayout addFolder = (FrameLayout) findViewById(R.id.addFolder);
        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ShowFolder.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialog = inflater.inflate(R.layout.alert, null);
                folder = (EditText) dialog.findViewById(R.id.folderText);
                // AllCaps turns typed letters into capitals, so new folders are named in upper
                // case.
                folder.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                TextView fInf = (TextView) dialog.findViewById(R.id.folderInf);
                fInf.setText(getString(R.string.folderName));

                // toggleSoftInput flips the keyboard state, so this call hides the keyboard that
                // was forced open when the dialog appeared.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                });

                builder.setView(dialog).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        FileOperation.createFolder(Launcher.currentPath + "/" + folder.getText().toString());
                        // Adding to the list and notifying gives an immediate update. Message 1
                        // then rescans the disk and replaces both the list and the adapter.
                        folderList.add(new Folders(Launcher.currentPath, folder.getText().toString()));
                        ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
                        handler.sendEmptyMessage(1);
                        ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                });
                builder.show();

                ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // Queued rather than run directly, so the first scan happens just after onCreate returns;
        // until then the grid has no adapter.
        handler.sendEmptyMessage(1);

    }


    /**
     * Requests an interstitial ad and shows it as soon as it has loaded, so it appears on its own
     * whenever loading finishes.
     */
    public void loadGecisReklam() {
        gecisReklam = new InterstitialAd(ShowFolder.this);
        gecisReklam.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        gecisReklam.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("MESAJ", "GEÇİŞ REKLAM YÜKLENDİ...");
                gecisReklam.show();
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        gecisReklam.loadAd(request);
    }
}
