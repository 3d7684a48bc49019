/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class ImageTarget extends Trackable
{
	private final Vec2F mSize;

	ImageTarget(int id, String name, Vec2F size)
	{
		super(id, name);
		mSize = size;
	}

	// Width and height in scene units, as the data set gives them.
	public Vec2F getSize()
	{
		return mSize;
	}
}
