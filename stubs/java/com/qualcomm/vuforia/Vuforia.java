/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Vuforia
{
	public static final int GL_20 = 2;
	public static final int INIT_ERROR = -1;

	public interface UpdateCallbackInterface
	{
		void QCAR_onUpdate(State s);
	}

	static Activity sActivity;
	static boolean sInitialized = false;
	static boolean sPaused = false;
	static boolean sSurfaceCreated = false;
	static int sSurfaceWidth, sSurfaceHeight;
	static UpdateCallbackInterface sCallback;
	static final HashMap<Integer, Integer> sHints = new HashMap<Integer, Integer>();
	// What the camera sees: target name -> pose, in the order the targets came into view.
	static final LinkedHashMap<String, Matrix34F> sTargetsInView = new LinkedHashMap<String, Matrix34F>();

	public static void setInitParameters(Activity activity, int flags)
	{
		// The flags, such as GL_20, are ignored; in Vuforia they select the OpenGL ES version the
		// renderer uses.
		sActivity = activity;
	}

	// The engine needs the activity (its assets and screen); init is done in one step: 100 means done.
	public static int init()
	{
		if (sActivity == null)
			return INIT_ERROR;
		sInitialized = true;
		return 100;
	}

	public static void deinit()
	{
		sInitialized = false;
		sCallback = null;
	}

	public static void onResume()
	{
		sPaused = false;
	}

	public static void onPause()
	{
		sPaused = true;
	}

	public static void onSurfaceCreated()
	{
		sSurfaceCreated = true;
	}

	public static void onSurfaceChanged(int width, int height)
	{
		sSurfaceWidth = width;
		sSurfaceHeight = height;
	}

	public static boolean setHint(int hint, int value)
	{
		if (hint != HINT.HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS || value < 1)
			return false;
		sHints.put(hint, value);
		return true;
	}

	// The video background is drawn into an opaque surface.
	public static boolean requiresAlpha()
	{
		return false;
	}

	public static void registerCallback(UpdateCallbackInterface callback)
	{
		sCallback = callback;
	}

	/** For a run or a test: the camera now sees the named target at this pose (camera space: x right, y down, z forward). */
	public static void setTargetInView(String targetName, Matrix34F pose)
	{
		sTargetsInView.remove(targetName);
		sTargetsInView.put(targetName, pose);
	}

	/** For a run or a test: the camera sees no target. */
	public static void clearTargetsInView()
	{
		sTargetsInView.clear();
	}

	// The results of the current camera frame: each target in view that belongs to the active data set of a
	// started image tracker, up to HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS (1 unless set).
	static ArrayList<TrackableResult> trackTargetsInView()
	{
		ArrayList<TrackableResult> results = new ArrayList<TrackableResult>();
		ImageTracker tracker = (ImageTracker) TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
		if (!sInitialized || sPaused || tracker == null || !tracker.mStarted || tracker.getActiveDataSet() == null)
			return results;
		Integer max = sHints.get(HINT.HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS);
		DataSet dataSet = tracker.getActiveDataSet();
		for (String name : sTargetsInView.keySet())
		{
			for (int i = 0; i < dataSet.getNumTrackables(); i++)
			{
				Trackable trackable = dataSet.getTrackable(i);
				if (trackable.getName().equals(name) && results.size() < (max == null ? 1 : max))
					results.add(new TrackableResult(trackable, sTargetsInView.get(name)));
			}
		}
		return results;
	}
}
