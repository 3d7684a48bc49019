/*
 * Runs a timed tapping game on a 4 by 4 grid. While status is 2, preRenderObject spawns aliens
 * into free cells on a timer that shortens as play goes on, and each alien counts down its own
 * lifetime, dropping in value as it ages. A kill through mataMarciano scores the alien's current
 * value, and an alien whose lifetime runs out costs a life through muereMarciano. status becomes 1
 * in initMes or setAccion(1), 2 in initJuego, 3 when the game ends, and 0 again in deinitMes. The
 * inner alien class reads and writes this object's matrizJuego, deletingMarciano, status and
 * timeVidaMarciano, and the clearing loops always keep child 0.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

import java.util.Random;

public class obj3DAgostoJuego extends Object3D {
	/**
	 * Aliens spawn and age only while this is 2.
	 */
	public int status;
	public boolean inited=false;
	/**
	 * Lives left, reset to 3 by initJuego; the three life icons are objects 2 to 4 of scene 8.
	 */
	int vidas=3;
	int puntos=0;
	/**
	 * Lifetime in ms given to each new alien, recomputed every frame from the game's elapsed
	 * seconds.
	 */
	long timeVidaMarciano;
	/**
	 * Gap in ms between spawn rounds, shrinking the same way.
	 */
	long timeEntreMarciano;
	
	/**
	 * Lifetime falls from 4000 to 400 ms and the spawn gap from 500 to 50 ms.
	 */
	long maxTimeVidaMarciano=4000;
	long maxTimeEntreMarciano=500;
	long minTimeVidaMarciano=400;
	long minTimeEntreMarciano=50;
	
	/**
	 * Aliens still owed from the current spawn round; at most one is made per frame.
	 */
	int numMarcianosACrear;
	int maxMarcianosACrear=1;
	/**
	 * One entry per cell in row-major order; 1 marks an occupied cell, 0 a free one.
	 */
	int[] matrizJuego=new int[4*4];
	Random r=new Random();
	/**
	 * Live aliens on the grid; spawning stops at 16 so getHuecoVacio still has a free cell to
	 * find.
	 */
	int cantMarcianos=0;
	/**
	 * Start of the current game and the base for the difficulty ramp.
	 */
	long iniTimeJuego;
	
	private static int MAX_AUDIO=5; 
	/**
	 * Slots: 0 appear, 1 shot, 2 kill, 3 life lost, 4 game lost; initMes fills them and deinitMes
	 * releases them.
	 */
	public  MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];
	
	/**
	 * Set by an alien whose lifetime ran out, so that the next frame sweeps expired aliens.
	 */
	boolean deletingMarciano=false;
	Calendario actividadMain;


	public obj3DAgostoJuego(Shader objShader, int texture, float[] size,
			float[] position, float[] rotation, float alpha,
			boolean visible, boolean mustBlending, Calendario actividad,
			SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha, visible, mustBlending, actividad,
				vuforiaAppSess);
		status=0;
		actividadMain=actividad;
	}
	
	/**
	 * Draws random cells from 0 to 15 until it hits a free one, so it needs at least one free cell
	 * before it can return.
	 */
	public int getHuecoVacio()
	{
		int posibleHueco;
		do
		{
			posibleHueco=r.nextInt((15-0) + 1) + 0;
		}
		while(matrizJuego[posibleHueco]!=0);
		
		return posibleHueco;
	}
	
	/**
	 * Maps a cell to the centre of its square on a board from -63 to 63 split into 31.5-unit
	 * squares. For cell 6, fila is 1 and columna is 2, which gives x 15.75 and y -15.75.
	 */
	public float[] getPositionFromHueco(int numHueco)
	{
		float iniY=-63f;
		float iniX=-63f;
		
		//primero la Y que depende de la fila
		int fila=(int)Math.floor(numHueco/4);
		float destY=iniY+fila*31.5f+15.75f;
		
		//ahora X depende de la columna
		int columna=numHueco-fila*4;
		float destX=iniX+columna*31.5f+15.75f;
		
		return new float[]{destX,destY};
	}
	
	public void createMarciano()
	{
		if(this.status==2)
		{			
			// The cell is claimed before the alien is built, so no later spawn can pick it.
			int huecoDestino=getHuecoVacio();
			
			matrizJuego[huecoDestino]=1;
			
			float posiciones[]=getPositionFromHueco(huecoDestino);
			
			//primero creamos el Objeto 3D de Marciano
			obj3DAgostoMarciano objetoMarciano = new obj3DAgostoMarciano(ARActivity.mRenderer.shaderObjTextureAnim, ARActivity.mRenderer.mTextures.get(15).mTextureID[0], new float[]{31.5f,31.5f,1f}, new float[]{posiciones[0],posiciones[1],0.5f}, new float[]{0f,0f,0f,0f}, 1.0f,true,true,ARActivity,vuforiaAppSession);
			// The alien is one cell in size, uses texture 15 and keeps the current
			// timeVidaMarciano as its lifetime; its sprite sheet is three frames wide and starts
			// at frame 0.
			objetoMarciano.setForma(ARActivity.mRenderer.formas3D.get(1));
			objetoMarciano.setSpriteSize(new float[]{3f,1f});
			objetoMarciano.setSpritePos(new float[]{0f,0f});
			
			
			this.addObject(objetoMarciano);
			
			// Recorded so that a kill or an expiry can free the same cell.
			objetoMarciano.posMarciano=huecoDestino;
			
			if(mySounds[0]!=null)
			{
				mySounds[0].stop();
				mySounds[0].play();
			}
			
			cantMarcianos++;
		}
	}
	
	/**
	 * numMarciano is an index into objetosInternos. The alien's current pointValue (100, 50 or 20
	 * by age) is added to the score, its cell is freed and the new score is shown.
	 */
	public void mataMarciano (int numMarciano)
	{
		if(this.status==2)
		{
			obj3DAgostoMarciano objetoMarciano=(obj3DAgostoMarciano)objetosInternos.get(numMarciano);
			puntos=puntos+objetoMarciano.pointValue;
			
			matrizJuego[objetoMarciano.posMarciano]=0;
			objetosInternos.remove(objetoMarciano);
			
			cantMarcianos--;
			
			ARActivity.setActionHelper(ARActivity.getResources().getString(R.string.puntos)+" "+puntos);
			
			if(mySounds[2]!=null)
			{
				mySounds[2].stop();
				mySounds[2].play();
			}
		}
	}
	
	/**
	 * Handles an alien whose lifetime ran out. It frees the cell, removes the alien and takes a
	 * life, hiding life icons 4, 3 and 2 as lives drop to 2, 1 and 0. At 0 the lost sound plays
	 * and deinitJuego ends the game; the method acts only while sound slot 0 is loaded.
	 */
	public void muereMarciano (int numMarciano)
	{
		if(mySounds[0]!=null)
		{
			obj3DAgostoMarciano objetoMarciano=(obj3DAgostoMarciano)objetosInternos.get(numMarciano);
			matrizJuego[objetoMarciano.posMarciano]=0;
			objetosInternos.remove(numMarciano);
			cantMarcianos--;
			
			vidas--;
			
			if(mySounds[3]!=null)
			{
				mySounds[3].stop();
				mySounds[3].play();
			}
			
			if(vidas==2)
			{
				Object3D vida3 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(4);
				vida3.visibility=false;
			}
			
			if(vidas==1)
			{
				Object3D vida2 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(3);
				vida2.visibility=false;
			}
			
			if(vidas==0)
			{
				//perdiste
				Object3D vida1 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(2);
				vida1.visibility=false;
				
				mySounds[4].play();
				deinitJuego();
			}
			
		}
	}
	
	/**
	 * Starts or restarts a game. It resets lives, score, timers, spawn count and grid, shows all
	 * life icons and drops every child after index 0, including the images left by deinitJuego.
	 */
	public void initJuego()
	{
		Log.e("initJuego", "initJuego");
		status=2;
		// Zero makes the next preRenderObject restart the spawn timer from that frame.
		iniTimeAnim=0;
		
		vidas=3;
		puntos=0;
		
		Object3D vida1 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(2);
		Object3D vida2 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(3);
		Object3D vida3 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(4);

		vida1.visibility=true;
		vida2.visibility=true;
		vida3.visibility=true;
		
		numMarcianosACrear=0;
		maxMarcianosACrear=1;
		
		timeVidaMarciano=maxTimeVidaMarciano;
		timeEntreMarciano=maxTimeEntreMarciano;
		
		for(int i=0;i<4*4;i++)
		{
			matrizJuego[i]=0;
		}
		
		cantMarcianos=0;
		
		deletingMarciano=false;
		
		int cantidadAborrar=this.objetosInternos.size();
		
		// Removing index 1 size-1 times empties everything after child 0 without shifting indexes
		// mid-loop.
		for(int i=1;i<cantidadAborrar;i++)
		{
			this.objetosInternos.remove(1);
		}
		
		iniTimeJuego=System.currentTimeMillis();
		
		ARActivity.setActionHelper(ARActivity.getResources().getString(R.string.puntos)+" "+puntos);
	}
	
	/**
	 * Ends the game with status 3. It clears every child after index 0, adds the restart, close
	 * and lost images as children 1 to 3, then hides all life icons.
	 */
	public void deinitJuego()
	{
		Log.e("deinitJuego", "deinitJuego");
		status=3;
		
		int cantidadAborrar=this.objetosInternos.size();
		
		for(int i=1;i<cantidadAborrar;i++)
		{
			this.objetosInternos.remove(1);
		}
		
		Object3D objetoCerrar = new Object3D(ARActivity.mRenderer.shaderObjTexture, ARActivity.mRenderer.mTextures.get(16).mTextureID[0], new float[]{20f,20f,1f}, new float[]{20f,-35f,0.5f}, new float[]{0f,0f,0f,0f}, 1.0f,true,true,ARActivity,vuforiaAppSession);
		objetoCerrar.setForma(ARActivity.mRenderer.formas3D.get(1));
		
		Object3D objetoReempezar = new Object3D(ARActivity.mRenderer.shaderObjTexture, ARActivity.mRenderer.mTextures.get(17).mTextureID[0], new float[]{20f,20f,1f}, new float[]{-20f,-35f,0.5f}, new float[]{0f,0f,0f,0f}, 1.0f,true,true,ARActivity,vuforiaAppSession);
		objetoReempezar.setForma(ARActivity.mRenderer.formas3D.get(1));
		
		Object3D objetoPerdido = new Object3D(ARActivity.mRenderer.shaderObjTexture, ARActivity.mRenderer.mTextures.get(18).mTextureID[0], new float[]{80f,37.7f,1f}, new float[]{0f,10f,0.5f}, new float[]{0f,0f,0f,0f}, 1.0f,true,true,ARActivity,vuforiaAppSession);
		objetoPerdido.setForma(ARActivity.mRenderer.formas3D.get(1));
		
		
		this.addObject(objetoReempezar);
		this.addObject(objetoCerrar);
		this.addObject(objetoPerdido);
		
		Object3D vida3 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(4);
		vida3.visibility=false;
		
		Object3D vida2 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(3);
		vida2.visibility=false;
		
		Object3D vida1 = ARActivity.mRenderer.scenes.get(8).objetosEscena.get(2);
		vida1.visibility=false;
		
		ARActivity.lightActionHelper();
	}
	
	
	/**
	 * Action 1 sets status 1 and action 0 starts a new game; any other value is ignored.
	 */
	public void setAccion(int numAccion)
	{
		Log.e("setAccion", "numAccion="+numAccion);
		
		if(numAccion==1){status=1;}else if(numAccion==0){initJuego();}
	}
	
	/**
	 * On each frame while playing, this runs the spawn timer, sweeps expired aliens, retunes the
	 * difficulty from elapsed seconds and makes at most one pending alien.
	 */
	public void preRenderObject(float[] modelViewMatrixParent,
			CalendarioRenderer theRenderer, float alphaChannelParent,
			boolean appendedToMarker, boolean isPicking, boolean drawInOrder) 
	{
		
		if(this.status==2)
		{
			long timeAct=System.currentTimeMillis();
			
			if(iniTimeAnim==0){	iniTimeAnim=timeAct; }								

			//cuando finaliza la animación tiene que crear un nuevo marciano
			float elapsed= timeAct-iniTimeAnim;
			if (elapsed > timeEntreMarciano)
			{
				// nextInt(max) + 1 yields 1 to maxMarcianosACrear; with a max of 3 the result is
				// 1, 2 or 3. Any aliens still owed from the last round are replaced.
				numMarcianosACrear=r.nextInt((maxMarcianosACrear-1) + 1) + 1;
				
				iniTimeAnim=0;
			}
			
			
			//borramos el marciano
			if(deletingMarciano)
			{
				// Cleared before the sweep so that an alien expiring later sets it again.
				deletingMarciano=false;
				// Removes every alien whose lifetime has run out, wherever it sits after the retained
				// child 0; the loop stops once the last life is lost and deinitJuego empties the list.
				for(int i=objetosInternos.size()-1;i>0 && status==2;i--)
				{
					if(objetosInternos.get(i) instanceof obj3DAgostoMarciano && !((obj3DAgostoMarciano)objetosInternos.get(i)).alive)
					{
						muereMarciano(i);
					}
				}
			}
			
			
			int elapsedTotInt=(int)Math.floor((timeAct-iniTimeJuego)/1000f);
			
			timeVidaMarciano=5000;
			
			// With integer division these come to 3600/30 = 120 and 450/30 = 15.
			int incrementalTimeVida=Math.round((maxTimeVidaMarciano-minTimeVidaMarciano)/30);
			
			int incrementalTimeEntre=Math.round((maxTimeEntreMarciano-minTimeEntreMarciano)/30);
			
			
			// Both fall per whole second s: lifetime is 4000 - 120*s/4 and the gap is 500 -
			// 15*s/4. At s = 20 that gives 3400 and 425 ms, and both reach their minimums at s =
			// 120.
			timeVidaMarciano=maxTimeVidaMarciano-(((incrementalTimeVida*elapsedTotInt)/4));
			timeEntreMarciano=maxTimeEntreMarciano-(((incrementalTimeEntre*elapsedTotInt)/4));
			
			if(timeVidaMarciano<minTimeVidaMarciano){timeVidaMarciano=minTimeVidaMarciano;}
			if(timeEntreMarciano<minTimeEntreMarciano){timeEntreMarciano=minTimeEntreMarciano;}
			
			//ahora vemos cuantos marcianos puede crear a la vez
			if(elapsedTotInt>10 && elapsedTotInt<30){maxMarcianosACrear=2;}else if(elapsedTotInt>30){maxMarcianosACrear=3;}
			
			// A round allows 2 aliens after 10 s and 3 after 30 s; at exactly 30 s the previous
			// value stays.
			if (numMarcianosACrear > 0 && cantMarcianos<16)
			{
				this.createMarciano();
				numMarcianosACrear--;
			}
		}
	}
	
	/**
	 * Sets status 1, loads the five sounds and shows the helper with the start text; play begins
	 * only when setAccion(0) calls initJuego.
	 */
	public void initMes()
	{
		Log.e("initMes", "initMes agosto");
		status=1;
		inited=true;
		
		//we now init the audios for this obj3D
		mySounds[0] = new MyMediaPlaySound(actividadMain);
		mySounds[0].loadFile("audio/agosto_aparece.mp3");
		
		mySounds[1] = new MyMediaPlaySound(actividadMain);
		mySounds[1].loadFile("audio/agosto_disparo.mp3");
		
		mySounds[2] = new MyMediaPlaySound(actividadMain);
		mySounds[2].loadFile("audio/agosto_mata.mp3");
		
		mySounds[3] = new MyMediaPlaySound(actividadMain);
		mySounds[3].loadFile("audio/agosto_quita_vida.mp3");
		
		mySounds[4] = new MyMediaPlaySound(actividadMain);
		mySounds[4].loadFile("audio/perdido.mp3");
		
		
		ARActivity.appearActionHelper();
		ARActivity.setActionHelper(ARActivity.getResources().getString(R.string.ini_game));
		ARActivity.lightActionHelper();
		
	}
	
	/**
	 * Ends any game, then releases and clears every sound. It then sets status 0, overriding the 3
	 * left by deinitJuego, and hides the helper.
	 */
	public void deinitMes()
	{
		Log.e("deinitMes", "deinitMes agosto");
		inited=false;
		deinitJuego();
		
		//Clear Audio
        for (int i = 0; i < MAX_AUDIO; i++)
        {
        	if (mySounds[i] != null)
        	{
        		mySounds[i].release();
        		mySounds[i] = null;
        	}
        }
        
        status=0;
        
        ARActivity.disappearActionHelper();

	}
	
	/**
	 * One alien in one cell; it shares the enclosing game's fields and takes its lifetime from
	 * timeVidaMarciano when built.
	 */
	public class obj3DAgostoMarciano extends Object3D
	{
		boolean alive=true;
		int posMarciano;
		long myLifeTime;
		int pointValue=100;
		

		public obj3DAgostoMarciano(Shader objShader, int texture,
				float[] size, float[] position, float[] rotation, float alpha,
				boolean visible, boolean mustBlending, Calendario actividad,
				SampleApplicationSession vuforiaAppSess) 
		{
			super(objShader, texture, size, position, rotation, alpha, visible,
					mustBlending, actividad, vuforiaAppSess);
			
			iniTimeAnim=System.currentTimeMillis();
			myLifeTime=timeVidaMarciano;
		}
		
		/**
		 * While the game runs, the alien shows frame 1 worth 50 points past half its lifetime,
		 * then frame 2 worth 20 past three quarters, and past the full lifetime it is marked dead
		 * and flags the sweep. With a 4000 ms lifetime those steps fall at 2000, 3000 and 4000 ms.
		 */
		public void preRenderObject(float[] modelViewMatrixParent,
				CalendarioRenderer theRenderer, float alphaChannelParent,
				boolean appendedToMarker, boolean isPicking, boolean drawInOrder) 
				{
			long timeAct=System.currentTimeMillis();


			if(status==2 && alive)
			{
				float elapsed = timeAct-iniTimeAnim;
				
				// elapsed + life/2 > life is the same as elapsed > life/2; the next check
				// overrides this one once both hold.
				if(elapsed+(myLifeTime/2)>myLifeTime)
				{
					setSpritePos(new float[]{1.0f,0.0f});
					pointValue=50;
				}
				
				if(elapsed+(myLifeTime/4)>myLifeTime)
				{
					setSpritePos(new float[]{2.0f,0.0f});
					pointValue=20;
				}
				
				if(elapsed>myLifeTime)
				{
					alive=false;
					deletingMarciano=true;
					
				}
			}
		}
		
	}
	

}
