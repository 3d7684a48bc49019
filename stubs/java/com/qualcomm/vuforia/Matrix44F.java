/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

public class Matrix44F
{
	private float[] data = new float[16];

	public Matrix44F()
	{
	}

	// Column-major 4x4, as OpenGL reads it.

	public float[] getData()
	{
		return data;
	}

	public void setData(float[] values)
	{
		System.arraycopy(values, 0, data, 0, data.length);
	}
}
