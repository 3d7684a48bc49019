package com.telvarel.UTCalendario2016.RealidadAumentada.Control;

import com.qualcomm.vuforia.State;

/**
 * Lo que la actividad de realidad aumentada hace por la sesión: sus trackers, su data set, el aviso de
 * fin de la inicialización y cada actualización del motor.
 */
public interface SampleApplicationControl
{
	// Inicializa los trackers
	boolean doInitTrackers();

	// Carga y activa el data set de los trackers (se llama fuera del hilo de la UI)
	boolean doLoadTrackersData();

	// Arranca los trackers, una vez la cámara está iniciada
	boolean doStartTrackers();

	// Detiene los trackers
	boolean doStopTrackers();

	// Desactiva y destruye el data set
	boolean doUnloadTrackersData();

	// Libera los trackers
	boolean doDeinitTrackers();

	// Fin de la inicialización en el hilo de la UI: e es null si todo fue bien
	void onInitARDone(SampleApplicationException e);

	// Cada actualización del motor, con el estado del fotograma
	void onQCARUpdate(State state);
}
