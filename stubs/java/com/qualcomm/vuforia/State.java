/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

import java.util.ArrayList;

public class State
{
	private final ArrayList<TrackableResult> mResults;

	State(ArrayList<TrackableResult> results)
	{
		mResults = results;
	}

	public int getNumTrackableResults()
	{
		return mResults.size();
	}

	public TrackableResult getTrackableResult(int index)
	{
		return mResults.get(index);
	}
}
