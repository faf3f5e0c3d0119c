/*
 * Receives text shared by another app as EXTRA_TEXT and shows an add-bookmark dialog with the url
 * field prefilled. The spinner shows category names from getCategories, while categoryRows from
 * getCategoriesRow supplies the matching ids. Both lists come from the same query, so the selected
 * spinner position also indexes the id. A valid save stores the bookmark through DBHelper, and
 * both a valid save and cancel end with finishAffinity.
 */
package zennetro.privatebookmarks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

public class CatchIntentActivity extends AppCompatActivity{

    /**
     * Kept parallel to the spinner items so categoryNum can look up the chosen category's id.
     */
    List<CategoryRow> categoryRows;
    /**
     * Starts at 0, so the first listed category is used if the spinner is never changed.
     */
    int categoryNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_intent);
        final DBHelper dbHelper = new DBHelper(this);
        categoryRows = dbHelper.getCategoriesRow();
        AlertDialog.Builder addDialog = new AlertDialog.Builder(this);
        final View addDialogView = getLayoutInflater().inflate(R.layout.dialog_add, null ,false);
        addDialog.setTitle(R.string.add_bookmark);
        addDialog.setView(addDialogView);
        Intent intent = getIntent();
        final String sharedUrlString = intent.getStringExtra(Intent.EXTRA_TEXT);
        final EditText urlText = addDialogView.findViewById(R.id.edit_text_url);
        urlText.setText(sharedUrlString);
        final EditText nameText = addDialogView.findViewById(R.id.edit_text_name);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dbHelper.getCategories());

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner categorySpinner = addDialogView.findViewById(R.id.spinner);
        categorySpinner.setAdapter(spinnerArrayAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryNum = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // A null listener still creates the button, which the show listener later looks up and
        // wires.
        addDialog.setPositiveButton(R.string.save, null);
        addDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {                    finishAffinity();
            }
        });
        final AlertDialog dialog = addDialog.create();
        // The positive button gets its own listener so that an invalid url keeps the dialog open
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // The dialog's buttons exist only once it is shown, which is why this lookup
                // happens inside onShow.
                final Button button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String urlAddress = urlText.getText().toString();
                        // matches() requires the whole text to be a web url. Example:
                        // "example.com" passes, while "not a url" shows the toast and keeps the
                        // dialog open.
                        if (Patterns.WEB_URL.matcher(urlAddress).matches()) {
                            String name = nameText.getText().toString();
                            // An empty name is stored as a single space.
                            if (name.equals("")) {
                                name = " ";
                            }

                            // The favicon column gets the string "none", and the category id
                            // string is parsed to an int. Example: "1" becomes 1, which selects
                            // the Integer overload.
                            dbHelper.insertInBookmarks(urlAddress,
                                    name,
                                    "none",
                                    Integer.parseInt(categoryRows.get(categoryNum).getId()));

                            dialogInterface.dismiss();
                            // finishAffinity closes this activity together with any below it in
                            // the same task.
                            finishAffinity();
                        } else {

                            Toast.makeText(CatchIntentActivity.this, "Not valid url address", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        dialog.show();

    }

}
