/*
 * Lets DiffUtil compare two snapshots of bookmark rows, so the adapter can update, insert or
 * remove single rows instead of redrawing the whole list.
 */
package zennetro.privatebookmarks.utils;

import android.support.v7.util.DiffUtil;

import zennetro.privatebookmarks.BookmarkRow;

import java.util.List;

/**
 * The same item is the same bookmark id; the same contents are the same name, url and category.
 */
public class RecyclerDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are held by reference and must not change while DiffUtil runs.
     */
    private final List<BookmarkRow> oldList;
    private final List<BookmarkRow> newList;

    public RecyclerDiffCallback(List<BookmarkRow> oldList, List<BookmarkRow> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Ids are ints, so == compares their values.
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BookmarkRow oldRow = oldList.get(oldItemPosition);
        BookmarkRow newRow = newList.get(newItemPosition);
        // DiffUtil asks this only for pairs that areItemsTheSame matched. A null name, url or
        // category on the old row throws NullPointerException.
        return oldRow.getName().equals(newRow.getName())
                && oldRow.getUrl().equals(newRow.getUrl())
                && oldRow.getCategory().equals(newRow.getCategory());
    }
}
