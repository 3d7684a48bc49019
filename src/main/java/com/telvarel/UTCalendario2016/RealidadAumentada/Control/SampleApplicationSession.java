/*
 * initAR starts InitVuforiaTask, whose background loop holds mShutdownLock while Vuforia
 * initializes. Its UI-thread completion initializes the trackers and starts LoadTrackerTask, which
 * loads the data set under the same lock, registers this object for updates and sends the single
 * onInitARDone report. startAR then relies on that setup for the camera and trackers. pauseAR and
 * resumeAR close and reopen the camera while mStarted stays set, and stopAR cancels pending tasks
 * and tears everything down in reverse order.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Control;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.Vec2I;
import com.qualcomm.vuforia.VideoBackgroundConfig;
import com.qualcomm.vuforia.VideoMode;
import com.qualcomm.vuforia.Vuforia;

/**
 * Sesión de realidad aumentada: inicializa Vuforia fuera del hilo de la UI, inicializa y carga los
 * trackers, abre la cámara con su fondo de vídeo y la matriz de proyección, y pasa cada actualización
 * del motor a la actividad (SampleApplicationControl).
 */
public class SampleApplicationSession implements Vuforia.UpdateCallbackInterface
{
	private static final String LOGTAG = "SampleAppSession";
	// Planos de recorte de la proyección, en las unidades de las poses (la página mide 434 x 552)
	private static final float NEAR_PLANE = 10.0f;
	private static final float FAR_PLANE = 5000.0f;

	private Activity mActivity;
	private SampleApplicationControl mSessionControl;

	private boolean mStarted = false;		// startAR hecho y aún sin stopAR
	/**
	 * Set only once the camera has started in startAR; stopCamera clears it, so stopping twice, or
	 * stopping a camera that never opened, does nothing.
	 */
	private boolean mCameraRunning = false;

	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private boolean mIsPortrait = false;

	private InitVuforiaTask mInitVuforiaTask;
	private LoadTrackerTask mLoadTrackerTask;
	// stopAR espera aquí a que acabe la inicialización o la carga en segundo plano antes de liberar.
	private final Object mShutdownLock = new Object();

	/**
	 * The camera last passed to startAR, so resumeAR reopens the same one.
	 */
	private int mCamera = CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT;
	private Matrix44F mProjectionMatrix;

	public SampleApplicationSession(SampleApplicationControl sessionControl)
	{
		mSessionControl = sessionControl;
	}

	/**
	 * Inicia la AR: Vuforia se inicializa en segundo plano, luego doInitTrackers y doLoadTrackersData, y al
	 * final onInitARDone (null o el error) en el hilo de la UI.
	 */
	public void initAR(Activity activity, int screenOrientation)
	{
		mActivity = activity;
		mActivity.setRequestedOrientation(screenOrientation);
		// Orientation and screen size are read here, before any camera exists, so
		// configureVideoBackground has them when startAR runs.
		updateActivityOrientation();
		storeScreenDimensions();
		mInitVuforiaTask = new InitVuforiaTask();
		mInitVuforiaTask.execute();
	}

	// Abre e inicia la cámara, configura el fondo de vídeo y la proyección, y arranca los trackers.
	public void startAR(int camera) throws SampleApplicationException
	{
		mCamera = camera;
		CameraDevice cameraDevice = CameraDevice.getInstance();
		// Each step needs the one before: the video mode is selected before
		// configureVideoBackground reads it, and the projection uses the started camera's
		// calibration. Any failure throws and leaves mStarted and mCameraRunning unchanged.
		if (!cameraDevice.init(camera))
			throw new SampleApplicationException(SampleApplicationException.CAMERA_INITIALIZATION_FAILURE,
					"Unable to open camera device: " + camera);
		if (!cameraDevice.selectVideoMode(CameraDevice.MODE.MODE_DEFAULT))
			throw new SampleApplicationException(SampleApplicationException.CAMERA_INITIALIZATION_FAILURE,
					"Unable to set video mode");
		configureVideoBackground();
		if (!cameraDevice.start())
			throw new SampleApplicationException(SampleApplicationException.CAMERA_INITIALIZATION_FAILURE,
					"Unable to start camera device: " + camera);
		setProjectionMatrix();
		// A tracker start failure is only logged; the camera still counts as running and mStarted
		// is set.
		if (!mSessionControl.doStartTrackers())
			Log.e(LOGTAG, "Failed to start the trackers");
		mCameraRunning = true;
		mStarted = true;
	}

