/*
 * Mutable pair of public floats with no validation or copying.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects.loader3D;

/**
 * Two floats read from a "vt" line of an OBJ file (u, v).
 */
public class Vector2f {

	public float x, y;

	public Vector2f(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
