/*
 * Renders the AR view on the GL thread: Vuforia's camera image, then the Scene3D of each tracked
 * page, then scene 0. Scenes need both the GL surface (shaders, video OES textures) and
 * Calendario's data (textures, formas, dataLoaded); whichever comes last triggers creaTexturasGL
 * and creaEscenas, from onSurfaceCreated or a later onDrawFrame. Video loads asked for through
 * requestLoad are stored and issued on the GL thread once the surface exists. Each frame compares
 * tracked targets with enVista to call iniciaMes and finMes on changes, and controlVideos plays or
 * pauses each video by its page's visibility.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Objects.Forma3D;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DDia;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DInfoEnero;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DInfoFebrero;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DPlato;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DVideo;
import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Texture;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.VideoPlayerHelper;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.VideoPlayerHelper.MEDIA_STATE;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.VideoPlayerHelper.MEDIA_TYPE;
import com.telvarel.UTCalendario2016.RealidadAumentada.Varios.ObjetoDiasEspeciales;
import com.telvarel.UTCalendario2016.RealidadAumentada.Varios.ObjetoMes;
import com.telvarel.UTCalendario2016.Utiles.ControlApplication;
import com.qualcomm.vuforia.ImageTarget;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.TrackableResult;
import com.qualcomm.vuforia.Vec2F;
import com.qualcomm.vuforia.VideoBackgroundConfig;
import com.qualcomm.vuforia.Vuforia;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Dibuja la pantalla AR: el fondo de cámara y, sobre cada página que se ve, su escena.
 * Escena = índice del target + 1 (0 enero, 1 febrero); la escena 0 no va sobre ninguna página.
 * Las medidas de las escenas están en unidades del target (la página, de 434 x 552, con el
 * origen en su centro y la y hacia arriba).
 */
public class CalendarioRenderer implements GLSurfaceView.Renderer
{
	private static final String LOGTAG = "CalendarioRenderer";

	/**
	 * Shared with Calendario: this class reads dataLoaded, the texture and day lists and
	 * mMovieName from it, and writes its playOnTextures flag in creaEscenas.
	 */
	public Calendario RAActivity;
	SampleApplicationSession vuforiaAppSession;
	ControlApplication aplicacionInstance;

	// Shaders en el orden en que se dibujan sus objetos
	public ArrayList<Shader> shaders = new ArrayList<Shader>();
	public int shaderActivo = 0;	// Programa GL en uso, para no repetir glUseProgram
	public Shader shaderPicker, shaderLight, shaderObjTexture, shaderObjTextureAnim;
	Shader shaderVideo;
	public boolean debugLights = false;
	public ArrayList<Object3D> objectsToPick = new ArrayList<Object3D>();

	public ArrayList<Scene3D> scenes = new ArrayList<Scene3D>();
	public Vector<Texture> mTextures;
	public ArrayList<Forma3D> formas3D;
	/**
	 * Null whenever playOnTextures is false; actualizaObjetosVideo returns before touching it in
	 * that case.
	 */
	public Object3D objetoVideoBlack = null;
	/**
	 * While false, onDrawFrame draws nothing at all, not even the camera background.
	 */
	public boolean mIsActive = false;

	// Estado del GL y de la carga de datos
	private boolean surfaceCreada = false;
	/**
	 * Texture names belong to one GL context, so deinitAll clears this flag and creaTexturasGL
	 * runs again for the new context.
	 */
	private boolean texturasGL = false;
	private boolean escenasCreadas = false;
	private int anchoPantalla, altoPantalla;

	// Páginas en vista en el último frame (índice = target)
	private boolean[] enVista = new boolean[Calendario.NUM_TARGETS];