	// Libera la cámara al salir la actividad de primer plano.
	public void pauseAR() throws SampleApplicationException
	{
		// mStarted stays true across the pause, which is how resumeAR knows to reopen the camera.
		if (mStarted)
			stopCamera();
		Vuforia.onPause();
	}

	// Vuelve a abrir la cámara si la AR estaba iniciada.
	public void resumeAR() throws SampleApplicationException
	{
		Vuforia.onResume();
		if (mStarted)
			startAR(mCamera);
	}

	// Detiene la AR: cámara y trackers, descarga el data set, libera los trackers y apaga Vuforia.
	public void stopAR() throws SampleApplicationException
	{
		// Una inicialización aún en curso ya no debe avisar a la actividad
		if (mInitVuforiaTask != null && mInitVuforiaTask.getStatus() != AsyncTask.Status.FINISHED)
			mInitVuforiaTask.cancel(true);
		// Cancelling cannot interrupt a load already inside doLoadTrackersData; the synchronized
		// block below waits for it to finish before unloading.
		if (mLoadTrackerTask != null && mLoadTrackerTask.getStatus() != AsyncTask.Status.FINISHED)
			mLoadTrackerTask.cancel(true);
		mInitVuforiaTask = null;
		mLoadTrackerTask = null;
		mStarted = false;
		stopCamera();
		synchronized (mShutdownLock)
		{
			// Both results are collected and Vuforia.deinit runs before either failure is thrown,
			// so a failed unload still deinitializes the trackers; when both fail, the unload
			// error is the one reported.
			boolean unloadTrackersResult = mSessionControl.doUnloadTrackersData();
			boolean deinitTrackersResult = mSessionControl.doDeinitTrackers();
			Vuforia.deinit();
			if (!unloadTrackersResult)
				throw new SampleApplicationException(SampleApplicationException.UNLOADING_TRACKERS_FAILURE,
						"Failed to unload trackers' data");
			if (!deinitTrackersResult)
				throw new SampleApplicationException(SampleApplicationException.TRACKERS_DEINITIALIZATION_FAILURE,
						"Failed to deinitialize trackers");
		}
	}

	// Tras un cambio de configuración se vuelven a medir la pantalla, el fondo de vídeo y la proyección.
	public void onConfigurationChanged()
	{
		updateActivityOrientation();
		storeScreenDimensions();
		// The video background and projection come from the open camera's video mode and
		// calibration, so they are rebuilt only while AR runs; otherwise startAR builds them later
		// from the new measurements.
		if (isARRunning())
		{
			configureVideoBackground();
			setProjectionMatrix();
		}
	}

	public Matrix44F getProjectionMatrix()
	{
		return mProjectionMatrix;
	}

	public boolean isARRunning()
	{
		return mStarted;
	}

	// Cada actualización del motor pasa a la actividad.
	@Override
	public void QCAR_onUpdate(State s)
	{
		// Updates arrive only after LoadTrackerTask has registered this session on a successful
		// load.
		mSessionControl.onQCARUpdate(s);
	}

	private void stopCamera()
	{
		if (mCameraRunning)
		{
			mSessionControl.doStopTrackers();
			CameraDevice.getInstance().stop();
			CameraDevice.getInstance().deinit();
			mCameraRunning = false;
		}
	}

	private void updateActivityOrientation()
	{
		Configuration config = mActivity.getResources().getConfiguration();
		mIsPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	private void storeScreenDimensions()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}

