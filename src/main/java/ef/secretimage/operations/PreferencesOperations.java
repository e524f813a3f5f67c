/*
 * Stores the PIN under the key "pass" in the default shared preferences, written asynchronously by
 * apply.
 */
package ef.secretimage.operations;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesOperations {

    public static void setPreferencePass(Context context, String pass) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pass", pass).apply();
    }
}
