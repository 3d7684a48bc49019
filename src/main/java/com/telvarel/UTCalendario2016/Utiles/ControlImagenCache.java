package com.telvarel.UTCalendario2016.Utiles;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

/**
 * An LRU cache of bitmaps keyed by file name. maxSize is in kilobytes, because sizeOf returns
 * kilobytes.
 */
public class ControlImagenCache extends LruCache<String, Bitmap>{
	
	public ControlImagenCache(int maxSize) {
	    super(maxSize);
	    Log.e("Init cache","Memoria asignada a cache="+maxSize);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
	    // The cache size will be measured in kilobytes rather than number of items.
		int sizeCalculate = 0;
		
		// getByteCount exists only from API 13. Older versions take the row bytes times the
		// height, which already counts each pixel's bytes (bytesPerPixel below) for its config.
		if (Build.VERSION.SDK_INT >= 13)
			sizeCalculate = bitmap.getByteCount();
		else{
			int bytes = bitmap.getRowBytes() * bitmap.getHeight();
			Bitmap.Config conf = bitmap.getConfig();
			int bytesPerPixel = 0;
			
			switch (conf) {
				case RGB_565:
					bytesPerPixel = 2;
					break;
				case ARGB_8888:
					bytesPerPixel = 4;
					break;
				case ARGB_4444:
					bytesPerPixel = 2;
					break;
				case ALPHA_8:
					bytesPerPixel = 1;
					break;
	
				// Configs not listed here leave bytesPerPixel at 0.
				default:
					break;
			}
			
			sizeCalculate = bytes;
		}
		
		// Integer division rounds down. For example, a 100x100 ARGB_8888 bitmap of 40000 bytes
		// counts as 39 KB, and anything under 1024 bytes counts as 0.
		sizeCalculate = sizeCalculate / 1024; 
		Log.e("Bitmap sizeOf","sizeOf  "+sizeCalculate+"  bitmap.getWidth()"+bitmap.getWidth()+"  bitmap.getHeight()"+bitmap.getHeight()+" conf="+bitmap.getConfig());
		getMemoryUsage();
		return sizeCalculate; 

	 }
	
	/**
	 * Only logs memory figures in kilobytes. It runs on every sizeOf call.
	 */
	public void getMemoryUsage(){
		int maxMemory=(int) (Runtime.getRuntime().maxMemory() / 1024);	
		int sizeCache = this.size();
		
		long totalMemory = Runtime.getRuntime().totalMemory() / 1024;
        long freeMemory = Runtime.getRuntime().freeMemory() / 1024;
        long usedMemory = totalMemory - freeMemory;
        
        Log.e("Memory","Memoria cacheImg="+sizeCache+"  freeMemory="+freeMemory+"  usedMemory="+usedMemory+"  totalMemory="+totalMemory+"  maxMemory="+maxMemory);
	}

}
