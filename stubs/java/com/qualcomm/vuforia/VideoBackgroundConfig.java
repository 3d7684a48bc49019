/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

// Where the camera image is drawn: size in screen pixels, position as the offset of its centre from the screen's centre.
public class VideoBackgroundConfig
{
	boolean mEnabled = true;
	private boolean mSynchronous = true;
	private Vec2I mPosition = new Vec2I(0, 0);
	private Vec2I mSize = new Vec2I(0, 0);
	private int mReflection = VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF;

	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	public void setSynchronous(boolean synchronous)
	{
		mSynchronous = synchronous;
	}

	public void setPosition(Vec2I position)
	{
		mPosition = position;
	}

	public void setSize(Vec2I size)
	{
		mSize = size;
	}

	public Vec2I getPosition()
	{
		return mPosition;
	}

	public Vec2I getSize()
	{
		return mSize;
	}

	public int getReflection()
	{
		return mReflection;
	}
}
