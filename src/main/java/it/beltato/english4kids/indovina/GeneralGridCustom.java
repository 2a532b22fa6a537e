/*
 * Runs the same listening quiz for user-made content: only grid slots whose picture exists in
 * private storage are shown, and the words come from the custom list built by GetButtons. onCreate
 * counts the shown slots into maxAttempt, capped at 10, which sets the length of a round. nMatch
 * copies the usable words into validString, skipping the "-\n" placeholder, and estrazione draws
 * and removes one word into str per answer. onClick compares the tapped button's tag with str,
 * updates score and attempt, and ends the round when attempt reaches maxAttempt, passing the score
 * to Statistiche and offering a new round.
 */
package it.beltato.english4kids.indovina;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import it.beltato.english4kids.R;
import it.beltato.english4kids.objects.Statistiche;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Listens to the grid and to both control buttons, telling them apart only by tag.
 */
public class GeneralGridCustom extends AppCompatActivity implements View.OnClickListener {

    ArrayList<ImageButton> buttons;
    /**
     * The full custom list in slot order; slot i's word is items.get(i), and copyString reads it
     * again at each new round.
     */
    ArrayList<String> items;
    /**
     * Words not yet asked this round; estrazione removes each word it draws.
     */
    ArrayList<String> validString;
    Button start;
    Button repeat;
    TextView tv;
    TextToSpeech tts;

