/*
 * Stores question/answer pairs in one SQLite table, one row per pair, tagged with a category
 * string. Inserts and deletes go through the writable database. Reads fetch one column of a
 * category ordered by id, so the question list and the answer list line up index by index. extract
 * builds a quiz round on that alignment: a random question, its answer and two other answers of
 * the same category.
 */
package it.beltato.english4kids.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Question/answer pairs by category. Each row is one pair, so a question and its answer share the
 * row's id.
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        // onCreate runs only when frasi.db does not exist yet, so the table is created once per
        // install.
        super(context, "frasi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE domandaRisposta (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "domanda TEXT NOT NULL, risposta TEXT NOT NULL, categoria TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertDomandaRisposta(String domanda, String risposta, String categoria) {
        ContentValues values = new ContentValues();
        values.put("domanda", domanda);
        values.put("risposta", risposta);
        values.put("categoria", categoria);
        getWritableDatabase().insert("domandaRisposta", null, values);
    }

    public void deleteDomandaRisposta(int id) {
        // Deletes question and answer together, since both live in the one row.
        getWritableDatabase().delete("domandaRisposta", "id = ?", new String[]{Integer.toString(id)});
    }

    /**
     * The questions of the category, in the same order as selectAllFromRisposta gives their answers.
     */
    public ArrayList<Frase> selectAllFromDomanda(String categoria) {
        return selectAll("domanda", categoria);
    }

    public ArrayList<Frase> selectAllFromRisposta(String categoria) {
        return selectAll("risposta", categoria);
    }

    /**
     * Ordering by id makes the i-th question and the i-th answer of a category come from the same
     * row. An unknown category gives an empty list.
     */
    private ArrayList<Frase> selectAll(String colonna, String categoria) {
        ArrayList<Frase> frasi = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("domandaRisposta", new String[]{"id", colonna},
                "categoria = ?", new String[]{categoria}, null, null, "id");
        while (cursor.moveToNext())
            frasi.add(new Frase(cursor.getInt(0), cursor.getString(1)));
        cursor.close();
        return frasi;
    }

    /**
     * Returns a random question of the category, its answer and two other answers of the category.
     */
    public Frase[] extract(String categoria) {
        ArrayList<Frase> domande = selectAllFromDomanda(categoria);
        ArrayList<Frase> risposte = selectAllFromRisposta(categoria);
        Random rand = new Random();
        // nextInt throws on an empty category, and the two draws below need at least three
        // answers, so the category must hold three or more pairs.
        int r = rand.nextInt(domande.size());
        Frase[] ogg = new Frase[4];
        ogg[0] = domande.get(r);
        // Taking the right answer out first keeps it out of the two draws, and each removal
        // shrinks the list so all three answers come from different rows. For example, with 10
        // pairs and r = 4, the wrong answers are drawn from the 9 that remain, then from 8.
        ogg[1] = risposte.remove(r);
        ogg[2] = risposte.remove(rand.nextInt(risposte.size()));
        ogg[3] = risposte.remove(rand.nextInt(risposte.size()));
        return ogg;
    }
}
