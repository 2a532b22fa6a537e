/*
 * Tests the editor for the user's own question/answer pairs, reached through the custom button of
 * the sentence menu. Each insert, modify or remove makes the editor start a new copy of itself.
 * For that reason the helpers return the next screen, and the tests keep walking forward through
 * those copies. One test inserts, edits, removes and plays pairs; the other checks the three-pair
 * minimum and that Back asks first during an edit.
 */
package it.beltato.english4kids.frasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import it.beltato.english4kids.R;
import it.beltato.english4kids.Screens;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    /**
     * Fills both fields and taps insert, then returns the editor that the insert reopened.
     */
    static CustomActivity insert(CustomActivity screen, String domanda, String risposta) {
        screen.inputDomanda.setText(domanda);
        screen.inputSoluzione.setText(risposta);
        screen.findViewById(R.id.inserisciCustom).performClick();
        return Screens.next(screen);
    }

    /**
     * Reads the rows as the adapter shows them, each one a question and its answer joined by a
     * newline.
     */
    static ArrayList<String> rows(CustomActivity screen) {
        ArrayList<String> rows = new ArrayList<>();
        ListAdapter adapter = screen.fraseList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return rows;
    }

    /** Long-presses a row and picks an entry of its menu: 0 modify, 1 remove. */
    static CustomActivity longPress(CustomActivity screen, int row, int entry) {
        // Lets the list lay out its rows first, since getChildAt returns only rows that exist as
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        screen.fraseList.showContextMenuForChild(screen.fraseList.getChildAt(row));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The context menu shows as a dialog, so an entry is chosen by its position in the
        // dialog's list.
        menu.getListView().performItemClick(null, entry, entry);
        return Screens.next(screen);
    }

    @Test
    public void ownPairsAreInsertedModifiedRemovedAndPlayed() {
        InterActivity inter = Screens.openFromMenu(R.id.questions);
        inter.findViewById(R.id.customB).performClick();
        CustomActivity screen = Screens.next(inter);
        // The questions game keeps its custom pairs under domandaC.
        assertEquals("domandaC", screen.categoria);

        screen.inputDomanda.setText("Who?");
        screen.findViewById(R.id.inserisciCustom).performClick();
        // With the answer field empty, insert only shows a toast and reopens nothing.
        assertEquals(screen.getString(R.string.mustFields), ShadowToast.getTextOfLatestToast());

        screen = insert(screen, "One?", "1");
        screen = insert(screen, "Two?", "2");
        screen = insert(screen, "Three?", "3");
        screen = insert(screen, "Four?", "4");
        assertEquals("[One?\n1, Two?\n2, Three?\n3, Four?\n4]", rows(screen).toString());

        // Modify loads the pair back into the fields and already takes it out of the list (Two? is
        // gone). Play is refused while the editor is in that state.
        screen = longPress(screen, 1, 0);
        assertEquals("Two?", screen.inputDomanda.getText().toString());
        assertEquals("2", screen.inputSoluzione.getText().toString());
        assertEquals("[One?\n1, Three?\n3, Four?\n4]", rows(screen).toString());
        screen.findViewById(R.id.playCustom).performClick();
        assertEquals(screen.getString(R.string.modifyModePlay), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Saving the edit stores the pair as a new row, so it now comes last.
        screen = insert(screen, "Two?", "Two");

        screen = longPress(screen, 0, 1);
        // Removing row 0 deletes One?.
        assertEquals("[Three?\n3, Four?\n4, Two?\nTwo]", rows(screen).toString());

        screen.findViewById(R.id.playCustom).performClick();
        GeneralActivity quiz = Screens.next(screen);
        assertEquals("domandaC", quiz.categoria);
        // With three pairs stored, the match lasts 3 attempts instead of 10.
        assertEquals(3, quiz.maxAttempts);
    }

    @Test
    public void playNeedsThreePairsAndBackAsksWhileModifying() {
        InterActivity inter = Screens.openFromMenu(R.id.translate);
        inter.findViewById(R.id.customB).performClick();
        CustomActivity screen = insert(insert((CustomActivity) Screens.next(inter), "A", "a"), "B", "b");
        screen.findViewById(R.id.playCustom).performClick();
        // Two pairs are too few to play, so the editor shows a toast and starts no screen.
        assertEquals(screen.getString(R.string.tenAnswers), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = longPress(screen, 0, 0);
        // The pair under edit is already out of the table, and neither a recreation nor leaving
        // through Back puts it back.
        Screens.recreate(screen);
        assertEquals(1, screen.db.selectAllFromDomanda("traduciC").size());
        Screens.assertBackAsksFirst(screen);
        assertEquals(1, screen.db.selectAllFromDomanda("traduciC").size());
    }
}
