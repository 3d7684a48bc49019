/*
 * Static easing curves that map elapsed time t within duration d to a value starting at b, with no
 * shared state. All but linearEasing treat c as the change and end at b+c, while linearEasing
 * treats c as the end value.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

public class Easing {
	//t tiempo actual,b inicio,c cambio (final en linearEasing),d duracion
	
	public static float easeOutQuad(float t, float b, float c, long d){
		// t is reassigned to the fraction t/d, so t=d/2 gives b+0.75c.
		return -c*(t = t/ d) * (t - 2) + b;
	} 
	// Ease In Quad - Goes slow then fast
	public static float easeInQuad(float t, float b, float c, long d){
		return c*(t = t/ d) * t + b;
	}
    
	public static float linearEasing(float t, float b, float c,float d){
		// fraccion del tiempo transcurrido
		float Porcentaje=(t*100)/d/100;
		return ((c-b)*Porcentaje)+b;
	}
	 
	public static double easeOutBounce(float t, float b, float c, float d) {
		double ret;
		if ((t = t / d) < (1 / 2.75)) {
			ret = c * (7.5625 * t * t) + b;
		} else if (t < (2 / 2.75)) {
			ret = c * (7.5625 * (t -= (1.5 / 2.75)) * t + .75) + b;
		} else if (t < (2.5 / 2.75)) {
			ret = c * (7.5625 * (t -= (2.25 / 2.75)) * t + .9375) + b;
		} else {
			ret = c * (7.5625 * (t -= (2.625 / 2.75)) * t + .984375) + b;
		}
		return ret;
	}
	
	
	public static float easeOutBack(float t, float b, float c, float d) {
		float s = 1.70158f;
		float postFix = t / d - 1;
		return c * (postFix * postFix * ((s + 1) * postFix + s) + 1) + b;
	}

	public static float easeInBack(float t, float b, float c, float d) {
		float s = 1.70158f;
		float postFix = t / d;
		return c * postFix * postFix * ((s + 1) * postFix - s) + b;
	}
}
