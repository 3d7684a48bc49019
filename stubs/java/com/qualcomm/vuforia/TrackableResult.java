/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class TrackableResult
{
	private final Trackable mTrackable;
	private final Matrix34F mPose;

	TrackableResult(Trackable trackable, Matrix34F pose)
	{
		mTrackable = trackable;
		mPose = pose;
	}

	public Trackable getTrackable()
	{
		return mTrackable;
	}

	// The target's pose in camera space (x right, y down, z forward), row-major 3x4.
	public Matrix34F getPose()
	{
		return mPose;
	}
}
