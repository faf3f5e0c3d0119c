/*
 * Runs MainActivity under Robolectric against a seeded database and a local favicon server. The
 * tests act as a user would: choosing categories, tapping rows, swiping and using the options
 * menu. They check both the drawn rows and the database afterwards. launch writes the data before
 * the activity starts, so the first onResume already shows category 1. The helpers idle the main
 * looper or call swipeCallback directly instead of simulating touches.
 */
package zennetro.privatebookmarks;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.thefinestartist.finestwebview.FinestWebViewActivity;
import favicon.FaviconServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
    private MainActivity activity;
    private FaviconServer faviconServer;

    @Before
    public void launch() throws Exception {
        faviconServer = new FaviconServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("favicon_service", faviconServer.address()).commit();
        dbHelper.insertInCategory("Work");
        dbHelper.insertInBookmarks("a.org", "A", "none", 1);
        dbHelper.insertInBookmarks("https://b.org", "B", "none", 1);
        dbHelper.insertInBookmarks("w.org", "W", "none", 2);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("zennetro.privatebookmarks");
        // Confirms the manifest launches MainActivity before building it with that intent.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @After
    public void stopFaviconServer() {
        faviconServer.stop();
    }

    private List<String> rows() {
        // Runs pending main-thread work, such as the adapter's posted list, before reading rows.
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Measuring and laying out by hand makes the RecyclerView create a child view for each row
        // that fits in 1000x2000.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Each row reads as its name, a space, then its url.
            rows.add(((TextView) row.findViewById(R.id.link_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.url_text)).getText());
        }
        return rows;
    }

    private void chooseCategory(int position) {
        activity.categorySpinner.setSelection(position);
        shadowOf(activity.getMainLooper()).idle();
    }

    private AlertDialog swipe(int position, int direction) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Needs a view holder, which exists only after rows has laid out the list.
        activity.swipeCallback.onSwiped(recycler.findViewHolderForAdapterPosition(position), direction);
        // After a right swipe this is the edit dialog. After a left swipe it is whatever dialog
        // came last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void browsesChosenCategory() {
        // The spinner starts at position 0, which is category 1.
        assertEquals(Arrays.asList("A a.org", "B https://b.org"), rows());
        chooseCategory(1);
        assertEquals(Arrays.asList("W w.org"), rows());
    }

    @Test
    public void loadsFaviconFromTheService() throws InterruptedException {
        rows();
        ImageView favicon = activity.findViewById(R.id.favicon_image);
        // Waits up to about ten seconds of real time, in 100 ms steps, for the icon to be set.
        for (int i = 0; i < 100 && favicon.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(favicon.getDrawable() instanceof BitmapDrawable);
        // The service was asked for the url exactly as stored, without a scheme.
        assertTrue(faviconServer.askedUrls.contains("a.org"));
    }

    @Test
    public void opensInBrowserAndInInternalBrowser() {
        rows();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.browser).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://a.org", view.getDataString());
        // Opening in the system browser leaves the dialog open, while the internal browser below
        // closes it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.internal_browser).performClick();
        assertFalse(dialog.isShowing());
        Intent internal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The cast to WebView holds only if the app turned swipe refresh off. Otherwise
        // FinestWebViewActivity puts the WebView inside a SwipeRefreshLayout.
        WebView webView = (WebView) ((ViewGroup) Robolectric.buildActivity(FinestWebViewActivity.class, internal)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://a.org", shadowOf(webView).getLastLoadedUrl());
        // Checks that the zoom setting passed through the Builder reached the WebView.
        assertTrue(webView.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void editsInPlaceAndIntoAnotherCategory() {
        rows();
        // Opens the edit dialog filled with A's values.
        AlertDialog dialog = swipe(0, ItemTouchHelper.RIGHT);
        EditText name = dialog.findViewById(R.id.edit_text_name);
        assertEquals("A", name.getText().toString());
        assertEquals("a.org", ((EditText) dialog.findViewById(R.id.edit_text_url)).getText().toString());
        name.setText("A2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("A2 a.org", "B https://b.org"), rows());
        // The edit replaces A in place in the database. Order and other rows are unchanged.
        assertEquals(Arrays.asList("A2", "B", "W"), dbHelper.getBookmarksNames());

        dialog = swipe(1, ItemTouchHelper.RIGHT);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("A2 a.org"), rows());
        chooseCategory(1);
        // B comes before W here, even though it joined Work after W.
        assertEquals(Arrays.asList("B https://b.org", "W w.org"), rows());
    }

    @Test
    public void deletesBookmark() {
        rows();
        // A left swipe deletes at once, without a dialog.
        swipe(0, ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("B https://b.org"), rows());
        assertEquals(Arrays.asList("https://b.org", "w.org"), dbHelper.getBookmarksUrls());
    }

    @Test
    public void addsAndDeletesCategory() {
        shadowOf(activity).clickMenuItem(R.string.add_category);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("News");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The new category is appended after the existing two.
        assertEquals("News", activity.categorySpinner.getItemAtPosition(2));
        assertEquals(Arrays.asList("Uncategorised", "Work", "News"), dbHelper.getCategories());

        chooseCategory(1);
        // Deletes Work, the category on screen, together with W.
        shadowOf(activity).clickMenuItem(R.string.delete_category);
        assertEquals(Arrays.asList("Uncategorised", "News"), dbHelper.getCategories());
        // Only W is removed. Bookmarks in other categories stay.
        assertEquals(Arrays.asList("a.org", "https://b.org"), dbHelper.getBookmarksUrls());
        assertEquals(0, activity.categorySpinner.getSelectedItemPosition());
        // After the delete, the list shows category 1 again.
        assertEquals(Arrays.asList("A a.org", "B https://b.org"), rows());
    }
}
