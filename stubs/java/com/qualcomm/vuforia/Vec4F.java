/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Vec4F
{
	private float[] data = new float[4];

	public Vec4F()
	{
	}

	public Vec4F(float x, float y, float z, float w)
	{
		data[0] = x; data[1] = y; data[2] = z; data[3] = w;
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
