/*
 * Stand-in for com.thefinestartist:finestwebview, which no registry serves: only the members that
 * the app calls. show(url) opens FinestWebViewActivity, whose WebView loads the url.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    static final String EXTRA_URL = "url";
    static final String EXTRA_SWIPE_REFRESH = "swipeRefresh";
    static final String EXTRA_BUILT_IN_ZOOM = "builtInZoom";
    static final String EXTRA_DISPLAY_ZOOM = "displayZoom";

    public static class Builder {

        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            intent = new Intent(context, FinestWebViewActivity.class);
        }

        public Builder showSwipeRefreshLayout(boolean show) {
            intent.putExtra(EXTRA_SWIPE_REFRESH, show);
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean enabled) {
            intent.putExtra(EXTRA_BUILT_IN_ZOOM, enabled);
            return this;
        }

        public Builder webViewDisplayZoomControls(boolean enabled) {
            intent.putExtra(EXTRA_DISPLAY_ZOOM, enabled);
            return this;
        }

        public void show(String url) {
            context.startActivity(intent.putExtra(EXTRA_URL, url));
        }
    }
}
