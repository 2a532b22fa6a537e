/*
 * Plays the sentence quizzes reached through the menu. The quiz speaks its question with text to
 * speech. The helpers read the last spoken text, look up its answer in the database and tick a
 * right or wrong one of the three radio choices. The tests cover a full translate match with its
 * score and recorded statistics, seeding of only the played category, and the dialogs for new game
 * and Back.
 */
package it.beltato.english4kids.frasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import it.beltato.english4kids.R;
import it.beltato.english4kids.Screens;
import it.beltato.english4kids.objects.Database;
import it.beltato.english4kids.objects.Frase;
import it.beltato.english4kids.objects.Statistiche;

@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    /**
     * Goes through the menu button and then the play button of the intermediate screen.
     */
    static GeneralActivity play(int menuButton) {
        InterActivity inter = Screens.openFromMenu(menuButton);
        inter.findViewById(R.id.playB).performClick();
        return Screens.next(inter);
    }

    /** The spoken question's answer, as the pairs stand in the database. */
    static String answerOf(GeneralActivity quiz, String question) {
        Database db = new Database(quiz);
        ArrayList<Frase> domande = db.selectAllFromDomanda(quiz.categoria);
        ArrayList<Frase> risposte = db.selectAllFromRisposta(quiz.categoria);
        db.close();
        // Index i names the same row in both lists, because both selects order the category by id.
        for (int i = 0; i < domande.size(); i++)
            if (domande.get(i).getFrase().equals(question))
                return risposte.get(i).getFrase();
        throw new AssertionError("not stored: " + question);
    }

    /** Waits for the question to be spoken, then chooses the right or a wrong answer and taps OK. */
    static void answer(GeneralActivity quiz, boolean right) {
        // Runs one second of posted main-looper work so that the question has been spoken before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String answer = answerOf(quiz, shadowOf(quiz.tts).getLastSpokenText());
        RadioButton[] choices = {quiz.uno, quiz.due, quiz.tre};
        HashSet<String> texts = new HashSet<>();
        for (RadioButton choice : choices) {
            texts.add(choice.getText().toString());
            // When right is false, every choice whose text differs from the answer gets checked.
            if (choice.getText().toString().equals(answer) == right)
                choice.setChecked(true);
        }
        // Three distinct texts with the answer among them mean the right answer and two others are
        // on offer.
        assertEquals(3, texts.size());
        assertTrue(texts.contains(answer));
        quiz.findViewById(R.id.ok).performClick();
    }

    @Test
    public void translateQuizSeedsOncePlaysAMatchAndRecordsIt() {
        GeneralActivity quiz = play(R.id.translate);
        assertEquals(10, quiz.maxAttempts);
        for (int i = 1; i <= 10; i++) {
            // Every third answer is wrong, so after i attempts the score is i - i/3. After the
            // tenth that is 10 - 3 = 7.
            answer(quiz, i % 3 != 0);
            assertEquals("Score " + (i - i / 3) + " Attempt " + i, quiz.scoreText.getText().toString());
        }
        // The tenth answer ends the match. The dialog shows 7/10, and one match of 10 answers with
        // 7 correct is recorded.
        assertTrue(Screens.dialogMessage().contains("7/10"));
        assertEquals("1 10 7", new Statistiche(quiz).getStatistiche());
        // No on the end dialog closes the quiz.
        Screens.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(quiz.isFinishing());

        GeneralActivity again = play(R.id.translate);
        // Reopening finds the 10 translate pairs stored once, not twice, and nothing for
        // questions, so seeding happens per category.
        assertEquals(10, again.db.selectAllFromDomanda("traduci").size());
        assertEquals(0, again.db.selectAllFromDomanda("domanda").size());
    }

    @Test
    public void okAsksForAnAnswerAndDialogsAskFirst() {
        GeneralActivity quiz = play(R.id.questions);
        // OK with nothing ticked shows a toast and counts no attempt.
        quiz.findViewById(R.id.ok).performClick();
        assertEquals(quiz.getString(R.string.mustAnswer), ShadowToast.getTextOfLatestToast());
        assertEquals("Score 0 Attempt 0", quiz.scoreText.getText().toString());

        answer(quiz, true);
        Screens.assertNewGameAsksFirst(quiz, quiz.scoreText, "Score 1 Attempt 1");
        answer(quiz, true);

        Screens.assertBackAsksFirst(quiz);
        Screens.recreate(quiz);
        // Recreating shuts down the first instance's text to speech engine.
        assertTrue(shadowOf(quiz.tts).isShutdown());
    }
}
