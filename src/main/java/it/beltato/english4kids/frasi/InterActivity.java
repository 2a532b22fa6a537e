/*
 * Reads the "categoria" extra given by the launching activity and shows two buttons that forward
 * it: one opens CustomActivity with the category suffixed by "C", the other opens GeneralActivity
 * with the category unchanged.
 */
package it.beltato.english4kids.frasi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import it.beltato.english4kids.R;

public class InterActivity extends AppCompatActivity implements View.OnClickListener {
    String  categoria;
    Button custom,play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter);
        //Inserisco i dati passati dall'activity
        categoria = getIntent().getExtras().getString("categoria");
        Log.i("categoria", categoria);
        //Imposto click listener per i bottoni
        custom = (Button) findViewById(R.id.customB);
        custom.setOnClickListener(this);
        play = (Button) findViewById(R.id.playB);
        play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the target; clicks from any other
        // view do nothing.
        if(v.getId() == R.id.customB){
            Intent intent = new Intent(InterActivity.this, CustomActivity.class);
            // The suffix marks the custom variant, so a category "x" arrives there as "xC".
            intent.putExtra("categoria", categoria+"C");
            startActivity(intent);
        }else if(v.getId() == R.id.playB){
            Intent intent = new Intent(InterActivity.this, GeneralActivity.class);
            intent.putExtra("categoria", categoria);
            startActivity(intent);
        }
    }
}
