package com.telvarel.UTCalendario2016.RealidadAumentada;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvarel.UTCalendario2016.Engine3D.Objects.Forma3D;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DDia;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DInfoEnero;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DInfoFebrero;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DPlato;
import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.FullscreenPlayback;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.VisorWebActivity;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.YoutubePlayerActivity;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationControl;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationException;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Listeners.MyGestureListener;
import com.telvarel.UTCalendario2016.RealidadAumentada.Listeners.MyScaleListener;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.LoadingDialogHandler;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.PositionRotationClick;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.SampleApplicationGLView;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Texture;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.VideoPlayerHelper;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.VideoPlayerHelper.MEDIA_STATE;
import com.telvarel.UTCalendario2016.RealidadAumentada.Varios.ObjetoDiasEspeciales;
import com.telvarel.UTCalendario2016.RealidadAumentada.Varios.ObjetoMes;
import com.telvarel.UTCalendario2016.Utiles.ControlApplication;
import com.telvarel.UTCalendario2016.Utiles.ControlDatos;
import com.telvarel.UTCalendario2016.Utiles.ControlNetwork;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.HINT;
import com.qualcomm.vuforia.ImageTracker;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Augmented reality calendar screen. Startup runs onCreate, then loadedAppData, then inicioAR with
 * initAR and a background load of textures and shapes, then onInitARDone, which builds the
 * renderer and starts the camera.
 */
public class Calendario extends Activity implements SampleApplicationControl, SensorEventListener
{
	private static final String LOGTAG = "CalendarioActivity";
	private static final int ORIENTACION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/* ***********************************************
	 * DEFINICION SHAKE SENSOR
	 */
	float mLastX, mLastY, mLastZ;
	float mDensity;
	DisplayMetrics displayMetrics;
	/**
	 * DEFINICIONES PARA TARGETS
	 */
	public static final int ENERO = 0;
	public static final int FEBRERO = 1;
	/**
	 * Every per-video array is sized by NUM_VIDEOS. setVideoData fills only index 0, so raising
	 * NUM_VIDEOS needs matching entries there.
	 */
	public static final int NUM_TARGETS = 2;
	public static final int NUM_VIDEOS = 1;
	/**
	 * OBJETOS POR CADA MES
	 */
	ArrayList<ObjetoMes> objetosMeses;
	/**
	 * GESTION DE IMAGENES ESPECIALES
	 */
	ArrayList<ObjetoDiasEspeciales> listadoDiasEspeciales;
	int numInicioTexturaDiasEspeciales = 0;
	// Objetos de acceso sencillo a datos y recursos
	ControlApplication aplicacionInstance = null;
	ControlDatos controlDatos = null;
	private ControlNetwork controlRed;
	/**
	 * The background loader checks this before each step and each add, holding the activity's
	 * lock. onDestroy turns it false, then takes the lock to clear and null the lists, so a step
	 * already under way ends before they go.
	 */
	volatile boolean canLoad = true;		//Esta activo para poder saber si ya se debe salir de este activity para no seguir cargando cosas.
	volatile boolean dataLoaded = false;	// Texturas y formas ya cargadas (asyncTaskData); el renderer espera a esto para crear las escenas
	/**
	 * GESTION DE TOUCH EN PANTALLA
	 */
	private GestureDetector mGestureDetector = null;
	private ScaleGestureDetector mScaleDetector = null;
	private MyGestureListener mGestureListener = null;
	public MyScaleListener mScaleListener = null;
	/**
	 * GESTION QR
	 */
	boolean qrSearch = false; // Quiere buscar QR si esta en true
	/* ***********************************************
	 * DEFINICION TARGETS Y TEXTURAS
	 */
	private Vector<Texture> mTextures; //Texturas cargadas desde memoria
	private ArrayList<Forma3D> formas3D;  //Modelos en formato WavefrontObj
	/**
	 * DEFINICION DE VUFORIA APP SESION
	 */
	SampleApplicationSession vuforiaAppSession;
	/**
	 * VENTANA A MOSTRAR PANTALLA
	 */
	Activity RAActivity;
	private SampleApplicationGLView mGlView; //VIsta de OpenGL donde se muestra todo.
	private RelativeLayout mUILayout; //Layaout de imagen que servirá como capa superpuesta.
	DataSet dataCalendario = null;
	public CalendarioRenderer mRenderer;
	private boolean mFlash = false;
	LoadingDialogHandler loadingDialogHandler = new LoadingDialogHandler(this);
	// Flags para el tipo de dispositivo que se ejecuta la aplicación
	boolean mIsDroidDevice = false;
	public boolean triggerAutofocus = false;
	public boolean isAutoFocusing= false;
	boolean mInitialized = true;
	//VIsta del botón para resetear la aplicación
	public ImageButton buttonFlash = null;
	public Button buttonReset = null;
	public Button buttonFocus = null;
	public TextView action_helper = null;
	View qrReaderView = null;
	public TextView loading_status = null;
	public int activityWidth, activityHeight;
	
	/* ***********************************************
	 * DEFINICION DE PARAMETROS DE VIDEOS E IMAGENES INICIALES
	 */
	private VideoPlayerHelper[] mVideoPlayerHelper = null;	//Listado de videos a utilizar, con su estandarte a utilizar mientras carga
	private int[] mSeekPosition = null;						//Posición de inicio de lectura
	private boolean[] mWasPlaying = null;					//Indica su se estaba reproduciendo el vídeo
	String[] mMovieName = null;								//Nombre del vídeo
	String[] mMovieNameFull = null;
	String[] mMovieNameAlt = null;
	private boolean[] mAutoPlay = null;						//Indica si el vídeo comienza a reproducirse automaticamente
	private boolean[] mCiclico = null;
	private long[] mCiclicTime = null;
	private int[] mNumTarget = null;						// Utilizado en el renderer, para indicar sobre que target reproduce el vídeo
	private boolean[] videoChroma = null;
	private boolean mReturningFromFullScreen = false;
	
	public TextView ftsTextTxt = null;
	public View myPoint1 = null;
	public View myPoint2 = null;
	public View myPoint3 = null;
	public View myPoint4 = null;
	public Button buttonXmas = null;
	public Button buttonXmenos = null;
	public Button buttonYmas = null;
	public Button buttonYmenos = null;
	public Button buttonZmas = null;
	public Button buttonZmenos = null;
	