    String str;
    String categoria;
    int count = 0;
    int score = 0;
    int attempt = 0;
    /**
     * Number of answers in a round: one per shown slot, at most 10. Seven saved pictures give a
     * round of seven answers.
     */
    int maxAttempt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_grid_custom);

        // Expects the launching intent to carry a "categoria" string, which is passed on to
        // GetButtons.
        categoria = getIntent().getExtras().getString("categoria");

        Log.i("GeneralGrid, onCreate", "Categoria: "+categoria);

        //*************** Carica le voci delle categorie ********************
        GetButtons gb = new GetButtons(this);
        // Read by slot index for each slot that has a picture, so it needs an entry for every such
        // slot; when no custom word file exists, GetButtons supplies twelve empty strings.
        items = gb.getCategoryItems(categoria);

        tv = (TextView) findViewById(R.id.textview);

        //************* Inizializza l'oggetto TTS **********************
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR)
                {
                    tts.setLanguage(Locale.UK);
                }
            }
        });


        //********* Inizializzo i button della grid **********************
        for (int i = 0; i < 12; i++){

            // Index 0 uses the layout id "button" and the others "button1" to "button11", so the
            // first pass is handled separately and also creates the list.
            if (i == 0){

                buttons = new ArrayList<ImageButton>();

                int id = getResources().getIdentifier("button", "id", getPackageName());
                buttons.add((ImageButton) findViewById(id));
                buttons.get(i).setOnClickListener(this);

                // A slot is used only when its picture file button.jpg exists in imageDir;
                // otherwise the button is hidden and not counted.
                if (checkImage("button")){
                    // loadImageFromStorage builds the file name from the tag, so the tag holds the
                    // file name first and the word afterwards.
                    buttons.get(i).setTag("button");

                    loadImageFromStorage(buttons.get(i));

                    Log.i("Load Image Custom", buttons.get(i).getTag().toString());

                    buttons.get(i).setTag(items.get(i));

                    // Each shown slot adds one answer to the round length.
                    maxAttempt++;
                } else {

                    // INVISIBLE keeps the slot's space in the layout, so the other buttons stay in
                    // place.
                    buttons.get(i).setVisibility(View.INVISIBLE);

                }

                count ++;
            } else {

                // count equals i here, so pass 5 binds the view with id "button5".
                int id = getResources().getIdentifier("button"+Integer.toString(count), "id", getPackageName());
                buttons.add((ImageButton) findViewById(id));
                buttons.get(i).setOnClickListener(this);

                // For slot i the file is "button" + i + ".jpg", for example button5.jpg for the
                // sixth slot.
                if (checkImage("button"+i)){

                    buttons.get(i).setTag("button"+i);

                    loadImageFromStorage(buttons.get(i));

                    Log.i("Load Image Custom", buttons.get(i).getTag().toString());

                    buttons.get(i).setTag(items.get(i));

                    maxAttempt++;
                } else {

                    buttons.get(i).setVisibility(View.INVISIBLE);

                }

                count++;

            }

        }

        Log.i("Numbers, onCreate", "all buttons are initialized");

        //********* Definisci i button new game, e repeat **********************

        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        start.setTag("New Game");
        start.setText(R.string.new_game);

        repeat = (Button) findViewById(R.id.repeat);
        repeat.setOnClickListener(this);
        repeat.setTag("repeat");
        repeat.setText(R.string.repeat);

        // Caps the round at ten answers even when more slots have pictures: twelve pictures give
        // maxAttempt 10.
        if (maxAttempt > 10){
            maxAttempt = 10;
        }

        Log.i("Max attempt", Integer.toString(items.size()));


        //***************** Estrai La prima Stringa **********************

        nMatch();

        //***************** Leggi la prima stringa **********************

        Handler handler = new Handler();

        // Speaks the first word again after one second, because the call inside nMatch can come
        // before the engine has finished initialising.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            }
        },1000);

    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine's service connection.
        tts.shutdown();
        super.onDestroy();
    }

    /*************** Controlla se il bottono è stato impostato ***********/
    private boolean checkImage(String buttonName){

        // Returns true when imageDir holds a file named buttonName plus ".jpg"; the whole listing
        // is scanned, so file order does not matter.
        boolean check = false;

        File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);

        //prende il nome di tutti i file
        File[] files = directory.listFiles();

           //confronta i nomi
        for (File f : files){

            Log.i("checkImage", f.getName());

            // The comparison is exact and case-sensitive, so "Button1.jpg" would not match slot 1.
            if (f.getName().equals(buttonName+".jpg")){
                check = true;
            }
        }

        return check;

    }


    /************************* Controlla Se il tasto è stato premuto *********************/
    @Override
    public void onClick(View v) {

        // Control buttons are matched first, so their tags are never scored as guesses.
        if (v.getTag().toString().equals("New Game")){

            // The dialog does not block, so the current word is repeated right away; a new round
            // starts only if the user confirms.
            newGameAllertDialog();

            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            Log.i("onClick", "new game");

        }else if (v.getTag().toString().equals("repeat")){

            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            Log.i("onClick", "repeat");

        } else if (v.getTag().toString().equals(str)){

            Toast.makeText(this, R.string.correct, Toast.LENGTH_SHORT).show();
            // Pre-increment updates both counters before they are shown: after a first correct tap
            // the text reads score 1, attempt 1.
            tv.setText(getString(R.string.score)+" "+ Integer.toString(++score)+" "+getString(R.string.attempt)+" "+Integer.toString(++attempt));

            Log.i("onClick", "button "+ v.getTag().toString()+" has pressed");

            // The round ends after maxAttempt answers, right or wrong; with seven shown slots the
            // seventh answer ends it.
            if (attempt == maxAttempt){
                //Fine della parita
                //************************* Parita Finita *********************

                //memorizza la partita
                Statistiche statistiche = new Statistiche(this);
                statistiche.partitaGiocata(score);

                allertDialog();
            } else {

                //******************* Nuova Stringa *******************

                estrazione();

                // Speaks the word that estrazione has just stored in str.
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);

            }

            Log.i("onClick", "New number after check");

        } else if (!v.getTag().toString().equals("repeat") || !v.getTag().toString().equals("New Game") || !v.getTag().toString().equals(str)){

            Toast.makeText(this, "NOOOOOOOO!", Toast.LENGTH_SHORT).show();
            // Only attempt is incremented, so a wrong tap shows the score unchanged.
            tv.setText(getString(R.string.score)+" "+ Integer.toString(score)+" "+getString(R.string.attempt)+" "+Integer.toString(++attempt));

            Log.i("onClick", "button "+ v.getTag().toString()+" has pressed");
            Log.i("onClick", "Wrong");

            // The same maxAttempt limit ends the round after a wrong tap.
            if (attempt == maxAttempt){
                //Fine della parita
                //************************* Parita Finita *********************

                //memorizza la partita
                Statistiche statistiche = new Statistiche(this);
                statistiche.partitaGiocata(score);

                allertDialog();
            } else {

                //******************* Nuova Stringa *******************
                estrazione();

                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);

            }
        }

    }

    //*************** All Allert Dialog *******************
    private void allertDialog(){
        // Shows the round result as score/attempt and asks whether to play again;
        // setCancelable(false) forces a choice.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Finish");

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.finishDialog1)+" "+score+"/"+attempt+"\n\n"+getString(R.string.finishDialog2))
                .setCancelable(false)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                    // Yes starts a new round: the pool is rebuilt and the counters are zeroed.
                    public void onClick(DialogInterface dialog,int id) {
                        // Chiamo La funzione nMatch
                        nMatch();

                    }
                })
                .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    // No closes the activity.
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    //********************* copia delle vere stringhe in un altro ArrayList ***************************//
    private void copyString(){

        // Rebuilt from items at every new round, so words drawn in the previous round can be asked
        // again.
        validString = new ArrayList<>();

        for (String i : items){
            // "-\n" marks an empty slot and is never asked; words such as "T-shirt" are.
            if (!i.equals("-\n")){
                validString.add(i);
            }
        }
    }

    //********************* Estrai la stringa ****************
    private void estrazione (){
        Random rand = new Random();

        // validString must not be empty here, since nextInt rejects a bound of 0.
        Log.i("size valid", Integer.toString(validString.size()));

        // Estrai una stringa e eliminala
        int r = rand.nextInt(validString.size());
        // The drawn entry is taken out of validString, so within a round a word is asked only as
        // many times as it appears in the list.
        str = validString.get(r);
        validString.remove(r);

        Log.i("estrazione", "string: "+str);
    }

    //********************** N Match *******************
    private void nMatch(){

        // The pool must be filled before estrazione draws from it.
        copyString();

        estrazione();

        // Zeroed after the draw, so the first answer of the new round is attempt 1.
        score = 0;
        attempt = 0;

        // Shows the zeroed counters at once instead of waiting for the first tap.
        tv.setText(getResources().getString(R.string.score)+" 0 "+getResources().getString(R.string.attempt)+" 0");

        tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
        Log.i("New Match", "new match");

    }

    //*************** Custom Mathod ********************

    private void loadImageFromStorage(View view) {

        try {
            // Custom pictures live in the app-private directory "imageDir", each named after the
            // view's tag plus ".jpg".
            File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);

            File f=new File(directory, view.getTag().toString()+".jpg");

            FileInputStream fis = new FileInputStream(f);
            // The decoded bitmap is scaled to 200 by 200 pixels without keeping its aspect ratio
            // and set as the button's image.
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            ImageButton img = (ImageButton) findViewById(view.getId());

            img.setImageBitmap(Bitmap.createScaledBitmap(b, 200, 200, false));

        }
        catch (FileNotFoundException e)
        {
            // A missing file is only logged; in practice checkImage has already confirmed the file
            // exists.
            Log.i("loadImageFromStorage", "Il file non è stato trovato!");
            e.printStackTrace();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    //********** Intercept back button **************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not close at once;
        // exitAllertDialog asks first.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitAllertDialog();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    // Allert Dialog Custom Method for new game
    private void newGameAllertDialog(){
        // Asks whether to start a new round; yes calls nMatch, no only closes the dialog and the
        // current round goes on.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(R.string.app_name);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.finishDialog2)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Chiamo La funzione nMatch
                        nMatch();

                    }
                })
                .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    // Allert Dialog Custom Method for Exit the App
    private void exitAllertDialog(){
        // Asks before leaving; only the yes button finishes the activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(R.string.app_name);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.exitGame)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        finish();

                    }
                })
                .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


}
