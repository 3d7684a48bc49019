/*
 * Decodes images into the bottom-up RGBA buffer described above. loadTextureFromApk opens an asset
 * and remembers its AssetManager in shared static state; loadTextureFromDir prefers a file on
 * external storage and otherwise reuses those remembered assets, so it reaches assets only after
 * some loadTextureFromApk call. Both end in loadTextureFromBitmap, which does the pixel
 * conversion.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A decoded image ready for glTexImage2D: mWidth x mHeight RGBA bytes in mData, rows bottom first
 * as GL reads them, so texture coordinate v = 0 is the image's bottom edge. The renderer stores
 * the GL name it generates in mTextureID[0].
 */
public class Texture {
	private static final String LOGTAG = "Texture";

	public int mWidth;
	public int mHeight;
	public ByteBuffer mData;
	public int[] mTextureID = new int[1];

	/**
	 * The app's assets, kept from the last loadTextureFromApk call. loadTextureFromDir falls back
	 * to them, and Calendario.loadTextures always loads the fixed textures before the special days.
	 */
	private static AssetManager appAssets;

	/**
	 * Decodes an image from the app's assets, e.g. "texturas/boton.png". Returns null, logged,
	 * when it cannot be opened or decoded.
	 */
	public static Texture loadTextureFromApk(String fileName, AssetManager assets) {
		appAssets = assets;
		try {
			// ACCESS_BUFFER asks for the whole asset to be read into memory; a stream that decodes
			// to null is logged and turned into null by loadTextureFromBitmap.
			InputStream inputStream = assets.open(fileName, AssetManager.ACCESS_BUFFER);
			Bitmap bitMap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
			inputStream.close();
			return loadTextureFromBitmap(bitMap, fileName);
		} catch (IOException e) {
			Log.e(LOGTAG, "Failed to load texture '" + fileName + "' from APK: " + e.getMessage());
			return null;
		}
	}

	/**
	 * A special day's image: the copy the updater saved (ControlImagen) under
	 * <external storage>/Android/data/<dir>/files/<folder>/<image> if there is one, else the asset
	 * "<folder>/<image>". Returns null, logged, when neither can be read.
	 */
	public static Texture loadTextureFromDir(String image, String folder, String dir) {
		String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + dir + "/files/" + folder + "/" + image;
		String fileName = folder + "/" + image;

		// A local file that exists is used even if it fails to decode, which gives null without
		// trying the asset.
		if (new File(localPath).exists())
			return loadTextureFromBitmap(BitmapFactory.decodeFile(localPath), localPath);

		if (appAssets == null) {
			Log.e(LOGTAG, "Failed to load texture '" + fileName + "': no assets to read it from");
			return null;
		}
		return loadTextureFromApk(fileName, appAssets);
	}

	private static Texture loadTextureFromBitmap(Bitmap bitMap, String name) {
		if (bitMap == null) {
			Log.e(LOGTAG, "Failed to decode texture '" + name + "'");
			return null;
		}
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int[] pixels = new int[width * height];
		// getPixels gives one ARGB int per pixel, rows top first, with a row stride of width.
		bitMap.getPixels(pixels, 0, width, 0, 0, width, height);

		Texture texture = new Texture();
		texture.mWidth = width;
		texture.mHeight = height;
		texture.mData = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());

		// Bitmap rows run top to bottom; GL's first row is the bottom one.
		for (int row = height - 1; row >= 0; row--) {
			for (int col = 0; col < width; col++) {
				int argb = pixels[row * width + col];
				// ARGB is split into R, G, B, A bytes; each byte cast keeps the low 8 bits, so
				// 0x80FF2010 is written as FF, 20, 10, 80.
				texture.mData.put((byte) (argb >>> 16));
				texture.mData.put((byte) (argb >>> 8));
				texture.mData.put((byte) argb);
				texture.mData.put((byte) (argb >>> 24));
			}
		}
		// The puts left the position at the end; rewinding lets GL read from the first byte.
		texture.mData.rewind();
		return texture;
	}
}
