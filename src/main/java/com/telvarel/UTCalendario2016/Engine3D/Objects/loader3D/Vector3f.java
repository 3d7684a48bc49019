/*
 * Mutable triple of public floats; the constructor goes through setTo, so both ways of assigning
 * fill the same fields.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects.loader3D;

/**
 * Three floats read from a "v" or "vn" line of an OBJ file.
 */
public class Vector3f {

	public float x, y, z;

	public Vector3f(float x, float y, float z) {
		setTo(x, y, z);
	}

	public void setTo(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
