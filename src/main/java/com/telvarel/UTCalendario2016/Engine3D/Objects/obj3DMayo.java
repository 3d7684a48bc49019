/*
 * Holds the May object's looping background sound: initMes creates and starts it and sets the
 * inited and initing flags, and deinitMes clears both flags and releases the sound. Nothing here
 * moves or draws anything beyond what Object3D does.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

public class obj3DMayo extends Object3D {

	public obj3DMayo(Shader objShader, int texture, float[] size,
			float[] position, float[] rotation, float alpha,
			boolean visible, boolean mustBlending,Calendario actividad,SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha, visible,
				mustBlending,actividad,vuforiaAppSess);
		actividadMain = actividad;
	}	

	private static int MAX_AUDIO = 1;
	public boolean inited = false;
	public boolean initing = false;
	private MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];
	Calendario actividadMain;
	
	public void initMes() {
		inited = true;
		initing = true;
		mySounds[0] = new MyMediaPlaySound(actividadMain);
		// Set to loop and to play on load before loadFile is called, so the sound starts right
		// after loading and keeps repeating until deinitMes.
		mySounds[0].ciclic = true;
		mySounds[0].playAtLoad = true;
		mySounds[0].loadFile("audio/mayo_audio.mp3");
	}
	
	
	//libera el objeto y todos los audios que hemos inicializado
	public void deinitMes() {
		inited = false;
		initing = false;
		for (int i = 0; i < MAX_AUDIO; i++) {
			// Null slots are skipped, so deinitMes can run even if initMes never did, or a second
			// time.
			if (mySounds[i] != null) {
				mySounds[i].release();
				mySounds[i] = null;
			}
		}
	}
}