	/**
	 * El fondo de vídeo cubre la pantalla manteniendo la proporción de la cámara, centrado; lo que sobra
	 * queda fuera por un lado. En vertical la imagen de la cámara (apaisada) va girada: su ancho ocupa el
	 * alto de la pantalla.
	 */
	private void configureVideoBackground()
	{
		VideoMode vm = CameraDevice.getInstance().getVideoMode(CameraDevice.MODE.MODE_DEFAULT);
		float cameraWidth = mIsPortrait ? vm.mHeight : vm.mWidth;
		float cameraHeight = mIsPortrait ? vm.mWidth : vm.mHeight;
		// In portrait the camera's width and height swap. Example: video mode 640x480 on a
		// 1080x1920 portrait screen gives cameraWidth 480 and cameraHeight 640, so xSize = 480 *
		// 1920 / 640 = 1440 and ySize = 1920; 1440 is not below 1080, so 360 pixels fall outside
		// horizontally.
		int xSize = (int) (cameraWidth * mScreenHeight / cameraHeight);
		int ySize = mScreenHeight;
		// Fitting the height left the width short, so the width is fitted instead. Example: the
		// same camera on a 1920x1080 landscape screen gives xSize 1440 < 1920, so xSize becomes
		// 1920 and ySize = 480 * 1920 / 640 = 1440. The int casts truncate.
		if (xSize < mScreenWidth)
		{
			xSize = mScreenWidth;
			ySize = (int) (cameraHeight * mScreenWidth / cameraWidth);
		}
		VideoBackgroundConfig config = new VideoBackgroundConfig();
		config.setEnabled(true);
		config.setSynchronous(true);
		config.setPosition(new Vec2I(0, 0));
		config.setSize(new Vec2I(xSize, ySize));
		Log.d(LOGTAG, "Video background " + xSize + "x" + ySize + " for screen " + mScreenWidth + "x" + mScreenHeight);
		Renderer.getInstance().setVideoBackgroundConfig(config);
	}

	private void setProjectionMatrix()
	{
		// Reads the current camera's calibration, so it only runs once the camera has started.
		mProjectionMatrix = Tool.getProjectionGL(CameraDevice.getInstance().getCameraCalibration(), NEAR_PLANE, FAR_PLANE);
	}

	// Inicializa Vuforia en segundo plano; después, en el hilo de la UI, los trackers y la carga del data set.
	private class InitVuforiaTask extends AsyncTask<Void, Integer, Boolean>
	{
		private int mProgressValue = -1;

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// The lock is held for the whole loop, so stopAR cannot deinitialize Vuforia in the
			// middle of it; cancellation is checked between init calls.
			synchronized (mShutdownLock)
			{
				Vuforia.setInitParameters(mActivity, Vuforia.GL_20);
				// init devuelve el progreso hasta 100, o un código negativo si falla
				do
				{
					mProgressValue = Vuforia.init();
				} while (!isCancelled() && mProgressValue >= 0 && mProgressValue < 100);
				// A negative code, or a cancel before reaching 100, gives false.
				return mProgressValue >= 100;
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Runs on the UI thread and, as AsyncTask does for a cancelled task, not at all after
			// stopAR cancels it. Each failure ends the sequence with one onInitARDone call; on
			// success the report waits for LoadTrackerTask.
			if (!result)
			{
				String message = "Failed to initialize Vuforia (code " + mProgressValue + ")";
				Log.e(LOGTAG, message);
				mSessionControl.onInitARDone(new SampleApplicationException(
						SampleApplicationException.INITIALIZATION_FAILURE, message));
			} else if (!mSessionControl.doInitTrackers())
			{
				mSessionControl.onInitARDone(new SampleApplicationException(
						SampleApplicationException.TRACKERS_INITIALIZATION_FAILURE, "Failed to initialize trackers"));
			} else
			{
				mLoadTrackerTask = new LoadTrackerTask();
				mLoadTrackerTask.execute();
			}
		}
	}

	// Carga el data set en segundo plano; al acabar se registra la sesión para las actualizaciones y se avisa.
	private class LoadTrackerTask extends AsyncTask<Void, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			synchronized (mShutdownLock)
			{
				// Runs in the background under the lock, so stopAR's doUnloadTrackersData cannot
				// overlap the load.
				return mSessionControl.doLoadTrackersData();
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			SampleApplicationException vuforiaException = null;
			if (result)
			{
				// A failed load never registers the session, so no engine updates reach the
				// activity.
				Vuforia.registerCallback(SampleApplicationSession.this);
			} else
			{
				vuforiaException = new SampleApplicationException(
						SampleApplicationException.LOADING_TRACKERS_FAILURE, "Failed to load tracker data.");
				Log.e(LOGTAG, vuforiaException.getString());
			}
			mSessionControl.onInitARDone(vuforiaException);
		}
	}
}
