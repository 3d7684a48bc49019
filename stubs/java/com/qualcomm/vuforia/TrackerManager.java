/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class TrackerManager
{
	private static final TrackerManager sInstance = new TrackerManager();
	private ImageTracker mImageTracker;

	public static TrackerManager getInstance()
	{
		return sInstance;
	}

	// Only the image tracker exists; initialising it again gives the same tracker.
	public Tracker initTracker(int type)
	{
		if (type != ImageTracker.getClassType())
			return null;
		if (mImageTracker == null)
			mImageTracker = new ImageTracker();
		return mImageTracker;
	}

	public Tracker getTracker(int type)
	{
		return type == ImageTracker.getClassType() ? mImageTracker : null;
	}

	public boolean deinitTracker(int type)
	{
		if (getTracker(type) == null)
			return false;
		mImageTracker.stop();
		mImageTracker = null;
		return true;
	}
}
