/*
 * Keeps the app's bookmarks in a SQLite database with two tables: categories (id, name) and
 * bookmarks (id, url, name, favicon, category). SQLiteOpenHelper calls onCreate once, when the
 * database file is first made. That call creates both tables and seeds a single "Uncategorised"
 * category. Each query method opens the database, walks a cursor into a list and closes the
 * cursor. A bookmark's category column holds a category _id. Deleting a category and deleting its
 * bookmarks are separate calls, so a caller must make both to remove a category with its contents.
 */
package zennetro.privatebookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Static, so one flag is shared by every DBHelper and every caller in the process; it starts
     * true.
     */
    public static boolean isLocked = true;
    public static final String TABLE_BOOKMARKS = "bookmarks";
    public static final String TABLE_CATEGORY = "categories";
    public static final String DATABASE_NAME = "PrivateBookmarks.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String COLUMN_ID = "_id";
    public static final String BOOKMARKS_COLUMN_NAME = "name";
    public static final String BOOKMARKS_COLUMN_FAVICON = "favicon";
    public static final String BOOKMARKS_COLUMN_CATEGORY = "category";
    public static final String BOOKMARKS_COLUMN_URL = "url";
    public static final String CATEGORY_COLUMN_NAME = "name";


    private static final String DATABASE_CREATE_CATEGORY = "create table "
            + TABLE_CATEGORY +
            "( " + COLUMN_ID + " integer primary key autoincrement, "
            + CATEGORY_COLUMN_NAME + " text not null);";

    /**
     * Category is an INTEGER column, so SQLite's type affinity stores a numeric string such as "3"
     * as the integer 3. It also converts a "3" bound in a where clause before comparing, which is
     * why both the int and the string overloads below find the same rows.
     */
    private static final String DATABASE_CREATE_BOOKMARKS = "create table "
            + TABLE_BOOKMARKS +
            "( " + COLUMN_ID + " integer primary key autoincrement, "
            + BOOKMARKS_COLUMN_URL + " text not null, "
            + BOOKMARKS_COLUMN_NAME + " text not null, "
            + BOOKMARKS_COLUMN_FAVICON + " text not null, "
            + BOOKMARKS_COLUMN_CATEGORY + " INTEGER DEFAULT 0" + ");";


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The category table is created and seeded before the bookmarks table, and the seeded row
        // gets _id 1 in the new table.
        db.execSQL(DATABASE_CREATE_CATEGORY);
        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_COLUMN_NAME, "Uncategorised");
        db.insert(TABLE_CATEGORY, null, contentValues);
        db.execSQL(DATABASE_CREATE_BOOKMARKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertInCategory(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_COLUMN_NAME, name);
        db.insert(TABLE_CATEGORY, null, contentValues);
    }

    /**
     * Writes the same row as the String overload below, because ""+category turns 4 into "4" and
     * column affinity stores it as the integer 4.
     */
    public void insertInBookmarks(String url, String name, String favicon, Integer category) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOKMARKS_COLUMN_URL, url);
        contentValues.put(BOOKMARKS_COLUMN_NAME, name);
        contentValues.put(BOOKMARKS_COLUMN_FAVICON, favicon);
        contentValues.put(BOOKMARKS_COLUMN_CATEGORY, ""+category);
        db.insert(TABLE_BOOKMARKS, null, contentValues);
    }

    public void insertInBookmarks(String url, String name, String favicon, String category) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOKMARKS_COLUMN_URL, url);
        contentValues.put(BOOKMARKS_COLUMN_NAME, name);
        contentValues.put(BOOKMARKS_COLUMN_FAVICON, favicon);
        contentValues.put(BOOKMARKS_COLUMN_CATEGORY, category);
        db.insert(TABLE_BOOKMARKS, null, contentValues);
    }

    public List<String> getCategories() {
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY is given. getCategoriesRow runs the identical query, and callers pair the
        // positions of the two results.
        Cursor res = db.rawQuery("select * from " + TABLE_CATEGORY, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();


        while (res.isAfterLast() == false) {
            data.add(res.getString(res.getColumnIndex(CATEGORY_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return data;
    }

    public List<CategoryRow> getCategoriesRow() {
        List<CategoryRow> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_CATEGORY, null);
        res.moveToFirst();


        while (res.isAfterLast() == false) {
            // Each CategoryRow is built from the name and the _id read as a string, for example
            // "1" for the seeded category.
            data.add(new CategoryRow(res.getString(res.getColumnIndex(CATEGORY_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(COLUMN_ID))));
            res.moveToNext();
        }
        res.close();
        return data;
    }

    /**
     * The int id is turned into a string bind argument, and each row's _id is parsed back to an
     * int for BookmarkRow.
     */
    public List<BookmarkRow> getBookmarksByCategory(int categoryId) {
        List<BookmarkRow> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_BOOKMARKS +
                " where " + BOOKMARKS_COLUMN_CATEGORY + " = ?", new String[]{categoryId+""});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            data.add(new BookmarkRow(res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_URL)),
                    res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_FAVICON)),
                    res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_CATEGORY)),
                    Integer.parseInt(res.getString(res.getColumnIndex(COLUMN_ID)))));
            res.moveToNext();
        }
        res.close();
        return data;
    }

    /**
     * Same query as the int overload, with the id string passed straight through as the bind
     * argument.
     */
    public List<BookmarkRow> getBookmarksByCategory(String categoryId) {
        List<BookmarkRow> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_BOOKMARKS +
                " where " + BOOKMARKS_COLUMN_CATEGORY + " = ?", new String[]{categoryId});
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            data.add(new BookmarkRow(res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_URL)),
                    res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_FAVICON)),
                    res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_CATEGORY)),
                    Integer.parseInt(res.getString(res.getColumnIndex(COLUMN_ID)))));
            res.moveToNext();
        }
        res.close();
        return data;
    }

    /**
     * This method and the three after it each read one column for every bookmark in all
     * categories, in the order SQLite returns the rows.
     */
    public List<String> getBookmarksNames() {
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select "+ BOOKMARKS_COLUMN_NAME +" from " + TABLE_BOOKMARKS, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            data.add(res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return data;
    }
    public List<String> getBookmarksCategoryId() {
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select "+ BOOKMARKS_COLUMN_CATEGORY +" from " + TABLE_BOOKMARKS, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            data.add(res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_CATEGORY)));
            res.moveToNext();
        }
        res.close();
        return data;
    }
    public List<String> getBookmarksFavicons() {
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select "+ BOOKMARKS_COLUMN_FAVICON +" from " + TABLE_BOOKMARKS, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            data.add(res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_FAVICON)));
            res.moveToNext();
        }
        res.close();
        return data;
    }
    public List<String> getBookmarksUrls() {
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select "+ BOOKMARKS_COLUMN_URL +" from " + TABLE_BOOKMARKS, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            data.add(res.getString(res.getColumnIndex(BOOKMARKS_COLUMN_URL)));
            res.moveToNext();
        }
        res.close();
        return data;
    }
    public void deleteBookmark(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed, which is logged: 1 for a found id and 0 when
        // no bookmark has it.
        Log.d("IS DELETED ", "" + db.delete(TABLE_BOOKMARKS,
                COLUMN_ID + "=?",
                new String[]{Integer.toString(id)}));
    }
    /**
     * Removes every bookmark whose category equals id. It leaves the category row itself, which
     * deleteCategory removes.
     */
    void deleteBookmarkInCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(
                TABLE_BOOKMARKS,
                BOOKMARKS_COLUMN_CATEGORY + "=?",
                new String[]{id});
    }

    /**
     * Removes only the category row; bookmarks that point to it stay until
     * deleteBookmarkInCategory is called.
     */
    void deleteCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(
                TABLE_CATEGORY,
                COLUMN_ID + "=?",
                new String[]{id});
    }
    /**
     * Rewrites url, name and category of the bookmark with this _id and leaves favicon untouched.
     * An id that matches no row changes nothing.
     */
    void editBookmark(String url, String name, String category, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(
                "UPDATE "+ TABLE_BOOKMARKS + " SET " +
                        BOOKMARKS_COLUMN_URL + " = ?, " +
                        BOOKMARKS_COLUMN_NAME + " = ?, " +
                        BOOKMARKS_COLUMN_CATEGORY + " = ?" +
                        " WHERE " + COLUMN_ID + " = ?",
                new Object[]{url, name, category, id});
    }
}
