package zennetro.privatebookmarks;

/**
 * One row of the categories table. The id is the _id as text.
 */
public class CategoryRow {

    private final String name;
    private final String id;

    public CategoryRow(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