	/* ***********************************************
	 * VIDEOS
	 */
	private VideoPlayerHelper[] mVideoPlayerHelper = new VideoPlayerHelper[Calendario.NUM_VIDEOS];
	/**
	 * Holds -1 after deinitAll until onSurfaceCreated generates a new name for each video that has
	 * a helper.
	 */
	public int[] videoPlaybackTextureID = new int[Calendario.NUM_VIDEOS];
	/**
	 * This and the following arrays share the video number as index; requestLoad fills them and
	 * cargaVideosPendientes reads them.
	 */
	private String[] mMovieName = new String[Calendario.NUM_VIDEOS];
	private int[] mSeekPosition = new int[Calendario.NUM_VIDEOS];
	private boolean[] mAutoPlay = new boolean[Calendario.NUM_VIDEOS];
	private boolean[] mCiclico = new boolean[Calendario.NUM_VIDEOS];
	private long[] mCiclicTime = new long[Calendario.NUM_VIDEOS];
	/**
	 * Target whose visibility drives this video; its objects live in scene mNumTarget + 1.
	 */
	private int[] mNumTarget = new int[Calendario.NUM_VIDEOS];
	private boolean[] mChroma = new boolean[Calendario.NUM_VIDEOS];
	private boolean[] mShouldPlayImmediately = new boolean[Calendario.NUM_VIDEOS];
	/**
	 * Set by requestLoad and cleared once cargaVideosPendientes has issued the load.
	 */
	private boolean[] mLoadRequested = new boolean[Calendario.NUM_VIDEOS];
	private long[] mTiempoFin = new long[Calendario.NUM_VIDEOS];	// Cuándo se vio el final, 0 si no ha terminado

	/* ***********************************************
	 * DISPOSICION DE LAS PAGINAS (unidades del target)
	 */
	// Vídeo de la cafetera, arriba a la derecha de enero
	private static final float[] POS_VIDEO = {108.0f, 138.0f};
	private static final float[] TAM_VIDEO = {180.0f, 135.0f};
	// Cuadrícula de días de enero, en la mitad de abajo: centro de la casilla (fila 0, columna 0) y paso
	private static final float GRID_X0 = -186.0f, GRID_Y0 = -50.0f;
	private static final float GRID_PASO_X = 62.0f, GRID_PASO_Y = 42.0f;
	// Botones del tocadiscos de febrero, encima de donde señala la mano (obj3DPlato)
	private static final float[] BOTONES_X = {95.5f, 68.1f, 40.7f, 13.3f};
	/**
	 * Each button sits 27.4 units left of and 18.7 units below the previous one (95.5 - 68.1, 88.0
	 * - 69.3), so the four lie on one diagonal.
	 */
	private static final float[] BOTONES_Y = {88.0f, 69.3f, 50.6f, 31.9f};

	public CalendarioRenderer(Calendario actividad, SampleApplicationSession session, ControlApplication aplicacion)
	{
		RAActivity = actividad;
		vuforiaAppSession = session;
		aplicacionInstance = aplicacion;
	}

	public void setTextures(Vector<Texture> textures)
	{
		mTextures = textures;
	}

	public void setFormas(ArrayList<Forma3D> formas)
	{
		formas3D = formas;
	}

	public boolean isTracking(int target)
	{
		return enVista[target];
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.d(LOGTAG, "onSurfaceCreated");
		Vuforia.onSurfaceCreated();
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f : 1.0f);

		// Shaders
		shaderPicker = new Shader(Shader.SHADER_TYPE.pickerShader, RAActivity);
		shaderLight = new Shader(Shader.SHADER_TYPE.lightSourceShader, RAActivity);
		shaderObjTexture = new Shader(Shader.SHADER_TYPE.textureShader, RAActivity);
		shaderObjTextureAnim = new Shader(Shader.SHADER_TYPE.textureAnimShader, RAActivity);
		// Only video 0's chroma flag chooses the single video shader, and only here, so a chroma
		// setting requested later takes effect at the next onSurfaceCreated.
		if (mChroma[0])
			shaderVideo = new Shader(Shader.SHADER_TYPE.videoChromaTextureShader, RAActivity);
		else
			shaderVideo = new Shader(Shader.SHADER_TYPE.videoTextureShader, RAActivity);
		// onSurfaceCreated runs again after every context loss, so the list is rebuilt rather than
		// appended to.
		shaders.clear();
		shaders.add(shaderVideo);			// El vídeo, opaco, primero
		shaders.add(shaderObjTexture);
		shaders.add(shaderObjTextureAnim);	// Paneles y botones, con transparencias, al final
		// The remembered program belongs to the old context, so it is reset to force the next
		// glUseProgram.
		shaderActivo = 0;

