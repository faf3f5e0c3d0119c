/*
 * Part of the stand-in for com.thefinestartist:finestwebview: a WebView that loads the url that
 * FinestWebView.Builder.show was given, with the Builder's settings.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

public class FinestWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library's activity, which also draws a toolbar with title and menu, this stub
        // shows only a bare WebView, optionally inside a SwipeRefreshLayout.
        final WebView webView = new WebView(this);
        webView.getSettings().setBuiltInZoomControls(getIntent().getBooleanExtra(FinestWebView.EXTRA_BUILT_IN_ZOOM, false));
        webView.getSettings().setDisplayZoomControls(getIntent().getBooleanExtra(FinestWebView.EXTRA_DISPLAY_ZOOM, true));
        if (getIntent().getBooleanExtra(FinestWebView.EXTRA_SWIPE_REFRESH, true)) {
            final SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(this);
            swipeRefreshLayout.addView(webView);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            setContentView(swipeRefreshLayout);
        } else {
            setContentView(webView);
        }
        webView.loadUrl(getIntent().getStringExtra(FinestWebView.EXTRA_URL));
    }
}
