/*
 * Forwards GestureDetector callbacks to the Calendario activity and consumes every event so the
 * detector keeps tracking. Only onFling filters, turning a long, fast fling into one of four swipe
 * directions.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;

/**
 * Pasa los gestos de la pantalla AR a Calendario: toque simple, doble toque, arrastre y swipe.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	// Distancia (px) y velocidad (px/s) mínimas para que un fling cuente como swipe
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	Calendario actividad;

	public MyGestureListener(Calendario actividadMain) {
		actividad = actividadMain;
	}

	// Sin onDown a true el detector no sigue el gesto.
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Fires on the up of a tap, before the detector knows whether a double tap follows, so onTap
	 * also runs for the first tap of a double tap.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		actividad.onTap(e);
		return true;
	}

	// Toque simple ya confirmado (no es el primero de un doble toque).
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		actividad.onSingleTap(e);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		actividad.onDoubleTap(e);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		actividad.onMoveEvent(e1, e2, distanceX, distanceY);
		return true;
	}

	// El eje con más recorrido decide la dirección del swipe.
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example: a fling from (500, 800) to (350, 840) at velocityX -900 gives diffX -150 and
		// diffY 40; the horizontal axis wins, both thresholds pass, so onSwipeLeft runs. A move of
		// exactly 100 pixels does not count, as the checks are strict, and returning false leaves
		// short or slow flings unhandled.
		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();
		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffX > 0) {
					actividad.onSwipeRight();
				} else {
					actividad.onSwipeLeft();
				}
				return true;
			}
		} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
			if (diffY > 0) {
				actividad.onSwipeBottom();
			} else {
				actividad.onSwipeTop();
			}
			return true;
		}
		return false;
	}
}
