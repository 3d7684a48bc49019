/*
 * Turns a screen tap into a point on a plane of a tracked object. getPointToPlaneIntersection
 * unprojects the tap through the inverse projection, moves both ends of the ray into object
 * coordinates with the inverse model-view, and linePlaneIntersection finds where that ray crosses
 * the plane. The other helpers wrap android.opengl.Matrix around Vuforia's Matrix44F and Vec4F,
 * each returning a new object.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import android.opengl.Matrix;

import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Vec2F;
import com.qualcomm.vuforia.Vec3F;
import com.qualcomm.vuforia.Vec4F;

/**
 * Matrix and vector helpers for tap hit-testing. Matrices are 4x4 column-major, as GL and
 * Matrix44F store them.
 */
public class SampleMath {

	/**
	 * A singular matrix has no inverse and gives all zeros.
	 */
	public static Matrix44F Matrix44FInverse(Matrix44F m) {
		float[] inverse = new float[16];
		Matrix.invertM(inverse, 0, m.getData(), 0);

		Matrix44F result = new Matrix44F();
		result.setData(inverse);
		return result;
	}

	public static Matrix44F Matrix44FTranspose(Matrix44F m) {
		float[] transposed = new float[16];
		Matrix.transposeM(transposed, 0, m.getData(), 0);

		Matrix44F result = new Matrix44F();
		result.setData(transposed);
		return result;
	}

	/**
	 * Returns m * v.
	 */
	public static Vec4F Vec4FTransform(Vec4F v, Matrix44F m) {
		float[] result = new float[4];
		Matrix.multiplyMV(result, 0, m.getData(), 0, v.getData(), 0);
		return new Vec4F(result[0], result[1], result[2], result[3]);
	}

	public static Vec4F Vec4FDiv(Vec4F v, float s) {
		float[] d = v.getData();
		// Used as the perspective divide; an s of zero gives infinite or NaN components.
		return new Vec4F(d[0] / s, d[1] / s, d[2] / s, d[3] / s);
	}

	/**
	 * Casts the ray under a screen point (pixels, y down) into the scene and returns where it meets
	 * the plane through planeCenter with normal planeNormal, in the coordinates of modelViewMatrix's
	 * object.
	 */
	public static Vec3F getPointToPlaneIntersection(Matrix44F inverseProjMatrix, Matrix44F modelViewMatrix,
			float screenWidth, float screenHeight, Vec2F point, Vec3F planeCenter, Vec3F planeNormal) {
		// Screen to normalized device coordinates; screen y grows downward.
		float nX = (point.getData()[0] / screenWidth) * 2.0f - 1.0f;
		// Example: on a 1080x1920 screen, (540, 960) maps to (0, 0), the center, and (0, 0) maps
		// to (-1, 1), the top-left corner.
		float nY = (point.getData()[1] / screenHeight) * -2.0f + 1.0f;

		// The same point on the near (z=-1) and far (z=1) clip planes, back in camera space.
		Vec4F nearPoint = Vec4FTransform(new Vec4F(nX, nY, -1.0f, 1.0f), inverseProjMatrix);
		Vec4F farPoint = Vec4FTransform(new Vec4F(nX, nY, 1.0f, 1.0f), inverseProjMatrix);
		// Unprojection leaves w other than 1; dividing by it gives real camera-space points.
		nearPoint = Vec4FDiv(nearPoint, nearPoint.getData()[3]);
		farPoint = Vec4FDiv(farPoint, farPoint.getData()[3]);

		// Into the object's coordinates.
		Matrix44F inverseModelView = Matrix44FInverse(modelViewMatrix);
		float[] start = Vec4FTransform(nearPoint, inverseModelView).getData();
		float[] end = Vec4FTransform(farPoint, inverseModelView).getData();

		// The two points only fix the line's position and direction; the result may lie before the
		// near plane or beyond the far one.
		return linePlaneIntersection(new Vec3F(start[0], start[1], start[2]),
				new Vec3F(end[0], end[1], end[2]), planeCenter, planeNormal);
	}

	/**
	 * The point where the line through lineStart and lineEnd meets the plane. A line parallel to
	 * the plane gives infinite or NaN coordinates, which no bounds check accepts.
	 */
	public static Vec3F linePlaneIntersection(Vec3F lineStart, Vec3F lineEnd, Vec3F pointOnPlane, Vec3F planeNormal) {
		float[] s = lineStart.getData();
		float[] e = lineEnd.getData();
		float[] p = pointOnPlane.getData();
		float[] n = planeNormal.getData();

		float dirX = e[0] - s[0];
		float dirY = e[1] - s[1];
		float dirZ = e[2] - s[2];

		// Distance along the line, in units of lineEnd - lineStart.
		float t = (n[0] * (p[0] - s[0]) + n[1] * (p[1] - s[1]) + n[2] * (p[2] - s[2]))
				/ (n[0] * dirX + n[1] * dirY + n[2] * dirZ);

		// Example: from (0, 0, 10) to (0, 0, -10) against the plane through the origin with normal
		// (0, 0, 1), t = (1 * -10) / (1 * -20) = 0.5, giving (0, 0, 0). t is not clamped to 0..1.
		return new Vec3F(s[0] + t * dirX, s[1] + t * dirY, s[2] + t * dirZ);
	}
}
