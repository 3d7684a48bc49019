/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

// Intrinsics of the camera image in pixels (landscape, as the sensor gives it).
public class CameraCalibration
{
	private final Vec2F mFocalLength;
	private final Vec2F mPrincipalPoint;
	private final Vec2F mSize;

	CameraCalibration(Vec2F focalLength, Vec2F principalPoint, Vec2F size)
	{
		mFocalLength = focalLength;
		mPrincipalPoint = principalPoint;
		mSize = size;
	}

	public Vec2F getFocalLength()
	{
		return mFocalLength;
	}

	public Vec2F getPrincipalPoint()
	{
		return mPrincipalPoint;
	}

	public Vec2F getSize()
	{
		return mSize;
	}
}
