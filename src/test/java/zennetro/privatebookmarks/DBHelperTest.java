/*
 * Checks that DBHelper's per-column getters return values in insertion order, so index i of each
 * list describes the same bookmark.
 */
package zennetro.privatebookmarks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void columnListsMatchByIndex() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        // The category id is passed once as text and once as an int. Both read back as text, "1"
        // and "2".
        dbHelper.insertInBookmarks("a.org", "A", "none", "1");
        dbHelper.insertInBookmarks("b.org", "B", "icon", 2);

        assertEquals(Arrays.asList("A", "B"), dbHelper.getBookmarksNames());
        assertEquals(Arrays.asList("a.org", "b.org"), dbHelper.getBookmarksUrls());
        assertEquals(Arrays.asList("none", "icon"), dbHelper.getBookmarksFavicons());
        assertEquals(Arrays.asList("1", "2"), dbHelper.getBookmarksCategoryId());
        // Looks up the category by its id given as text.
        assertEquals("a.org", dbHelper.getBookmarksByCategory("1").get(0).getUrl());
    }
}
