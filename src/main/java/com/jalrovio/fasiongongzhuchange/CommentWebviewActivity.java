/*
 * Builds its whole screen in code: a white vertical column with a centred 22sp black title from
 * the "title" extra, and a WebView under it that loads the "url" extra.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the page given in the "url" extra under the "title" extra; back closes it.
 */
public class CommentWebviewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout parentLayout = new LinearLayout(this);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setBackgroundColor(Color.WHITE);

		TextView mTvTitle = new TextView(this);
		mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		mTvTitle.setText(getIntent().getStringExtra("title"));
		mTvTitle.setTextColor(Color.BLACK);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		parentLayout.addView(mTvTitle);

		WebView webView = new WebView(this);
		// MATCH_PARENT height inside the vertical LinearLayout gives the WebView all the space
		// left below the title.
		parentLayout.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.loadUrl(getIntent().getStringExtra("url"));
		// The layout is built and the load started before the column becomes the content view; the
		// views belong to this activity either way.
		setContentView(parentLayout);
	}
}
