/*
 * Checks that the statistics screen shows what Statistiche recorded and that reset asks before
 * acting. Two matches are written straight into the preferences. The screen is then opened through
 * the menu, and its five figures are read as one space-separated line.
 */
package it.beltato.english4kids;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.beltato.english4kids.objects.Statistiche;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Joins the five shown figures in screen order.
     */
    private static String figures(Statistics screen) {
        int[] ids = {R.id.valMatchesPlayed, R.id.valTotalAnswers, R.id.valCorrectAnswers, R.id.valWrongAnswers, R.id.valMediaGoodAnswers};
        StringBuilder shown = new StringBuilder();
        for (int id : ids)
            shown.append(((TextView) screen.findViewById(id)).getText()).append(' ');
        return shown.toString().trim();
    }

    @Test
    public void showsRecordedMatchesAndResetsAfterAsking() {
        Statistiche statistiche = new Statistiche(RuntimeEnvironment.getApplication());
        statistiche.partitaGiocata(8);
        statistiche.partitaGiocata(7);

        Statistics screen = Screens.openFromMenu(R.id.statistics);
        // Two matches of 10 answers give 20 answers. That makes 8 + 7 = 15 correct, 5 wrong, and
        // 15 / 2 = 7.50 correct per match.
        assertEquals("2 20 15 5 7.50", figures(screen));

        screen.findViewById(R.id.resetStat).performClick();
        Screens.answer(AlertDialog.BUTTON_NEGATIVE);
        // A fresh screen still shows the stored figures, so No left the preferences unchanged.
        assertEquals("2 20 15 5 7.50", figures(Screens.openFromMenu(R.id.statistics)));

        screen.findViewById(R.id.resetStat).performClick();
        Screens.answer(AlertDialog.BUTTON_POSITIVE);
        // After Yes the screen starts another statistics screen, and the new one reads the zeroed
        // figures.
        assertEquals("0 0 0 0 0", figures((Statistics) Screens.next(screen)));
    }
}
