/*
 * Drives CatchIntentActivity with shared plain-text intents under Robolectric. The tests check
 * that a valid link is saved under the category picked in the dialog, and that an unparsable one
 * keeps the dialog open and stores nothing. Each test starts from the database the app creates,
 * whose first category is Uncategorised.
 */
package zennetro.privatebookmarks;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatchIntentActivityTest {

    /**
     * Uses the same application context as the activity, so both read and write the same database.
     */
    private final DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * First asserts that the manifest routes a text/plain ACTION_SEND to CatchIntentActivity, then
     * builds the activity and moves it through its start-up lifecycle.
     */
    private ActivityController<CatchIntentActivity> share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        assertEquals(CatchIntentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CatchIntentActivity.class, intent).setup();
    }

    @Test
    public void savesSharedLinkUnderChosenCategory() {
        dbHelper.insertInCategory("Work");
        CatchIntentActivity activity = share("https://example.org/page").get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://example.org/page", ((EditText) dialog.findViewById(R.id.edit_text_url)).getText().toString());
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The built-in category comes first and the one inserted above second, so position 1 is
        // Work.
        assertEquals("Uncategorised", spinner.getItemAtPosition(0));
        assertEquals("Work", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // Runs posted main-thread work, such as the spinner's selection callback, before Save is
        // pressed.
        shadowOf(activity.getMainLooper()).idle();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Work is the second category, so its _id is 2.
        BookmarkRow saved = dbHelper.getBookmarksByCategory(2).get(0);
        assertEquals("https://example.org/page", saved.getUrl());
        // The dialog's empty name field is stored as a single space.
        assertEquals(" ", saved.getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidUrlKeepsDialogAndCancelStoresNothing() {
        CatchIntentActivity activity = share("not a url").get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Saving an unparsable url shows a toast and leaves the dialog open for correction.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Not valid url address", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the cancel handling run before the activity state is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(dbHelper.getBookmarksUrls().isEmpty());
    }
}
