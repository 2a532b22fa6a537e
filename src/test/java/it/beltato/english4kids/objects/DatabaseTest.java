/*
 * Checks that deleting a question-answer pair keeps each category's questions and answers matched
 * by id and order, without touching other categories. It then checks that extract returns a
 * question, its own answer and two different answers from the same category.
 */
package it.beltato.english4kids.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void pairsStayAlignedByCategoryAfterDeletes() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            db.insertDomandaRisposta("q" + i, "a" + i, "mine");
            db.insertDomandaRisposta("other q" + i, "other a" + i, "other");
        }
        // Removes the pair at index 1, q1 and a1, by the question's id; the answer list below
        // shows the answer went too.
        db.deleteDomandaRisposta(db.selectAllFromDomanda("mine").get(1).getId());

        ArrayList<Frase> domande = db.selectAllFromDomanda("mine");
        ArrayList<Frase> risposte = db.selectAllFromRisposta("mine");
        assertEquals("[q0, q2, q3, q4]", texts(domande));
        assertEquals("[a0, a2, a3, a4]", texts(risposte));
        // Position i in each list must hold the same pair id.
        for (int i = 0; i < domande.size(); i++)
            assertEquals(domande.get(i).getId(), risposte.get(i).getId());
        assertEquals(5, db.selectAllFromRisposta("other").size());

        for (int round = 0; round < 20; round++) {
            Frase[] ogg = db.extract("mine");
            // For "q3", substring(1) gives "3", so the answer must read "a3".
            assertEquals("a" + ogg[0].getFrase().substring(1), ogg[1].getFrase());
            assertEquals(ogg[0].getId(), ogg[1].getId());
            assertNotEquals(ogg[1].getId(), ogg[2].getId());
            assertNotEquals(ogg[1].getId(), ogg[3].getId());
            assertNotEquals(ogg[2].getId(), ogg[3].getId());
            // Answers from "other" start with 'o', so this rules them out as distractors.
            assertEquals('a', ogg[2].getFrase().charAt(0));
            assertEquals('a', ogg[3].getFrase().charAt(0));
        }
        db.close();
    }

    /**
     * Joins texts in list order, for example "[q0, q2]".
     */
    private static String texts(ArrayList<Frase> frasi) {
        ArrayList<String> texts = new ArrayList<>();
        for (Frase f : frasi)
            texts.add(f.getFrase());
        return texts.toString();
    }
}
