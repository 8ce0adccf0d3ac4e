/*
 * Builds the screen from its layout and adapts the shared header: it sets this screen's title,
 * hides the right-hand header area and makes the left header button close the screen.
 * super.onCreate runs first so BaseActivity registers the screen as current.
 */
package com.evnenor.easylibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnenor.easylibrary.R;

/**
 * Shows where the app can be downloaded: its QR code and link.
 */
public class DownloadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		((TextView) findViewById(R.id.tv_head_title)).setText(R.string.title_activity_download);
		findViewById(R.id.ll_head_right).setVisibility(View.GONE);
		findViewById(R.id.btn_head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
