/*
 * Slides a March object back and forth between (minX, minY) and (maxX, maxY), each trip lasting
 * 3000 ms with a 1000 ms pause between trips. preRenderObject runs the state: while initing it
 * moves by calcPosition; otherwise it waits out the pause, then sets initing again and plays the
 * sound for the next direction. calcPosition flips sentido at the end of each trip and clears
 * initing to start the pause. initMes must run first, because it creates the sounds and sets the
 * start position.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

public class obj3DMarzo extends Object3D {
	
	
	private static int MAX_AUDIO = 3;

	public obj3DMarzo(Shader objShader, int texture, float[] size,
			float[] position, float[] rotation, float alpha, boolean visible,
			boolean mustBlending, Calendario actividad,SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha, visible,
				mustBlending, actividad,vuforiaAppSess);
		actividadMain = actividad;
	}

	public boolean inited = false;
	public boolean initing = false;
	float minD = 0, maxD = 1;
	/**
	 * End points of the slide; only x and y move, and z stays at the current position.
	 */
	float minX = 0.2f, maxX = -21.8f, minY = -26f, maxY = 15f;
	/**
	 * false while moving from min toward max, true on the way back.
	 */
	boolean sentido = false;
	MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];
	/**
	 * Start time of the current pause between trips.
	 */
	long initimeInter;
	Calendario actividadMain;

	public float calcPosition() {
		// Update time.
		long timeAct = System.currentTimeMillis();
		long time = 3000;
		float destD;
		// If the movement is not active, start a new cycle from the
		// first frame and set the end time.
		if (iniTimeAnim == 0) {
			iniTimeAnim = timeAct;
		}
		float elapsed = (timeAct - iniTimeAnim);

		// Calculate the current position based on how much time has passed in
		// relation
		// to the end time.
		if (elapsed > time) {
			iniTimeAnim = 0l;
			if (sentido == false) {
				destD = maxD;
				sentido = true;
				// A finished trip returns its exact end value, reverses direction and stamps the
				// pause start.
				initimeInter = timeAct;
			} else {
				destD = minD;
				sentido = false;
				initimeInter = timeAct;
			}
			initing = false;
		} else {
			if (sentido == false) {
				destD = Easing.easeOutBack(elapsed, minD, maxD, time);
			} else {
				// The return trip eases in from 1 down to 0, mirroring the outward ease.
				destD = 1 - Easing.easeInBack(elapsed, minD, maxD, time);
			}
		}
		return destD;
	}

	@Override
	public void preRenderObject(float[] modelViewMatrixParent,CalendarioRenderer theRenderer,float alphaChannelParent,boolean appendedToMarker,boolean isPicking,boolean drawInOrder){
		float actPosition=0;
		if(initing){
			actPosition = calcPosition();
			float distX = maxX-minX,distY = maxY-minY;
			// Maps the 0 to 1 progress onto both axes: at 0.5, x = 0.2 + (-22 x 0.5) = -10.8 and y
			// = -26 + (41 x 0.5) = -5.5.
			float destX = minX + (distX*actPosition),destY = minY + (distY*actPosition);
			updatePosition(new float[] { destX,destY,myPosition[2]});
		}else{
			long timeAct = System.currentTimeMillis();
			// After a 1000 ms pause the next trip starts, with sound 0 for outward and sound 1 for
			// back; initMes leaves initing false, so the first trip also begins after this pause.
			if(timeAct >= initimeInter+1000){
				initing = true;
				if(sentido == false){
					mySounds[0].play();
				}else{
					mySounds[1].play();
				}
			}
		}
	}
	
	//inicializamos el mes, ponemos los sonidos iniciales y la posicion inicial
	
	public void initMes(){
		inited = true;
		sentido = false;
		iniTimeAnim = 0;
		initimeInter = System.currentTimeMillis();
		mySounds[0] = new MyMediaPlaySound(actividadMain);
		mySounds[0].loadFile("audio/marzo_arrastra.mp3");
		mySounds[0].setVolume(0.7f);
		mySounds[1] = new MyMediaPlaySound(actividadMain);
		mySounds[1].loadFile("audio/marzo_arrastra.mp3");
		mySounds[1].setVolume(0.7f);
		mySounds[2] = new MyMediaPlaySound(actividadMain);
		// The third sound loops and starts as soon as it loads, giving a background sound during
		// the whole motion.
		mySounds[2].ciclic = true;
		mySounds[2].loadFile("audio/audio_rombo.mp3");
		mySounds[2].setVolume(0.7f);
		mySounds[2].playAtLoad = true;
		updatePosition(new float[] { minX,minY,myPosition[2]});
	}
	//liberamos el mes, ponemos el flag del initing a false y libramos los audios
	public void deinitMes(){
		inited = false;
		initing = false;
		sentido = false;
		for(int i=0;i<MAX_AUDIO;i++){
			if(mySounds[i] != null){
				mySounds[i].release();
				mySounds[i]=null;
			}	
		}
	}

}
