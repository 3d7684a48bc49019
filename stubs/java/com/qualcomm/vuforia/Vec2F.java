/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Vec2F
{
	private float[] data = new float[2];

	public Vec2F()
	{
	}

	public Vec2F(float x, float y)
	{
		data[0] = x; data[1] = y;
	}

	public float[] getData()
	{
		return data;
	}

	public void setData(float[] values)
	{
		System.arraycopy(values, 0, data, 0, data.length);
	}
}
