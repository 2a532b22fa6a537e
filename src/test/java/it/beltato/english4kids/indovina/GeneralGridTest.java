/*
 * Plays the picture grids opened from the menu. Each tile carries its word as a tag, and the game
 * speaks the word to find. The tile helper picks the tile with that tag, or the first one tagged
 * otherwise. The tests play a full colours match, check the pictures and tags of the numbers and
 * objects grids, and check the new game and Back dialogs.
 */
package it.beltato.english4kids.indovina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import it.beltato.english4kids.R;
import it.beltato.english4kids.Screens;
import it.beltato.english4kids.objects.Statistiche;

@RunWith(RobolectricTestRunner.class)
public class GeneralGridTest {

    /**
     * When right is true it returns the tile tagged with the word; otherwise it returns the first
     * tile tagged with any other word.
     */
    private static ImageButton tile(GeneralGrid grid, String word, boolean right) {
        for (ImageButton b : grid.buttons)
            if (b.getTag().equals(word) == right)
                return b;
        throw new AssertionError("no tile for " + word);
    }

    @Test
    public void playsAWholeColoursMatchAndRecordsIt() {
        GeneralGrid grid = Screens.openFromMenu(R.id.colours);
        ShadowTextToSpeech tts = shadowOf(grid.tts);
        // Fires the engine's init callback by hand; on success the game sets UK English.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        HashSet<Object> tags = new HashSet<>();
        for (ImageButton b : grid.buttons) {
            tags.add(b.getTag());
            assertNotNull(b.getBackground());
        }
        // The set of tags equals the words of colouren, so no colour is missing or extra.
        assertEquals(new HashSet<Object>(Arrays.asList(grid.getResources().getStringArray(R.array.colouren))), tags);

        HashSet<String> asked = new HashSet<>();
        for (int i = 1; i <= 10; i++) {
            String word = tts.getLastSpokenText();
            // No word is asked twice within the 10 attempts of a match.
            assertTrue("asked twice: " + word, asked.add(word));
            // Repeat speaks the same word again and does not move to a new one.
            grid.findViewById(R.id.repeat).performClick();
            assertEquals(word, tts.getLastSpokenText());
            // The first 7 taps are right and the rest wrong, so after i taps the score is min(i,
            // 7).
            tile(grid, word, i <= 7).performClick();
            // The tenth tap ends the match, so its score line is checked after the loop together
            // with the end dialog.
            if (i < 10)
                assertEquals("Score " + Math.min(i, 7) + " Attempt " + i, grid.tv.getText().toString());
        }
        assertEquals("Score 7 Attempt 10", grid.tv.getText().toString());
        assertTrue(Screens.dialogMessage().contains("7/10"));
        assertEquals("1 10 7", new Statistiche(grid).getStatistiche());

        // Yes on the end dialog starts a new match at zero, and one right tap then gives score 1
        // at attempt 1.
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Score 0 Attempt 0", grid.tv.getText().toString());
        tile(grid, tts.getLastSpokenText(), true).performClick();
        assertEquals("Score 1 Attempt 1", grid.tv.getText().toString());
    }

    @Test
    public void numbersAndObjectsShowTheirPictures() {
        // Each openFromMenu builds its own menu, so both grids live side by side.
        GeneralGrid numbers = Screens.openFromMenu(R.id.numbers);
        GeneralGrid objects = Screens.openFromMenu(R.id.objects);
        String[] objectWords = objects.getResources().getStringArray(R.array.object);
        for (int i = 0; i < 12; i++) {
            // Number tiles are tagged 0 to 11 in order, and object tiles follow the order of
            // R.array.object.
            assertEquals(Integer.toString(i), numbers.buttons.get(i).getTag());
            assertNotNull(numbers.buttons.get(i).getBackground());
            assertEquals(objectWords[i], objects.buttons.get(i).getTag());
            assertNotNull(objects.buttons.get(i).getBackground());
        }
    }

    @Test
    public void newGameAndBackAskFirst() {
        GeneralGrid grid = Screens.openFromMenu(R.id.numbers);
        String word = shadowOf(grid.tts).getLastSpokenText();
        // One wrong tap gives score 0 at attempt 1, which No on the new game dialog must keep.
        tile(grid, word, false).performClick();

        Screens.assertNewGameAsksFirst(grid, grid.tv, "Score 0 Attempt 1");

        Screens.assertBackAsksFirst(grid);
        Screens.recreate(grid);
        assertTrue(shadowOf(grid.tts).isShutdown());
    }
}
