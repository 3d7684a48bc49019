/*
 * Collects the Vertex objects of one polygon in file order; addVertex appends, so duplicates are
 * kept.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects.loader3D;

import java.util.ArrayList;

/**
 * The vertices of one "f" line, in the order they are listed.
 */
public class Face {

	public ArrayList<Vertex> vertices = new ArrayList<Vertex>();

	public void addVertex(Vertex vertex) {
		vertices.add(vertex);
	}
}
