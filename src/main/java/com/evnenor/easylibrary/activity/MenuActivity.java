/*
 * Opens one of two library procedure pages in a WebView, chosen by the "menukey" extra: "borrow"
 * or "card" selects the header title and the page URL. JavaScript, zoom controls and wide-viewport
 * overview layout are enabled. The Chrome client drives a progress bar, and both clients hide it
 * when loading finishes.
 */
package com.evnenor.easylibrary.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnenor.easylibrary.R;

/**
 * 菜单类子功能WebView类（借阅、办证）
 */
@SuppressLint("SetJavaScriptEnabled") 
public class MenuActivity extends BaseActivity {

	WebView webview;
	private TextView title;//标题
	private String url;
	private ProgressBar loadBar;  //加载进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		initView();
		// url was set by initView from the menukey extra.
		webview.loadUrl(url);
		webview.getSettings().setBuiltInZoomControls(true);  //设置是支持缩放
		webview.getSettings().setJavaScriptEnabled(true);//支持javascript 
		webview.getSettings().setSupportMultipleWindows(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(client);
		webview.setWebChromeClient(chrome);
	}
	
	WebChromeClient chrome=new WebChromeClient() {
		// Kept ahead of the real progress. Once it reaches exactly 100, it is no longer updated.
		private int secondaryProgress=0;  //第二进度
		public void onProgressChanged(WebView view, int newProgress) {
			if(secondaryProgress!=100){
				//secondaryProgress比实际进度超前10，效果更好看
				this.secondaryProgress=newProgress+10;
			}
			loadBar.setSecondaryProgress(secondaryProgress);  
			loadBar.setProgress(newProgress);
			// The bar is hidden here at full progress and again in onPageFinished, whichever comes
			// first.
			if(newProgress==100){
				loadBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	};
	
	WebViewClient client=new WebViewClient() {
		//绑定 当WebView加载结束.
		public void onPageFinished(WebView view, String url) {
			loadBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	};
	private void initView() {
		webview=(WebView)findViewById(R.id.wv_webview);
		title=(TextView)findViewById(R.id.tv_head_title);
		loadBar=(ProgressBar)findViewById(R.id.pb_progress);
		ImageButton back=(ImageButton)findViewById(R.id.btn_head_left);
		LinearLayout ll=(LinearLayout)findViewById(R.id.ll_head_right);
		ll.setVisibility(View.GONE);
		back.setOnClickListener(clickListener);
		Bundle bundle=getIntent().getExtras();
		// getExtras() must be non-null and contain "menukey". Any other key value leaves the title
		// and url unset.
		if(bundle.getString("menukey").equals("borrow")){
			title.setText(R.string.borrowBook);
			url="http://library-app.example/wap/jslcApp.htm";
		}else if(bundle.getString("menukey").equals("card")){
			title.setText(R.string.card);
			url="http://library-app.example/wap/bzlcApp.htm";
		}
	}
	/**
	 * Back button closes the activity.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	
}
