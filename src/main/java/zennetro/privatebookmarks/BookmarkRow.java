/*
 * Holds one bookmark in memory. Url, name and category can be set after construction, but favicon
 * and id cannot, so a row keeps its identity through edits.
 */
package zennetro.privatebookmarks;

/**
 * One row of the bookmarks table. category holds the category _id as text.
 */
public class BookmarkRow {

    private String url;
    private String name;
    private final String favicon;
    private String category;
    /**
     * The table's row id. MainActivity passes it to deleteBookmark and editBookmark, and
     * RecyclerDiffCallback matches rows by it.
     */
    private final int id;

    public BookmarkRow(String url, String name, String favicon, String category, int id) {
        this.url = url;
        this.name = name;
        this.favicon = favicon;
        this.category = category;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }
}
