/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class VideoMode
{
	public int mWidth;
	public int mHeight;

	VideoMode(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}
}
