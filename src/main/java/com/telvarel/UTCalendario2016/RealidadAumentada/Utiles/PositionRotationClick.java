package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import android.util.DisplayMetrics;
import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.Vec2F;
import com.qualcomm.vuforia.Vec3F;
import com.qualcomm.vuforia.Vec4F;
import com.qualcomm.vuforia.VideoBackgroundConfig;

import java.util.ArrayList;

public class PositionRotationClick {
	
	/**
	 * The angles come from entries 8, 9 and 10 of the transposed inverse model-view, taking one
	 * asin per entry.
	 */
	public static float[] getCameraDir(Matrix44F modelViewMatrixOrig) 
	{
		Matrix44F invertedMatrix, transformMatrix;
		
		// Invertimos la matriz y la transponemos
		invertedMatrix = SampleMath.Matrix44FInverse(modelViewMatrixOrig);
		transformMatrix = SampleMath.Matrix44FTranspose(invertedMatrix);
		
		// The original matrix is column-major, so We pick up the
		// transposed matrix's columns lines:
		float nX = transformMatrix.getData()[8];
		float nY = transformMatrix.getData()[9];
		double anguloZ = Math.asin(transformMatrix.getData()[10]);
		float grados= (float) java.lang.Math.toDegrees(anguloZ);
		double anguloX = Math.asin(nX);
		float gradosx= (float) java.lang.Math.toDegrees(anguloX);
		double anguloy = Math.asin(nY);
		float gradosy= (float) java.lang.Math.toDegrees(anguloy);
		// Returned as {x, y, z} in whole degrees, each in [-90, 90]. An entry outside [-1, 1]
		// makes asin NaN, and Math.round turns NaN into 0.
		return new float[]{ Math.round(gradosx),Math.round( gradosy), Math.round(grados)};
		
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isTapOnScreenInsideTarget(float[] targetMatrixFloat, float x, float y, Calendario mActivity, CalendarioRenderer mRender, SampleApplicationSession vuforiaAppSession)
	{
		// Returns true only when the tap's intersection with the target's z=0 plane falls within
		// [-0.5, 0.5] in both x and y, bounds included.
		Matrix44F targetMatrix = new Matrix44F();
		targetMatrix.setData(targetMatrixFloat);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				
		Vec3F intersection = SampleMath.getPointToPlaneIntersection(SampleMath
				.Matrix44FInverse(vuforiaAppSession.getProjectionMatrix()),
				targetMatrix, dm.widthPixels, dm.heightPixels, new Vec2F(x,
						y),	new Vec3F(0, 0, 0), new Vec3F(0, 0, 1));

		Log.e("interseccion","0="+intersection.getData()[0]+ "  1="+intersection.getData()[1]);

		// The target returns as pose the center of the trackable. The following
		// if-statement simply checks that the tap is within this range
		if ((intersection.getData()[0] >= -0.5f)&& (intersection.getData()[0] <= 0.5f))
		{
			if ((intersection.getData()[1] >= -0.5f)&&(intersection.getData()[1] <= 0.5f))
			{
				// el plano tiene un rango [-0.5, 0.5] en sus ejes x e y
				return true;
			} else 
			{
				return false;
			}
		}
		
		return false;
		
	}

	@SuppressWarnings("deprecation")
	public static int isTapOnScreenInsideTargets(ArrayList<Object3D> objetosForClick, float xTap, float yTap, Calendario mActivity, CalendarioRenderer mRender, SampleApplicationSession vuforiaAppSession)
	{
		// Returns the index of the first object in list order whose plane is hit, not the nearest
		// one. Returns -1 for an empty list or when nothing is hit.
		int intersectionNumber = -1;
		// indice del primer objeto cuyo plano contiene el tap, -1 si ninguno
		Renderer mSampleAppRenderer;
		mSampleAppRenderer = Renderer.getInstance();
		
		// tamao de la pantalal(resolucion)
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		float RenderScreenWidth = 0;
		float RenderScreenHeight = 0;
				
		// ancho y lago de la pantalla (resolucion)
		RenderScreenWidth = mDisplayMetrics.widthPixels;
		RenderScreenHeight = mDisplayMetrics.heightPixels;
		
		// Divisin de la pantalla
		float normalizedRenderScreenWidth = RenderScreenWidth / 2f;
		float normalizedRenderScreenHeight = RenderScreenHeight / 2f;
		
		// Ancho y alto del area donde la camara se renderiza
		VideoBackgroundConfig config = mSampleAppRenderer.getVideoBackgroundConfig();
		float videoPlaybackWidth = config.getSize().getData()[0];
		float videoPlaybackHeight = config.getSize().getData()[1];
		
		// Maps the tap to device coordinates. With a 1080 px wide screen (centre 540) and a 1200
		// px wide video background (half 600), a tap at x=840 gives nX=(840-540)/600=0.5.
		float normalizedVideoPlaybackWidth = videoPlaybackWidth / 2f;
		float normalizedVideoPlaybackHeight = videoPlaybackHeight / 2f;
		
		Vec2F tapPoint = new Vec2F(xTap, yTap);
		Vec3F planeCenter = new Vec3F(0, 0, 0);
		Vec3F planeNormal = new Vec3F(0, 0, 1);
		
		// coordenadas del near a far plane, We use the start and end points
		// of the ray
		
		// normalizacion del punto de interseccion en el tap de la pantalla
		float nX = (tapPoint.getData()[0] - normalizedRenderScreenWidth)
				/ normalizedVideoPlaybackWidth;
		// Screen y grows downward while device y grows upward, hence the sign flip.
		float nY = (tapPoint.getData()[1] - normalizedRenderScreenHeight)
				/ normalizedVideoPlaybackHeight * -1.0f; // Y invertido
		
		// The same screen point on the near (z=-1) and far (z=1) clip planes gives the two ends of
		// the ray.
		Vec4F nearPlanePoint = 	new Vec4F(nX, nY, -1.0f, 1.f);
		Vec4F farPlanePoint = 	new Vec4F(nX, nY, 1.0f, 1.f);
		
		Matrix44F inverseProjMatrix = SampleMath.Matrix44FInverse(vuforiaAppSession.getProjectionMatrix());
		Vec4F pointOnNearPlane = SampleMath.Vec4FTransform(nearPlanePoint,inverseProjMatrix);
		Vec4F pointOnFarPlane = SampleMath.Vec4FTransform(farPlanePoint,inverseProjMatrix);
		
		// Dividing by w turns the unprojected points into camera-space positions.
		pointOnNearPlane = SampleMath.Vec4FDiv(pointOnNearPlane,	pointOnNearPlane.getData()[3]);
		pointOnFarPlane = SampleMath.Vec4FDiv(pointOnFarPlane,pointOnFarPlane.getData()[3]);
		
		// recorre los objetos clicables
		for (int i=0;i<objetosForClick.size();i++)
		{
			
			Matrix44F targetMatrix = new Matrix44F();
			targetMatrix.setData(objetosForClick.get(i).getModelViewMatrix());
		
		// Each object's inverse model-view brings the ray into that object's space, where its
		// plane is z=0 with normal (0,0,1).
		Matrix44F	invModelViewMatrix = SampleMath.Matrix44FInverse(targetMatrix);
		
			// us invModelView to bring the ray into the object coordinte system.
		Vec4F rayStartProjected = SampleMath.Vec4FTransform(pointOnNearPlane,invModelViewMatrix);
		Vec4F rayEndProjected = SampleMath.Vec4FTransform(pointOnFarPlane,invModelViewMatrix);
		
		Vec3F mLineStart = new Vec3F();
		Vec3F mLineEnd = new Vec3F();
		Vec3F mIntersection = new Vec3F();
		
		mLineStart = new Vec3F(rayStartProjected.getData()[0],rayStartProjected.getData()[1], rayStartProjected.getData()[2]);
		mLineEnd = new Vec3F(rayEndProjected.getData()[0],rayEndProjected.getData()[1], rayEndProjected.getData()[2]);
		mIntersection=SampleMath.linePlaneIntersection(mLineStart, mLineEnd,planeCenter, planeNormal);
		
		// A hit only if the point lies in the unit square centred on the object, bounds included.
		if ((mIntersection.getData()[0] >= -0.5f)&& (mIntersection.getData()[0] <= 0.5f))
		{
			if ((mIntersection.getData()[1] >= -0.5f)&&(mIntersection.getData()[1] <= 0.5f))
			{
				intersectionNumber = i;
				break;
			}
		}
		
		
	}
		
		return intersectionNumber;

}
}
