/*
 * Drives one animated letter in an augmented-reality scene: after initLetra, each frame's call to
 * calculaMatrixObject first fades its obj3DLetraIn children in one after another, then plays a
 * 2000 ms bounce "opening" that moves them from origin to end positions, then returns the
 * model-view-projection matrix. The status field records the phase (0 opening, 1 opened, 2
 * settled), and the drag deltas mDeltaX/mDeltaY are read and cleared by that same per-frame call.
 * startEnd makes the last drag decay instead of stopping dead. initLetra must run before any
 * frame, because it creates the two sounds the frame code plays, and deinitLetra releases them.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.opengl.Matrix;
import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

import java.util.Arrays;

public class obj3DLetra extends Object3D {
	private static int MAX_AUDIO = 2;
	public float mPreviousX = -1;
	public float mPreviousY = -1;
	/**
	 * Phase flag: initLetra sets 0, calcApertura sets 1 when the opening ends, and
	 * calculaMatrixObject sets 2 once 700 ms more have passed.
	 */
	public int status = 0;
	public float mDeltaX = 0;
	public float mDeltaY = 0;
	/**
	 * Last non-zero per-frame drag angles, kept so that after startEnd the rotation can keep going
	 * and slow down instead of stopping at once.
	 */
	float lastDeltaX = 0, lastDeltaY = 0;
	public boolean ending = false;
	public float myRotationX = 0;
	public float myRotationY = 0;
	public float myRotationZ = 0;
	/**
	 * Rotation from this frame's drag only; it is rebuilt from identity every frame.
	 */
	private final float[] mCurrentRotation = new float[16];
	private float[] mTemporaryMatrix = new float[16];
	/**
	 * Sum of all drag rotations so far; initLetra resets it to identity.
	 */
	private final float[] mAccumulatedRotation = new float[16];
	public boolean inited = false;
	public boolean initing = false;
	long timeInit;
	long iniTimeHelper = 0;
	/**
	 * Scale interpolated from minScale to maxScale during the opening; the result also drives the
	 * children's positions, so 0 means origin and 1 means end.
	 */
	float minScale = 0, actScale = 0.0f, maxScale = 1.0f;
	public MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];
	boolean firstSound = true;
	float minA = 0, maxA = 1;
	Calendario actividadMain;

	public obj3DLetra(Shader objShader, int texture, float[] size,
			float[] position, float[] rotation, float alpha, boolean visible,
			boolean mustBlending, Calendario actividad,SampleApplicationSession vuforiaAppSess) {
		super(objShader, texture, size, position, rotation, alpha, visible,
				mustBlending, actividad,vuforiaAppSess);
		actividadMain = actividad;
	}
	
	
	//inicializa la letra, pone todo en valores iniciales y aplica transparencia a los objetos interiores
	public void initLetra() {
		status = 0;
		inited = true;
		initing = true;
		mPreviousX = -1;
		mPreviousY = -1;
		mDeltaX = 0;
		mDeltaY = 0;
		lastDeltaX =0;
		lastDeltaY = 0;
		ending = false;
		myRotationX = 0;
		myRotationY = 0;
		myRotationZ = 0;
		iniTimeHelper=0;
		iniTimeAnim=0;
		Matrix.setIdentityM(mAccumulatedRotation, 0);
		timeInit = System.currentTimeMillis();
		for (int i = 0; i < objetosInternos.size(); i++) {
			obj3DLetraIn objEsc = (obj3DLetraIn) objetosInternos.get(i);
			// -1 marks a child whose target alpha has not been captured yet, so only the first
			// initLetra stores its alphaChannel; later calls keep that value even after the child
			// was faded to 0.
			if (objEsc.destAlpha == -1)
				objEsc.destAlpha = objEsc.alphaChannel;
			// Children start fully transparent and hidden so the staggered fade-in in
			// calculaMatrixObject can reveal them.
			objEsc.updateTransparency(0);
			objEsc.initAppearTime=0;
			objEsc.visibility=false;
		}
		mySounds[0] = new MyMediaPlaySound(actividadMain);
		mySounds[0].loadFile("audio/trozo_sale.mp3");
		mySounds[1] = new MyMediaPlaySound(actividadMain);
		mySounds[1].loadFile("audio/enero_arrastro.mp3");
		firstSound = true;
	}

	//desinicializa la letra, pone los flags necesarios y libera los audios
	public void deinitLetra() {
		inited = false;
		initing = false;
		for (int i = 0; i < MAX_AUDIO; i++) {
			if (mySounds[i] != null) {
				mySounds[i].release();
				mySounds[i] = null;
			}
		}
	}

	public float calcApertura(CalendarioRenderer theRenderer) {
		// Update time.
		long timeAct = System.currentTimeMillis();
		long time = 2000;
		float destScale;
		// If object scaling is not active, start a new scaling cycle from the
		// first frame and set the end time.
		if (iniTimeAnim == 0) {
			iniTimeAnim = timeAct;
		}
		float elapsed = (timeAct - iniTimeAnim);

		// Calculate the current scale based on how much time has passed in
		// relation
		// to the end time.
		if (elapsed > time) {
			iniTimeAnim = 0l;
			destScale = maxScale;
			initing = false;
			status = 1;

			iniTimeHelper = timeAct;
		} else {
			destScale = (float) Easing.easeOutBounce(elapsed, minScale, maxScale, time);
		}
		return destScale;
	}
	
	public float calcAlpha(obj3DLetraIn objEsc) {
		// Update time.
		long timeAct = System.currentTimeMillis();
		long time = 500;
		// If the appearing is not active, start a new cycle from the
		// first frame and set the end time.
		if (objEsc.initAppearTime == 0) {
			objEsc.initAppearTime = timeAct;
		}
		float elapsed = (timeAct - objEsc.initAppearTime);
		float destA;
		// Calculate the current alpha based on how much time has passed in
		// relation
		// to the end time.
		if (elapsed > time) {
			destA = maxA;
		} else {
			destA = Easing.easeOutBack(elapsed,minA,maxA,time);
		}
		return destA;
	}

	//calcula la matrix de transformacion para el objeto, lo rota y escala
	@Override
	public float[] calculaMatrixObject(float[] modelViewMatrixParent,
			CalendarioRenderer theRenderer, boolean appendedToMarker) {
		float[] objectMatrix = new float[16];
		float objectModelViewProjectionMatrixProj[];
		Matrix.setIdentityM(objectMatrix, 0);
		// iniTimeHelper is only non-zero after the opening, so status then becomes 2 on every
		// frame from 700 ms after it ended.
		if (iniTimeHelper != 0) {
			// cambiamos de estado para poder seguir colocando la letra en el
			// sitio correcto
			if (System.currentTimeMillis() > iniTimeHelper + 700) {
				status = 2;
			}
		}
		if (initing) {
			Log.e("initing", "initing");
			float destScale = 0;
			//Dejamos que el haya entrado en el track y haya esperado un poco
			if(System.currentTimeMillis() > timeInit+6000){
				if (mySounds[1].playing == false && firstSound) {
					mySounds[1].play();
					firstSound = false;
				}
				destScale = calcApertura(theRenderer);
			}else{
				// Spreads the child appearances over 5000 ms: with 5 children step is 1000, so
				// child 0 appears at once and child 4 at 4000 ms, before the 6000 ms opening.
				int cantObj = objetosInternos.size(),step = 5000 / cantObj;
				
				for (int i = 0; i < objetosInternos.size(); i++) {
					obj3DLetraIn objEsc = (obj3DLetraIn) objetosInternos.get(i);
					if(System.currentTimeMillis() > timeInit + (step*i)){
						//arrancando
						if(objEsc.visibility == false){
							objEsc.visibility = true;
							// Stopping first restarts the sound from the start for each child that
							// appears, even if the last one is still playing.
							mySounds[0].stop();
							mySounds[0].play();
						}
						// Alpha is the eased factor from calcAlpha times the child's captured
						// destAlpha, so each child ends at its own original transparency.
						objEsc.updateTransparency(calcAlpha(objEsc) * objEsc.destAlpha);
					}
					
				}
				
			}
			Log.e("initing", "scaling " + destScale);
			scaleChildrens(destScale);
			// The pinch-scale factor is kept one above the opening scale, so it goes from 1 to
			// about 2 as the letter opens.
			theRenderer.RAActivity.mScaleListener.mScaleFactor = 1.0f
					+ destScale;
			actScale = destScale;
		}
		// Extra transforms are applied in list order before position, rotation and size, so they
		// act in the object's outer frame.
		for (int i = 0; i < listadoTransformaciones.size(); i++) {
			objTransformaciones transfObj = listadoTransformaciones.get(i);
			switch (transfObj.tipoTrans) {
			case TRANS_SCALE:
				Matrix.scaleM(objectMatrix, transfObj.offSet, transfObj.xValue,
						transfObj.yValue, transfObj.zValue);
				break;
			case TRANS_ROTATE:
				Matrix.rotateM(objectMatrix, transfObj.offSet, transfObj.angle,
						transfObj.xValue, transfObj.yValue, transfObj.zValue);
				break;
			case TRANS_TRANSLATE:
				Matrix.translateM(objectMatrix, transfObj.offSet,
						transfObj.xValue, transfObj.yValue, transfObj.zValue);
				break;
			default:
				break;
			}
		}

		// Apply normal local transformation.
		Matrix.translateM(objectMatrix, 0, myPosition[0], myPosition[1],
				myPosition[2]);
		// myRotation holds angle then axis; an all-zero axis (as recalcRotation gives for no
		// rotation) is skipped, since rotateM needs a non-zero axis to normalise.
		if (myRotation[1] != 0 || myRotation[2] != 0 || myRotation[3] != 0) {
			Matrix.rotateM(objectMatrix, 0, myRotation[0], myRotation[1],
					myRotation[2], myRotation[3]);
		}

		// While dragging, this frame's deltas rotate about Y (horizontal drag) then X (vertical
		// drag), and any non-zero one is kept for the decay after startEnd.
		if (ending == false) {
			Matrix.setIdentityM(mCurrentRotation, 0);
			Matrix.rotateM(mCurrentRotation, 0, mDeltaX, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(mCurrentRotation, 0, mDeltaY, 1.0f, 0.0f, 0.0f);
			if (mDeltaX != 0)
				lastDeltaX = mDeltaX;
			if (mDeltaY != 0)
				lastDeltaY = mDeltaY;
		} else {
			// Decay removes 5% per frame and snaps values under 0.5 in size to 0: a last drag of
			// 10 degrees falls below 0.5 after 59 frames, and when both axes reach 0, ending
			// clears itself.
			lastDeltaX -= lastDeltaX * 0.05f;
			lastDeltaY -= lastDeltaY * 0.05f;
			Matrix.setIdentityM(mCurrentRotation, 0);
			Matrix.rotateM(mCurrentRotation, 0, lastDeltaX, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(mCurrentRotation, 0, lastDeltaY, 1.0f, 0.0f, 0.0f);
			if (lastDeltaX < 0.5 && lastDeltaX > 0)
				lastDeltaX = 0;
			else if (lastDeltaX > -0.5 && lastDeltaX < 0)
				lastDeltaX = 0;
			if (lastDeltaY < 0.5 && lastDeltaY > 0)
				lastDeltaY = 0;
			else if (lastDeltaY > -0.5 && lastDeltaY < 0)
				lastDeltaY = 0;

			if (lastDeltaX == 0 && lastDeltaY == 0)
				ending = false;
		}

		// Deltas are used once per frame, so a drag value is never applied twice.
		mDeltaX = 0;
		mDeltaY = 0;

		// Multiply the current rotation by the accumulated rotation, and then
		// set the accumulated rotation to the result.
		Matrix.multiplyMM(mTemporaryMatrix, 0, mCurrentRotation, 0,
				mAccumulatedRotation, 0);
		System.arraycopy(mTemporaryMatrix, 0, mAccumulatedRotation, 0, 16);

		// Rotate the object taking the overall rotation into account.
		Matrix.multiplyMM(mTemporaryMatrix, 0, objectMatrix, 0,
				mAccumulatedRotation, 0);
		System.arraycopy(mTemporaryMatrix, 0, objectMatrix, 0, 16);

		// Size scaling comes last, so it does not stretch the translation or rotation.
		Matrix.scaleM(objectMatrix, 0, mySize[0], mySize[1], mySize[2]);

		objectModelViewProjectionMatrixProj = new float[16];
		float[] objectModelViewMatrix = new float[16];
		// Calculate full matrix.
		Matrix.multiplyMM(objectModelViewMatrix, 0, modelViewMatrixParent, 0,
				objectMatrix, 0);
		modelViewMatrix = objectModelViewMatrix;

		Matrix.multiplyMV(mObjPosInWorldSpace, 0, objectMatrix, 0,
				mObjPosInModelSpace, 0);
		Matrix.multiplyMV(mObjPosInEyeSpace, 0, modelViewMatrixParent, 0,
				mObjPosInWorldSpace, 0);

		// The camera projection from the tracking session is applied last, giving projection times
		// parent times object.
		Matrix.multiplyMM(objectModelViewProjectionMatrixProj, 0,
				vuforiaAppSession.getProjectionMatrix().getData(), 0,
				objectModelViewMatrix, 0);

		return objectModelViewProjectionMatrixProj;
	}

	public void startEnd() {
		ending = true;
	}
	
	//escala los objetos hijos y les cambia la posicion en funcion de la escala dada
	public void scaleChildrens(float scale) {
		for (int i = 0; i < objetosInternos.size(); i++) {
			obj3DLetraIn objEsc = (obj3DLetraIn) objetosInternos.get(i);
			objEsc.setPosFromScale(scale);
		}
	}

	// MATRIX ROTATIONS!!

	@Override
	public void updateAngle(float[] rotation) {
		// Splits angle-axis [angle, x, y, z] into per-axis angles, so [90, 0, 1, 0] gives Y = 90
		// and X = Z = 0.
		myRotation = rotation;
		myRotationX = rotation[0] * rotation[1];
		myRotationY = rotation[0] * rotation[2];
		myRotationZ = rotation[0] * rotation[3];

	}

	public void addXRotation(float rotation) {
		myRotationX += rotation;
		// Keeps the angle in 0 to under 360 for steps smaller than a full turn: 350 + 20 gives 10,
		// 0 - 10 gives 350, and exactly 360 becomes 0.
		if (myRotationX > 360)
			myRotationX -= 360;
		else if (myRotationX < 0)
			myRotationX += 360;
		else if (myRotationX == 360)
			myRotationX = 0;
		recalcRotation();
	}

	public void addYRotation(float rotation) {
		myRotationY += rotation;
		if (myRotationY > 360)
			myRotationY -= 360;
		else if (myRotationY < 0)
			myRotationY += 360;
		else if (myRotationY == 360)
			myRotationY = 0;
		recalcRotation();
	}

	public void addZRotation(float rotation) {
		myRotationZ += rotation;
		if (myRotationZ > 360)
			myRotationZ -= 360;
		else if (myRotationZ < 0)
			myRotationZ += 360;
		else if (myRotationZ == 360)
			myRotationZ = 0;
		recalcRotation();
	}

	public void recalcRotation() {
		Log.e("MyrotationPrev", Arrays.toString(myRotation));
		Log.e("recalcRotation", myRotationX + " " + myRotationY + " "
				+ myRotationZ);
		// Turns the per-axis angles back into angle-axis form by dividing by the largest: X 0, Y
		// 90, Z 45 gives [90, 0, 1, 0.5]; if no angle is positive it becomes all zeros, which
		// calculaMatrixObject skips.
		float maxRotation = Math.max(myRotationX, myRotationY);
		maxRotation = Math.max(myRotationZ, maxRotation);
		if (maxRotation > 0)
			myRotation = new float[] { maxRotation, myRotationX / maxRotation,
					myRotationY / maxRotation, myRotationZ / maxRotation };
		else
			myRotation = new float[] { 0, 0, 0, 0 };
		ARActivity.setActionHelper(myRotation[0] + " " + myRotation[1] + " "
				+ myRotation[2] + " " + myRotation[3] + " " + myRotationX + " "
				+ myRotationY + " " + myRotationZ);
		Log.e("MyrotationPost", Arrays.toString(myRotation));
	}

}
