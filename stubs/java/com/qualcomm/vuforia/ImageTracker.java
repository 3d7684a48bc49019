/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

import java.util.ArrayList;

public class ImageTracker extends Tracker
{
	private final ArrayList<DataSet> mDataSets = new ArrayList<DataSet>();
	private DataSet mActiveDataSet;

	public static int getClassType()
	{
		return 1;
	}

	public DataSet createDataSet()
	{
		DataSet dataSet = new DataSet();
		mDataSets.add(dataSet);
		return dataSet;
	}

	// An active data set must be deactivated before it is destroyed.
	public boolean destroyDataSet(DataSet dataSet)
	{
		if (dataSet == mActiveDataSet)
			return false;
		return mDataSets.remove(dataSet);
	}

	// Only a data set of this tracker that has targets loaded can be activated; it replaces the active one.
	public boolean activateDataSet(DataSet dataSet)
	{
		if (!mDataSets.contains(dataSet) || dataSet.getNumTrackables() == 0)
			return false;
		mActiveDataSet = dataSet;
		return true;
	}

	public boolean deactivateDataSet(DataSet dataSet)
	{
		if (dataSet != mActiveDataSet)
			return false;
		mActiveDataSet = null;
		return true;
	}

	public DataSet getActiveDataSet()
	{
		return mActiveDataSet;
	}
}
