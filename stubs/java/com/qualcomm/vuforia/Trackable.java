/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Trackable
{
	private final int mId;
	private final String mName;

	Trackable(int id, String name)
	{
		mId = id;
		mName = name;
	}

	// The target's position in its data set (January 0, February 1).
	public int getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}
}
