/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class HINT
{
	public static final int HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS = 0;
}
