/*
 * Plays a timed entry animation for the month. initMes starts a sound, and after a one-second wait
 * preRenderObject steps status from 0 to 5: it rotates child 0 from 0 to 180 over 4500 ms, then
 * fades in children 1 to 4 in turn over 3000 ms each. calcRotation and calcAlpha share iniTimeAnim
 * and status; each starts its clock on the first call and eases the value until time runs out. On
 * overrun, each returns the end value, clears the clock and advances status. deinitMes returns
 * every child to its start state and releases the sound.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

public class obj3DFebrero extends Object3D {
	public boolean inited=false;
	public boolean initing=false; //comenzo a entrar pero aun no termino
	
	/**
	 * Time initMes ran; the stages begin once 1000 ms have passed since then.
	 */
	long timeIniting; 

	
	/**
	 * Stage index: 0 rotates, 1 to 4 fade the child with that index, and 5 clears initing.
	 */
	int status=0;
	float minRotation=0f;
	float maxRotation=180f;
	float minAlpha=0f;
	float maxAlpha=1f;
	
	private static int MAX_AUDIO=1; 
	private  MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];
	Calendario actividadMain;
	

	public obj3DFebrero(Shader objShader, int texture, float[] size,
			float[] position, float[] rotation, float alpha,
			boolean visible, boolean mustBlending, Calendario actividad,
			SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha, visible, mustBlending, actividad,
				vuforiaAppSess);
		actividadMain=actividad;

	}
	
	/**
	 * Eases from 0 to 180 over 4500 ms. A call past 4500 ms returns 180 and moves status to 1, and
	 * the zeroed clock lets the next stage time itself from its own first frame.
	 */
	public float calcRotation()
	{
		float destRotation;
		float elapsed;
		long time;
		long timeAct=System.currentTimeMillis();
		time=4500;
		if(iniTimeAnim==0){	iniTimeAnim=timeAct; }
		elapsed = timeAct - iniTimeAnim;
			
		if (elapsed > time)
		{
			iniTimeAnim=0;
			destRotation=maxRotation;
			status++;
		}
		else
		{
			destRotation=Easing.easeOutQuad(elapsed, minRotation, maxRotation, time);
		}
		return destRotation;
	}
	
	/**
	 * Same pattern for alpha 0 to 1 over 3000 ms; a call 3001 ms into a stage returns 1 and moves
	 * on to the next child.
	 */
	public float calcAlpha()
	{
		float destAlpha;
		float elapsed;
		long time;
		long timeAct=System.currentTimeMillis();
		time=3000;
		if(iniTimeAnim==0){iniTimeAnim=timeAct;}
		elapsed = timeAct - iniTimeAnim;
		
		if (elapsed > time)
		{
			iniTimeAnim=0;
			destAlpha=maxAlpha;
			status++;
		}
		else
		{
			destAlpha=Easing.easeOutQuad(elapsed, minAlpha, maxAlpha, time);
		}
		return destAlpha;
	}
	
	
	public void preRenderObject(float[] modelViewMatrixParent,
			CalendarioRenderer theRenderer, float alphaChannelParent,
			boolean appendedToMarker, boolean isPicking, boolean drawInOrder) 
	{
		long timeAct=System.currentTimeMillis();
		
		if(initing)
		{
			// Nothing changes during the first second after initMes.
			if(timeAct>=timeIniting+1000)
			{
				switch (status) {
					case 0:
						objetosInternos.get(0).updateTransform(TRANS_TYPE.TRANS_ROTATE, 0, 0, 0, 1, 0, calcRotation());
						break;
		
					case 1:
						float actAlpha=calcAlpha();
						// Each faded child is made visible on the first frame of its stage, before
						// its alpha is set.
						if(!objetosInternos.get(1).visibility)
						{
							objetosInternos.get(1).visibility=true;
						}
						objetosInternos.get(1).alphaChannel=actAlpha;
						break;
						
					case 2:
						actAlpha=calcAlpha();
						if(!objetosInternos.get(2).visibility)
						{
							objetosInternos.get(2).visibility=true;
						}
						objetosInternos.get(2).alphaChannel=actAlpha;
						break;
						
					case 3:
						actAlpha=calcAlpha();
						if(!objetosInternos.get(3).visibility)
						{
							objetosInternos.get(3).visibility=true;
						}
						objetosInternos.get(3).alphaChannel=actAlpha;
						break;
	
					case 4:
						actAlpha=calcAlpha();
						if(!objetosInternos.get(4).visibility)
						{
							objetosInternos.get(4).visibility=true;
						}
						objetosInternos.get(4).alphaChannel=actAlpha;
						break;
						
					case 5:
						initing=false;
						break;
				} 
			}
		}
		
	}
	
	public void initMes()
	{
		Log.e("initMes", "initMes dfeb");
		inited=true;
		initing=true;
		mySounds[0] = new MyMediaPlaySound(actividadMain);
		mySounds[0].playAtLoad=true;
		mySounds[0].loadFile("audio/violin.mp3");
		timeIniting=System.currentTimeMillis();
	}
	
	/**
	 * Returns to the state before the entry animation: stage 0 with cleared clocks, child 0
	 * rotated back to 0, children 1 to 4 hidden at alpha 0 and the sound released. A later initMes
	 * therefore replays the whole sequence.
	 */
	public void deinitMes()
	{
		Log.e("deinitMes", "deinitMes dfeb");
		inited=false;
		initing=false;
		status=0;
		timeIniting=0;
		iniTimeAnim=0;
		
		objetosInternos.get(0).updateTransform(TRANS_TYPE.TRANS_ROTATE, 0, 0, 0, 1, 0, 0);
		objetosInternos.get(1).visibility=false;
		objetosInternos.get(1).alphaChannel=0;
		
		objetosInternos.get(2).visibility=false;
		objetosInternos.get(2).alphaChannel=0;
		
		objetosInternos.get(3).visibility=false;
		objetosInternos.get(3).alphaChannel=0;
		
		objetosInternos.get(4).visibility=false;
		objetosInternos.get(4).alphaChannel=0;
		
		//Clear Audio
        for (int i = 0; i < MAX_AUDIO; i++)
        {
        	if (mySounds[i] != null)
        	{
        		mySounds[i].release();
        		mySounds[i] = null;
        	}
        }
	}

}
