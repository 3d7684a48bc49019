/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Matrix34F
{
	private float[] data = new float[12];

	public Matrix34F()
	{
	}

	// Row-major 3x4 pose: rotation in columns 0-2, translation in column 3.

	public float[] getData()
	{
		return data;
	}

	public void setData(float[] values)
	{
		System.arraycopy(values, 0, data, 0, data.length);
	}
}
