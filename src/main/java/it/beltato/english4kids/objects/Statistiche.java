package it.beltato.english4kids.objects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Play statistics kept in the app's preferences, so that they outlive the app: matches played,
 * total answers and correct answers.
 */
public class Statistiche {

    /**
     * Answers in one match.
     */
    private static final int ANSWERS_PER_MATCH = 10;

    private SharedPreferences prefs;

    public Statistiche(Context context) {
        prefs = context.getSharedPreferences("statistiche", Context.MODE_PRIVATE);
    }

    /**
     * Returns matches played, total answers and correct answers, separated by spaces.
     */
    public String getStatistiche() {
        return prefs.getInt("partite", 0) + " " + prefs.getInt("risposte", 0) + " " + prefs.getInt("corrette", 0);
    }

    /**
     * Records one match of ANSWERS_PER_MATCH answers, score of them correct.
     */
    public void partitaGiocata(int score) {
        prefs.edit()
                .putInt("partite", prefs.getInt("partite", 0) + 1)
                .putInt("risposte", prefs.getInt("risposte", 0) + ANSWERS_PER_MATCH)
                .putInt("corrette", prefs.getInt("corrette", 0) + score)
                .commit();
    }

    public void azzeraStatistiche() {
        prefs.edit().putInt("partite", 0).putInt("risposte", 0).putInt("corrette", 0).commit();
    }
}
