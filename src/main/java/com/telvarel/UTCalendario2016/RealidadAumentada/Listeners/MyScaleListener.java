/*
 * The running total lives in the public mScaleFactor, which survives between gestures, so every
 * onScale call reports an absolute scale rather than a per-step change.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Listeners;

import android.view.ScaleGestureDetector;

import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;

/**
 * Acumula la escala del pellizco y se la pasa a Calendario.onScale. Los objetos 3D pueden fijar
 * mScaleFactor para que el siguiente pellizco parta de su escala.
 */
public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	public float mScaleFactor = 1.0f;

	Calendario actividad;

	public MyScaleListener(Calendario actividadMain) {
		actividad = actividadMain;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Steps compound and nothing bounds the result: from 1.0, two steps of 1.1 give 1.21.
		mScaleFactor *= detector.getScaleFactor();
		actividad.onScale(mScaleFactor);
		return true;
	}
}
