/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Tracker
{
	boolean mStarted = false;

	public boolean start()
	{
		mStarted = true;
		return true;
	}

	public void stop()
	{
		mStarted = false;
	}
}
