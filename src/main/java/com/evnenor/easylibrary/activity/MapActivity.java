/*
 * Shows where a book is shelved: the location name, the call number and a floor-map image, all
 * taken from the launching Intent's extras. The map is read from a local image cache file named
 * after the last path segment of its URL. If that file is missing, a background task downloads it
 * there, decodes it and then shows it. While that task runs, a progress bar is visible. If no
 * bitmap comes back, a "no picture" text is shown instead.
 */
package com.evnenor.easylibrary.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnenor.easylibrary.R;
import com.evnenor.utils.AutoCancelServiceFramework;
import com.evnenor.utils.BitmapCache;
import com.evnenor.utils.ELDir;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * 地图
 */
public class MapActivity extends BaseActivity{
	/**
	 * Intent extra keys. LOCATIONNAME and BOOKCODE are appended to label strings, and MAPNAME
	 * carries the map's full URL.
	 */
	public static final String LOCATIONNAME="locationName";
	public static final String MAPNAME="mapName";
	public static final String BOOKCODE="bookCode";
	/**
	 * Set in initView and then used by the download task's callbacks, so initView must run before
	 * showMap.
	 */
	ImageView mIv_map;
	ProgressBar mProgressBar;
	TextView mTv_noPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initView();
	}
	private void initView() {
		ImageButton ib_back=(ImageButton)findViewById(R.id.btn_head_left);
		TextView tv_title=(TextView)findViewById(R.id.tv_head_title);
		LinearLayout ll_edit=(LinearLayout)findViewById(R.id.ll_head_right);
		TextView tv_bookLocation=(TextView)findViewById(R.id.tv_locationName);
		TextView tv_bookCode=(TextView)findViewById(R.id.tv_bookCode_map);
		String bookLocation=getResources().getString(R.string.bookLocation);
		mIv_map=(ImageView)findViewById(R.id.iv_map);
		mProgressBar=(ProgressBar)findViewById(R.id.pb_map);
		mTv_noPic=(TextView)findViewById(R.id.tv_noPic);
		
		ib_back.setOnClickListener(onClickListener);
		tv_title.setText(getResources().getString(R.string.map));
		ll_edit.setVisibility(View.GONE);
		tv_bookLocation.setText(bookLocation+getIntent().getStringExtra(LOCATIONNAME));
		tv_bookCode.setText(getResources().getString(R.string.bookCode)+getIntent().getStringExtra(BOOKCODE));
		//请求bitmap（地图）
		showMap();
	
	}	
	
	
	/**
	 * 请求bitmap（地图）
	 */
	private void showMap() {
		final String mapURL=getIntent().getStringExtra(MAPNAME);
		//该路径名
		final String mapName=mapURL.substring(mapURL.lastIndexOf("/"));
		//地图存储位置
		final String mapPath=ELDir.getImageCache()+mapName;
		
		//寻找本地是否已存在地图文件
		final BitmapCache cache=BitmapCache.getInstance();
		final File map=new File(mapPath);
		// Cache hit: the bitmap is loaded synchronously, with the display width passed to the
		// cache, and no network task is started.
		if(map.exists()){
			Bitmap bitmap = cache.getBitmap(mapPath, getWindowManager().getDefaultDisplay().getWidth());
			mIv_map.setVisibility(View.VISIBLE);
			mIv_map.setImageBitmap(bitmap);
		}
		else{
			// The task is handed to autoCancel so that BaseActivity can manage it, and it runs
			// only when the file is absent.
			autoCancel(new AutoCancelServiceFramework<String,String,Bitmap>(this){
				@Override
				protected void onPreExecute() {
					mProgressBar.setVisibility(View.VISIBLE);
					super.onPreExecute();
				}
				@Override
				protected void onCancelled() {
					super.onCancelled();
				};
				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bitmap_new = null;
					// Creates the download service that the next line uses through
					// mIDownloadServices.
					createIDownloadServices();
					try {
						// Downloads into the same File that the existence check used. The bitmap
						// is decoded only when download reports true, so a later visit to this
						// screen takes the cache-hit branch.
						if(mIDownloadServices.download(mapURL, map, null)){
							bitmap_new = cache.getBitmap(mapPath, MapActivity.this.getWindowManager().getDefaultDisplay().getWidth());
						}
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return bitmap_new;
				}
                   
				@Override
				protected void onPostExecute(Bitmap result) {
					// Hidden on both outcomes. The image view stays hidden on failure.
					mProgressBar.setVisibility(View.GONE);
					if(result!=null){
						mIv_map.setVisibility(View.VISIBLE);
						mIv_map.setImageBitmap(result);
						mTv_noPic.setVisibility(View.GONE);
					}else {
						mTv_noPic.setVisibility(View.VISIBLE);
					}
				}
			}.executeOnExecutor(getSerialExecutor(), new String[]{}));
		}
	}
	
	/**
	 * The header's left button just closes the screen.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
