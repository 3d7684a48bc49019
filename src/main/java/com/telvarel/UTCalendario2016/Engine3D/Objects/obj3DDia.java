/*
 * Holds two strings for a scene object, an interaction value and a URL, behind plain setters and
 * getters. It also has a public int starting at 0 and a public timestamp taken at creation, and
 * adds no drawing logic.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;

public class obj3DDia extends Object3D {
	public int sentidoAnim = 0;
	public long iniTimeAnim = System.currentTimeMillis();
	String interaccion;
	String url;
	
	public obj3DDia(Shader objShader, int texture, float[] size,
			float[] position, float[] rotation, float alpha,
			boolean visible, boolean mustBlending, Calendario actividad,
			SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha, visible,
				mustBlending, actividad, vuforiaAppSess);
		
		
		
	}
	
	

	/**
	 * Both strings stay null until their setter is called.
	 */
	public void setInteraccion(String inter)
	{
		interaccion=inter;
	}

	public String getInteraccion()
	{
		return interaccion;
	}
	
	public void setUrl(String URl)
	{
		url=URl;
	}

	public String getUrl()
	{
		return url;
	}

}
