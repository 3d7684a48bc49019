/*
 * Loads a raw resource into one string, line by line, through a BufferedReader that uses the
 * platform default charset.
 */
package com.telvarel.UTCalendario2016.Engine3D.Shaders;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a text file from res/raw, such as a shader's source.
 */
public class RawResourceReader {

	/**
	 * Returns the file's lines, each ending in a newline, or null when it cannot be read.
	 */
	public static String readTextFileFromRawResource(final Context context, final int resourceId) {
		// An unknown resourceId fails here with Resources.NotFoundException, which is not caught,
		// so null comes back only for read errors.
		final InputStream inputStream = context.getResources().openRawResource(resourceId);
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

		String nextLine;
		final StringBuilder body = new StringBuilder();

		try {
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				// readLine drops line terminators, so every line, the last included, ends in a
				// single newline, and CR LF endings come back as LF.
				body.append('\n');
			}
			bufferedReader.close();
		} catch (IOException e) {
			Log.e("RawResourceReader", "Error reading raw resource " + resourceId + ": " + e.getMessage());
			return null;
		}

		return body.toString();
	}
}
