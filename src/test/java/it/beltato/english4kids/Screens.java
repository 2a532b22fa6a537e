package it.beltato.english4kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: moves between screens as the phone does, through the intents the screens start.
 */
public final class Screens {

    private Screens() {
    }

    /** Taps a main menu button and returns the screen that it opens. */
    public static <T extends Activity> T openFromMenu(int buttonId) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(buttonId).performClick();
        return next(main);
    }

    /** Starts the screen that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** New game asks first: No keeps the score that the screen shows, Yes sets it to zero. */
    public static void assertNewGameAsksFirst(Activity screen, TextView score, String kept) {
        screen.findViewById(R.id.start).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(kept, score.getText().toString());
        screen.findViewById(R.id.start).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Score 0 Attempt 0", score.getText().toString());
    }

    /** Back asks first: No keeps the screen, Yes closes it. */
    public static void assertBackAsksFirst(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    /** Recreates the screen, as a rotation does, and runs what that posts. */
    public static void recreate(Activity screen) {
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog on screen. */
    public static void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
