/*
 * Carries one of the six failure codes below with its description; the session creates these and
 * either passes them to onInitARDone or throws them from startAR and stopAR.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Control;

/**
 * Error de la sesión de realidad aumentada: un código (constantes de abajo) y su descripción.
 */
public class SampleApplicationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public static final int INITIALIZATION_FAILURE = 0;
	public static final int LOADING_TRACKERS_FAILURE = 1;
	public static final int UNLOADING_TRACKERS_FAILURE = 2;
	public static final int TRACKERS_INITIALIZATION_FAILURE = 3;
	public static final int CAMERA_INITIALIZATION_FAILURE = 4;
	public static final int TRACKERS_DEINITIALIZATION_FAILURE = 5;

	private int mCode;
	private String mString;

	public SampleApplicationException(int code, String description)
	{
		super(description);
		mCode = code;
		// Kept alongside the superclass message, so getString and getMessage return the same text.
		mString = description;
	}

	public int getCode()
	{
		return mCode;
	}

	public String getString()
	{
		return mString;
	}
}
