/*
 * Keeps two lists in step with the database and the screen: categoryRows behind the spinner and
 * bookmarkRows behind the RecyclerView. Each onResume calls loadCategories, which reloads
 * categoryRows, rebuilds the spinner and calls showCategory. The spinner listener also calls
 * showCategory, which fetches that category's bookmarks and posts them to the adapter. Each change
 * is written through DBHelper first. Edits and deletes of bookmarks then update one row through
 * the adapter, and category changes reload everything through loadCategories. The swipe callback
 * and the dialogs index both lists by position, so those positions must match what the adapter and
 * spinner show.
 */
package zennetro.privatebookmarks;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.thefinestartist.utils.content.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bookmarks of the category chosen in the spinner. A row swiped right is edited, a row
 * swiped left is deleted. The options menu adds and deletes categories.
 */
public class MainActivity extends AppCompatActivity {

    DBHelper dbHelper;
    BookmarksAdapter adapter;
    Spinner categorySpinner;
    /** Same order as getCategories, so a spinner position is an index into it. */
    List<CategoryRow> categoryRows;
    /** Handed to the adapter by reference, so its removeAt and changeBookmarkRow show here too. */
    List<BookmarkRow> bookmarkRows = new ArrayList<>();

    /**
     * Package-visible so MainActivityTest can call onSwiped directly. The 0 gives no drag
     * directions, so only left and right swipes are handled.
     */
    final ItemTouchHelper.SimpleCallback swipeCallback =
            new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Rows are never reordered.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Used as an index into bookmarkRows, which is the list the adapter shows.
            int position = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.RIGHT) {
                showEditDialog(position);
            } else {
                // The id is read before removeAt, because removeAt takes the row out of the list
                // shared with bookmarkRows. In the other order this would delete the next row's
                // bookmark, or go out of range on the last row.
                dbHelper.deleteBookmark(bookmarkRows.get(position).getId());
                adapter.removeAt(position);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Gives ContextUtil the application context before any other code in the app can use it.
        ContextUtil.init(getApplicationContext());
        dbHelper = new DBHelper(this);
        adapter = new BookmarksAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Without this, swipes never reach swipeCallback.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        categorySpinner = findViewById(R.id.categories);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start the spinner has no adapter yet, so its position is -1, which
        // loadCategories clamps to 0. Later returns keep the current category and pick up data
        // changed while the activity was away.
        loadCategories(categorySpinner.getSelectedItemPosition());
    }

    /** Fills the spinner from the database, chooses position (or the last one) and shows it. */
    void loadCategories(int position) {
        categoryRows = dbHelper.getCategoriesRow();
        categorySpinner.setAdapter(categoryAdapter());
        // Clamps into 0..size-1. For example, -1 gives 0, and 5 with three categories gives 2. An
        // empty category list gives -1.
        categorySpinner.setSelection(Math.min(Math.max(position, 0), categoryRows.size() - 1));
        showCategory(categorySpinner.getSelectedItemPosition());
    }

    void showCategory(int position) {
        // A negative position, as with no categories, shows an empty list instead of indexing
        // categoryRows.
        bookmarkRows = position < 0 ? new ArrayList<BookmarkRow>()
                : dbHelper.getBookmarksByCategory(Integer.parseInt(categoryRows.get(position).getId()));
        adapter.postNewArray(bookmarkRows);
    }

    ArrayAdapter<String> categoryAdapter() {
        // Only labels go in here. A chosen position is turned into an id through categoryRows, so
        // getCategories and getCategoriesRow must list categories in the same order.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dbHelper.getCategories());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return arrayAdapter;
    }

    /** The dialog_add dialog, filled with the row's values. Cancel puts the row back. */
    void showEditDialog(final int position) {
        final BookmarkRow row = bookmarkRows.get(position);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_add, null, false);
        final EditText urlText = dialogView.findViewById(R.id.edit_text_url);
        final EditText nameText = dialogView.findViewById(R.id.edit_text_name);
        final Spinner spinner = dialogView.findViewById(R.id.spinner);
        urlText.setText(row.getUrl());
        nameText.setText(row.getName());
        spinner.setAdapter(categoryAdapter());
        // Selects the entry whose id text equals the row's category. If none matches, the spinner
        // keeps its first entry.
        for (int i = 0; i < categoryRows.size(); i++) {
            if (categoryRows.get(i).getId().equals(row.getCategory())) {
                spinner.setSelection(i);
            }
        }
        // Not cancelable, so the dialog ends only through Save or Cancel, and both of them redraw
        // the swiped row.
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_bookmark)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = urlText.getText().toString();
                        String name = nameText.getText().toString();
                        // The dialog spinner uses the same label order as categoryRows, so its
                        // position picks the id.
                        String category = categoryRows.get(spinner.getSelectedItemPosition()).getId();
                        // Argument order differs between these two calls: editBookmark takes url
                        // before name, and changeBookmarkRow takes name before url.
                        dbHelper.editBookmark(url, name, category, String.valueOf(row.getId()));
                        adapter.changeBookmarkRow(name, url, category, position);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Redraws the row so the view that was swiped away comes back. Nothing is
                        // written to the database.
                        adapter.notifyItemChanged(position);
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // String resource ids double as menu item ids, and onOptionsItemSelected compares against
        // them.
        menu.add(Menu.NONE, R.string.add_category, Menu.NONE, R.string.add_category);
        menu.add(Menu.NONE, R.string.delete_category, Menu.NONE, R.string.delete_category);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.add_category) {
            final EditText nameText = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_category)
                    .setView(nameText)
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dbHelper.insertInCategory(nameText.getText().toString());
                            // Rebuilds the spinner so the new category appears, while staying on
                            // the current position.
                            loadCategories(categorySpinner.getSelectedItemPosition());
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (item.getItemId() == R.string.delete_category) {
            // Uses the category now shown. Its bookmarks are deleted before the category row
            // itself.
            String id = categoryRows.get(categorySpinner.getSelectedItemPosition()).getId();
            dbHelper.deleteBookmarkInCategory(id);
            dbHelper.deleteCategory(id);
            // Goes back to the first category, because the deleted one's position may now hold
            // another category or lie past the end.
            loadCategories(0);
        }
        return true;
    }
}
