/*
 * Static helpers that decode image files at a reduced size, scale bitmaps and save bitmaps as PNG
 * files.
 */
package com.evnenor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static Bitmap getBitmap(String path) {
		return  BitmapFactory.decodeFile(path);
	}

	/**
	 * The first decode only reads the bounds and returns null, so a width of 0 makes this method
	 * return null. Otherwise the sample is outWidth/w truncated: 1000/300 gives 3, and the decoder
	 * rounds that down to a power of two, 2.
	 */
	public static Bitmap getBitmap(String path, int w) {
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inJustDecodeBounds = true;  
		Bitmap bit = BitmapFactory.decodeFile(path, opts);  
		if(w!=0){
			double subs = opts.outWidth*1.0/w;
			opts.inSampleSize = (int) (subs);  
			opts.inJustDecodeBounds = false; 
			bit = BitmapFactory.decodeFile(path, opts);
		}
		return bit;
	}
	  
	  /**
	   * Subsamples the image to about width w, then stretches it to exactly w by h, which can
	   * distort the aspect ratio. A failed decode or a thrown exception gives null.
	   */
	  public static Bitmap zoomBitmap(String path, int w, int h) {
		  // load the original Bitmap, subsampled to about the target width
		  Bitmap bitmap = null;
		  Bitmap bm =getBitmap(path, w);
		  if (bm != null){
			  try { 
				  int width = bm.getWidth();
				  int height = bm.getHeight();
			  
			  // calculate the scale
			  
			  float scaleWidht = ((float) w / width);
			  float scaleHeight = ((float) h / height);
			  
			 // createa matrix for the manipulation
			 Matrix matrix = new Matrix(); 
			// resize the bit map 
			 matrix.postScale(scaleWidht, scaleHeight); 
			 // recreate the new Bitmap
			 bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			} catch (Exception e) { 
			
			} 
		  }
		  return bitmap;
	  }
		
	/**
	 * The result always comes from createScaledBitmap at exactly w by h with no filtering; the
	 * computed scales do not change it.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) { 
		Bitmap resizedBitmap = null;
		
		if(bitmap==null)
			return resizedBitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float scaleWidth = ((float) w / width);
		float whfit=((float)width/height);
		float scaleHeight = ((float) w / (height*whfit));
		
		// createa matrix for the manipulation
		Matrix matrix = new Matrix(); 
		// resize the bit map 
		matrix.postScale(scaleWidth, scaleHeight);
		resizedBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
		return resizedBitmap;
	}
	
	/**
	 * 按比例缩放图片
	 * 
	 */
	public static Bitmap fitBitmap(Bitmap bitmap, int w, int h) {

		Bitmap resizedBitmap = null;

		if (bitmap == null)
			return resizedBitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = ((float) w / width);
		float whfit = ((float) width / height);
		// Simplifies to w/width, the same as scaleWidth, so the aspect ratio is kept and h is not
		// used. For example, 400x200 with w 100 becomes 100x50.
		float scaleHeight = ((float) w / (height * whfit));

		// createa matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	/**
	 * The subsample comes from the width alone and h is ignored.
	 */
	public static Bitmap getBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(path, opts);  
		double subs = opts.outWidth*1.0/w;
		opts.inSampleSize = (int) (subs);  
		opts.inJustDecodeBounds = false; 
		return BitmapFactory.decodeFile(path, opts);
	}
	
	/**
	 * 保存图片
	 * @param imageName 文件名（含路径）
	 * @param bmp Bitmap
	 * @return true||false
	 */
	public static boolean saveImage(String imageName, Bitmap bmp){
		boolean isSuccess = false;
		
		  if (bmp != null) {
				File f = new File(imageName);
				// An existing file is never overwritten; the call returns false instead.
				if (f.isFile())
					return false;
				// The name must contain a '/', since the directory is cut at the last one.
				String dir = imageName.substring(0, imageName.lastIndexOf("/"));
				File dirFile = new File(dir);
				if (!dirFile.exists()) { // 判断文件夹是否存在
					if (!dirFile.mkdirs()) { // 创建文件夹
						return false;
					}
				}
				FileOutputStream fOut = null;
				try {
					f.createNewFile();
					fOut = new FileOutputStream(f);
					// PNG is lossless, so the quality value of 100 has no effect.
					isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fOut != null) {
						try {
							fOut.flush();
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
		  }
		return isSuccess;
	}
}
