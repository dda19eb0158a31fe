/*
 * onCreate runs findViews, then bindListener, then initData. The later two use the views found
 * first, so this order must be kept.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page: the "url" extra, under the title of the "name" extra.
 */
public class ActiveActivity extends BaseActivity {

    private TextView title;
    private View back;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        title = (TextView) findViewById(R.id.active_title);
        back = findViewById(R.id.active_back);
        webView = (WebView) findViewById(R.id.active_webview);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, so it also steps back through the
                // page's history before closing.
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            // Without a "name" extra, the title keeps the layout's text.
            title.setText(name);
        }
        // JavaScript is enabled for every loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loads whatever the "url" extra holds.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
