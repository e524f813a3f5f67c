/*
 * PIN screen tests: they start the launcher with or without a stored PIN, type digits through the
 * keypad and press ok or remove. They check the prompt text, the typed field, the toasts, the
 * stored "pass" preference and whether the folder screen was started. They also check that a key's
 * background changes while it is pressed.
 */
package ef.secretimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import ef.secretimage.operations.PreferencesOperations;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PinTest extends AppUser {

    @Test
    public void startShowsThePinPadAndMakesTheRoot() {
        Launcher launcher = launch();
        // With no PIN stored, the first prompt asks for a new one.
        assertEquals(app.getString(R.string.enterPass), text(launcher.getWindow().getDecorView(), R.id.textView1));
        // Starting the app creates the root folder.
        assertTrue(new File(ROOT).isDirectory());
    }

    @Test
    public void pinEnteredTwiceIsStoredAndOpensTheFolders() {
        Launcher launcher = launch();
        type(launcher, "1234");
        launcher.findViewById(R.id.ok).performClick();
        // A valid first entry asks for the same PIN again.
        assertEquals(app.getString(R.string.reenterPass), text(launcher.getWindow().getDecorView(), R.id.textView1));
        type(launcher, "1234");
        launcher.findViewById(R.id.ok).performClick();
        // The PIN is stored only after the second, matching entry.
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(app).getString("pass", null));
        assertTrue(next(launcher) instanceof ShowFolder);
    }

    @Test
    public void shortLongOrDifferentPinsStartOver() {
        Launcher launcher = launch();
        View ok = launcher.findViewById(R.id.ok);
        type(launcher, "123");
        // Three digits are too few: ok shows the digit toast and clears the field.
        ok.performClick();
        assertEquals(app.getString(R.string.digitInf), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(launcher.getWindow().getDecorView(), R.id.password));

        // Cleared so the toast checked next must come from this attempt.
        ShadowToast.reset();
        type(launcher, "123456789");
        // The toast appears while typing, before ok is pressed, so the length is checked as each
        // key is typed.
        assertEquals(app.getString(R.string.digitInf), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(launcher.getWindow().getDecorView(), R.id.password));

        ShadowToast.reset();
        type(launcher, "1234");
        ok.performClick();
        type(launcher, "4321");
        ok.performClick();
        assertEquals(app.getString(R.string.digitInf), ShadowToast.getTextOfLatestToast());
        // Two different entries restart at the first prompt and store nothing.
        assertEquals(app.getString(R.string.enterPass), text(launcher.getWindow().getDecorView(), R.id.textView1));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("pass", null));
        // The mismatch opens no other screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void storedPinUnlocks() {
        PreferencesOperations.setPreferencePass(app, "2468");
        Launcher launcher = launch();
        View root = launcher.getWindow().getDecorView();
        // A stored PIN gives the unlock prompt instead of the new-PIN prompt.
        assertEquals(app.getString(R.string.enterPIN), text(root, R.id.textView1));

        type(launcher, "2469");
        launcher.findViewById(R.id.ok).performClick();
        // A wrong PIN opens nothing.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        type(launcher, "24689");
        launcher.findViewById(R.id.remove).performClick();
        // remove drops only the last digit, leaving the right PIN.
        assertEquals("2468", text(root, R.id.password));
        launcher.findViewById(R.id.ok).performClick();
        assertTrue(next(launcher) instanceof ShowFolder);

        View pad = launcher.findViewById(R.id.five);
        touch(pad, MotionEvent.ACTION_DOWN, 1);
        // A pressed key shows the digits background, and releasing it puts back the rectangle.
        assertEquals(R.drawable.backgroung_digits, shadowOf(pad.getBackground()).getCreatedFromResId());
        touch(pad, MotionEvent.ACTION_UP, 1);
        assertEquals(R.drawable.rectangle, shadowOf(pad.getBackground()).getCreatedFromResId());
    }
}
