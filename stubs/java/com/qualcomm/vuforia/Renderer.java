/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Renderer
{
	private static final Renderer sInstance = new Renderer();
	private VideoBackgroundConfig mConfig = new VideoBackgroundConfig();
	private boolean mInFrame = false;

	public static Renderer getInstance()
	{
		return sInstance;
	}

	// Starts a frame: the tracking state of the camera's current frame, which the registered update callback also gets.
	public State begin()
	{
		mInFrame = true;
		State state = new State(Vuforia.trackTargetsInView());
		// The update callback runs here, synchronously inside begin; Vuforia calls it once per
		// camera frame, apart from rendering.
		if (Vuforia.sCallback != null)
			Vuforia.sCallback.QCAR_onUpdate(state);
		return state;
	}

	public void end()
	{
		mInFrame = false;
	}

	// The camera image is not produced; this answers whether there is one to draw, on a sized surface, in this frame.
	public boolean drawVideoBackground()
	{
		return mInFrame && Vuforia.sSurfaceCreated && Vuforia.sSurfaceWidth > 0 && Vuforia.sSurfaceHeight > 0
				&& CameraDevice.getInstance().mStarted && mConfig.mEnabled;
	}

	public void setVideoBackgroundConfig(VideoBackgroundConfig config)
	{
		mConfig = config;
	}

	public VideoBackgroundConfig getVideoBackgroundConfig()
	{
		return mConfig;
	}
}
