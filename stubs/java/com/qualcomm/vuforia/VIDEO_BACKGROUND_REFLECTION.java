/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

// The back camera's image is shown as it is, never mirrored (a mirrored one would be reflection on, 1).
public class VIDEO_BACKGROUND_REFLECTION
{
	public static final int VIDEO_BACKGROUND_REFLECTION_OFF = 2;
}
