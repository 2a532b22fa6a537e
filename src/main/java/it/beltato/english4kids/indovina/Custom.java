package it.beltato.english4kids.indovina;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import it.beltato.english4kids.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Editing screen for 12 slots, each an ImageButton paired with an EditText. Images are stored as
 * <tag>.jpg in imageDir, and texts as one serialized list in strDir/string.txt, where "-\n" marks
 * an empty slot.
 */
public class Custom extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener{
    private int count = 0;
    private Button done;
    private String imgDecodableString;
    private int selectedButtonId;
    private String tagButton = "";
    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    private static int RESULT_LOAD_IMG = 1;
    private ArrayList<ImageButton> buttons;
    private ArrayList<EditText> editTexts;
    private ArrayList<String> strings;
    private View longTapButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);

        // Request code 1 is matched in onRequestPermissionsResult, which closes the screen if
        // storage access is refused.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);


        //Inizializzo il bottone done
        done = (Button)findViewById(R.id.done);
        done.setOnClickListener(this);

        //Inizializzo i 12 bottoni
        for(int i = 0; i<12; i++){
            // The first slot uses the unsuffixed ids "button" and "editText" and the tag "button".
            // The lists are created here, so index i always matches list position.
            if(i == 0){
                //Inizializzo i 12 bottoni ImageButton
                buttons =  new ArrayList<ImageButton>();
                int id = getResources().getIdentifier("button", "id", getPackageName());
                buttons.add((ImageButton)findViewById(id));
                buttons.get(i).setTag("button");
                loadImageFromStorage(buttons.get(i));
                buttons.get(i).setOnLongClickListener(this);
                Log.i("Create Botton", buttons.get(i).getTag().toString());

                //Inizializzo i 12 stringhe
                GetButtons gb = new GetButtons(this);
                // Read once and indexed with i up to 11, so the stored list must hold at least 12
                // entries.
                strings = gb.recuperaVociCustom();

                //Inizializzo i 12 EditText
                editTexts = new ArrayList<EditText>();
                int idT = getResources().getIdentifier("editText", "id", getPackageName());
                editTexts.add((EditText)findViewById(idT));
                // "-\n" is the empty marker written by salvaStringhe. Other entries are trimmed to
                // drop their trailing newline.
                if (strings.get(i).equals("-\n")){
                    editTexts.get(i).setText("");
                }else{
                    editTexts.get(i).setText(strings.get(i).trim());
                }
                editTexts.get(i).setOnKeyListener(this);
                editTexts.get(i).setImeActionLabel(getString(R.string.save), KeyEvent.KEYCODE_ENTER);
                Log.i("Create editTexts", "editText");
                count++;

            }else{
                //Inizializzo i 12 bottoni ImageButton
                int id = getResources().getIdentifier("button" + Integer.toString(count), "id", getPackageName());
                buttons.add((ImageButton)findViewById(id));
                // The tag doubles as the image file name: tag "button3" loads and saves
                // button3.jpg.
                buttons.get(i).setTag("button" + i);
                loadImageFromStorage(buttons.get(i));
                buttons.get(i).setOnLongClickListener(this);
                Log.i("Create Botton", buttons.get(i).getTag().toString());

                //Inizializzo i 12 EditText
                int idT = getResources().getIdentifier("editText" + Integer.toString(count), "id", getPackageName());
                editTexts.add((EditText)findViewById(idT));
                if (strings.get(i).equals("-\n")){
                    editTexts.get(i).setText("");
                }else{
                    editTexts.get(i).setText(strings.get(i).trim());
                }
                editTexts.get(i).setOnKeyListener(this);
                editTexts.get(i).setImeActionLabel(getString(R.string.save), KeyEvent.KEYCODE_ENTER);
                Log.i("Create editTexts", "editText" + Integer.toString(count));
                count++;

            }
        }
        Log.i("Custom, onCreate", "all buttons are initialized");
    }



    /**
     * Opens the gallery to pick the photo shown in the ImageButton selected by the user.
     * @param view
     */
    public void loadImagefromGallery(View view) {
        // Create intent to Open Image applications like Gallery, Google Photos
        selectedButtonId = view.getId();
        // Kept in fields because the picked image only arrives later, in onActivityResult.
        tagButton = view.getTag().toString();
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    /**
     * Shows the picked photo in the ImageButton selected by the user and saves it.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // When an Image is picked
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                // Get the Image from data
                Uri selectedImage = data.getData();
                // Resolves the picked content URI to a file path through the DATA column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgDecodableString = cursor.getString(columnIndex);
                cursor.close();
                ImageButton imgView = (ImageButton)findViewById(selectedButtonId);
                // Set the Image in ImageView after decoding the String
                imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                // Saved under the slot's tag, so loadImageFromStorage finds it the next time the
                // screen is created.
                saveToInternalStorage(bmp, tagButton);
            } else {
                Toast.makeText(this, R.string.notPicked,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.wentWrong, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Questo metodo ha lo scopo di salvare le immagini nella memoria interna del dispositivo.
     * @param bitmapImage
     * @param tag
     * @return
     */
    private String saveToInternalStorage(Bitmap bitmapImage, String tag){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        Log.i("saveToInternalStorage", directory.toString());
        // The name ends in .jpg while the data is written as PNG. BitmapFactory reads the format
        // from the bytes, so only the name has to match the loader.
        File mypath=new File(directory, tag + ".jpg");
        Log.i("saveToInternalStorage", tag + ".jpg");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory path, not the file path.
        return directory.getAbsolutePath();
    }

    /**
     * This method is used to load the saved image in the device internal memory.
     * @param view
     */
    private void loadImageFromStorage(View view) {

        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            //il tag del bottone mi fornisce il nome del file
            File f=new File(directory, view.getTag().toString() + ".jpg");
            // A missing file is the normal case for a slot with no picture. It is only logged, and
            // the button keeps its layout image.
            FileInputStream fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            ImageButton img=(ImageButton) findViewById(view.getId());
            img.setImageBitmap(b);
        }
        catch (FileNotFoundException e)
        {
            Log.i("loadImageFromStorage", "Il file non è stato trovato!");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    //Delete the image selected (longTapButton) after the user made the choice in the alertDialog
    private void deleteImageAfterLongTap(){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        //Delete the image of the button selected
        File f=new File(directory, longTapButton.getTag().toString() + ".jpg");
        // The boolean result is ignored, so deleting an absent file is harmless.
        f.delete();
        //make the button selected transparent
        ImageButton imgB = (ImageButton) longTapButton;
        imgB.setImageResource(android.R.color.transparent);
        imgB.invalidate();
        // The text is cleared as well, so image and text stay paired for checkTextAndImage.
        deleteStringButtonAfterLongTap();

    }

    private void deleteStringButtonAfterLongTap(){
        GetButtons gb = new GetButtons(this);
        gb.recuperaVociCustom();

        //Svuoto l'EditText corrispondente al bottone selezionato
        String numberB = longTapButton.getTag().toString().replaceAll("[^0-9]", "");
        int idT = getResources().getIdentifier("editText" + numberB, "id", getPackageName());
        EditText eT = (EditText)findViewById(idT);
        eT.setText("");
        // Rewrites the whole file from all 12 EditTexts, not just the cleared one.
        salvaStringhe();
    }

    /**
     * This method saves the texts of the 12 EditTexts in the file string.txt, "-" standing for an empty text.
     */
    private void salvaStringhe(){
        // Builds exactly 12 entries, each ending in "\n". An empty text becomes "-\n", which
        // onCreate and checkTextAndImage read as empty.
        ArrayList<String> stringhe = new ArrayList<String>();
        for(int i = 0; i<12; i++){
            Log.i("String", "text: "+editTexts.get(i).getText().toString());
            if(editTexts.get(i).getText().toString().equals("")){
                stringhe.add("-\n");
            }else{
                stringhe.add(editTexts.get(i).getText().toString() + "\n");
            }

        }
        try{
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("strDir", Context.MODE_PRIVATE);
            // Create stringhe
            File f=new File(directory, "string.txt");
            // FileOutputStream truncates, so each save replaces the previous list completely.
            FileOutputStream fos = new FileOutputStream(f);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(stringhe);
            oos.close();
            fos.close();
        }
        // Catches exception
        catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (IOException e1) { e1.printStackTrace(); }
    }



    /**
     * This method is used to check if exists a text for everyone or
     * if some image without text filed or vice-versa.
     * @return
     */
    private boolean checkTextAndImage(){
        // Index i marks whether slot i has a text or an image; both default to false.
        boolean [] checkArrString = new boolean[12];
        boolean [] checkArrImage = new boolean[12];
        //Array of all the texts set in the activity
        GetButtons gb = new GetButtons(this);
        ArrayList<String> texts = gb.recuperaVociCustom();
        for (int i = 0; i< texts.size(); i++){
            Log.i("Text", texts.get(i));
            if (!texts.get(i).equals("-\n")){
                checkArrString[i] = true;
                Log.i("checkArr", Boolean.toString(checkArrString[i]));
            }
        }
        //check if any image has been saved
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Returns false when no image exists at all, so an entirely empty set never starts the
        // game.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        if(directory.listFiles().length != 0) {
            //Array of all the images saved in the activity
            for (File f : directory.listFiles()) {
                // The file name's digits give the slot: "button11.jpg" gives 11, and "button.jpg"
                // gives "" and so slot 0. This stays within 0..11 only while imageDir holds files
                // named from slot tags.
                String numberB = f.getName().replaceAll("[^0-9]", "");
                Log.i("NumberB", numberB);
                if (numberB.equals("")) {
                    checkArrImage[0] = true;
                } else {
                    checkArrImage[Integer.parseInt(numberB)] = true;
                }
            }

            //check if exist an image without a text and vice-versa
            for (int i = 0; i < 12; i++) {
                // A slot blocks the game only when it has exactly one of image and text; slots
                // with neither are accepted.
                if (checkArrImage[i] != checkArrString[i])
                    return false;

            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Method used for saving the strings set in the EditTexts and starting the game
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done){
            Log.i("onClick", "done");
            //save all the strings set in the EditTexts
            salvaStringhe();
            Toast.makeText(this, getString(R.string.saved),
                    Toast.LENGTH_LONG).show();
            //check if exist an image without a text and vice versa to make the game start
            if (checkTextAndImage()) {
                Intent gioca = new Intent(this, GeneralGridCustom.class);
                gioca.putExtra("categoria", "custom");
                startActivity(gioca);
            } else {
                Toast.makeText(this, getString(R.string.must2),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Method used to check the permissions of the system
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in onCreate.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, nothing else to do
                } else {
                    // permission denied, close the activity
                    this.finish();
                    Toast.makeText(this, R.string.permissionDenied, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

    }

    /**
     * Method used to show an AlertDialog when the user make along tap on the ImageButton selected asking if he wants to delete a photo and a text.
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {
        // Stored for the dialog callback, which runs after this method has returned.
        longTapButton = v;
        deleteAllertDialog();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;

    }

    /**
     * This method shows the allertDialog asking if the user want to delete the photo and the corrispondent text of one button
     */
    private void deleteAllertDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name);

        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder
                .setMessage(R.string.deleteImageAndText)
                .setCancelable(false)
                .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, delete image
                        deleteImageAfterLongTap();
                    }
                })
                .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Method used to save the strings after the user made the change and clicked ENTER
     * @param v
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // onKey fires for both key down and key up, so ENTER saves twice, each time with the same
        // content.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            Log.i("ENTER key pressed", "salvaStringhe");
            salvaStringhe();
            //used to close the soft keyboard to let the user take a photo for the component clicked
            if (v != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        // Returning false lets the EditText also handle the key itself.
        return false;
    }
}
