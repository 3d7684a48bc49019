/*
 * Inner piece of a letter that keeps bobbing along Y while it is drawn, and moves between an
 * origin and an end position as its parent sets a scale through setPosFromScale. The bob is
 * multiplied by that same scale, so it stays still until the parent's opening starts.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;

import java.util.Random;

public class obj3DLetraIn extends Object3D {

	

	public obj3DLetraIn(Shader objShader, int texture,
			float[] size, float[] position, float[] rotation, float alpha,
			boolean visible, boolean mustBlending,
			Calendario actividad,SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha,
				visible, mustBlending, actividad,vuforiaAppSess);
		// Random start offset for the bob: nextInt(600) - 300 gives -300 to 299, so after the
		// division it is -3.00 to 2.99. The field r is already set here, because field
		// initialisers run right after super.
		actTrans =  r.nextInt(600) - 300;
		actTrans = actTrans/100.0f;
		Log.e("actTrans","actTrans="+actTrans);
		myPositionOrigin = position;
		// Adds the translate slot that preRenderObject updates every frame with the bob offset.
		addTransform(TRANS_TYPE.TRANS_TRANSLATE,0,0,0.0f,0.0f,0.0f,0.0f);
	}
	
	public long initAppearTime;
	float myPositionOrigin[] = new float[3];
	public float myPositionEnd[] = new float[3];
	public float brilloActual = 0.4f;
	Random r = new Random();
	
	
	public float maxTrans = 3;
	public int sentTrans = 1;
	public float actTrans = 0;
	public float actScale  = 0;
	public float destAlpha = -1;

	// oscila la posicion vertical del objeto entre -maxTrans y maxTrans
	@Override
	public void preRenderObject(float[] modelViewMatrixParent,CalendarioRenderer theRenderer,float alphaChannelParent,boolean appendedToMarker,boolean isPicking,boolean drawInOrder){
		// Moves 0.4 per frame and turns around once the value reaches plus or minus maxTrans:
		// going up from 2.8 gives 3.2, which turns it downward, so the peaks can overshoot 3
		// slightly.
		float nextY = actTrans;
		if(sentTrans == 1)
			nextY+=0.4f;
		else
			nextY-=0.4f;
		if(nextY >= maxTrans)
			sentTrans = 0;
		else if(nextY <= -maxTrans)
			sentTrans = 1;
		actTrans = nextY;
		// Scaling by actScale makes the bob zero before the opening and full size once the scale
		// reaches 1.
		updateTransform(TRANS_TYPE.TRANS_TRANSLATE,0,0,0,nextY*actScale,0.0f,0.0f);
	}
	
	public void setPosFromScale(float scale){
		actScale = scale;
		// Linear interpolation from origin to end: with origin x 0, end x 4 and scale 0.5 the x is
		// 2, and a bounce scale above 1 moves past the end.
		float distX=myPositionEnd[0] - myPositionOrigin[0],
				distY=myPositionEnd[1] - myPositionOrigin[1],
					distZ=myPositionEnd[2] - myPositionOrigin[2];
		float positionX = myPositionOrigin[0] + (distX * scale),
				positionY = myPositionOrigin[1] + (distY * scale),
					positionZ = myPositionOrigin[2] + (distZ * scale);
		updatePosition(new float[] { positionX,positionY,positionZ});
	}


}
