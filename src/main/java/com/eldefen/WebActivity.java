package com.eldefen;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A plain web page: the extra "web_url" (or "url", as the route /web/main sends it), under the extra "title". */
public class WebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initTop();
		// "web_url" wins; "url" is read only when it is absent.
		String url = getIntent().getStringExtra("web_url");
		if (url == null) {
			url = getIntent().getStringExtra("url");
		}
		// With no address the screen closes at once.
		if (url == null || "".equals(url)) {
			finish();
			return;
		}
		String title = getIntent().getStringExtra("title");
		tvTitle.setText(title == null ? "" : title);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
