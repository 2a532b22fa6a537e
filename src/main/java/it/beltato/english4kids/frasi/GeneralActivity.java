/*
 * Runs a listening quiz over the question and answer pairs of one category. Each round takes a
 * random question out of daFare, speaks it with text-to-speech, and shows its matching answer and
 * two other answers in three radio buttons in shuffled order. soluzione holds the matching answer
 * for the ok check. After maxAttempts answers the score is saved to Statistiche and the player may
 * start again, which reloads daFare. On first use of the domanda and traduci categories, onCreate
 * seeds sample pairs once, guarded by a preference flag.
 */
package it.beltato.english4kids.frasi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import it.beltato.english4kids.R;
import it.beltato.english4kids.objects.Database;
import it.beltato.english4kids.objects.Frase;
import it.beltato.english4kids.objects.Statistiche;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class GeneralActivity extends AppCompatActivity implements View.OnClickListener {

    Button start, repeat, ok;
    String str, categoria;
    RadioGroup group;
    RadioButton uno, due, tre;
    TextToSpeech tts;
    /**
     * maxAttempts starts at 10 and is lowered in onCreate when the category has fewer questions;
     * nMatch keeps that value.
     */
    int score = 0, attempt = 0, maxAttempts = 10;
    TextView scoreText;
    Database db;
    /**
     * soluzione is the answer expected in the current round, attuale the question shown and
     * spoken.
     */
    Frase soluzione, attuale;
    /**
     * Questions not yet asked in this match; each round removes one, so no question repeats within
     * a match.
     */
    ArrayList<Frase> daFare = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        categoria = getIntent().getExtras().getString("categoria");
        Log.i("categoria", categoria);

        start = (Button) findViewById(R.id.start);
        repeat = (Button) findViewById(R.id.repeat);
        ok = (Button) findViewById(R.id.ok);
        start.setOnClickListener(this);
        repeat.setOnClickListener(this);
        ok.setOnClickListener(this);
        group = (RadioGroup) findViewById(R.id.radioGroup);
        uno = (RadioButton) findViewById(R.id.radioButton);
        due = (RadioButton) findViewById(R.id.radioButton2);
        tre = (RadioButton) findViewById(R.id.radioButton3);
        scoreText = (TextView) findViewById(R.id.scoreText);

        scoreText.setText(getString(R.string.score) + " " + Integer.toString(score) + " " + getString(R.string.attempt) + " " + Integer.toString(attempt));

        db = new Database(this);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // getBoolean defaults to false, so the seeding runs once per category; commit writes the
        // flag synchronously before the quiz loads.
        if (!prefs.getBoolean("firstTimeDomanda", false) && categoria.equals("domanda")){
            initDomanda();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTimeDomanda", true);
            editor.commit();
        }
        if (!prefs.getBoolean("firstTimeTraduci", false) && categoria.equals("traduci")){
            initTraduci();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTimeTraduci", true);
            editor.commit();
        }

        // Loaded after seeding, so a first run already sees the sample pairs.
        daFare = db.selectAllFromDomanda(categoria);

        // Example: a category with 7 questions gives 7 rounds, one with 25 stays at 10.
        if (daFare.size() < maxAttempts) maxAttempts = daFare.size();
        Log.i("MAXATTEMPS", Integer.toString(maxAttempts));
        // The first question is drawn before the speech engine is created, so str is already set
        // when the delayed speak fires.
        newDomanda();
        // onInit arrives asynchronously, which is why the first question is spoken through a
        // delayed post rather than right away; the language is set only if the engine started.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });
        ttsPostDelayed();

    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine's service connection.
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Speaks at once and flushes any queued speech; used by repeat and by nMatch, when the engine
     * is already running.
     */
    private void tts() {
        tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void ttsPostDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            }
        }, 1000);                 // after 1 second (or 1000 miliseconds), the task will be active.
    }

    /**
     * Sets str to the new question and clears the previous selection, so ok cannot reuse the last
     * round's choice.
     */
    public void newDomanda() {
        attuale = questionTwo();
        str = attuale.getFrase();

        group.clearCheck();
    }

    /**
     * Sample pairs inserted only on the first quiz of the domanda category; the second text of
     * each is the answer the player must pick.
     */
    public void initDomanda() {
        db.insertDomandaRisposta("Where are you from?", "I am from Italy", "domanda");

        db.insertDomandaRisposta("What is your name?", "My name is Carlo", "domanda");
        db.insertDomandaRisposta("What is the weather like today?", "It is sunny!", "domanda");
        db.insertDomandaRisposta("How are you?", "I am fine, thank you!", "domanda");
        db.insertDomandaRisposta("What is your favorite colour?", "My favorite colour is blue", "domanda");
        db.insertDomandaRisposta("When is your birthday?", "My birthday is on 3rd March", "domanda");
        db.insertDomandaRisposta("Have you got any pet?", "No, I haven't got any pet", "domanda");
        db.insertDomandaRisposta("What are you doing?", "I am studing English", "domanda");
        db.insertDomandaRisposta("What is your favorite food?", "My favorite food is pizza!", "domanda");
        db.insertDomandaRisposta("What time is it?", "It is seven o'clock!", "domanda");

    }

    /**
     * Same for traduci, where the answer to pick is the Italian text paired with the spoken
     * question.
     */
    public void initTraduci() {
        db.insertDomandaRisposta("Where are you from?", "Da dove vieni?", "traduci");

        db.insertDomandaRisposta("What is your name?", "Come ti chiami?", "traduci");
        db.insertDomandaRisposta("What is the weather like today?", "Che tempo c'è oggi?", "traduci");
        db.insertDomandaRisposta("How are you?", "Come stai?", "traduci");
        db.insertDomandaRisposta("What is your favorite colour?", "Qual è il tuo colore preferito?", "traduci");
        db.insertDomandaRisposta("Who are you?", "Chi sei?", "traduci");
        db.insertDomandaRisposta("What is your favorite food?", "Qual è il tuo cibo preferito?", "traduci");
        db.insertDomandaRisposta("What time is it?", "Che ore sono?", "traduci");
        db.insertDomandaRisposta("What are you doing?", "Che cosa stai facendo?", "traduci");
        db.insertDomandaRisposta("Have you got any pet?", "Hai qualche animale domestico?", "traduci");
    }

    /**
     * Expects extract to return at least four items with the question at 0 and its answer at 1.
     * soluzione is taken before shuffling, and since shuffling never moves index 0, items 1 to 3
     * fill the buttons.
     */
    public Frase question() {
        Frase[] ogg = db.extract(categoria);

        Log.i("ogg", ogg[0].toString() + " " + ogg[1].toString() + " rand1: " + ogg[2].toString() + " rand2: " + ogg[3].toString());
        soluzione = ogg[1];
        for (int i = 0; i < ogg.length; i++) {
            Log.i("Prima", ogg[i].toString());
        }

        shuffleArray(ogg);

        for (int i = 0; i < ogg.length; i++) {
            Log.i("Dopo", ogg[i].toString());
        }

        uno.setText(ogg[1].getFrase());
        due.setText(ogg[2].getFrase());
        tre.setText(ogg[3].getFrase());

        return ogg[0];
    }


    /**
     * Builds supp as question, its answer and two other answers, then shuffles slots 1 to 3 into
     * the buttons. An answer belongs to the question when their ids are equal. Once that answer is
     * removed, at least two answers must remain so both nextInt bounds stay positive, hence the
     * three-pair minimum in CustomActivity.
     */
    public Frase questionTwo() {
        Frase[] supp = new Frase[4];
        int nRand;
        Log.i("SIZE DA FARE", Integer.toString(daFare.size()));
        Random rand = new Random();
        // With one question left, index 0 is the only choice.
        if (daFare.size() > 1)
            nRand = rand.nextInt(daFare.size());
        else
            nRand = 0;
        Frase domandaAttuale = daFare.get(nRand);
        supp[0] = domandaAttuale;
        Log.i("Domanda Random", domandaAttuale.toString());
        daFare.remove(nRand);
        ArrayList<Frase> risp = db.selectAllFromRisposta(categoria);
        for (int i = 0; i < risp.size(); i++)
            if (risp.get(i).getId() == domandaAttuale.getId()) {
                soluzione = supp[1] = risp.get(i);
                risp.remove(i);
            }
        // The second other answer is drawn after the first is removed, so the two are different
        // items.
        nRand = rand.nextInt(risp.size());
        supp[2] = risp.get(nRand);
        risp.remove(nRand);
        nRand = rand.nextInt(risp.size());
        supp[3] = risp.get(nRand);


        shuffleArray(supp);

        uno.setText(supp[1].getFrase());
        due.setText(supp[2].getFrase());
        tre.setText(supp[3].getFrase());

        return domandaAttuale;
    }

    // Implementare meglio suffle rispetto all'algoritmo di Fisher-Ya
    private void shuffleArray(Frase[] array) {

        Random rnd = new Random();

        // Starting at 1 and drawing j from 1 to length-1 keeps slot 0, the question, in place;
        // each of slots 1 to 3 is swapped with a random slot in that range.
        for (int i = 1; i < array.length; i++) {
            int j = rnd.nextInt(array.length - 1) + 1;
            Frase temp = array[j];
            array[j] = array[i];
            array[i] = temp;
        }
    }


    @Override
    public void onClick(View v) {
        //Bottone ok=check della risposta
        if (v.getId() == R.id.ok) {
            // -1 means no button is checked.
            if (group.getCheckedRadioButtonId() == -1) {
                Toast.makeText(this, R.string.mustAnswer, Toast.LENGTH_LONG).show();
            } else {
                int radioBID = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioBID);
                Log.i("Soluzione", soluzione.getFrase());
                Log.i("RadioChecked", rb.getText().toString());
                // The answer is judged by comparing the chosen button's text with soluzione's
                // text, not by button position.
                if (rb.getText().equals(soluzione.getFrase())) {
                    Toast.makeText(this, R.string.correct, Toast.LENGTH_SHORT).show();
                    // The pre-increments run while the label is built: with score 2 and attempt 4,
                    // a correct answer shows 3 and 5.
                    scoreText.setText(getString(R.string.score) + " " + Integer.toString(++score) + " " + getString(R.string.attempt) + " " + Integer.toString(++attempt));
                } else {
                    Toast.makeText(this, R.string.wrong, Toast.LENGTH_SHORT).show();
                    scoreText.setText(getString(R.string.score) + " " + Integer.toString(score) + " " + getString(R.string.attempt) + " " + Integer.toString(++attempt));
                }
                // When attempt reaches maxAttempts, the score is recorded and the end dialog
                // opens; otherwise the next question is drawn and spoken after the delay.
                if (attempt == maxAttempts) {
                    Statistiche statistiche = new Statistiche(this);
                    statistiche.partitaGiocata(score);
                    allertDialog();
                }
                else {
                    newDomanda();
                    ttsPostDelayed();
                }
            }
        }
        //Bottone Repeat=riascolto audio della domanda
        if (v.getId() == R.id.repeat)
            tts();
        //Bottone Start=inizio (o reset) nuova partita
        if (v.getId() == R.id.start)
            newGameAllertDialog();
    }

    //Apertura di una nuova partita
    private void nMatch() {
        score = 0;
        attempt = 0;
        scoreText.setText(getString(R.string.score) + " " + Integer.toString(score) + " " + getString(R.string.attempt) + " " + Integer.toString(attempt));
        // Refills daFare with every question of the category; maxAttempts is not recomputed.
        daFare = db.selectAllFromDomanda(categoria);
        newDomanda();
        //Data una nuova domanda faccio partire immediatamente la sintesi vocale
        tts();
        Log.i("New Match", "new match");
    }

    /**
     * Non-cancelable end dialog showing score over attempts; yes starts a new match and no closes
     * the activity.
     */
    private void allertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Finish");
        alertDialogBuilder.setMessage(getString(R.string.finishDialog1) + " " + score + "/" + attempt + "\n\n" + getString(R.string.finishDialog2)).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        nMatch();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Start always asks first, since a new match resets the current score and attempts.
     */
    private void newGameAllertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(R.string.finishDialog2).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        nMatch();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly; the activity closes only through the yes button of the exit
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAllertDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitAllertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(R.string.exitGame).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
