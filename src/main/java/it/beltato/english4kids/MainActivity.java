/*
 * Main menu screen: it sets itself as the click listener of all seven menu buttons and starts the
 * matching screen on a tap. The three picture categories share GeneralGrid and the two sentence
 * games share InterActivity, and each is told its mode by the "categoria" extra. The user's
 * pictures and the statistics screen get no extra.
 */
package it.beltato.english4kids;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import it.beltato.english4kids.frasi.InterActivity;
import it.beltato.english4kids.indovina.Custom;
import it.beltato.english4kids.indovina.GeneralGrid;

/**
 * Main menu: opens each game on its category, the user's own pictures and the statistics.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each id here also needs a branch in onClick; an id left out of this array never reacts
        // to taps.
        int[] ids = {R.id.numbers, R.id.colours, R.id.objects, R.id.myPictures, R.id.questions, R.id.translate, R.id.statistics};
        for (int id : ids)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A view that matches none of the ids below falls through to Statistics, so the final else
        // depends on the listener being set only on the ids from onCreate.
        if (v.getId() == R.id.numbers)
            intent = new Intent(this, GeneralGrid.class).putExtra("categoria", "numbers");
        else if (v.getId() == R.id.colours)
            intent = new Intent(this, GeneralGrid.class).putExtra("categoria", "colors");
        else if (v.getId() == R.id.objects)
            intent = new Intent(this, GeneralGrid.class).putExtra("categoria", "objects");
        else if (v.getId() == R.id.myPictures)
            intent = new Intent(this, Custom.class);
        else if (v.getId() == R.id.questions)
            intent = new Intent(this, InterActivity.class).putExtra("categoria", "domanda");
        else if (v.getId() == R.id.translate)
            intent = new Intent(this, InterActivity.class).putExtra("categoria", "traduci");
        else
            intent = new Intent(this, Statistics.class);
        startActivity(intent);
    }
}
