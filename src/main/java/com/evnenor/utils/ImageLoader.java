/*
 * Loads images in the background, keeping each one as a file on disk and decoding it through
 * BitmapCache. loadImage wraps an AysncLoad in a FutureTask and submits it to ThreadCancelByKey
 * under a key of the save path plus the loader's width. When the task ends, its done() posts a
 * message to a Handler made on the calling thread, and that Handler fires the ImageCallBack. Each
 * callback gets the local path, not the URL, plus the caller's object.
 */
package com.evnenor.utils;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.util.ByteArrayBuffer;

/**
 * * 图片加载器.
 */
public class ImageLoader {
	private int width=0;
	private int height=0;
	/**
	 * What codes carried by the Handler messages.
	 */
	private final int TASK_FINISH = 0, TASK_UPDATE = 1, TASK_CANCLE = 2;

	/**
	 * Width and height are passed to every decode and download this loader runs, and the width is
	 * also part of the task key.
	 */
	public ImageLoader(int width, int height) {
		this.width=width;
		this.height=height;
	}

	/**
	 * * 加载图片
	 *  url 图片链接
	 *  path 图片路径
	 *  imageCallBack 图片客服端回调接口
	 */
	public void loadImage(final String url, final String path,   final ImageCallBack imageCallBack, final Object obj) {
					// 线程通知
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case TASK_FINISH:
								if ((Boolean)msg.obj) {
									imageCallBack.success(path, obj);
								} else {
									imageCallBack.fail(path,obj);
								}
								break;
							case TASK_CANCLE:
								imageCallBack.cancel(path,obj);
								break;
							}
							super.handleMessage(msg);
						}
					};
					// The same path and width key is passed to ThreadCancelByKey when the task is
					// submitted and when it finishes, so both strings must be built the same way.
					FutureTask<Boolean> task = new FutureTask<Boolean>(new AysncLoad(url,path)) {
						@Override
						protected void done() {
							try {
								// A task that was cancelled or threw has get() throw here: the
								// callback gets cancel or fail for it.
								final boolean flag = this.get();
								Message msg = handler.obtainMessage(TASK_FINISH);
								msg.obj = Boolean.valueOf(flag);
								//通知前端回调
								msg.sendToTarget();
								
							} catch (CancellationException  e) {
								e.printStackTrace();
								handler.obtainMessage(TASK_CANCLE).sendToTarget();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
								handler.obtainMessage(TASK_FINISH, Boolean.FALSE).sendToTarget();
							}
							//回收任务列表
							ThreadCancelByKey.recyTask(path+"_"+ImageLoader.this.width);
							super.done();
						}
					};
					ThreadCancelByKey.submit(path+"_"+width, task);
	}

	/**
	 * The Callable run by the task; its Boolean result becomes the TASK_FINISH flag.
	 */
	class AysncLoad implements Callable<Boolean> {
		private String url = "";
		private String path = "";

		public AysncLoad(String url, String path) {
			this.url = url;
			this.path = path;
		}
		@Override
		public Boolean call() throws Exception {
			return requestImage(url, path,width,height);
		}

		/**
		 * * URL远程网路请求图片并刷新图片
		 * 
		 * @param url
		 *            图片URL地址
		 * @param imagePath
		 *            图片本地保存路径
		 * @param width
		 *            读取宽度
		 * @param height
		 *            读取高度
		 * @return 图片可读取时返回true
		 */
		private boolean requestImage(String url, String imagePath,int width,int height) {
			// 首先检查图片是否已经下载
			
			File file = new File(imagePath);
			// An existing file skips the network, so a file already on disk is never fetched
			// again; the result only says whether it decodes.
			if (file.exists()) {
				if(BitmapCache.getInstance().readBitmap(imagePath, width)!=null)
					return true;
				else
					return false;
			}else{
				if(downLoadImage(url, imagePath, width,height))
				{
					// A successful download still reports false if the saved bytes do not decode
					// as a bitmap.
					if(BitmapCache.getInstance().readBitmap(imagePath, width)!=null)
						return true;
					else
						return false;
				}else
					return false;
			}
		}

		/**
		 * 下载图片
		 * 
		 * @param url 图片URL地址
		 * @param imagePath 图片本地保存路径
		 * @return 下载并保存成功时返回true
		 */
		private boolean downLoadImage(String url,String imagePath,int widht,int height) {
			URL myUrl = null;
			HttpURLConnection conn = null;
			FileOutputStream fileOutputStream = null;
			boolean isfinishDown = false;
			ByteArrayBuffer outputStream = null;
			try {
				Log.v("url", url);
				myUrl = new URL(url);
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
				return false;
			}
			try {
				conn = (HttpURLConnection) myUrl
						.openConnection();
				conn.setDoInput(true);
				// Only the connect step is limited to 10 seconds; reads have no timeout set here.
				conn.setConnectTimeout(10 * 1000);
				conn.connect();
				InputStream input = conn.getInputStream();
				int length = conn.getContentLength();
				int rsp = conn.getResponseCode();
				// Any status other than 200 writes nothing and returns false.
				if (rsp == 200) {
					// length is -1 when the reply gives none, as a chunked one does.
					outputStream = new ByteArrayBuffer(Math.max(length, 0));
					byte temp[] = new byte[1024];
					int leng;
					// The whole body is held in memory and then written in one go, so memory use
					// grows with the size of the image.
					while ((leng = input.read(temp)) != -1) {
						outputStream.append(temp, 0, leng);
					}
					input.close();
					File file = new File(imagePath);
					if(file.getParentFile()==null || !file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					fileOutputStream = new FileOutputStream(file);
					fileOutputStream.write(outputStream.toByteArray());
					isfinishDown = true;
				}
			} catch (IOException e) {
				isfinishDown = false;
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					outputStream.clear();
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// A file that was not written whole is not kept, so a later load fetches it again.
					if (!isfinishDown) {
						new File(imagePath).delete();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return isfinishDown;
		}
	}

	/**
	 * Picks the decode subsample from the shorter side. A 1600x1200 image with a 400x300 request
	 * is landscape, so round(1200/300) gives 4. An image that already fits gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float)reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float)reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Matches the substrings .jpg, .jpeg or .gif anywhere in the string, with case counting, so a
	 * .png link or an uppercase extension gives false. A null input also gives false.
	 */
	public boolean isImageUrl(String imageUrl) {
		boolean isImageUrl = false;
		if (imageUrl != null) {
			if (imageUrl.indexOf(".jpg") != -1
					|| imageUrl.indexOf(".jpeg") != -1
					|| imageUrl.indexOf(".gif") != -1) {
				isImageUrl = true;
			}
		}
		return isImageUrl;
	}

	public void canclePre() {
		ThreadCancelByKey.recyAll();
	}

}
