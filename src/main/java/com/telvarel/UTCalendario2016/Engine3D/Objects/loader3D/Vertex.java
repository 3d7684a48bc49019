/*
 * Holds one face corner: the position is owned by this vertex, while the normal and texture
 * coordinate stay shared with every other holder of the same objects.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects.loader3D;

/**
 * One corner of a face: position, normal and texture coordinate.
 */
public class Vertex {

	public Vector3f position;
	public Vector3f normal;
	public Vector2f textureCoord;

	public Vertex(Vector3f position, Vector3f normal, Vector2f textureCoord) {
		// The position is copied: faces share the parsed "v" entries, and loader3dsData scales
		// each face vertex's position in place, which must not move it again for every face.
		this.position = new Vector3f(position.x, position.y, position.z);
		this.normal = normal;
		this.textureCoord = textureCoord;
	}
}
