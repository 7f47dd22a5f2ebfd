/*
 * Displays the page at the intent's "url" extra under the intent's "title" extra, with JavaScript
 * on and links kept inside the WebView. Both the on-screen back button and the system back key go
 * through keyBack, which closes the screen rather than going back through the page history.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;

/**
 * 网页：显示 intent 的 url，标题取 intent 的 title。
 */
public class WebActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		setContentView(R.layout.activity_web);
		TextView textView_title = (TextView) findViewById(R.id.textview_web_title);
		WebView webView = (WebView) findViewById(R.id.webview_web);
		findViewById(R.id.imagebutton_web_back).setOnClickListener(this);

		textView_title.setText(getIntent().getStringExtra("title"));
		// JavaScript has to be enabled explicitly because a WebView has it off by default.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page instead of in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_web_back:
			keyBack();
			break;
		default:
			break;
		}
	}
}
