/*
 * Lets the user manage the question and answer pairs of one category and start a quiz on them.
 * onCreate loads questions and answers as two parallel lists and shows row i as question i over
 * answer i. Adding, removing and editing change the database and then restart the activity so the
 * list is rebuilt. Editing restarts with a modifyMode index: the new instance copies that pair
 * into the fields, deletes it and drops it from the list, and the relabelled insert button stores
 * the edited text as a new pair.
 */
package it.beltato.english4kids.frasi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.beltato.english4kids.R;
import it.beltato.english4kids.objects.Database;
import it.beltato.english4kids.objects.Frase;

import java.util.ArrayList;

public class CustomActivity extends AppCompatActivity implements View.OnClickListener {

    ListView fraseList;
    TextView inputDomanda, inputSoluzione;
    Button inserisci, play;
    String categoria;
    Database db;
    /**
     * Row of the last opened context menu, kept because onContextItemSelected only receives the
     * menu item, not the row.
     */
    int positionMenu;
    String[] menuStr;
    /**
     * Index i of lis is a question and index i of lisRisposta its answer; modifyMode and
     * positionMenu index both lists.
     */
    ArrayList<Frase> lis, lisRisposta;
    /**
     * -1 means normal mode; a value from 0 up is the row being edited, read from the intent extra
     * of the same name.
     */
    int modifyMode=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom2);

        categoria = getIntent().getExtras().getString("categoria");
        Log.i("categoria",categoria);

        db = new Database(this);

        menuStr = getResources().getStringArray(R.array.menu);

        fraseList = (ListView)findViewById(R.id.fraseList);
        lis = db.selectAllFromDomanda(categoria);
        lisRisposta = db.selectAllFromRisposta(categoria);

        ArrayList<String> arrStr = new ArrayList<String>();
        // lisRisposta is read by the same index, so it must be at least as long as lis and in the
        // same order.
        if(lis != null)
            for(int i=0; i < lis.size(); i++)
                arrStr.add(lis.get(i).getFrase() +"\n"+lisRisposta.get(i).getFrase());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this,
                android.R.layout.simple_list_item_1,arrStr);

        fraseList.setAdapter(adapter);
        registerForContextMenu(fraseList);

        inputDomanda = (TextView)findViewById(R.id.inputDomanda);
        inputSoluzione = (TextView)findViewById(R.id.inputSoluzione);
        inserisci = (Button)findViewById(R.id.inserisciCustom);
        inserisci.setOnClickListener(this);
        play = (Button)findViewById(R.id.playCustom);
        play.setOnClickListener(this);

        modifyMode = getIntent().getIntExtra("modifyMode",-1);
        // The pair at modifyMode is loaded into the fields and deleted right away, so from here
        // until it is saved it is not in the database.
        if(modifyMode > -1){
            inserisci.setText(R.string.modify);
            // Recreated, e.g. after a rotation: the pair is already out of the database and the
            // fields keep their text, so nothing more is loaded or deleted.
            if(savedInstanceState != null) return;
            inputDomanda.setText(lis.get(modifyMode).getFrase());
            inputSoluzione.setText(lisRisposta.get(modifyMode).getFrase());
            Log.i("modifyMode",Integer.toString(modifyMode));
            db.deleteDomandaRisposta(lis.get(modifyMode).getId());
            // Both lists drop the same index so they stay aligned with each other and with the
            // rebuilt rows.
            lis.remove(modifyMode);
            lisRisposta.remove(modifyMode);
            // The first adapter wraps arrStr, so clearing it empties arrStr before the rows are
            // refilled without the edited one; the list then shows them through a new adapter.
            adapter.clear();
            if(lis != null)
                for(int i=0; i < lis.size(); i++)
                    arrStr.add(lis.get(i).getFrase() +"\n"+lisRisposta.get(i).getFrase());
            adapter = new ArrayAdapter<String>( this,
                    android.R.layout.simple_list_item_1,arrStr);
            fraseList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Only empty or single-space fields are rejected; two spaces, for example, pass and are
        // stored. This if has no braces, so the playCustom test below is a separate check.
        if(v.getId() == R.id.inserisciCustom)
            if(inputDomanda.getText().toString().equals("") || inputSoluzione.getText().toString().equals("")
                    || inputDomanda.getText().toString().equals(" ") || inputSoluzione.getText().toString().equals(" "))
                    Toast.makeText(this, R.string.mustFields, Toast.LENGTH_LONG).show();
            else {
                // The new intent has no modifyMode extra, so the restarted activity is in normal
                // mode and lists the pair just saved, including an edited one.
                db.insertDomandaRisposta(inputDomanda.getText().toString(), inputSoluzione.getText().toString(), categoria);
                Intent intent = new Intent(this, CustomActivity.class);
                intent.putExtra("categoria", categoria);
                finish();
                startActivity(intent);
            }
        if(v.getId() == R.id.playCustom){
            // Playing is blocked while editing, because the edited pair is out of the database
            // until it is saved.
            if(modifyMode > -1) {
                Toast.makeText(this, R.string.modifyModePlay, Toast.LENGTH_LONG).show();
                return;
            }
            // Each round in GeneralActivity shows the matching answer plus two other answers of
            // the category, so at least three pairs are needed.
            if (lis == null || lis.size() < 3)
                Toast.makeText(this, R.string.tenAnswers, Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(this, GeneralActivity.class);
                intent.putExtra("categoria",categoria);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // While editing, only a toast is shown and no menu items are added.
        if(modifyMode > -1) {
            Toast.makeText(this, R.string.modifyModePlay, Toast.LENGTH_LONG).show();
            return;
        }else
            if (v.getId() == R.id.fraseList) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                positionMenu = info.position;
                menu.setHeaderTitle(lis.get(info.position).getFrase() + "\n" + lisRisposta.get(info.position).getFrase());

                // Item id and order are the position in the menu string array;
                // onContextItemSelected treats id 0 as modify and id 1 as remove, and any other id
                // does nothing.
                for (int i = 0; i < menuStr.length; i++)
                    menu.add(Menu.NONE, i, i, menuStr[i]);

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int index = item.getItemId();
        Log.i("MenuSel",menuStr[index]);
        if(index == 0){
            Log.i("Modify",lis.get(positionMenu).toString());
            Intent intent = new Intent(this, CustomActivity.class);
            intent.putExtra("categoria", categoria);
            // The new instance reloads both lists and reads the pair at this same position.
            intent.putExtra("modifyMode", positionMenu);
            finish();
            startActivity(intent);

        }else if(index == 1){
            Log.i("Remove",lis.get(positionMenu).toString());
            db.deleteDomandaRisposta(lis.get(positionMenu).getId());
            finish();
            // Reusing getIntent() keeps the category; the menu only gets items in normal mode, so
            // this intent carries no modifyMode.
            startActivity(getIntent());
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only in modify mode; otherwise it closes the activity as
        // usual.
        if (modifyMode >= 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            exitAllertDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitAllertDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(R.string.modifyModeAllert).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishing here leaves the edited pair out of the database, since
                        // onCreate deleted it and nothing inserts it again.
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
