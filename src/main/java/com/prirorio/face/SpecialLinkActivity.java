/*
 * Shows the page named by the linkurl extra in a JavaScript-enabled WebView, under a title built
 * from the title extra. Links open inside the same WebView. Both the on-screen back view and the
 * back key step back through the WebView's history before closing the screen.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class SpecialLinkActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speciallink);
		webView = (WebView) findViewById(R.id.webview);
		Intent intent = getIntent();
		View back = findViewById(R.id.speciallink_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
				else{
					finish();
				}
				
			}
		});
		String title = "专题";
		// A title that already contains 专题 is dropped for the plain default; any other non-empty
		// title gets the suffix. Example: "春节" becomes "春节-专题".
		if(intent.hasExtra("title") && !TextUtils.isEmpty(intent.getStringExtra("title")) && !intent.getStringExtra("title").contains("专题")){
			title = intent.getStringExtra("title")+"-"+"专题";
		}
		((TextView)findViewById(R.id.speciallink_title)).setText(title);
		if (intent != null) {
			if (intent.hasExtra("linkurl")) {
				final String linkurl = intent.getStringExtra("linkurl");
				if(!TextUtils.isEmpty(linkurl)){
					webView.getSettings().setJavaScriptEnabled(true);
					webView.loadUrl(linkurl);
					webView.setWebViewClient(new WebViewClient() {  
						  
				        @Override  
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				            // Loads each clicked link in this WebView and returns true, so the
				            // link does not leave the screen.
				            view.loadUrl(url);
				            return true;  
				        }
				        @Override
				        public void onPageFinished(WebView view, String url) {
				        	// 回到起始页时清空历史，返回键直接退出
				    		if(url.equals(linkurl)){
				    			view.clearHistory();
				    		}
				        	super.onPageFinished(view, url);
				        }

				    });  
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back is consumed; other keys and actions get the default handling.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			default:
				break;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
