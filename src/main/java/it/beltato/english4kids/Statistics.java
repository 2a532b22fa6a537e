/*
 * Shows the saved play statistics and lets the player reset them. onCreate reads one
 * space-separated string from Statistiche and parses its first three numbers as matches played,
 * total answers and correct answers. From these it derives the wrong count and the average number
 * of correct answers per match, then fills the value labels. The reset button opens a confirmation
 * dialog; its yes branch clears the stored statistics and restarts this activity so the zeroed
 * values are read again.
 */
package it.beltato.english4kids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.beltato.english4kids.objects.Statistiche;

public class Statistics extends AppCompatActivity implements View.OnClickListener{

    TextView matchesPlayed, totalAnswers, correctAnswers, wrongAnswers, mediaGoodAnswers;
    TextView valMatchesPlayed, valTotalAnswers, valCorrectAnswers, valWrongAnswers, valMediaGoodAnswers;
    /**
     * Kept as a field so the reset dialog clears the same stored statistics that onCreate read.
     */
    Statistiche statistiche;
    Button resetStat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        matchesPlayed = (TextView)findViewById(R.id.matchesPlayed);
        totalAnswers = (TextView)findViewById(R.id.totalAnswers);
        correctAnswers = (TextView)findViewById(R.id.correctAnswers);
        wrongAnswers = (TextView)findViewById(R.id.wrongAnswers);
        mediaGoodAnswers = (TextView)findViewById(R.id.mediaGoodAnswers);

        valMatchesPlayed = (TextView)findViewById(R.id.valMatchesPlayed);
        valTotalAnswers = (TextView)findViewById(R.id.valTotalAnswers);
        valCorrectAnswers = (TextView)findViewById(R.id.valCorrectAnswers);
        valWrongAnswers = (TextView)findViewById(R.id.valWrongAnswers);
        valMediaGoodAnswers = (TextView)findViewById(R.id.valMediaGoodAnswers);

        resetStat = (Button)findViewById(R.id.resetStat);

        resetStat.setOnClickListener(this);

        statistiche = new Statistiche(this);
        String stat = statistiche.getStatistiche();
        Log.i("Statistiche", stat);
        // The string must hold at least three space-separated integers in this order, or parseInt
        // or the array index throws; any further tokens are ignored.
        int intMatchesPlayed = Integer.parseInt(stat.split(" ")[0]);
        int intTotalAnswers = Integer.parseInt(stat.split(" ")[1]);
        int intCorrectAnswers = Integer.parseInt(stat.split(" ")[2]);
        valMatchesPlayed.setText(Integer.toString(intMatchesPlayed));
        valTotalAnswers.setText(Integer.toString(intTotalAnswers));
        valCorrectAnswers.setText(Integer.toString(intCorrectAnswers));
        // Wrong answers are not stored but derived, for example 30 total and 22 correct give 8.
        int wrong = intTotalAnswers-intCorrectAnswers;
        valWrongAnswers.setText(Integer.toString(wrong));
        // With no matches the division is skipped and "0" is shown, since a float division by zero
        // gives NaN or Infinity. Example: 22 correct over 3 matches gives 7.333..., shown as 7.33
        // with the device locale's decimal separator.
        if(intMatchesPlayed > 0) {
            float media = (float)intCorrectAnswers / intMatchesPlayed;
            Log.i("media", Float.toString(media));
            valMediaGoodAnswers.setText(String.format("%.2f", media));
        }else
            valMediaGoodAnswers.setText("0");
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.resetStat) {
            allertDialog();
        }
    }

    private void allertDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.resetStat);
        alertDialogBuilder.setMessage(R.string.resetStatAnswer).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Restarting with the same intent reruns onCreate, which then reads the
                        // cleared statistics; the dialog is not cancelable, so only yes or no
                        // closes it.
                        statistiche.azzeraStatistiche();
                        finish();
                        startActivity(getIntent());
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
