/* Plain stand-in for the tracking engine (com.qualcomm.vuforia), which no registry serves: just the members this app calls. */
package com.qualcomm.vuforia;

import android.content.res.Configuration;

public class Tool
{
	// The 3x4 row-major pose as a 4x4 column-major OpenGL matrix.
	public static Matrix44F convertPose2GLMatrix(Matrix34F pose)
	{
		float[] p = pose.getData();
		float[] m = new float[16];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 4; col++)
				m[col * 4 + row] = p[row * 4 + col];
		m[15] = 1.0f;
		Matrix44F result = new Matrix44F();
		result.setData(m);
		return result;
	}

	/**
	 * Projection of camera space (x right, y down, z forward) onto the video background: the pixel
	 * u = fx*x/z + cx, v = fy*y/z + cy of the calibrated image becomes a point of [-1, 1]^2 (y up), and depth
	 * runs from -1 at near to 1 at far. In portrait the landscape camera image is shown turned a quarter
	 * clockwise: its top edge on the screen's right, its left edge at the top. Column-major.
	 */
	public static Matrix44F getProjectionGL(CameraCalibration calibration, float near, float far)
	{
		float[] f = calibration.getFocalLength().getData();
		float[] c = calibration.getPrincipalPoint().getData();
		float[] size = calibration.getSize().getData();
		// Image x and y (y down) in [-1, 1] per camera-space x, y and z.
		float ax = 2.0f * f[0] / size[0], az = 2.0f * c[0] / size[0] - 1.0f;
		float by = 2.0f * f[1] / size[1], bz = 2.0f * c[1] / size[1] - 1.0f;
		boolean portrait = Vuforia.sActivity != null && Vuforia.sActivity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
		float[] m = new float[16];
		if (portrait)
		{
			// screen x = -image y, screen y = -image x
			m[4] = -by; m[8] = -bz;
			m[1] = -ax; m[9] = -az;
		} else
		{
			// screen x = image x, screen y = -image y
			m[0] = ax; m[8] = az;
			m[5] = -by; m[9] = -bz;
		}
		m[10] = (far + near) / (far - near);
		m[14] = -2.0f * far * near / (far - near);
		m[11] = 1.0f;
		Matrix44F result = new Matrix44F();
		result.setData(m);
		return result;
	}
}
