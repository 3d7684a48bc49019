/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Vec2I
{
	private int[] data = new int[2];

	public Vec2I()
	{
	}

	public Vec2I(int x, int y)
	{
		data[0] = x; data[1] = y;
	}

	public int[] getData()
	{
		return data;
	}

	public void setData(int[] values)
	{
		System.arraycopy(values, 0, data, 0, data.length);
	}
}
