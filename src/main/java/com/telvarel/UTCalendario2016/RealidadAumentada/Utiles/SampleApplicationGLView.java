/*
 * A GLSurfaceView whose init sets the EGL context version and surface configuration; like those
 * GLSurfaceView setters, it has to run before a renderer is attached.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * Vista OpenGL ES 2.0 donde se dibujan la cámara y las escenas.
 */
public class SampleApplicationGLView extends GLSurfaceView
{
	private static final String LOGTAG = "SampleAppGLView";

	public SampleApplicationGLView(Context context)
	{
		super(context);
	}

	/**
	 * Contexto OpenGL ES 2.0 y formato de superficie: RGBA 8888 si es traslúcida (el fondo deja ver lo
	 * que hay detrás), RGB 565 si no, con los bits de profundidad y stencil pedidos.
	 */
	public void init(boolean translucent, int depth, int stencil)
	{
		Log.d(LOGTAG, "Using OpenGL ES 2.0, translucent=" + translucent + " depth=" + depth + " stencil=" + stencil);
		if (translucent)
		{
			// A translucent holder needs an alpha channel, hence the 8-bit alpha config below; the
			// opaque path leaves the holder format as it is and asks for 565 with no alpha.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextClientVersion(2);
		if (translucent)
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		else
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
	}
}
