/*
 * Tests the picture editor for the user's own photos and the game it starts. A fake gallery
 * content provider answers a picked content URI with a file path in its DATA column, so picking
 * needs no real media store. The helpers grant the storage permission, write a small red PNG and
 * hand it back as the gallery's result. They also reach slots by building resource names from the
 * slot number. The tests cover photos and words kept across reopening, deletion by long press, a
 * match on the filled slots only, the checks on Done, and a cancelled pick or a refused
 * permission.
 */
package it.beltato.english4kids.indovina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import it.beltato.english4kids.R;
import it.beltato.english4kids.Screens;
import it.beltato.english4kids.objects.Statistiche;

@RunWith(RobolectricTestRunner.class)
public class CustomTest {

    /** The gallery, another app: answers a picked photo's URI with the file in its DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever the projection, it returns one row whose DATA is the URI's path. pick builds
         * the URI so that this path is the photo's absolute file path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    /**
     * Opens the editor from the menu and grants the storage permission it requests on start.
     */
    static Custom openEditor() {
        Custom editor = Screens.openFromMenu(R.id.myPictures);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        // Reading it here also consumes it, so the next started intent is the gallery pick.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        // Delivers a grant for the recorded request code, as when the user allows access.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return editor;
    }

    /** Taps the slot's button and picks in the gallery a photo that this call makes. */
    static void pick(Custom editor, int slot) throws IOException {
        // The slot is part of the file name, so each pick writes its own file.
        File photo = new File(editor.getCacheDir(), "photo" + slot + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // A solid colour lets the test check the shown picture with a single pixel.
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        slot(editor, slot).performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery" + photo.getAbsolutePath())));
    }

    static ImageButton slot(Custom editor, int slot) {
        // Slot 0's ids carry no number (button, editText), while the others are button1, button2
        // and so on.
        return (ImageButton) editor.findViewById(editor.getResources().getIdentifier(
                slot == 0 ? "button" : "button" + slot, "id", editor.getPackageName()));
    }

    static void word(Custom editor, int slot, String word) {
        int id = editor.getResources().getIdentifier(slot == 0 ? "editText" : "editText" + slot, "id", editor.getPackageName());
        ((EditText) editor.findViewById(id)).setText(word);
    }

    static File image(Context context, String name) {
        // The editor's saved copies are checked in the app's private imageDir directory.
        return new File(context.getDir("imageDir", Context.MODE_PRIVATE), name);
    }

    @Test
    public void editorKeepsPhotosAndWordsDeletesOnLongPressAndStartsTheGame() throws IOException {
        Custom editor = openEditor();
        pick(editor, 0);
        pick(editor, 5);
        // The picked photo is what the slot's button now shows.
        assertEquals(Color.RED, ((BitmapDrawable) slot(editor, 5).getDrawable()).getBitmap().getPixel(0, 0));
        // Each photo is saved under its button id, as button.jpg or buttonN.jpg.
        assertTrue(image(editor, "button.jpg").exists());
        assertTrue(image(editor, "button5.jpg").exists());
        word(editor, 0, "Mum");
        word(editor, 5, "Dog");
        // Enter on a word field comes before the reopen, after which the editor must still show
        // the word.
        editor.findViewById(R.id.editText5).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // A new editor shows the saved word Dog, so words outlive the screen.
        editor = openEditor();
        assertEquals("Dog", ((EditText) editor.findViewById(R.id.editText5)).getText().toString());
        // A long press asks before deleting. Yes removes the saved photo and clears the slot's
        // word.
        slot(editor, 0).performLongClick();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(image(editor, "button.jpg").exists());
        assertEquals("", ((EditText) editor.findViewById(R.id.editText)).getText().toString());

        editor.findViewById(R.id.done).performClick();
        Intent game = shadowOf(editor).getNextStartedActivity();
        assertEquals(GeneralGridCustom.class.getName(), game.getComponent().getClassName());
        // Done starts the custom grid game with categoria custom.
        assertEquals("custom", game.getStringExtra("categoria"));
    }

    @Test
    public void customGamePlaysAMatchOnTheShownSlots() throws IOException {
        Custom editor = openEditor();
        String[] words = {"Mum", "T-shirt", "Dog"};
        // Three slots spread over the grid; only these three must be visible in the game.
        int[] slots = {0, 4, 11};
        for (int i = 0; i < 3; i++) {
            pick(editor, slots[i]);
            word(editor, slots[i], words[i]);
        }
        editor.findViewById(R.id.done).performClick();
        GeneralGridCustom game = Screens.next(editor);

        int shown = 0;
        for (ImageButton b : game.buttons)
            if (b.getVisibility() == View.VISIBLE)
                shown++;
        assertEquals(3, shown);
        // Each attempt reads the word just spoken. Attempts 1 and 3 tap the visible tile tagged
        // with it, and attempt 2 taps the first visible tile tagged otherwise, which gives 2 right
        // out of 3.
        for (int attempt = 1; attempt <= 3; attempt++) {
            String spoken = shadowOf(game.tts).getLastSpokenText();
            for (ImageButton b : game.buttons)
                if (b.getVisibility() == View.VISIBLE && b.getTag().equals(spoken) == (attempt != 2)) {
                    b.performClick();
                    break;
                }
        }
        assertEquals("Score 2 Attempt 3", game.tv.getText().toString());
        assertTrue(Screens.dialogMessage().contains("2/3"));
        // partitaGiocata adds ANSWERS_PER_MATCH answers whatever the match length, so 3 attempts
        // count as 10 answers with 2 correct.
        assertEquals("1 10 2", new Statistiche(game).getStatistiche());
        Screens.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        // Recreating after the match shuts down the game's text to speech engine.
        Screens.recreate(game);
        assertTrue(shadowOf(game.tts).isShutdown());
    }

    @Test
    public void doneNeedsEveryPhotoWithItsWord() throws IOException {
        Custom editor = openEditor();
        // With no slot filled, Done refuses with the must2 toast.
        editor.findViewById(R.id.done).performClick();
        assertEquals(editor.getString(R.string.must2), ShadowToast.getTextOfLatestToast());

        pick(editor, 2);
        editor.findViewById(R.id.done).performClick();
        // A photo without its word is refused.
        assertEquals(editor.getString(R.string.must2), ShadowToast.getTextOfLatestToast());

        word(editor, 2, "Cat");
        word(editor, 3, "Sun");
        editor.findViewById(R.id.done).performClick();
        // A word without a photo (slot 3) is refused as well, even though slot 2 is now complete,
        // and no game starts.
        assertEquals(editor.getString(R.string.must2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void noPickAndRefusedStorageAreReported() {
        Custom editor = openEditor();
        slot(editor, 1).performClick();
        // A cancelled pick with no data shows the notPicked toast.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(editor.getString(R.string.notPicked), ShadowToast.getTextOfLatestToast());

        // A denial shows a toast and closes the editor.
        editor.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(editor.getString(R.string.permissionDenied), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
