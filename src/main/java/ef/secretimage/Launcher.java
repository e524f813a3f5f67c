/*
 * Shows a numeric keypad that locks the app behind a PIN of 4 to 8 digits and opens ShowFolder
 * once the PIN is entered. Digit taps build the entry in sb, which is mirrored into passText. The
 * OK handler compares the entry with the PIN saved in default shared preferences. While that
 * preference still returns its default "PASSWORD", no PIN exists yet, so the first valid entry
 * waits in pass1 and a matching second entry is saved. onCreate also creates the storage folder,
 * sets the shared currentPath and gives every key the same touch highlighting.
 */
package ef.secretimage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import ef.secretimage.operations.FileOperation;
import ef.secretimage.operations.PreferencesOperations;

import io.fabric.sdk.android.Fabric;

/**
 * OnTouchListener is implemented only to swap key backgrounds; the key actions come from click
 * listeners and digitClick.
 */
public class Launcher extends AppCompatActivity implements View.OnTouchListener {

    public static final String SECRET_IMAGE_FOLDER = Environment.getExternalStorageDirectory().toString() + "/Android/Secret Image";
    /**
     * Shared across activities: currentPath is the parent for folders created in ShowFolder, and
     * storedPass is filled by ShowFolder from preferences.
     */
    public static String currentPath = null, storedPass = null;

    /**
     * Digits typed so far. Whenever an entry is accepted or rejected, it is replaced by a new
     * builder rather than cleared.
     */
    StringBuilder sb;
    TextView passText;
    /**
     * First-run state: pass1 holds the first entry awaiting confirmation, and pass2 is set once
     * both entries match.
     */
    String pass1 = null, pass2 = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs multidex support so classes in secondary dex files can load on platforms
        // without native multidex; it has to run here, before other app code uses those classes.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_launcher);

        // Runtime permission checks exist only from API 23. The request is asynchronous, so
        // onCreate carries on and creates the folder before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check whether we have the WRITE_EXTERNAL_STORAGE permission
            int selfPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
            }
        }

        OneSignal.startInit(this).init();

        // Set here so ShowFolder can still build new folder paths from it after this activity has
        // finished.
        currentPath = SECRET_IMAGE_FOLDER;
        FileOperation.createFolder(SECRET_IMAGE_FOLDER);

        final TextView title = (TextView) findViewById(R.id.textView1);
        passText = (TextView) findViewById(R.id.password);

        LinearLayout one = (LinearLayout) findViewById(R.id.one);
        LinearLayout two = (LinearLayout) findViewById(R.id.two);
        LinearLayout three = (LinearLayout) findViewById(R.id.three);
        LinearLayout four = (LinearLayout) findViewById(R.id.four);
        LinearLayout five = (LinearLayout) findViewById(R.id.five);
        LinearLayout six = (LinearLayout) findViewById(R.id.six);
        LinearLayout seven = (LinearLayout) findViewById(R.id.seven);
        LinearLayout eight = (LinearLayout) findViewById(R.id.eight);
        LinearLayout nine = (LinearLayout) findViewById(R.id.neight);
        LinearLayout zero = (LinearLayout) findViewById(R.id.zero);
        LinearLayout btnOK = (LinearLayout) findViewById(R.id.ok);
        LinearLayout backSpace = (LinearLayout) findViewById(R.id.remove);

        one.setOnTouchListener(this);
        two.setOnTouchListener(this);
        three.setOnTouchListener(this);
        four.setOnTouchListener(this);
        five.setOnTouchListener(this);
        six.setOnTouchListener(this);
        seven.setOnTouchListener(this);
        eight.setOnTouchListener(this);
        nine.setOnTouchListener(this);
        zero.setOnTouchListener(this);
        btnOK.setOnTouchListener(this);
        backSpace.setOnTouchListener(this);

        sb = new StringBuilder();

        SharedPreferences getPassPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default "PASSWORD" comes back only when no PIN is stored, so it marks the first run.
        // The value is captured once and is not reread after a PIN is saved on this screen.
        final String pass = getPassPreference.getString("pass", "PASSWORD");
        if (!pass.equals("PASSWORD")) {
            title.setText(getString(R.string.enterPIN));
        } else {
            title.setText(getString(R.string.enterPass));
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("BASILDI", "<------------>");
                // An entry shorter than 4 digits is rejected with a toast, whichever state the
                // screen is in.
                if (sb.length() > 3) {
                    // First step of setting a PIN: typing 1234 and pressing OK keeps "1234" in
                    // pass1 and asks for it again.
                    if (pass.equals("PASSWORD") && pass1 == null) {
                        if (sb.length() > 3 && sb.length() < 9) {
                            pass1 = sb.toString();
                            sb = new StringBuilder();
                            title.setText(getString(R.string.reenterPass));
                        } else {
                            sb = new StringBuilder();
                            Toast.makeText(getApplicationContext(), getString(R.string.digitInf), Toast.LENGTH_LONG).show();
                        }
                    } else if (pass.equals("PASSWORD") && pass1 != null && pass2 == null) {
                        // Confirmation step: a second 1234 saves the PIN and opens the folders,
                        // while 1243 drops pass1 and restarts from the first prompt.
                        if (pass1.equals(sb.toString())) {
                            pass2 = sb.toString();
                            PreferencesOperations.setPreferencePass(getApplicationContext(), pass1);
                            sb = new StringBuilder();
                            goToMain();
                        } else {
                            pass1 = null;
                            title.setText(getString(R.string.enterPass));
                            sb = new StringBuilder();
                            Toast.makeText(getApplicationContext(), getString(R.string.digitInf), Toast.LENGTH_LONG).show();
                        }
                    } else if (!pass.equals("PASSWORD") && sb.toString().equals(pass)) {
                        goToMain();
                    } else {
                        sb = new StringBuilder();
                        passText.setText("");
                    }

                } else {
                    sb = new StringBuilder();
                    passText.setText("");
                    Toast.makeText(getApplicationContext(), getString(R.string.digitInf), Toast.LENGTH_LONG).show();
                }
            }
        });

        backSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace on an empty entry is ignored, because deleteCharAt(-1) would throw.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    passText.setText(sb.toString());
                    Log.e("Son durum", String.valueOf(sb.length()));
                }
            }
        });
    }

    //Digit
    public void digitClick(View v) {
        // Caps the entry at 8 digits: a ninth tap discards all eight and shows the hint toast
        // instead of appending, so sb never holds more than 8 characters.
        if (sb.length() >= 8) {
            Toast.makeText(getApplicationContext(), getString(R.string.digitInf), Toast.LENGTH_LONG).show();
            sb = new StringBuilder();
            passText.setText(null);
        } else {
            // The digit comes from the tapped view's tag, so each key must carry its digit as its
            // tag.
            sb.append(v.getTag().toString());
            passText.setText(sb.toString());
        }

        Log.e("BASILAN", String.valueOf(sb.length()));
    }

    /**
     * Finishing the keypad before starting ShowFolder removes it from the back stack, so Back from
     * the folders screen does not return here.
     */
    public void goToMain() {
        this.finish();
        Intent intent = new Intent(Launcher.this, ShowFolder.class);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.setBackground(getResources().getDrawable(R.drawable.backgroung_digits));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            v.setBackground(getResources().getDrawable(R.drawable.rectangle));
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires
        // after the background change.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
