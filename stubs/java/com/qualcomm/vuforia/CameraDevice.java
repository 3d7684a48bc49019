/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

/**
 * A simple camera: 640x480 video, normal focus, and by default continuous and triggered autofocus and a
 * torch. A run or a test can say the camera lacks any of these with the setters below. The image itself
 * is not produced: what the camera sees is set with Vuforia.setTargetInView.
 */
public class CameraDevice
{
	public static final class CAMERA_DIRECTION
	{
		public static final int CAMERA_DIRECTION_DEFAULT = 0;
	}

	public static final class FOCUS_MODE
	{
		public static final int FOCUS_MODE_NORMAL = 0;
		public static final int FOCUS_MODE_TRIGGERAUTO = 1;
		public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
	}

	public static final class MODE
	{
		public static final int MODE_DEFAULT = -1;
	}

	private static final CameraDevice sInstance = new CameraDevice();
	private final VideoMode mVideoMode = new VideoMode(640, 480);
	boolean mInitialized = false;
	boolean mStarted = false;
	private boolean mHasContinuousAutofocus = true;
	private boolean mHasTriggerAutofocus = true;
	private boolean mHasTorch = true;

	public static CameraDevice getInstance()
	{
		return sInstance;
	}

	public void setHasContinuousAutofocus(boolean has)
	{
		mHasContinuousAutofocus = has;
	}

	public void setHasTriggerAutofocus(boolean has)
	{
		mHasTriggerAutofocus = has;
	}

	public void setHasTorch(boolean has)
	{
		mHasTorch = has;
	}

	/**
	 * The direction is ignored and init always succeeds, unlike Vuforia, which opens the device's
	 * camera for that direction and can fail.
	 */
	public boolean init(int direction)
	{
		mInitialized = true;
		return true;
	}

	public boolean deinit()
	{
		if (!mInitialized)
			return false;
		stop();
		mInitialized = false;
		return true;
	}

	public boolean start()
	{
		if (!mInitialized)
			return false;
		mStarted = true;
		return true;
	}

	public boolean stop()
	{
		if (!mStarted)
			return false;
		mStarted = false;
		return true;
	}

	// The camera has one video mode, the default one.
	public boolean selectVideoMode(int mode)
	{
		return mInitialized && mode == MODE.MODE_DEFAULT;
	}

	/**
	 * The one 640x480 mode is given whatever mode is asked for; Vuforia reports the device
	 * camera's own mode.
	 */
	public VideoMode getVideoMode(int mode)
	{
		return mVideoMode;
	}

	// A pinhole camera with a field of view of about 60 degrees across its 640 pixels, centred.
	public CameraCalibration getCameraCalibration()
	{
		return new CameraCalibration(new Vec2F(554.0f, 554.0f), new Vec2F(mVideoMode.mWidth / 2.0f, mVideoMode.mHeight / 2.0f),
				new Vec2F(mVideoMode.mWidth, mVideoMode.mHeight));
	}

	public boolean setFocusMode(int focusMode)
	{
		if (!mInitialized)
			return false;
		switch (focusMode)
		{
			case FOCUS_MODE.FOCUS_MODE_NORMAL:
				return true;
			case FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO:
				return mHasTriggerAutofocus;
			case FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO:
				return mHasContinuousAutofocus;
			default:
				return false;
		}
	}

	// The torch can be switched only while the camera runs, and only if it has one.
	public boolean setFlashTorchMode(boolean on)
	{
		return mStarted && mHasTorch;
	}
}
