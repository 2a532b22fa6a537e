/*
 * Supplies the word list for a quiz category: fixed lists for numbers, objects and colours, and,
 * for "custom", a list read from a serialized file in private storage. Every path returns a new
 * ArrayList, so callers can remove entries without affecting the source arrays.
 */
package it.beltato.english4kids.indovina;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import it.beltato.english4kids.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Uses only the context passed to its constructor for resources and files.
 */
public class GetButtons extends Application{

    private Context context;

    GetButtons(Context actual){
        this.context = actual;
    }

    public ArrayList<String> getCategoryItems(String categoria){
        // creo l'elenco che conterrà le voci della categoria da mostrare
        ArrayList<String> items = new ArrayList<String>();

        // An unknown category falls through to the empty list returned at the end.
        switch(categoria){
            case "numbers":

                // Crea la lista di stringhe(con i nomi delle risorse) figlia di numero
                for(int i=0;i<12;i++) {
                    // Yields the strings "0" to "11", which GeneralGrid maps to drawables n_0 to
                    // n_11.
                    items.add(Integer.toString(i));
                }
                return items;

            case "objects":

                String[] array = context.getResources().getStringArray(R.array.object);

                // Copying into a new ArrayList makes the list resizable, which the quiz needs when
                // it removes drawn words.
                items = new ArrayList<String>(Arrays.asList(array));
                return items;

            case "colors":

                array = context.getResources().getStringArray(R.array.colouren);
                items = new ArrayList<String>(Arrays.asList(array));
                return items;

            case "custom":

                items = new ArrayList<String>(recuperaVociCustom());
                return items;

        }

        return items;

    }

    public ArrayList<String> recuperaVociCustom(){

        ArrayList<String> stringhe = new ArrayList<>();

        try {
            Log.i("recuperaVociCustom", "Inizio...");

            // Reads the list saved as a serialized ArrayList<String> in strDir/string.txt.
            File directory = new ContextWrapper(context).getDir("strDir", Context.MODE_PRIVATE);

            File f=new File(directory, "string.txt");

            FileInputStream fis = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(fis);

            stringhe = (ArrayList<String>) ois.readObject();

            Log.i("recuperaVociCustom", stringhe.toString());

            ois.close();
            fis.close();

        } catch (FileNotFoundException e) {
            Log.i("RecuperaVociCustom", "File non trovato");
            e.printStackTrace();
            // Without a saved file the caller gets twelve empty strings, one per grid slot.
            for(int i=0;i<12; i++){
                stringhe.add("");
            }
            return stringhe;
        } catch (StreamCorruptedException e) {
            // The other read failures fall through and return the list as it stands, which stays
            // empty unless readObject completed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        for (int i = 0; i<stringhe.size(); i++){
            stringhe.get(i).replace(" ", "");
        }


        Log.i("RecuperaVociCustom", "Recuperate");

        return stringhe;

    }

}