		// Texturas GL y escenas solo cuando Calendario ha terminado de cargar texturas y formas
		if (RAActivity.dataLoaded)
			creaTexturasGL();

		// Textura OES de cada vídeo y su SurfaceTexture
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
		{
			if (mVideoPlayerHelper[i] != null)
			{
				int[] textureIds = new int[1];
				GLES20.glGenTextures(1, textureIds, 0);
				videoPlaybackTextureID[i] = textureIds[0];
				GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoPlaybackTextureID[i]);
				GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
				mVideoPlayerHelper[i].setupSurfaceTexture(videoPlaybackTextureID[i]);
			}
		}
		// Set only after every helper has its SurfaceTexture, so cargaVideosPendientes, which
		// checks this flag, never loads a video before its texture exists.
		surfaceCreada = true;
		cargaVideosPendientes();

		// Scenes come after the video textures because the January video object takes
		// videoPlaybackTextureID[0] and playOnTextures depends on helper 0.
		if (RAActivity.dataLoaded)
			creaEscenas();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.d(LOGTAG, "onSurfaceChanged " + width + "x" + height);
		anchoPantalla = width;
		altoPantalla = height;
		Vuforia.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (!mIsActive)
			return;

		// Si la carga de datos terminó después de crear la superficie
		if (RAActivity.dataLoaded && !texturasGL)
			creaTexturasGL();
		if (RAActivity.dataLoaded && !escenasCreadas)
			creaEscenas();

		// Picks up requests made after the surface was created; those made before it were issued
		// in onSurfaceCreated.
		cargaVideosPendientes();
		// La imagen nueva de cada vídeo pasa a su textura
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
		{
			if (mVideoPlayerHelper[i] != null)
				mVideoPlayerHelper[i].updateVideoData();
		}

		renderFrame();
	}

	private void renderFrame()
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// begin returns this frame's tracking state and must be paired with the end call that
		// closes renderFrame.
		State state = Renderer.getInstance().begin();
		Renderer.getInstance().drawVideoBackground();

		// El área de dibujo es la del fondo de cámara, centrada en la pantalla
		VideoBackgroundConfig config = Renderer.getInstance().getVideoBackgroundConfig();
		// Centres the camera image on the screen. For example, a 1080 x 1920 screen with a 1440 x
		// 1920 background at position (0, 0) gives x = (1080 - 1440) / 2 = -180, so 180 pixels are
		// cut off on each side.
		GLES20.glViewport(config.getPosition().getData()[0] + (anchoPantalla - config.getSize().getData()[0]) / 2,
				config.getPosition().getData()[1] + (altoPantalla - config.getSize().getData()[1]) / 2,
				config.getSize().getData()[0], config.getSize().getData()[1]);

		// Depth testing is on only for the scenes and is switched off again before end, so every
		// frame's background is drawn without it.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Built fresh each frame; it stays all false while no scenes exist, so controlVideos then
		// pauses any playing video.
		boolean[] vistos = new boolean[Calendario.NUM_TARGETS];
		if (escenasCreadas)
		{
			for (int tIdx = 0; tIdx < state.getNumTrackableResults(); tIdx++)
			{
				TrackableResult result = state.getTrackableResult(tIdx);
				ImageTarget imageTarget = (ImageTarget) result.getTrackable();
				// The target id indexes vistos, enVista and scenes directly, so ids must run from
				// 0 to NUM_TARGETS - 1.
				int target = imageTarget.getId();
				vistos[target] = true;

				// Página que entra en vista: arrancan sus objetos del mes
				if (!enVista[target])
				{
					iniciaMes(target);
					enVista[target] = true;
				}

				Scene3D escena = scenes.get(target + 1);
				Matrix44F modelViewMatrix = Tool.convertPose2GLMatrix(result.getPose());
				Vec2F tamano = imageTarget.getSize();
				escena.updateViewMatrix(modelViewMatrix, tamano.getData()[0], tamano.getData()[1]);
				// Each video tied to this page updates its objects' visibility before the scene is
				// drawn, so the frame shows the current video state.
				for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
				{
					if (mNumTarget[i] == target)
						actualizaObjetosVideo(i);
				}
				escena.renderScene(false);
			}

			// Página perdida: sus objetos vuelven al inicio
			for (int target = 0; target < Calendario.NUM_TARGETS; target++)
			{
				// Runs after all results are read, so a page counts as lost only when no result
				// for it came this frame.
				if (enVista[target] && !vistos[target])
				{
					enVista[target] = false;
					finMes(target);
				}
			}

			scenes.get(0).renderScene(false);
		}

		controlVideos(vistos);

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		Renderer.getInstance().end();
	}

	// Cada vídeo se reproduce mientras su página está en vista y se pausa al perderla. Un vídeo
	// cíclico vuelve a empezar mCiclicTime ms después de llegar al final.
	private void controlVideos(boolean[] vistos)
	{
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
		{
			// Helpers that cannot play on a texture are left alone here.
			if (mVideoPlayerHelper[i] == null || !mVideoPlayerHelper[i].isPlayableOnTexture())
				continue;
			MEDIA_STATE estado = mVideoPlayerHelper[i].getStatus();
			// Resetting whenever the video is not at its end means each new end starts a fresh
			// wait.
			if (estado != MEDIA_STATE.REACHED_END)
				mTiempoFin[i] = 0;

			if (vistos[mNumTarget[i]])
			{
				// Only autoPlay videos start by themselves, from where they stopped; the others
				// wait for callPlayVideo.
				if (mAutoPlay[i] && (estado == MEDIA_STATE.READY || estado == MEDIA_STATE.PAUSED || estado == MEDIA_STATE.STOPPED))
				{
					mVideoPlayerHelper[i].play(false, VideoPlayerHelper.CURRENT_POSITION);
				} else if (estado == MEDIA_STATE.REACHED_END && mCiclico[i])
				{
					// With mCiclicTime 3000 and the end first seen at 10000 ms, frames before
					// 13000 ms wait and the first frame at or after it plays from 0. Time spent
					// with the page out of view also counts, because mTiempoFin is kept while the
					// state stays REACHED_END.
					if (mTiempoFin[i] == 0)
						mTiempoFin[i] = System.currentTimeMillis();
					if (System.currentTimeMillis() - mTiempoFin[i] >= mCiclicTime[i])
					{
						mTiempoFin[i] = 0;
						mVideoPlayerHelper[i].play(false, 0);
					}
				}
			} else if (estado == MEDIA_STATE.PLAYING)
			{
				// Out of view, only a playing video is paused; one at its end or in error stays as
				// it is.
				mVideoPlayerHelper[i].pause();
			}
		}
	}

	// Escena 1: el vídeo se ve cuando ya tiene imagen; la carga, el replay y el negro según su
	// estado (el negro cuando el vídeo ha fallado, para probar otra fuente).
	private void actualizaObjetosVideo(int numPlayer)
	{
		// The early return also covers objetoVideoBlack, which is null when playOnTextures is
		// false.
		if (!RAActivity.playOnTextures || mVideoPlayerHelper[numPlayer] == null)
			return;
		Scene3D escena = scenes.get(mNumTarget[numPlayer] + 1);
		MEDIA_STATE estado = mVideoPlayerHelper[numPlayer].getStatus();
		// Indices 0, 1 and 2 are those creaEscenas gives the video, loading and replay objects;
		// reordering the January scene breaks this.
		escena.objetosEscena.get(0).visibility = mVideoPlayerHelper[numPlayer].textureUpdated;
		escena.objetosEscena.get(1).visibility = (estado == MEDIA_STATE.NOT_READY);
		escena.objetosEscena.get(2).visibility = (estado == MEDIA_STATE.REACHED_END);
		objetoVideoBlack.visibility = (estado == MEDIA_STATE.ERROR);
	}

	private void iniciaMes(int target)
	{
		Log.e(LOGTAG, "iniciaMes " + target);
		if (target == Calendario.ENERO)
		{
			// The January info panel is object 5 with the black object present and 4 without it,
			// so playOnTextures must still hold the value that creaEscenas built the scene with.
			Scene3D escenaEnero = scenes.get(1);
			((obj3DVideo) escenaEnero.objetosEscena.get(0)).initMes();
			((obj3DInfoEnero) escenaEnero.objetosEscena.get(RAActivity.playOnTextures ? 5 : 4)).initMes();
		} else if (target == Calendario.FEBRERO)
		{
			// Indices 0 and 8 follow the February layout in creaEscenas; the casts fail if that
			// order changes.
			Scene3D escenaFebrero = scenes.get(2);
			((obj3DPlato) escenaFebrero.objetosEscena.get(0)).initMes();
			((obj3DInfoFebrero) escenaFebrero.objetosEscena.get(8)).initMes();
		}
	}

	// deinitMes de cada mes también reinicia su panel de información.
	private void finMes(int target)
	{
		Log.e(LOGTAG, "finMes " + target);
		// The casts rely on object 0 of each scene being the video or the plato object.
		if (target == Calendario.ENERO)
			((obj3DVideo) scenes.get(1).objetosEscena.get(0)).deinitMes();
		else if (target == Calendario.FEBRERO)
			((obj3DPlato) scenes.get(2).objetosEscena.get(0)).deinitMes();
	}

	// Nombre GL para cada textura cargada
	private void creaTexturasGL()
	{
		// Every texture gets a new name, so this must run once per GL context; texturasGL records
		// that it has.
		for (int t = 0; t < mTextures.size(); t++)
		{
			Texture textura = mTextures.get(t);
			if (textura == null)
				continue;	// Imagen que no se pudo leer (Texture devuelve null)
			// The name goes into the Texture's mTextureID[0], which creaObjeto and creaEscenas
			// read, so this must run before creaEscenas.
			GLES20.glGenTextures(1, textura.mTextureID, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textura.mTextureID[0]);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// mData must hold mWidth x mHeight x 4 bytes of RGBA; for example, a 256 x 256 texture
			// needs 262144 bytes.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textura.mWidth, textura.mHeight, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, textura.mData);
		}
		texturasGL = true;
	}

	private Object3D creaObjeto(Shader shader, int numTextura, float[] tam, float[] pos, boolean visible)
	{
		// Builds a fully opaque object on the first Forma3D with no rotation; numTextura must name
		// a loaded texture, since a null entry throws here.
		Object3D objeto = new Object3D(shader, mTextures.get(numTextura).mTextureID[0], tam, pos,
				new float[]{0, 0, 0, 0}, 1.0f, visible, true, RAActivity, vuforiaAppSession);
		objeto.setForma(formas3D.get(0));
		return objeto;
	}

	/**
	 * Escena 0 sin página; escena 1 enero: 0 vídeo, 1 cargando, 2 replay, 3 portada, 4 negro (solo
	 * con vídeo sobre textura), después obj3DInfoEnero y los días especiales; escena 2 febrero:
	 * 0 plato, 1-4 botones, 5 aguja, 6 texto de ayuda, 7 mano, 8 obj3DInfoFebrero.
	 */
	private void creaEscenas()
	{
		// Sin superficie aún no hay shaders ni textura de vídeo
		if (!surfaceCreada)
			return;
		// Scenes are rebuilt from scratch each time, so their objects always hold the current
		// context's texture names.
		scenes.clear();
		scenes.add(new Scene3D(this, false));

		// El vídeo va sobre la página solo si el reproductor lo puede poner en una textura
		RAActivity.playOnTextures = (mVideoPlayerHelper[0] != null) && mVideoPlayerHelper[0].isPlayableOnTexture();

		// ENERO
		Scene3D escenaEnero = new Scene3D(this, true);
		obj3DVideo objetoVideo;
		if (RAActivity.playOnTextures)
		{
			// Starts hidden; actualizaObjetosVideo shows it once the video has a frame.
			objetoVideo = new obj3DVideo(shaderVideo, videoPlaybackTextureID[0], new float[]{TAM_VIDEO[0], TAM_VIDEO[1], 1.0f},
					new float[]{POS_VIDEO[0], POS_VIDEO[1], 0.1f}, new float[]{0, 0, 0, 0}, 1.0f, false, false, RAActivity, vuforiaAppSession);
			objetoVideo.setVideoPlayerHelper(mVideoPlayerHelper[0]);
		} else
		{
			// Sin vídeo sobre la página se ve el aviso de pantalla completa (segunda imagen de video_black)
			objetoVideo = new obj3DVideo(shaderObjTextureAnim, mTextures.get(3).mTextureID[0], new float[]{TAM_VIDEO[0], TAM_VIDEO[1], 1.0f},
					new float[]{POS_VIDEO[0], POS_VIDEO[1], 0.1f}, new float[]{0, 0, 0, 0}, 1.0f, true, false, RAActivity, vuforiaAppSession);
			objetoVideo.setSpriteSize(new float[]{2, 1});
			objetoVideo.setSpritePos(new float[]{1, 0});
		}
		objetoVideo.setForma(formas3D.get(0));
		escenaEnero.addObject(objetoVideo);																						//0
		// Depth order of the January objects is portada at z 0.05, video 0.1, black 0.2, and
		// loading, replay and special days 0.3. The portada is 196 x 151 around the 180 x 135
		// video, leaving 8 units of frame on each side.
		escenaEnero.addObject(creaObjeto(shaderObjTexture, 2, new float[]{40, 40, 1}, new float[]{POS_VIDEO[0], POS_VIDEO[1], 0.3f}, false));	//1 cargando
		escenaEnero.addObject(creaObjeto(shaderObjTexture, 1, new float[]{40, 40, 1}, new float[]{POS_VIDEO[0], POS_VIDEO[1], 0.3f}, false));	//2 replay
		// La portada enmarca el vídeo por detrás y lo tapa mientras no tiene imagen
		escenaEnero.addObject(creaObjeto(shaderObjTexture, 12, new float[]{TAM_VIDEO[0] + 16, TAM_VIDEO[1] + 16, 1},
				new float[]{POS_VIDEO[0], POS_VIDEO[1], 0.05f}, true));																	//3 portada
		if (RAActivity.playOnTextures)
		{
			objetoVideoBlack = creaObjeto(shaderObjTextureAnim, 3, new float[]{TAM_VIDEO[0], TAM_VIDEO[1], 1},
					new float[]{POS_VIDEO[0], POS_VIDEO[1], 0.2f}, false);
			objetoVideoBlack.setSpriteSize(new float[]{2, 1});
			objetoVideoBlack.setSpritePos(new float[]{0, 0});
			escenaEnero.addObject(objetoVideoBlack);																			//4 negro
		} else
		{
			objetoVideoBlack = null;
		}
		// El panel aparece con un fundido (obj3DVideo), así que empieza transparente
		obj3DInfoEnero infoEnero = new obj3DInfoEnero(shaderObjTexture, mTextures.get(0).mTextureID[0], new float[]{1, 1, 1},
				new float[]{0, 0, 0}, new float[]{0, 0, 0, 0}, 0.0f, true, true, RAActivity, vuforiaAppSession);
		// infoEnero is the last fixed object, so the size taken next as iniDiasEspeciales is 6
		// with the black object and 5 without.
		escenaEnero.addObject(infoEnero);																						//5 (4)
		// Días especiales de enero sobre su fecha
		escenaEnero.iniDiasEspeciales = escenaEnero.objetosEscena.size();
		ObjetoMes mesEnero = RAActivity.objetosMeses.get(Calendario.ENERO);
		// t counts every listed special day, not only January's, so texture
		// numInicioTexturaDiasEspeciales + t belongs to list entry t.
		for (int t = 0; t < RAActivity.listadoDiasEspeciales.size(); t++)
		{
			ObjetoDiasEspeciales dia = RAActivity.listadoDiasEspeciales.get(t);
			// mes en appData.json va de 1 a 12
			if (Integer.parseInt(dia.getMes()) - 1 != mesEnero.numMes)
				continue;
			// A mes or dia that is not a whole number makes parseInt throw NumberFormatException
			// out of this method.
			int numDia = Integer.parseInt(dia.getDia());
			// For a day in column 2, row 1: x = -186 + 2 x 62 = -62 and y = -50 - 1 x 42 = -92.
			float x = GRID_X0 + mesEnero.getColumna(numDia) * GRID_PASO_X;
			float y = GRID_Y0 - mesEnero.getFila(numDia) * GRID_PASO_Y;
			// Un día cuya imagen no se pudo leer queda sin textura
			Texture imagenDia = mTextures.get(RAActivity.numInicioTexturaDiasEspeciales + t);
			obj3DDia objetoDia = new obj3DDia(shaderObjTexture, imagenDia == null ? 0 : imagenDia.mTextureID[0],
					new float[]{56, 38, 1}, new float[]{x, y, 0.3f}, new float[]{0, 0, 0, 0}, 1.0f, true, true, RAActivity, vuforiaAppSession);
			objetoDia.setForma(formas3D.get(0));
			objetoDia.setInteraccion(dia.getInteraccion());
			objetoDia.setUrl(dia.getUrl());
			escenaEnero.addObject(objetoDia);
		}
		scenes.add(escenaEnero);

		// FEBRERO
		Scene3D escenaFebrero = new Scene3D(this, true);
		obj3DPlato objetoPlato = new obj3DPlato(shaderObjTextureAnim, mTextures.get(4).mTextureID[0], new float[]{170, 170, 1},
				new float[]{-110, 50, 0.1f}, new float[]{0, 0, 0, 0}, 1.0f, true, true, RAActivity, vuforiaAppSession);
		objetoPlato.setForma(formas3D.get(0));
		objetoPlato.setSpriteSize(new float[]{2, 1});
		escenaFebrero.addObject(objetoPlato);																					//0
		for (int b = 0; b < 4; b++)
		{
			Object3D boton = creaObjeto(shaderObjTextureAnim, 5, new float[]{24, 18, 1}, new float[]{BOTONES_X[b], BOTONES_Y[b], 0.2f}, true);
			boton.setSpriteSize(new float[]{2, 1});	// 0 suelto, 1 pulsado
			escenaFebrero.addObject(boton);																						//1-4
		}
		escenaFebrero.addObject(creaObjeto(shaderObjTexture, 8, new float[]{16, 110, 1}, new float[]{-20, 110, 0.25f}, true));		//5 aguja
		escenaFebrero.addObject(creaObjeto(shaderObjTexture, 7, new float[]{120, 36, 1}, new float[]{60, 140, 0.3f}, true));		//6 texto
		// The hand starts over button 0, at its x and y, and above it at z 0.35.
		escenaFebrero.addObject(creaObjeto(shaderObjTexture, 6, new float[]{18, 24, 1}, new float[]{BOTONES_X[0], BOTONES_Y[0], 0.35f}, true));	//7 mano
		obj3DInfoFebrero infoFebrero = new obj3DInfoFebrero(shaderObjTexture, mTextures.get(0).mTextureID[0], new float[]{1, 1, 1},
				new float[]{0, 0, 0}, new float[]{0, 0, 0, 0}, 0.0f, true, true, RAActivity, vuforiaAppSession);
		escenaFebrero.addObject(infoFebrero);																					//8
		scenes.add(escenaFebrero);

		// Stays false when the method returned early for lack of a surface, so onDrawFrame keeps
		// calling it.
		escenasCreadas = true;
	}

	/* ***********************************************
	 * VIDEOS
	 */
	public void setVideoPlayerHelper(int numPlayer, VideoPlayerHelper helper)
	{
		// A helper set after onSurfaceCreated gets no OES texture until the next surface creation.
		mVideoPlayerHelper[numPlayer] = helper;
	}

	// Guarda la carga pedida; se hace en el hilo GL en cuanto la superficie está lista.
	public void requestLoad(int index, String movie, int seek, boolean autoPlay, boolean cyclic, long cyclicTime,
			int target, boolean chroma, boolean playImmediately)
	{
		mMovieName[index] = movie;
		mSeekPosition[index] = seek;
		mAutoPlay[index] = autoPlay;
		mCiclico[index] = cyclic;
		mCiclicTime[index] = cyclicTime;
		mNumTarget[index] = target;
		mChroma[index] = chroma;
		mShouldPlayImmediately[index] = playImmediately;
		mLoadRequested[index] = true;
	}

	private void cargaVideosPendientes()
	{
		if (!surfaceCreada)
			return;
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
		{
			// A request for a slot with no helper stays pending and is retried on every frame.
			if (mLoadRequested[i] && mVideoPlayerHelper[i] != null)
			{
				mVideoPlayerHelper[i].load(mMovieName[i], MEDIA_TYPE.ON_TEXTURE_FULLSCREEN, mShouldPlayImmediately[i], mSeekPosition[i]);
				mLoadRequested[i] = false;
			}
		}
	}

	// Vuelve a reproducir el vídeo desde el principio (botón replay).
	public void callPlayVideo(int numPlayer)
	{
		// Restarts at position 0 whether or not the video is autoPlay; the helper must exist.
		mVideoPlayerHelper[numPlayer].play(false, 0);
	}

	// Carga cada vídeo desde la fuente alternativa que Calendario ha puesto en mMovieName.
	public void resetVideoPlayerHelpers()
	{
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
		{
			// Every helper must be non-null. The reload keeps each video's settings but starts at
			// 0 without immediate play, and the next cargaVideosPendientes issues it on the GL
			// thread.
			mVideoPlayerHelper[i].unload();
			requestLoad(i, RAActivity.mMovieName[i], 0, mAutoPlay[i], mCiclico[i], mCiclicTime[i], mNumTarget[i], mChroma[i], false);
		}
	}

	// Reproduce los vídeos a pantalla completa desde donde estén.
	public void forceFullPlayerHelpers()
	{
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
		{
			// Every helper must be non-null; each one continues from its current position.
			mVideoPlayerHelper[i].play(true, VideoPlayerHelper.CURRENT_POSITION);
		}
	}

	/* ***********************************************
	 * PAUSA: el contexto GL se pierde, así que shaders y texturas se vuelven a crear en el
	 * siguiente onSurfaceCreated.
	 */
	public void deinitAll()
	{
		// Blocks cargaVideosPendientes and creaEscenas until the next onSurfaceCreated; the scenes
		// themselves are left for destroyScenesObjects.
		surfaceCreada = false;
		texturasGL = false;
		shaders.clear();
		shaderPicker = null;
		shaderLight = null;
		shaderObjTexture = null;
		shaderObjTextureAnim = null;
		shaderVideo = null;
		shaderActivo = 0;
		// -1 marks that no texture name exists yet in the new context.
		for (int i = 0; i < Calendario.NUM_VIDEOS; i++)
			videoPlaybackTextureID[i] = -1;
	}

	// Las páginas en vista se reinician (el plato suelta sus sonidos) y se quitan las escenas.
	public void destroyScenesObjects()
	{
		// finMes casts objects taken from the scenes, so it is only called while they exist.
		if (escenasCreadas)
		{
			for (int target = 0; target < Calendario.NUM_TARGETS; target++)
			{
				if (enVista[target])
				{
					enVista[target] = false;
					finMes(target);
				}
			}
		}
		escenasCreadas = false;
		scenes.clear();
		objetoVideoBlack = null;
	}
}
