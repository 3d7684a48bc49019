/*
 * Plays one video at a time, from an app asset or an http(s) URL, into the renderer's OES texture
 * or through the FullscreenPlayback activity. The renderer calls init, then setupSurfaceTexture on
 * its GL thread. load then builds a MediaPlayer that draws into a Surface over that SurfaceTexture
 * and prepares it asynchronously; onPrepared marks it READY, and play, pause and seekTo drive it
 * from there. Each frame, updateVideoData copies the newest image into the texture and refreshes
 * the matrix that getVideoMatrix returns. One lock guards the player and another the
 * SurfaceTexture, and unload must run before another video is loaded.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import java.util.concurrent.locks.ReentrantLock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.FullscreenPlayback;

/****************************************************************************/
/* VideoPlayerHelper                                                        */
/* =================                                                        */
/* Reproduce un vídeo (asset de la aplicación o URL) sobre la textura OES   */
/* del renderer por medio de un SurfaceTexture, o a pantalla completa con   */
/* la actividad FullscreenPlayback.                                         */
/****************************************************************************/

public class VideoPlayerHelper implements
MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener
{
	private static final String LOGTAG = "VideoPlayerHelper";
	public static final int CURRENT_POSITION = -1;	// play/seek desde donde esté el vídeo
	public static final int REQUEST_CODE_FULLSCREEN = 1;	// el mismo que lee Calendario.onActivityResult

	// Estados del vídeo
	public enum MEDIA_STATE {
		REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR
	}

	// Dónde se puede reproducir el vídeo
	public enum MEDIA_TYPE {
		ON_TEXTURE, FULLSCREEN, ON_TEXTURE_FULLSCREEN
	}

	// Se pone a true cuando la textura ha recibido una imagen del vídeo. Quien
	// lo use puede ponerlo a false para esperar una imagen nueva.
	public boolean textureUpdated = false;

	private MediaPlayer mMediaPlayer = null;
	private MEDIA_TYPE mVideoType = null;		// null mientras no haya nada cargado
	private SurfaceTexture mSurfaceTexture = null;
	private Surface mSurface = null;
	private String mMovieName = "";
	private byte mTextureID = 0;
	/**
	 * Built by load only when full screen is requested, and reused by each full-screen play, which
	 * writes its extras again before starting it.
	 */
	private Intent mPlayerHelperActivityIntent = null;
	private Activity mParentActivity = null;
	private MEDIA_STATE mCurrentState = MEDIA_STATE.NOT_READY;
	/**
	 * Set by load and read in onPrepared, which starts playback at once when it is true.
	 */
	private boolean mShouldPlayImmediately = false;
	/**
	 * Position asked for in load. onPrepared seeks to it only when it is above zero, and a
	 * full-screen play falls back to it, clamped to 0, when the texture player cannot give a
	 * position.
	 */
	private int mSeekPosition = CURRENT_POSITION;
	/**
	 * Both locks are null until init runs, so init must come before any other call; load holds
	 * both, taking the player lock first.
	 */
	private ReentrantLock mMediaPlayerLock = null;
	private ReentrantLock mSurfaceTextureLock = null;
	/**
	 * Identity until the first frame arrives; updateVideoData overwrites this same array, and
	 * getVideoMatrix hands it out without copying.
	 */
	private float[] mTexMatrix = new float[16];

	// Inicializa los bloqueos; el reproductor se crea en load().
	public boolean init()
	{
		mMediaPlayerLock = new ReentrantLock();
		mSurfaceTextureLock = new ReentrantLock();
		Matrix.setIdentityM(mTexMatrix, 0);
		return true;
	}

	// Libera el vídeo y la textura.
	public boolean deinit()
	{
		unload();

		mSurfaceTextureLock.lock();
		if (mSurfaceTexture != null)
		{
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		mSurfaceTextureLock.unlock();
		return true;
	}

	// Actividad que abre los assets y lanza la pantalla completa.
	public void setActivity(Activity newActivity)
	{
		mParentActivity = newActivity;
	}

	private static boolean esUrl(String movie)
	{
		return movie.startsWith("http://") || movie.startsWith("https://");
	}

	// Carga un vídeo: movie es un asset (p.e. "videos/cafetera_audio.mp4") o una URL.
	// Sobre textura hace falta que el renderer haya llamado antes a setupSurfaceTexture.
	public boolean load(String movie, MEDIA_TYPE requestedType, boolean playOnTextureImmediately, int seekPosition)
	{
		boolean canBeOnTexture = false;
		boolean canBeFullscreen = false;

		mMediaPlayerLock.lock();
		mSurfaceTextureLock.lock();

		// Solo un vídeo a la vez: hay que llamar a unload() antes de cargar otro.
		if (mMediaPlayer != null || mVideoType != null)
		{
			Log.e(LOGTAG, "Ya hay un video cargado: " + mMovieName);
			mSurfaceTextureLock.unlock();
			mMediaPlayerLock.unlock();
			return false;
		}

		mMovieName = movie;
		mSeekPosition = seekPosition;
		mShouldPlayImmediately = playOnTextureImmediately;

		// The texture path needs setupSurfaceTexture to have run. With no SurfaceTexture it is
		// skipped silently, and only a full-screen request can still succeed.
		if (((requestedType == MEDIA_TYPE.ON_TEXTURE) || (requestedType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN))
				&& (mSurfaceTexture != null))
		{
			try
			{
				mMediaPlayer = new MediaPlayer();
				if (esUrl(movie))
				{
					mMediaPlayer.setDataSource(movie);
				} else
				{
					// An asset is handed over as a descriptor plus the start offset and length
					// that openFd gives; the descriptor is closed once setDataSource has returned.
					AssetFileDescriptor afd = mParentActivity.getAssets().openFd(movie);
					mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
				}
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mSurface = new Surface(mSurfaceTexture);
				mMediaPlayer.setSurface(mSurface);
				// El estado pasa a READY en onPrepared.
				mMediaPlayer.prepareAsync();
				canBeOnTexture = true;
			} catch (Exception e)
			{
				Log.e(LOGTAG, "Error while creating the MediaPlayer: " + e.toString());
				// The state stays ERROR until unload or a later onPrepared. Releasing the player
				// and its Surface lets the next load pass its mMediaPlayer != null check.
				mCurrentState = MEDIA_STATE.ERROR;
				if (mMediaPlayer != null)
				{
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				if (mSurface != null)
				{
					mSurface.release();
					mSurface = null;
				}
			}
		}

		if ((requestedType == MEDIA_TYPE.FULLSCREEN) || (requestedType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN))
		{
			mPlayerHelperActivityIntent = new Intent(mParentActivity, FullscreenPlayback.class);
			mPlayerHelperActivityIntent.setAction(Intent.ACTION_VIEW);
			canBeFullscreen = true;
		}

		// Example: ON_TEXTURE_FULLSCREEN requested before setupSurfaceTexture sets only
		// canBeFullscreen, so mVideoType becomes FULLSCREEN and the call still returns true;
		// ON_TEXTURE alone in that case returns false and leaves mVideoType null.
		if (canBeOnTexture && canBeFullscreen)
			mVideoType = MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
		else if (canBeOnTexture)
			mVideoType = MEDIA_TYPE.ON_TEXTURE;
		else if (canBeFullscreen)
		{
			mVideoType = MEDIA_TYPE.FULLSCREEN;
			// A pantalla completa no hay nada que preparar aquí; un fallo sobre textura se mantiene.
			if (mCurrentState != MEDIA_STATE.ERROR)
				mCurrentState = MEDIA_STATE.READY;
		}

		mSurfaceTextureLock.unlock();
		mMediaPlayerLock.unlock();

		return canBeOnTexture || canBeFullscreen;
	}

	// Libera el reproductor; el SurfaceTexture sigue siendo del renderer.
	public boolean unload()
	{
		mMediaPlayerLock.lock();
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mSurface != null)
		{
			mSurface.release();
			mSurface = null;
		}
		mMediaPlayerLock.unlock();

		mCurrentState = MEDIA_STATE.NOT_READY;
		mVideoType = null;
		textureUpdated = false;
		return true;
	}

	public boolean isPlayableOnTexture()
	{
		return (mVideoType == MEDIA_TYPE.ON_TEXTURE) || (mVideoType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN);
	}

	public boolean isPlayableFullscreen()
	{
		return (mVideoType == MEDIA_TYPE.FULLSCREEN) || (mVideoType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN);
	}

	public MEDIA_STATE getStatus()
	{
		return mCurrentState;
	}

	// El reproductor solo responde a posición/seek/start después de onPrepared.
	private boolean preparado()
	{
		// Every state except NOT_READY and ERROR counts as prepared, REACHED_END included;
		// NOT_READY covers the gap between load and onPrepared.
		return (mMediaPlayer != null) && (mCurrentState != MEDIA_STATE.NOT_READY) && (mCurrentState != MEDIA_STATE.ERROR);
	}

	// Posición actual en ms; mientras no esté preparado, la pedida en load().
	public int getCurrentPosition()
	{
		int posicion = mSeekPosition;
		mMediaPlayerLock.lock();
		if (isPlayableOnTexture() && preparado())
			posicion = mMediaPlayer.getCurrentPosition();
		mMediaPlayerLock.unlock();
		return posicion;
	}

	// Reproduce sobre la textura o a pantalla completa; seekPosition -1 sigue desde donde esté.
	public boolean play(boolean fullScreen, int seekPosition)
	{
		if (fullScreen)
		{
			if (!isPlayableFullscreen())
			{
				Log.e(LOGTAG, "El video no se puede reproducir a pantalla completa: " + mMovieName);
				return false;
			}

			// Position sent to the activity: an explicit value wins, then the texture player's
			// position if it is prepared, then the load position clamped to 0. For example, a load
			// with -1 that is not yet prepared, followed by play(true, -1), sends 0.
			int posicion = seekPosition;
			mMediaPlayerLock.lock();
			if (isPlayableOnTexture() && preparado())
			{
				if (posicion == CURRENT_POSITION)
					posicion = mMediaPlayer.getCurrentPosition();
				// La textura se pausa mientras se ve a pantalla completa.
				if (mCurrentState == MEDIA_STATE.PLAYING)
				{
					mMediaPlayer.pause();
					mCurrentState = MEDIA_STATE.PAUSED;
				}
			}
			mMediaPlayerLock.unlock();
			if (posicion == CURRENT_POSITION)
				posicion = Math.max(mSeekPosition, 0);

			mPlayerHelperActivityIntent.putExtra("movieName", mMovieName);
			mPlayerHelperActivityIntent.putExtra("currentSeekPosition", posicion);
			mPlayerHelperActivityIntent.putExtra("shouldPlayImmediately", true);
			mPlayerHelperActivityIntent.putExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Started for a result with REQUEST_CODE_FULLSCREEN; the result goes to
			// mParentActivity, and this helper gets nothing back.
			mParentActivity.startActivityForResult(mPlayerHelperActivityIntent, REQUEST_CODE_FULLSCREEN);
			return true;
		}

		boolean result = false;
		mMediaPlayerLock.lock();
		if (isPlayableOnTexture() && preparado())
		{
			if (seekPosition != CURRENT_POSITION)
				mMediaPlayer.seekTo(seekPosition);
			// Desde REACHED_END, start() vuelve a empezar el vídeo.
			mMediaPlayer.start();
			mCurrentState = MEDIA_STATE.PLAYING;
			result = true;
		} else
			Log.e(LOGTAG, "El video no esta listo para reproducirse sobre la textura: " + mMovieName);
		mMediaPlayerLock.unlock();
		return result;
	}

	public boolean pause()
	{
		boolean result = false;
		mMediaPlayerLock.lock();
		// Only a PLAYING video is paused; from any other state this returns false and leaves the
		// state unchanged.
		if (isPlayableOnTexture() && preparado() && mCurrentState == MEDIA_STATE.PLAYING)
		{
			mMediaPlayer.pause();
			mCurrentState = MEDIA_STATE.PAUSED;
			result = true;
		}
		mMediaPlayerLock.unlock();
		return result;
	}

	public boolean seekTo(int position)
	{
		boolean result = false;
		mMediaPlayerLock.lock();
		if (isPlayableOnTexture() && preparado())
		{
			mMediaPlayer.seekTo(position);
			result = true;
		}
		mMediaPlayerLock.unlock();
		return result;
	}

	// Hilo GL: crea el SurfaceTexture sobre la textura OES que ha generado el renderer.
	public boolean setupSurfaceTexture(int textureID)
	{
		mSurfaceTextureLock.lock();
		if (mSurfaceTexture != null)
			mSurfaceTexture.release();	// la del contexto GL anterior
		mSurfaceTexture = new SurfaceTexture(textureID);
		mTextureID = (byte) textureID;
		mSurfaceTextureLock.unlock();
		return true;
	}

	// Hilo GL, en cada frame: mientras el vídeo se reproduce pasa su imagen a la
	// textura y devuelve su id; si no, -1.
	public byte updateVideoData()
	{
		if (!isPlayableOnTexture())
			return -1;

		byte result = -1;
		mSurfaceTextureLock.lock();
		// Only PLAYING pulls frames. While paused, finished or not yet started, the texture keeps
		// its last image and the caller gets -1.
		if ((mSurfaceTexture != null) && (mCurrentState == MEDIA_STATE.PLAYING))
		{
			// updateTexImage must run on the thread whose GL context owns the texture, which is
			// why the renderer calls this each frame.
			mSurfaceTexture.updateTexImage();
			mSurfaceTexture.getTransformMatrix(mTexMatrix);
			textureUpdated = true;
			result = mTextureID;
		}
		mSurfaceTextureLock.unlock();
		return result;
	}

	// Matriz 4x4 de coordenadas de textura del último frame.
	public float[] getVideoMatrix()
	{
		return mTexMatrix;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer)
	{
		// Example: a load with seekPosition 5000 and playOnTextureImmediately true calls
		// play(false, 5000). With 0 or -1 it plays through CURRENT_POSITION, and with the flag
		// false it only seeks when the value is above 0.
		mCurrentState = MEDIA_STATE.READY;
		if (mShouldPlayImmediately)
			play(false, mSeekPosition > 0 ? mSeekPosition : CURRENT_POSITION);
		else if (mSeekPosition > 0)
			seekTo(mSeekPosition);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Set without the lock; a later play(false, ...) restarts from here because preparado
		// accepts REACHED_END.
		mCurrentState = MEDIA_STATE.REACHED_END;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Errors from a player other than the current one are ignored, so an earlier player cannot
		// mark a newer video as failed.
		if (mp == mMediaPlayer)
		{
			Log.e(LOGTAG, "Error " + what + "/" + extra + " reproduciendo " + mMovieName);
			mCurrentState = MEDIA_STATE.ERROR;
		}
		// Gestionado: así no se llama a onCompletion.
		return true;
	}
}
