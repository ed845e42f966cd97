/*
 * Downloads an image from a URL and returns a copy with a flipped, fading reflection of its lower
 * half drawn below it. Results are cached by URL in a static table of soft references shared by
 * every caller, so the system can reclaim a bitmap under memory pressure and the next request
 * rebuilds it.
 */
package com.brivovel.education.Class.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class ImageUtils {
	/**
	 * Hashtable methods are synchronized, so single get and put calls are atomic, but two threads
	 * missing together may both download the same URL.
	 */
	private static Hashtable<String,SoftReference<Bitmap>> mCacheBitmapTable = new Hashtable<String, SoftReference<Bitmap>>();
	
	/**
	 * Returns the reflected image for the URL, building it when it is missing or reclaimed; null
	 * when its download fails.
	 */
	public static Bitmap getBitmap(Context mContext,String imageurl,int width){
		SoftReference<Bitmap> ref = ImageUtils.mCacheBitmapTable.get(imageurl);
		Bitmap result;
		if(ref != null){
			result = ref.get();
			if(result != null){
				return result;
			}
		}
		// A failed download caches a reference to null; ref.get() then returns null, so the next
		// call tries the download again.
		result = getInvertImage(mContext,imageurl);
		ref = new SoftReference<Bitmap>(result);
		ImageUtils.mCacheBitmapTable.put(imageurl, ref);
		
		return result;
	}

	/**
	 * Downloads the image and returns it with a mirrored, fading reflection below it, or null when
	 * the download fails.
	 */
	private static Bitmap getInvertImage(Context mContext, String imageurl) {
		// Sets how much of the image is reflected: the bottom height / SCALE rows.
		int SCALE = 2;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = SCALE;
		
		Bitmap bitmap = null;
		try {
			URLConnection con = new URL(imageurl).openConnection();
			con.connect();
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		} catch (Exception e) {
		}
		if (bitmap == null) return null;
		
		Matrix mMatrix = new Matrix();
		mMatrix.setScale(1, -1);
		// Takes the bottom half and flips it vertically; for a 200 by 300 image that is rows 150
		// to 299, giving a 200 by 150 reflection.
		Bitmap mInvertBitmap = Bitmap.createBitmap(bitmap, 0 ,bitmap.getHeight()/SCALE , bitmap.getWidth(), bitmap.getHeight()/SCALE, mMatrix, false);
		
		//倒影与原图之间的间距
		int gap = 5;
		// Room for the image, the gap and half its height again; for a height of 300 that is 300 *
		// 1.5 + 5 = 455 rows, and the reflection drawn at row 305 fills exactly rows 305 to 454.
		Bitmap imageWithReflection = Bitmap.createBitmap(bitmap.getWidth(), (int)(bitmap.getHeight() * 1.5 +gap),  Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imageWithReflection);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(mInvertBitmap, 0, bitmap.getHeight()+gap, null);
		
		//设置倒影的渐变效果
		Rect mRect = new Rect(0,bitmap.getHeight()+gap,imageWithReflection.getWidth(),imageWithReflection.getHeight());
		Paint mPaint = new Paint();
		// Alpha runs from 0x70 at the top of the reflection to 0 at the bottom; with DST_IN the
		// pixels already drawn keep only that alpha, so the reflection fades out downward.
		LinearGradient mShader = new LinearGradient(0, bitmap.getHeight()+gap, 0, imageWithReflection.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setShader(mShader);
		canvas.drawRect(mRect, mPaint);
		
		return imageWithReflection;
	}
	

}
