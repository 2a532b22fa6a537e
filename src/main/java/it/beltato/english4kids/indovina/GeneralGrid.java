/*
 * Runs a listening quiz over a grid of twelve image buttons: a word from the chosen category is
 * spoken through text-to-speech and the child taps the matching picture. onCreate binds each
 * button, tags it with its word and gives it a picture, then nMatch loads a fresh word list, draws
 * the first word into str and resets score and attempt. Each tap in onClick compares the button's
 * tag with str and updates the counters. It then either draws the next word, removing it from
 * items so it is not asked twice in a round, or, after the tenth attempt, passes the score to
 * Statistiche and offers a new round through a dialog.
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
import android.support.v4.content.ContextCompat;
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
 * Acts as the click listener for all twelve grid buttons and both control buttons, so onClick
 * tells them apart only by their tags.
 */
public class GeneralGrid extends AppCompatActivity implements View.OnClickListener {

    /**
     * Grid buttons in index order; the button at index i is tagged with items.get(i) as read in
     * onCreate.
     */
    ArrayList<ImageButton> buttons;
    /**
     * Words still to be asked in the current round; nMatch reloads it and every draw removes the
     * drawn word.
     */
    ArrayList<String> items;
    Button start;
    Button repeat;
    TextView tv;
    TextToSpeech tts;

