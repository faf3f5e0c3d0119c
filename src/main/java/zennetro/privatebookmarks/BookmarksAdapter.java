/*
 * Shows bookmark rows in a RecyclerView, each with its name, url text and a favicon fetched
 * through Picasso. All rows live in bookmarkRows, which onBindViewHolder reads by position, while
 * removeAt, changeBookmarkRow and postNewArray change it and then notify the RecyclerView of
 * exactly what moved. Tapping a row opens a dialog offering either the in-app web view or an
 * external browser. Both choices read the url from the row's text view and add an http scheme when
 * none is present.
 */
package zennetro.privatebookmarks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.utils.content.ContextUtil;

import zennetro.privatebookmarks.utils.RecyclerDiffCallback;

import java.util.ArrayList;
import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.ViewHolder> {

    /**
     * The adapter's only data; every position passed to the methods below indexes this list, and
     * postNewArray swaps it for the caller's list rather than copying it.
     */
    private List<BookmarkRow> bookmarkRows = new ArrayList<>();
    private Picasso picasso;

    BookmarksAdapter (final Context context) {
        // One Picasso instance is built per adapter, downloading through OkHttp, with a listener
        // that only prints the stack trace of a failed favicon load.
        picasso = new Picasso.Builder(context)
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(final Picasso picasso, final Uri uri, final Exception e) {
                        e.printStackTrace();
                    }
                })
                .downloader(new OkHttpDownloader(context))
                .build();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the item view to itself.
        View itemView = inflater.inflate(R.layout.recycler_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(bookmarkRows.get(position).getName());
        holder.url.setText(bookmarkRows.get(position).getUrl());
        // The bookmark url is appended exactly as stored, as the url parameter of the favicon
        // service request.
        // The service's address is the "favicon_service" setting.
        final String faviconUrl = PreferenceManager.getDefaultSharedPreferences(holder.itemView.getContext())
                .getString("favicon_service", "https://i.olsh.me") + "/icon?size=80..120..200&url=" + bookmarkRows.get(position).getUrl();
        // Picasso binds the request to the ImageView, so a recycled holder gets the new row's
        // favicon request.
        picasso.load(faviconUrl).into(holder.favicon);
    }

    @Override
    public int getItemCount() {
        return bookmarkRows.size();
    }

    /**
     * The click listener is set once per holder, but it reads the url text at click time, so it
     * always opens the row currently bound to this holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView url;
        ImageView favicon;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.link_name);
            url = itemView.findViewById(R.id.url_text);
            favicon = itemView.findViewById(R.id.favicon_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh dialog is inflated on each tap, so its two choices capture this
                    // tap's alertDialog.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    final LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dialogView = inflater.inflate(R.layout.dialog_open, null, false);
                    LinearLayout browser = dialogView.findViewById(R.id.browser);
                    LinearLayout internalBrowser = dialogView.findViewById(R.id.internal_browser);
                    builder.setView(dialogView);
                    builder.setTitle(R.string.open);
                    final AlertDialog alertDialog = builder.create();

                    internalBrowser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String urlToOpen = ViewHolder.this.url.getText().toString();

                            if (!urlToOpen.startsWith("http://") & !urlToOpen.startsWith("https://")) {
                                urlToOpen = "http://" + urlToOpen;
                            }
                            new FinestWebView.Builder(view.getContext())
                                    .showSwipeRefreshLayout(false)
                                    .webViewBuiltInZoomControls(true)
                                    .webViewDisplayZoomControls(true)
                                    .show(urlToOpen);
                            alertDialog.dismiss();
                        }
                    });

                    browser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String urlToOpen = ViewHolder.this.url.getText().toString();

                            if (!urlToOpen.startsWith("http://") & !urlToOpen.startsWith("https://")) {
                                urlToOpen = "http://" + urlToOpen;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(urlToOpen));
                            // An ACTION_VIEW intent with the parsed url lets the system pick an
                            // app that handles web links.
                            ContextUtil.startActivity(intent);
                        }
                    });

                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Only the removed position is notified, so the RecyclerView animates that row away and shifts
     * the later rows up by one.
     */
    public void removeAt(int position) {
        bookmarkRows.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * If the category is unchanged the row is updated in place; otherwise it is dropped from this
     * list. Example: a row in category "3" edited with category "3" is redrawn, but edited with
     * "5" it is removed.
     */
    void changeBookmarkRow(String name, String url, String category, int position) {
        if (category.equals(bookmarkRows.get(position).getCategory())) {
            bookmarkRows.get(position).setUrl(url);
            bookmarkRows.get(position).setCategory(category);
            bookmarkRows.get(position).setName(name);
            notifyItemChanged(position);
        } else {
            removeAt(position);
        }
    }

    public void postNewArray(List<BookmarkRow> newList) {
        // The diff must compare the old list with the new one before the swap, and it is
        // dispatched after the swap so that getItemCount already reports the new size.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new RecyclerDiffCallback(bookmarkRows, newList));

        bookmarkRows = newList;
        result.dispatchUpdatesTo(this);
    }
}