	/**
	 * A Boolean object. The tap handlers unbox it, so it must be set before taps reach them.
	 */
	public Boolean playOnTextures;
	boolean eneroMoving = false;
	
	
	/**
	 * These helpers post to the UI thread, so GL or background threads may call them. They need
	 * the views that startLoadingAnimation assigns.
	 */
	public void setActionHelper(final String text){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				action_helper.setText(text);
				Calendario.this.mUILayout.requestLayout();
			}
		});
	}
	
	public void setFpsTxt(final String text){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				ftsTextTxt.setText(text);
				Calendario.this.mUILayout.requestLayout();
			}
		});
	}
	
	public void setLoadingStatus(final String text){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				loading_status.setText(text);
				Calendario.this.mUILayout.requestLayout();
			}
		});
	}
	
	public void hideLoadingStatus(){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				loading_status.setVisibility(View.GONE);
				Calendario.this.mUILayout.requestLayout();
			}
		});
	}
	
	public void lightActionHelper(){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				Animation animationFadeIn = AnimationUtils.loadAnimation(RAActivity, R.anim.flash);
				action_helper.startAnimation(animationFadeIn);
			}
		});
	}
	
	public void appearActionHelper(){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				if(action_helper.getVisibility()==View.GONE) {
					action_helper.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void disappearActionHelper(){
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				if(action_helper.getVisibility()==View.VISIBLE) {
					action_helper.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void hideReset() {
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				buttonReset.setVisibility(View.GONE);
			}
		});
	}
	
	public void showReset() {
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				buttonReset.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void hideFocus() {
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				buttonFocus.setVisibility(View.GONE);
			}
		});
	}
	
	public void showFocus() {
		Calendario.this.runOnUiThread(new Runnable() {
			public void run() {
				buttonFocus.setVisibility(View.VISIBLE);
			}
		});
	}
	// CICLO DE VIDA DE LA ACTIVIDAD:
	
	// Se llama cuando la actividad es iniciada
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(LOGTAG, "onCreate");
		//CREACIÓN DEL OBJETO DE VISUALIZACION:
		super.onCreate(savedInstanceState);
		//Sumamos una referencia a la aplicación
		aplicacionInstance = (ControlApplication) getApplication();
		controlDatos = aplicacionInstance.controlDatos;
		controlRed = new ControlNetwork(this);
		
		vuforiaAppSession = new SampleApplicationSession(this);
		RAActivity = Calendario.this;
		// The overlay views must exist before data loading and its callbacks run.
		startLoadingAnimation();
		mGestureListener = new MyGestureListener(this);
		mScaleListener = new MyScaleListener(this);
		mScaleDetector = new ScaleGestureDetector(this, mScaleListener);
		mGestureDetector = new GestureDetector(this, mGestureListener);
		controlDatos.loadAppData(this);
		displayMetrics = new DisplayMetrics();
		RAActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mDensity = displayMetrics.density;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
	}

	public void returnForPicker(Object value, int pickActionID, ArrayList<Object3D> objectsForPick){
		ByteBuffer PixelBuffer = (ByteBuffer)value;
		float[] coloresClick = new float[4];
		coloresClick[0] = (PixelBuffer.get(0)  & (0xFF))/255f;
		coloresClick[1] = (PixelBuffer.get(1)  & (0xFF))/255f;
		coloresClick[2] = (PixelBuffer.get(2)  & (0xFF))/255f;
		coloresClick[3] = (PixelBuffer.get(3)  & (0xFF))/255f;
		float[] coloresClick3 = new float[3];
		coloresClick3[0] = coloresClick[0];
		coloresClick3[1] = coloresClick[1];
		coloresClick3[2] = coloresClick[2];
		// Only RGB is compared and alpha is ignored. The first matching object wins, and the index
		// passed on is its position in objectsForPick.
		for(int i=0;i<objectsForPick.size();i++){
			Object3D objeto = objectsForPick.get(i);
			if(objeto.pickerValues[0]==coloresClick3[0] &&
					objeto.pickerValues[1]==coloresClick3[1] &&
					objeto.pickerValues[2]==coloresClick3[2]){ 
				pickReturnYesForObject(pickActionID, i, coloresClick3);
				break;
			}
		}	
	}
	public void pickReturnYesForObject(int pickActionID, int numObjectPick, float[] coloresClick){
		
	}
	
	public void loadedAppData(Object value){
		inicioAR();
	}
	/**
	 * Creates 12 month objects indexed 0 to 11. The video arrays are allocated before setVideoData
	 * writes into them.
	 */
	protected void inicioAR(){
		listadoDiasEspeciales = aplicacionInstance.listadoDiasEspeciales;
		//GENERAR LOS OBJETOS MESES:
		objetosMeses = new ArrayList<ObjetoMes>();
		for(int i=0;i<12;i++) {
			ObjetoMes mes = new ObjetoMes(i);
			objetosMeses.add(mes);
		}
		
		// Create an array of player controllers
		mVideoPlayerHelper = new VideoPlayerHelper[NUM_VIDEOS];
		mSeekPosition = new int[NUM_VIDEOS];
		mWasPlaying = new boolean[NUM_VIDEOS];
		mMovieName = new String[NUM_VIDEOS];
		mMovieNameFull = new String[NUM_VIDEOS];
		mMovieNameAlt = new String[NUM_VIDEOS];
		mAutoPlay = new boolean[NUM_VIDEOS];
		mCiclico = new boolean[NUM_VIDEOS];
		mCiclicTime = new long[NUM_VIDEOS];
		mNumTarget = new int[NUM_VIDEOS];
		videoChroma = new boolean[NUM_VIDEOS];
		
		// Create the video player helper that handles the
		// playback of the movie
		// for the targets on screen
		for (int i = 0; i < NUM_VIDEOS; i++) {
			mVideoPlayerHelper[i] = new VideoPlayerHelper();
			mVideoPlayerHelper[i].init();
			mVideoPlayerHelper[i].setActivity(this);
		}
		setVideoData();
		vuforiaAppSession.initAR(this, ORIENTACION);
		// The lists are created empty here and filled by the background task started below.
		mTextures = new Vector<Texture>(); //Vector donde se cargarán las texturas
		formas3D = new ArrayList<Forma3D>(); //ArrayList donde se cargarán las formas (aún cuando puede ser solamente un objeto por cada forma)
		new asyncTaskData().execute();
	}
	/**
	 * ACCIONES PARA SENSOR
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{

	}
	/**
	 * The Handler is created inside a UI-thread runnable, so it binds to the main looper.
	 */
	void prepareTimerAutofocusing() {
		Calendario.this.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() { 
				     public void run() {
				    	 Calendario.this.runOnUiThread(new Runnable() {
							 @Override
							 public void run() {
								 isAutoFocusing = false;
							 }
						});
				    	 
				     }
				}, 2000); 
			 }
		});
	}
	
	/**
	 * All values are in KB. Used memory is total minus free, and max is the heap ceiling.
	 */
	public void getMemoryUsage(){
		int memoriaMaxima = (int) (Runtime.getRuntime().maxMemory() / 1024);
		long memoryTotal = Runtime.getRuntime().totalMemory() / 1024;
		long memoryLibre = Runtime.getRuntime().freeMemory() / 1024;
		long memoryUsada = memoryTotal - memoryLibre;
		Log.e("Memory","Memoria freeMemory="+memoryLibre+"  usedMemory="+memoryUsada+"  totalMemory="+memoryTotal+"  maxMemory="+memoriaMaxima);
	}
	private void loadTextures(){
		setLoadingStatus("Cargando texturas");
		//INICIA CARGA DE TEXTURAS
		String[] nombresArchivosTexturas = {"texturas/trans.png", "texturas/replay_video.png", "texturas/loading_video.png",
				"texturas/video_black.png", "texturas/plato.png", "texturas/boton.png", "texturas/manoSel.png",
				"texturas/textoSel.png", "texturas/aguja.png", "texturas/texto_ini.png", "texturas/texto1.png",
				"texturas/texto2.png", "texturas/sobreCafetera.png"};
		// A file's position in the name array becomes its index in mTextures. Inserting or
		// reordering shifts every later index, including the start of the special-day textures.
		for (int t = 0; t < nombresArchivosTexturas.length; t++) {
			setLoadingStatus("Cargando texturas "+(t+1)+" de "+nombresArchivosTexturas.length);
			Log.e("TEXTURAS","Cargando texturas "+(t+1)+" de "+nombresArchivosTexturas.length);
			getMemoryUsage();
			if(canLoad)
				mTextures.add(Texture.loadTextureFromApk(nombresArchivosTexturas[t], getAssets())); 
		} //Loop para pasar las texturas
		//Cargar las texturas de los dias especiales
		if(canLoad) {
			// Special-day textures start right after the fixed ones. With all 13 fixed textures
			// loaded this is 13, so special day t sits at index 13 + t.
			numInicioTexturaDiasEspeciales = mTextures.size();	//Inicializamos el valor donde comenzarán las texturas de dias especiales en el vector de texturas.
			for (int t = 0; t < listadoDiasEspeciales.size(); t++) {
				ObjetoDiasEspeciales dia = listadoDiasEspeciales.get(t);
				setLoadingStatus("Cargando texturas especiales "+(t+1)+" de "+listadoDiasEspeciales.size());
				Log.e("TEXTURAS ESP","Cargando texturas especiales "+(t+1)+" de "+listadoDiasEspeciales.size());
				getMemoryUsage();
				if(canLoad) {
					Texture textura = Texture.loadTextureFromDir(dia.getImagen(), "dias", "com.telvarel.TelvarelCalendario2015");
					mTextures.add(textura); // cargamos textura a texturas existentes
				}
				
			} //Loop para pasar las texturas
		}
	} //loadTextures()
	/**
	 * Shape 0 is the single plane and shape 1 the double plane. Shape indices follow the add
	 * order.
	 */
	private void loadFormas(){
		setLoadingStatus("Cargando formas");
		if(canLoad) {
			Forma3D formaPlano = new Forma3D("loader3ds", RAActivity.getResources().getAssets(), "modelos/3ds_plano.obj", false);
			Forma3D formaPlanoDoble = new Forma3D("loader3ds", RAActivity.getResources().getAssets(), "modelos/3ds_plano_doble.obj", false);
			if(canLoad) {
				formas3D.add(formaPlano);	//0
				formas3D.add(formaPlanoDoble);				//1
			}
			
			if(canLoad) {
				int cantFormas = formas3D.size();
				for(int i=0;i<cantFormas;i++){ //Inicializamos todas las formas
					if(canLoad) {
						setLoadingStatus("Cargando formas "+(i+1)+" de "+formas3D.size());
						Log.e("FORMAS","Cargando formas "+(i+1)+" de "+formas3D.size());
						getMemoryUsage();
						Forma3D formaAIniciar = formas3D.get(i);
						// A failing initForma only prints the trace, and the shape stays in the
						// list.
						try {
							formaAIniciar.initForma();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
	} //loadFormas()
	/**
	 * Copies each video asset into the app's external files directory, overwriting any existing
	 * file. A failed copy is logged and the loop moves on.
	 */
	public void moveMovies(){
		AssetManager assetManager = getAssets();
		for(int i=0;i<NUM_VIDEOS;i++){
			setLoadingStatus("Cargando video "+(i+1)+" de "+NUM_VIDEOS);
			 try {
				   InputStream in = assetManager.open("videos/"+mMovieName[i]);
				   File outFile = new File(this.getExternalFilesDir(null), mMovieName[i]);
				   OutputStream out = new FileOutputStream(outFile);
				   copyFile(in, out);
				   in.close();
				   out.flush();
				   out.close();
			} catch(IOException e) {
				  Log.e("tag", "Failed to copy asset file: " + mMovieName[i], e);
			}      
		}
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		  byte[] buffer = new byte[1024];
		  int read;
		  while((read = in.read(buffer)) != -1){
		    out.write(buffer, 0, read);
		  }
	}
	
	/**
	 * Only entry 0 is filled. videoChroma keeps its default false.
	 */
	private void setVideoData() {
		// Here we just fill in arrays with the filenames of the videos that
		// we'll use.
		
		mMovieName[0] = "videos/cafetera_audio.mp4";
		mMovieNameFull[0] = "videos/cafetera_audio.mp4";
		mMovieNameAlt[0] = "https://videos.example/cafetera_audio.mp4";
		mAutoPlay[0] = true;
		mCiclico[0] = true;
		mCiclicTime[0] = 0;	// Cada cuanto se repite, en milisegundos
		// This video plays on target 0.
		mNumTarget[0] = ENERO;
	}
	/**
	 * One-way flag. Once the alternate sources are in use, the next tap on the black video forces
	 * fullscreen instead.
	 */
	private boolean playerHelpersReseted = false;
	private void resetVideoPlayerHelpers(){
		Log.e("resetVideoPlayerHelpers", "resetVideoPlayerHelpers");
		for (int i = 0; i < NUM_VIDEOS; i++) {
			// From here on, resume reloads use the alternate sources, and fullscreen results are
			// matched against them.
			mMovieName[i] = mMovieNameAlt[i];
		}
		playerHelpersReseted = true;
		mRenderer.resetVideoPlayerHelpers();
	}
	private void forceFullPlayerHelpers(){
		mRenderer.forceFullPlayerHelpers();
	}
	
	// Called when the activity will start interacting with the user.
	@Override
	protected void onResume()
	{
		Log.d(LOGTAG, "onResume");
		super.onResume();
		// Solicitar a Vuforia que reanude sus operaciones internas
		if (mIsDroidDevice)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		try
		{
			vuforiaAppSession.resumeAR();
		} catch (SampleApplicationException e)
		{
			Log.e(LOGTAG, e.getString());
		}
		//Resumimos la visualización de OpenGL
		if (mGlView != null)
		{
			mGlView.setVisibility(View.VISIBLE);		//Con esto nos aseguramos que siempre será visible esta parte de la aplicación. 
			mGlView.onResume();
		}
		// The icon is reset to match mFlash being off. buttonFlash is set by
		// startLoadingAnimation, which onCreate calls.
		mFlash=false;
		buttonFlash.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
		// Reload all the movies
		if (mRenderer != null)
		{
			for (int i = 0; i < NUM_VIDEOS; i++)
			{
				// After a fullscreen return the video resumes with its saved playing state.
				// Otherwise it always reloads as not playing. The saved seek position applies in
				// both cases.
				if (!mReturningFromFullScreen) {
					mRenderer.requestLoad(i, mMovieName[i],
							mSeekPosition[i], mAutoPlay[i],
							mCiclico[i], mCiclicTime[i], mNumTarget[i],videoChroma[i],false);
				} else {
					mRenderer.requestLoad(i, mMovieName[i],
							mSeekPosition[i], mAutoPlay[i], mCiclico[i], mCiclicTime[i], mNumTarget[i], videoChroma[i],
							mWasPlaying[i]);
				}
			}
		} // if
	}
	// Resultado de las actividades lanzadas desde esta
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Fullscreen playback and the special-day activities all use this request code. Only a
		// returned movieName equal to a current mMovieName entry updates seek state.
		if (requestCode == VideoPlayerHelper.REQUEST_CODE_FULLSCREEN)
		{
			// Fullscreen playback was requested in landscape, so portrait is set again on return.
			RAActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (resultCode == RESULT_OK) // Todo ok
			{	
				String movieBeingPlayed = data.getStringExtra("movieName");
				mReturningFromFullScreen = true;
				// Encontramos nuestro número de video y configurar su posición
				// de inicio
				
				for (int i = 0; i < NUM_VIDEOS; i++)
				{
					// The match is exact and is made against mMovieName, so it follows the
					// alternate sources once they have been switched in.
					if (movieBeingPlayed.compareTo(mMovieName[i]) == 0)
					{
						mSeekPosition[i] = data.getIntExtra(
								"currentSeekPosition", 0);
						mWasPlaying[i] = data.getBooleanExtra("playing",
								false);
					}
				}
			}
		}
	}
	// Called when the system detects that this orientation of the device has
	// been changed.
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		Log.d(LOGTAG, "onConfigurationChanged");
		super.onConfigurationChanged(config);
		vuforiaAppSession.onConfigurationChanged();
	}
	// Cuando deja de interactuar son la aplicación de una manera directa.
	@SuppressLint("NewApi")
	@Override
	protected void onPause()
	{
		Log.d(LOGTAG, "onPause");
		super.onPause();
		if (mGlView != null)
		{
			mGlView.setVisibility(View.INVISIBLE); //Pausamos la visualización de la aplicación.
			mGlView.onPause();
		}
		// Quitar los videos de la memoria al estar en background, y en caso que estén reproducidos, guardar el punto donde se detuvieron.
		for (int i = 0; i < NUM_VIDEOS; i++)
		{
			if (mVideoPlayerHelper[i] != null)	//primero vemos que exista la instancia (puede ser que aun no cargue)
			{
				// Dependiendo de si el video es de tipo "playOnTexture":

				if (mVideoPlayerHelper[i].isPlayableOnTexture()){

					// Position and playing state must be read before unload, which drops the
					// player.
					mSeekPosition[i] = mVideoPlayerHelper[i].getCurrentPosition();
					mWasPlaying[i] = (mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.PLAYING);
				}
				mVideoPlayerHelper[i].unload();
			}
		}// for
		// Cleared so a plain resume reloads videos without their playing state. Android delivers
		// onActivityResult before onResume, so a return from fullscreen sets it again in time.
		mReturningFromFullScreen = false;
		// Cerrar camara por llamada exterior, pare evitar fugas de memoria.
		try
		{
			vuforiaAppSession.pauseAR();
		} catch (SampleApplicationException e)
		{
			Log.e(LOGTAG, e.getString());
		}
		if (mRenderer != null)
		{
			// Renderer resources are released on every pause and rebuilt through requestLoad on
			// resume.
			mRenderer.deinitAll();
			mRenderer.destroyScenesObjects();
		}
	}
	// El Sistema está por eliminar la aplicación, es decir la actividad, en
	// esencia limpia aqui todo lo que hayamos dejado en memoria para esta actividad para que no quede en memoria.
	@Override
	protected void onDestroy()
	{
		Log.d(LOGTAG, "onDestroy");
		super.onDestroy();
		// Liberar referencias a todos los
		// espacios de memoria para esta ventana.
		for (int i = 0; i < NUM_VIDEOS; i++)
		{
			if (mVideoPlayerHelper[i] != null)
			{
				mVideoPlayerHelper[i].deinit();	
			}
			mVideoPlayerHelper[i] = null;
		}
		try
		{
			vuforiaAppSession.stopAR();
		} catch (SampleApplicationException e)
		{
			Log.e(LOGTAG, e.getString());
		}
		// Set before the lists below are cleared and nulled, so the loader stops adding to them.
		canLoad = false;	//Especificamos que no se debe continuar cargando las texturas y formas.
		synchronized (this)
		{
			mTextures.clear();
			mTextures=null;
			for(int i=0;i<formas3D.size();i++){
				Forma3D formaADeIniciar = formas3D.get(i);
				formaADeIniciar.deinitForma();
			}
			formas3D.clear();
			formas3D = null;
		}
		aplicacionInstance = null;
		controlDatos = null;
		controlRed = null;
		vuforiaAppSession = null;
		RAActivity = null;
		mGestureListener = null;
		mScaleListener = null;
		mScaleDetector = null;
		mGestureDetector = null;
		displayMetrics = null;
		// Only a hint to the runtime.
		System.gc();
	}
	
	/**
	 * Pauses every texture-playable video except index except; -1 pauses all. Players in NOT_READY
	 * are skipped.
	 */
	void pauseAll(int except) {
		// And pause all the playing videos:
		for (int i = 0; i < NUM_VIDEOS; i++)
		{
			// We can make one exception, for the asset being selected:
			if ((i != except)&&(mVideoPlayerHelper[i].isPlayableOnTexture() ))
			{
				// If the asset is prepared, pause it:
				MEDIA_STATE currentStatus = mVideoPlayerHelper[i]
						.getStatus();
				if (currentStatus != MEDIA_STATE.NOT_READY)
				{
					mVideoPlayerHelper[i].pause();
				}
			}
		}
	}
	//Controla que se realice al presionar el botón de regresar
	@Override
	public void onBackPressed()
    {
		pauseAll(-1);
        super.onBackPressed();
    }
	/**
	 * Inflates the overlay, wires the buttons and shows the loading indicator. It must run before
	 * any UI helper or onResume touches these views.
	 */
	private void startLoadingAnimation()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		//Con esta línea cargamos el archivo XML que tiene la estructura para el layer de la imagen encima
		mUILayout = (RelativeLayout) inflater.inflate(R.layout.camera_overlay,
			new RelativeLayout(this.getBaseContext()), false);
		mUILayout.setVisibility(View.VISIBLE);	//Mostramos el view como visible.
		// The black background hides the camera until onInitARDone makes it transparent.
		mUILayout.setBackgroundColor(Color.BLACK);
		//Se inserta la vista del indicador de carga
		loadingDialogHandler.mLoadingDialogContainer = mUILayout
				.findViewById(R.id.loading_indicator);
		buttonFlash = (ImageButton) mUILayout.findViewById(R.id.buttonFlash);
		buttonReset = (Button) mUILayout.findViewById(R.id.reset);
		buttonFocus = (Button) mUILayout.findViewById(R.id.enfocar);
		/**
	 	* ACCIONES DE LOS VIEWS (botones, imágenes, videos, etc.)
	 	*/
		buttonReset.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();	//Cerrar la actividad para regresar a la principal
			}
		});
		buttonFocus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO);
			}
		});
		buttonFlash.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				 // Si se va a encender el led, primero cambiamos icono
				if(!mFlash){
					buttonFlash.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
					Log.e("Click", "mFlash="+mFlash+"  cambio a on");
				} else{
					buttonFlash.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
					Log.e("Click", "mFlash="+mFlash+"  cambio a off");
				}
		            // mFlash flips only when the torch call succeeds. On failure, mFlash true
		            // means turning off was attempted, which selects the error text.
		            if (CameraDevice.getInstance().setFlashTorchMode(!mFlash))
		            {
		                mFlash = !mFlash;
		            } else
		            {
		                // The torch did not change, so the icon goes back to the torch's state.
		                buttonFlash.setImageDrawable(getResources().getDrawable(mFlash ? R.drawable.flash_on : R.drawable.flash_off));
		                showToast(getString(mFlash ? R.string.menu_flash_error_off : R.string.menu_flash_error_on));
		                Log.e(LOGTAG, getString(mFlash ? R.string.menu_flash_error_off : R.string.menu_flash_error_on));
		            } // if
			}
		});
		hideFocus();
		loading_status = (TextView) mUILayout.findViewById(R.id.loading_status);
		
		loading_status.setVisibility(View.GONE);
		ftsTextTxt = (TextView) mUILayout.findViewById(R.id.ftsText);
		ftsTextTxt.setVisibility(View.GONE);
		action_helper = (TextView) mUILayout.findViewById(R.id.action_helper);
		qrReaderView = mUILayout.findViewById(R.id.qrReader);
		action_helper.setVisibility(View.GONE);
		qrReaderView.setVisibility(View.GONE);
		this.buttonReset.setVisibility(View.GONE);
		// Solicitamos al LoadingDialogHandler que muestre el indicador de carga
		loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.SHOW_LOADING_DIALOG);
		// Add the overlay view to the hierarchy
		this.addContentView(mUILayout, new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT));
	}
	//Crea la vista OpenGL y el renderizador.
	private void initApplicationAR()
	{
		// Creamos la instancia de la vista OpenGL
		int depthSize = 16; //Tamaño del buffer de profundidad
		// The depth buffer is 16 bits with no stencil. Translucency follows what Vuforia requires.
		int stencilSize = 0;
		//Mide si es necesario el canal alpha
		boolean translucent = Vuforia.requiresAlpha();
		//Se crea la renderización y se inicializa.
		mGlView = new SampleApplicationGLView(this);
		mGlView.init(translucent, depthSize, stencilSize);
		// The renderer gets the texture and shape lists and every video helper. The first load
		// always starts at seek position 0.
		mRenderer = new CalendarioRenderer(this, vuforiaAppSession, aplicacionInstance);
		mRenderer.setTextures(mTextures);
		mRenderer.setFormas(formas3D);
		for (int i = 0; i < NUM_VIDEOS; i++)
		{
			mRenderer.setVideoPlayerHelper(i, mVideoPlayerHelper[i]);
			mRenderer.requestLoad(i, mMovieName[i], 0, mAutoPlay[i], mCiclico[i], mCiclicTime[i], mNumTarget[i],videoChroma[i],false);
		}
		mGlView.setRenderer(mRenderer);	//unimos el objeto creado en mRenderer para poder inicializarlo en la vista de OpenGL
		for (int i = 0; i < NUM_VIDEOS; i++) {
			mRenderer.videoPlaybackTextureID[i] = -1;
		}
	} // initApplicationAR()
	
	/* Inicializa el ImageTracker de Vuforia.
	 */
	@Override
	public boolean doInitTrackers()
	{
		// Indiquemos si hubo algún error durante la inicialización:
		boolean result = true;
		//Inicializamos el objeto 
		TrackerManager tManager = TrackerManager.getInstance(); //Se solicita el controlador/administrador de tracker de vuforia
		// A null tracker is reported as failure. The caller decides how to proceed.
		Tracker tracker = tManager.initTracker(ImageTracker.getClassType());
		if (tracker == null)
		{
			Log.d(LOGTAG, "Failed to initialize ImageTracker.");
			result = false;
		}
		return result;
	}
	/*
	 * Carga el dataset de los tracking de Vuforia (la señal a buscar para activar los targets).
	 */
	@Override
	public boolean doLoadTrackersData()
	{
		//Obtenemos el ImageTracker a través del Trackermanager
		TrackerManager tManager = TrackerManager.getInstance();
		ImageTracker imageTracker = (ImageTracker) tManager
				.getTracker(ImageTracker.getClassType());
		if (imageTracker == null)
		{
			Log.d(LOGTAG, "Failed to load tracking data set because the ImageTracker has not been initialized.");
			return false;
		}
		//Creamos el dataSet de los objetos a buscar en el ImageTracker
		dataCalendario = imageTracker.createDataSet();
		if (dataCalendario == null)
		{
			Log.d(LOGTAG, "Failed to create a new tracking data.");
			return false;
		}
		//Cargamos los datasets dentro del ImageTracker
		if (!dataCalendario.load("Calendario_UT.xml", 1))
		{
			Log.d(LOGTAG, "Failed to load data set.");
			return false;
		}
		// The data set must be loaded before it can be activated. Each failure returns false at
		// once.
		if (!imageTracker.activateDataSet(dataCalendario))
		{
			Log.d(LOGTAG, "Failed to activate data set.");
			return false;
		}
		Log.d(LOGTAG, "Successfully loaded and activated data set.");
		return true;
	}
	/*
	 * Inicia el ImageTracker
	 */
	@Override
	public boolean doStartTrackers()
	{
		boolean result = true;

		// Start the tracker:
		TrackerManager tManager = TrackerManager.getInstance();
		Tracker objectTracker = tManager.getTracker(ImageTracker.getClassType());
		if(objectTracker != null)
		{
			objectTracker.start();
			// At most one image target is tracked at a time, so the two scenes are never shown
			// together.
			Vuforia.setHint(HINT.HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS, 1);
		}
		else
			result = false;
		return result;
	}
	/*
	 * Detiene el ImageTracker
	 */
	@Override
	public boolean doStopTrackers()
	{
		boolean result = true;
		// Stop the tracker:
		TrackerManager tManager = TrackerManager.getInstance();
		Tracker objectTracker = tManager.getTracker(ImageTracker.getClassType());
		if (objectTracker != null)
			objectTracker.stop();
		else
			result = false;
		return result;
	}
	/*
	 * Descarga el data set del ImageTracker (targets)
	 */
	@Override
	public boolean doUnloadTrackersData()
	{
		// Indiquemos si hubo algún error:
		boolean result = true;
		// Genera una instancia del TrackerManager para utilizar
		TrackerManager tManager = TrackerManager.getInstance();
		ImageTracker imageTracker = (ImageTracker) tManager
				.getTracker(ImageTracker.getClassType());
		if (imageTracker == null)
		{
			Log.d(LOGTAG, "Failed to destroy the tracking data set because the ImageTracker has not been initialized.");
			return false;
		}
		// Deactivation is attempted only when this set is the active one. If deactivation fails,
		// destroy is skipped, but the reference is dropped either way.
		if (dataCalendario != null)
		{
			// Desactivamos sólo si está activado.
			if (imageTracker.getActiveDataSet() == dataCalendario
					&& !imageTracker.deactivateDataSet(dataCalendario))
			{
				Log.d(LOGTAG, "Failed to destroy the tracking data set Calendario_UT because the data set could not be deactivated.");
				result = false;
			}
			else if (!imageTracker.destroyDataSet(dataCalendario))
			{
				Log.d(LOGTAG, "Failed to destroy the tracking data set Calendario_UT.");
				result = false;
			}
			dataCalendario = null;
		}
		return result;
	}
	
	/* Deinicia el ImageTracker
	 */
	@Override
	public boolean doDeinitTrackers()
	{
		//Se indica al administrador de Trackers que el ImageTracker ya no será utilizado
		TrackerManager tManager = TrackerManager.getInstance();
		tManager.deinitTracker(ImageTracker.getClassType());
		return true;
	}
	/*  
	 * Cuando la inicialización de la AR está completa, se agrega la vista de OpenGL y se quita el fondo de la capa superpuesta.
	 * Luego se le solicita a vuforia que comience a visualizar.
	 */
	@Override
	public void onInitARDone(SampleApplicationException e)
	{
		Log.e("onInitARDone","onInitARDone");
		// An initialisation error closes the activity.
		if (e == null) //Procede si no se trata de un error durante la inicialización
		{
			// Startup order: build the renderer, add the GL view, bring the overlay back to the
			// front, then clear its black background to reveal the camera. A startAR failure is
			// only logged, and the activity stays open.
			initApplicationAR(); //Inicia una instancia de la vista de OpenGL para la renderización
			mRenderer.mIsActive = true;
			// Now add the GL surface view; the overlay layout must remain
			// visually on top of it.
			addContentView(mGlView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
			// Sets the UILayout to be drawn in front of the camera
			mUILayout.bringToFront();
			// Sets the overlay transparent
			mUILayout.setBackgroundColor(Color.TRANSPARENT);
			try
			{
				vuforiaAppSession.startAR(CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT);	// Solicitamos a Vuforia que inicie la camara y el tracking.
				gestionOpcionesAR();	// El modo de enfoque se elige con la cámara ya iniciada
				loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.HIDE_LOADING_DIALOG);
				showReset();	// Con la pantalla AR lista ya se puede volver al menú
			} catch (SampleApplicationException e1)
			{
				Log.e(LOGTAG, e1.getString());
			}
		} else
		{
			Log.e(LOGTAG, e.getString());
			finish();
		}
	}
	
	@Override
	public void onQCARUpdate(State state)
	{
	}
	//Mostrar un toast con el parámetro, se realiza en el thread del UI
	void showToast(String text)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(Calendario.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	//Configuración del modo de enfoque de la cámara
	public void gestionOpcionesAR() {
		// Focus fallback order is continuous autofocus, then triggered autofocus with the focus
		// button shown, then normal focus.
		if(CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO)) {
			hideFocus();
		} else {
			//Si no se pudo colocar el enfoque continuo, probamos colocar el auto focus
			if (CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO))
			{
				showFocus();
				triggerAutofocus = true;
	            isAutoFocusing = true;
	            // Clears isAutoFocusing 2000 ms later.
	            prepareTimerAutofocusing();
	            
	            
			} else { //Si no se puede usar el autofocus, se usa el Normal.
				CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_NORMAL);
				showToast("Cámara sin enfoque");
				hideFocus();
			}
		}
	}
	//Aqui se maneja el touch de usuario en la pantalla de la aplicación
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Touches are ignored until the renderer exists.
		boolean result = false;
		if(mRenderer!=null){
			// ACTION_UP is forwarded before the detectors run.
			if( event.getAction() == MotionEvent.ACTION_UP){
				onTouchUp(event);
			}
			// Every event goes to the scale detector. The gesture detector sees it only when no
			// pinch is in progress, so a pinch never also yields taps or swipes.
			mScaleDetector.onTouchEvent(event);
			result = mScaleDetector.isInProgress();
			if(!result)
				result = mGestureDetector.onTouchEvent(event);
		}
		return result;
	}
	
	public void onScale(Float mScaleFactor){
		Log.e("SCALE","onscale "+mScaleFactor);
	}
	public void onTap(MotionEvent e){
		Log.e("onTap","Disparado");
	}
	//Touch en un punto de la pantalla
	public void onSingleTap(MotionEvent e){
		//Checkear el click sobre los objetos
		if(mRenderer!=null){
			Log.e("onSingleTap","onSingleTap");
			// Scene index is target index plus one: target 0 maps to scene 1 and target 1 to scene
			// 2. Each scene is checked only while its own target is tracked.
			if(mRenderer.isTracking(ENERO)){
				// Check if we have a click on the video or info objects of January´s scene
				checkClickonVideos(e, 1, 0);
				// In scene 1 the info object is at index 5 when videos play on textures and at
				// index 4 otherwise. Moving objects inside the scene means updating these numbers.
				if (playOnTextures)
				{
					checkClickOnStartInfo(e, 1, 5);
				} else
				{
					checkClickOnStartInfo(e, 1, 4);
				}
				
			}
			if(mRenderer.isTracking(FEBRERO)){
				// Check if we have a click on the buttons of February´s scene
				checkClickObButtons(e);
				// In scene 2 the info object sits at index 8.
				checkClickOnStartInfo(e, 2, 8);
			}
			// Runs on every tap and filters by tracking state itself.
			checkIfclickSpecialDay(e);
		}
		
	}
	//Cuando soltamos el touch:
	public void onTouchUp(MotionEvent event){
	}
	//Cuando se mueve el touch:
	public void onMoveEvent(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
	}
	//Actividad de swipping en la pantalla
	public void onSwipeTop(){
		Log.e("Swipe","onSwipeTop");
	}
	public void onSwipeBottom(){
		Log.e("Swipe","onSwipeBottom");
	}
	public void onSwipeRight(){
		Log.e("Swipe","onSwipeRight");
	}
	public void onSwipeLeft(){
		Log.e("Swipe","onSwipeLeft");
	}
	// Double-tap
	public void onDoubleTap(MotionEvent event){
		Log.e("onDoubleTap","onDoubleTap");
	}
	//Verificar si se ha presionado sobre los objetos del video
	public void checkClickonVideos(MotionEvent e, int numEscena, int numPlayer){
		Scene3D escenaMes = mRenderer.scenes.get(numEscena);
		//Boton de play al terminar el video:
	    if (playOnTextures ){
	    	if ((mVideoPlayerHelper[numPlayer] != null) &&
						(mVideoPlayerHelper[numPlayer]
								.getStatus() == MEDIA_STATE.REACHED_END))
				{
					// Index 2 of the scene is the replay button. It is hit-tested only after the
					// video has reached its end.
					Object3D objeto = escenaMes.objetosEscena.get(2);
					if ((mRenderer != null)&&(PositionRotationClick.isTapOnScreenInsideTarget(objeto.getModelViewMatrix(), e.getX(), e.getY(), this,mRenderer,vuforiaAppSession)))
					{
						// Cleared before replay so the texture is refreshed from the restarted
						// video.
						mVideoPlayerHelper[numPlayer].textureUpdated = false;
						mRenderer.callPlayVideo(numPlayer);
					} // if
				} //if
			} else{
				// When videos do not play on textures, any single tap while target 0 is tracked
				// opens fullscreen playback.
				accionVideoFullScr(numPlayer);
			} // else
	    // Evento para el objeto "VideoBlack".  
		 if (playOnTextures )
		 {
			// Index 4 of the scene is the black video placeholder.
			Object3D objeto = escenaMes.objetosEscena.get(4);
			if ((mRenderer != null)&&(PositionRotationClick.isTapOnScreenInsideTarget(objeto.getModelViewMatrix(), e.getX(), e.getY(), this,mRenderer,vuforiaAppSession)))
			{	
				if( mRenderer.objetoVideoBlack.visibility == true){
					// The first tap with network switches to the alternate sources and hides the
					// black video. A tap without network, or a tap after the switch, forces
					// fullscreen.
					if (!playerHelpersReseted)
					{
						if (!controlRed.isNetworkAvailable()) {
							showToast("Forzando a pantalla completa");
							forceFullPlayerHelpers();
						} else {
							showToast("Tratando de obtener otras fuentes de vídeo");
							resetVideoPlayerHelpers();
							mRenderer.objetoVideoBlack.setSpritePos(new float[]{1.0f, 0.0f});
							mRenderer.objetoVideoBlack.visibility = false;
						}
					} else
					{
						showToast("Forzando a pantalla completa");
						forceFullPlayerHelpers();
					}
					
				}
			}
		 }
	}
	
	public void checkClickObButtons(MotionEvent e){
		// Scene 2 holds the plate at index 0 and four buttons at indices 1 to 4.
		Scene3D escenaMes = mRenderer.scenes.get(2);
		ArrayList<Object3D> objetosForClick = new ArrayList<Object3D>();
		
		Object3D objAAnalizar = escenaMes.objetosEscena.get(1);
		objetosForClick.add(objAAnalizar);
		objAAnalizar = escenaMes.objetosEscena.get(2);
		objetosForClick.add(objAAnalizar);
		objAAnalizar = escenaMes.objetosEscena.get(3);
		objetosForClick.add(objAAnalizar);
		objAAnalizar = escenaMes.objetosEscena.get(4);
		objetosForClick.add(objAAnalizar);
		
		if(objetosForClick.size()>0){
			// numClick is 0 to 3 in the order the buttons were added, or -1 for no hit. That value
			// selects the plate's audio option.
			int numClick=PositionRotationClick.isTapOnScreenInsideTargets(objetosForClick, e.getX(), e.getY(), this,mRenderer,vuforiaAppSession);
			if ((mRenderer != null)&&(numClick!=-1))
			{
				Log.e("click", "si "+numClick);
				Scene3D escenaFebrero = mRenderer.scenes.get(2);
				obj3DPlato objetoPlato = (obj3DPlato) escenaFebrero.objetosEscena.get(0);
				objetoPlato.selectAudio(numClick);		//Indicamos la opción seleccionada por medio del audio del plato.
			} else{
				Log.e("click", "no");
			}
		}
	}
	public void checkClickOnStartInfo(MotionEvent e, int numEscena, int numObjeto){
		Scene3D escenaMes = mRenderer.scenes.get(numEscena);
		// The hit test uses the first inner object, while the click goes to the outer info object.
		Object3D objAAnalizar = escenaMes.objetosEscena.get(numObjeto).objetosInternos.get(0);
		if ((mRenderer != null)&&(PositionRotationClick.isTapOnScreenInsideTarget(objAAnalizar.getModelViewMatrix(), e.getX(), e.getY(), this,mRenderer,vuforiaAppSession))){
			// Scene 1 must hold an obj3DInfoEnero at this index. Any other scene must hold an
			// obj3DInfoFebrero.
			if(numEscena == 1){
				obj3DInfoEnero objFunction = (obj3DInfoEnero) escenaMes.objetosEscena.get(numObjeto);
				objFunction.clickHandler();
			} else{
				obj3DInfoFebrero objFunction = (obj3DInfoFebrero) escenaMes.objetosEscena.get(numObjeto);
				objFunction.clickHandler();
			}
		}
	}
	public void checkIfclickSpecialDay(MotionEvent e){
		ArrayList<Object3D> objetosForClick = new ArrayList<Object3D>();
		// The bound of 1 means only target 0 and its scene 1 are searched for special days.
		for(int u=0;u<1;u++){
			if(mRenderer.isTracking(u)){
				Scene3D escenaMes = mRenderer.scenes.get(u+1);
				// A value of -1 means the scene holds no special days. Otherwise every object from
				// that index to the end of the scene is treated as an obj3DDia.
				if(escenaMes.iniDiasEspeciales!=-1){
					for(int i=escenaMes.iniDiasEspeciales;i<escenaMes.objetosEscena.size();i++){
						Object3D objAAnalizar = escenaMes.objetosEscena.get(i);
						objetosForClick.add(objAAnalizar);		//Esto es para tener unico una lista de los objetos targets para luego revisar cual fue seleccionado.
					}
				}
			}
		}
		if(objetosForClick.size()>0){
			int numClick=PositionRotationClick.isTapOnScreenInsideTargets(objetosForClick, e.getX(), e.getY(), this,mRenderer,vuforiaAppSession);
			if ((mRenderer != null)&&(numClick!=-1)){
				Log.e("click", "si");
				// numClick indexes the combined list built above, not the scene.
				obj3DDia diaSeleccionado = (obj3DDia)objetosForClick.get(numClick);
				accionDiaEspecial(diaSeleccionado);
			}else{
				Log.e("click", "no");
			}
		}
	}
	public void accionDiaEspecial(obj3DDia diaSeleccionado) {
		// getInteraccion must return "video" or "web". The URL travels in the "movieName" extra
		// for both.
		Intent diaIntent = null;
		switch(diaSeleccionado.getInteraccion()) {
			case "video": {	//Vamos a activity de YouTube
				diaIntent = new Intent(Calendario.this,YoutubePlayerActivity.class);
				diaIntent.setAction(android.content.Intent.ACTION_VIEW);
				break;
			}
			case "web": {
				diaIntent = new Intent(Calendario.this,VisorWebActivity.class);
				diaIntent.setAction(android.content.Intent.ACTION_VIEW);
				break;
			}
		}
		diaIntent.putExtra("movieName",diaSeleccionado.getUrl());
	    // Uses the fullscreen request code, the one onActivityResult handles.
	    startActivityForResult(diaIntent, VideoPlayerHelper.REQUEST_CODE_FULLSCREEN);
	}
	public void accionVideoFullScr(int numPlayer) {
		Intent vidIntent = new Intent(Calendario.this,FullscreenPlayback.class);
		vidIntent.setAction(android.content.Intent.ACTION_VIEW);
		// Configuramos la orientación inicial de la pantalla completa
		vidIntent.putExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Fullscreen always uses the full-name entry, not mMovieName.
		vidIntent.putExtra("movieName",mMovieNameFull[numPlayer]);
		vidIntent.putExtra("shouldPlayImmediately", true);
		startActivityForResult(vidIntent,VideoPlayerHelper.REQUEST_CODE_FULLSCREEN);
	}
	
	public void launchAdviceWindow(String aviso, String titulo){
	    AlertDialog.Builder builder = new AlertDialog.Builder(Calendario.this);
	    // Not cancelable, so only the neutral button closes it.
	    builder.setCancelable(false);
	    builder.setTitle(titulo);
	    builder.setMessage(aviso);
	    builder.setNeutralButton(getResources().getString(R.string.initApp_btn),
	    new DialogInterface.OnClickListener() {
	        @Override
	        public 
	        void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        } //onClick()
	    });
	    builder.show();
	}
	
	/**
	 * Loads textures, then shapes, off the UI thread, holding the activity's lock (see canLoad).
	 * canLoad is checked before each stage.
	 */
	public class asyncTaskData extends AsyncTask<Object, Float, Integer>
	{
		/* 
		 * Antes de empezar la tarea asíncrona.
		*/
		protected void onPreExecute() 
		{
		} //onPreExecute();
		
		
		protected Integer doInBackground(Object... objetos)
		{
			Log.e("MEMORIA","ANTES DE TEXTURAS");
			getMemoryUsage();
			synchronized (Calendario.this)
			{
				if(canLoad)
					loadTextures();
				Log.e("MEMORIA","DESPUES DE TEXTURAS, ANTES DE FORMAS");
				if(canLoad)
					loadFormas();
			}
			Log.e("MEMORIA","DESPUES DE FORMAS");
			return 0;
		} //doInBackground();
		
		protected void onProgressUpdate(Float... valores) 
		{
			//Por el momento no se mostrará una barra de progreso.
		}  //onProgressUpdate()
		/*
		 * Luego de que queda completa la actividad en segundo plano.
		 */
		protected void onPostExecute(Integer tamano)  
		{
			dataLoaded = true;
		} //onPostExecute()
	}// asyncTaskData extends AsyncTask<Object, Float, Integer>
}