    /**
     * The word currently being asked; a tap is correct when the button's tag equals it.
     */
    String str;
    String categoria;
    /**
     * Index of the next layout button to bind; it is incremented once per loop pass, so it equals
     * i at the start of each pass.
     */
    int count = 0;
    /**
     * Correct answers and total answers in the current round; both are reset in nMatch, and a
     * round ends when attempt reaches 10.
     */
    int score = 0;
    int attempt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generalgrid);

        // Expects the launching intent to carry a "categoria" string; the values handled below are
        // "numbers", "colors", "objects" and "custom".
        categoria = getIntent().getExtras().getString("categoria");

        Log.i("GeneralGrid, onCreate", "Categoria: "+categoria);

        //*************** Carica le voci delle categorie ********************
        GetButtons gb = new GetButtons(this);
        // The grid reads this list by index from 0 to 11, so it needs at least twelve entries;
        // nMatch later loads a separate copy for drawing words.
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

                // getIdentifier resolves the id by its name at runtime, which lets one loop bind
                // all twelve buttons.
                int id = getResources().getIdentifier("button", "id", getPackageName());
                buttons.add((ImageButton) findViewById(id));
                buttons.get(i).setOnClickListener(this);

                //Seleziona l'immagine da impostare (button[]) se l'immagine esiste
                if (categoria.equals("numbers")){

                    // Tagging the button with its word is what makes a tap comparable with str in
                    // onClick.
                    buttons.get(i).setTag(items.get(i));

                    //settaggio immagine
                    Log.i("Load image", items.get(i).toLowerCase().trim());
                    // Number pictures are named "n_" plus the word with spaces removed, so item
                    // "7" resolves to drawable n_7.
                    String str = items.get(i).toLowerCase().replace(" ", "");
                    int image = getResources().getIdentifier("n_"+str, "drawable", getPackageName());
                    buttons.get(i).setBackground(ContextCompat.getDrawable(this, image));
                }

                if (categoria.equals("colors") || categoria.equals("objects")){

                    buttons.get(i).setTag(items.get(i));

                    //Settaggio Immagine
                    Log.i("Load image", items.get(i).toLowerCase().trim());
                    // Colour and object pictures use the lowercased word without spaces, so an
                    // item "Red Ball" resolves to drawable "redball".
                    int image = getResources().getIdentifier(items.get(i).toLowerCase().replace(" ", ""), "drawable", getPackageName());
                    buttons.get(i).setBackground(ContextCompat.getDrawable(this, image));
                }

                if (categoria.equals("custom")){

                    // loadImageFromStorage builds the file name from the tag, so the tag is first
                    // set to "button" (file button.jpg) and only afterwards replaced by the word.
                    buttons.get(i).setTag("button");

                    loadImageFromStorage(buttons.get(i));
                    Log.i("Load Image Custom", buttons.get(i).getTag().toString());

                    // From here on the tag holds the word that onClick compares with str.
                    buttons.get(i).setTag(items.get(i));
                }

                count ++;
            }
            else {

                // count equals i here, so pass 3 binds the view with id "button3".
                int id = getResources().getIdentifier("button"+Integer.toString(count), "id", getPackageName());
                buttons.add((ImageButton) findViewById(id));
                buttons.get(i).setOnClickListener(this);

                //Seleziona l'immagine da impostare (button[]) se l'immagine esiste
                if (categoria.equals("numbers")){

                    buttons.get(i).setTag(items.get(i));

                    //settaggio immagine
                    Log.i("Load image", items.get(i).toLowerCase().trim());
                    String str = items.get(i).toLowerCase().replace(" ", "");
                    int image = getResources().getIdentifier("n_"+str, "drawable", getPackageName());
                    buttons.get(i).setBackground(ContextCompat.getDrawable(this, image));
                }

                if (categoria.equals("colors") || categoria.equals("objects")){

                    buttons.get(i).setTag(items.get(i));

                    //Settaggio Immagine
                    Log.i("Load image", items.get(i).toLowerCase().trim());
                    int image = getResources().getIdentifier(items.get(i).toLowerCase().replace(" ", ""), "drawable", getPackageName());
                    buttons.get(i).setBackground(ContextCompat.getDrawable(this, image));
                }

                if (categoria.equals("custom")){

                    // The custom picture for index i is read from "button" + i + ".jpg", for
                    // example button4.jpg for the fifth button.
                    buttons.get(i).setTag("button"+i);

                    loadImageFromStorage(buttons.get(i));
                    Log.i("Load Image Custom", buttons.get(i).getTag().toString());

                    buttons.get(i).setTag(items.get(i));
                }

                count++;
            }
        }

        Log.i("Numbers, onCreate", "all buttons are initialized");

        //********* Definisci i button new game, e repeat **********************

        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        // The tags "New Game" and "repeat" are what onClick checks first, before treating a tag as
        // a guessed word.
        start.setTag("New Game");
        start.setText(R.string.new_game);

        repeat = (Button) findViewById(R.id.repeat);
        repeat.setOnClickListener(this);
        repeat.setTag("repeat");
        repeat.setText(R.string.repeat);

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

            // Ten answers, right or wrong, end a round whatever the score.
            if (attempt == 10){
                //Fine della parita
                //************************* Parita Finita *********************

                //memorizza la partita
                Statistiche statistiche = new Statistiche(this);
                // Passes the finished round's score to Statistiche before the result dialog
                // appears.
                statistiche.partitaGiocata(score);

                allertDialog();
            } else {

                //******************* Nuova Stringa *******************
                Random rand = new Random();
                // nextInt picks an index among the words left, and removing that word keeps it
                // from repeating within the round. With twelve words, nMatch draws one and nine
                // more draws follow, so two words always remain.
                int r = rand.nextInt(items.size());

                str = items.get(r);
                items.remove(r);

                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
                Log.i("SIZE", Integer.toString(items.size()));

            }

            Log.i("onClick", "New number after check");

        } else if (!v.getTag().toString().equals("repeat") || !v.getTag().toString().equals("New Game") || !v.getTag().toString().equals(str)){

            Toast.makeText(this, "NOOOOOOOO!", Toast.LENGTH_SHORT).show();
            // Only attempt is incremented, so a wrong tap shows the score unchanged.
            tv.setText(getString(R.string.score)+" "+ Integer.toString(score)+" "+getString(R.string.attempt)+" "+Integer.toString(++attempt));

            Log.i("onClick", "button "+ v.getTag().toString()+" has pressed");
            Log.i("onClick", "Wrong");

            // The same ten-answer limit ends the round after a wrong tap.
            if (attempt == 10){
                //Fine della parita
                //************************* Parita Finita *********************

                //memorizza la partita
                Statistiche statistiche = new Statistiche(this);
                statistiche.partitaGiocata(score);

                allertDialog();
            } else {

                //******************* Nuova Stringa *******************
                Random rand = new Random();
                int r = rand.nextInt(items.size());

                str = items.get(r);
                items.remove(r);


                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
                Log.i("SIZE", Integer.toString(items.size()));

            }
        }

    }

    //*************** All Allert Dialog *******************
    private void allertDialog(){
        // Shows the round result as score/attempt, for example 7/10, and asks whether to play
        // again; setCancelable(false) forces a choice.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Finish");

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.finishDialog1)+" "+score+"/"+attempt+"\n\n"+getString(R.string.finishDialog2))
                .setCancelable(false)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                    // Yes starts a new round with a fresh word list and zeroed counters.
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

    //********************** N Match *******************
    private void nMatch(){

        // Reloads the full category list because the previous round removed words from it.
        GetButtons gb = new GetButtons(this);
        items = gb.getCategoryItems(categoria);

        Random rand = new Random();
        // The list must not be empty here, since nextInt rejects a bound of 0.
        int r = rand.nextInt(items.size());

        str = items.get(r);
        items.remove(r);

        score = 0;
        attempt = 0;

        // Shows the zeroed counters at once instead of waiting for the first tap.
        tv.setText(getResources().getString(R.string.score)+" 0 "+getResources().getString(R.string.attempt)+" 0");

        tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
        Log.i("New Match", "new match");
        Log.i("SIZE", Integer.toString(items.size()));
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
            // and set as the button's image, leaving its background as it was.
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            ImageButton img = (ImageButton) findViewById(view.getId());

            img.setImageBitmap(Bitmap.createScaledBitmap(b, 200, 200, false));

        }
        catch (FileNotFoundException e)
        {
            // A missing file is only logged, so the button keeps whatever it showed before.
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
