/*
 * Plays one video on a SurfaceView through a MediaPlayer whose life follows the surface.
 * surfaceCreated builds the player and starts asynchronous preparation, onPrepared seeks and maybe
 * starts it, and surfaceDestroyed releases it after saving the position and playing state that the
 * next onPrepared reuses. Every exit (back, end of the video, player error, failed creation) goes
 * through terminar, which fills the result before releasing the player and finishing.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Actividades;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.telvarel.UTCalendario2016.R;

/****************************************************************************/
/* FullscreenPlayback                                                       */
/* ==================                                                       */
/* Reproduce a pantalla completa el vídeo "movieName" (asset o URL) y al    */
/* terminar devuelve su posición y si se estaba reproduciendo.              */
/****************************************************************************/

public class FullscreenPlayback extends Activity implements
SurfaceHolder.Callback,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener
{
	private static final String LOGTAG = "FullscreenPlayback";

	private SurfaceView mVideoView = null;
	private SurfaceHolder mHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private String mMovieName = "";
	private int mSeekPosition = 0;
	private boolean mShouldPlayImmediately = false;
	private int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	private boolean mPrepared = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fullscreen_layout);

		Intent datos = getIntent();
		// A missing movieName leaves null here, so startsWith in createMediaPlayer throws and the
		// catch turns that into terminar(false).
		mMovieName = datos.getStringExtra("movieName");
		mSeekPosition = datos.getIntExtra("currentSeekPosition", 0);
		mShouldPlayImmediately = datos.getBooleanExtra("shouldPlayImmediately", false);
		mRequestedOrientation = datos.getIntExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setRequestedOrientation(mRequestedOrientation);

		// El reproductor se crea cuando la superficie existe (surfaceCreated).
		mVideoView = (SurfaceView) findViewById(R.id.surface_view);
		mHolder = mVideoView.getHolder();
		mHolder.addCallback(this);
	}

	private void createMediaPlayer(SurfaceHolder holder)
	{
		try
		{
			mMediaPlayer = new MediaPlayer();
			// Web URLs are streamed by the player; any other name is opened from the app's assets,
			// and a missing asset throws into the catch below.
			if (mMovieName.startsWith("http://") || mMovieName.startsWith("https://"))
			{
				mMediaPlayer.setDataSource(mMovieName);
			} else
			{
				AssetFileDescriptor afd = getAssets().openFd(mMovieName);
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation ends later in onPrepared or onError, so no seek or start may happen
			// before then.
			mMediaPlayer.prepareAsync();
		} catch (Exception e)
		{
			Log.e(LOGTAG, "Error while creating the MediaPlayer: " + e.toString());
			terminar(false);
		}
	}

	// Guarda dónde está el vídeo y si se reproducía, y suelta el reproductor. Al
	// volver la superficie (surfaceCreated) sigue desde ahí.
	private void releaseMediaPlayer()
	{
		if (mMediaPlayer != null)
		{
			if (mPrepared)
			{
				mSeekPosition = mMediaPlayer.getCurrentPosition();
				mShouldPlayImmediately = mMediaPlayer.isPlaying();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	// Devuelve movieName, currentSeekPosition y playing a quien lanzó la actividad.
	private void terminar(boolean alFinal)
	{
		// With no prepared player, the flag saved by releaseMediaPlayer, or the one given by the
		// launcher, is reported as the playing state.
		boolean playing = mShouldPlayImmediately;
		if (mMediaPlayer != null && mPrepared)
		{
			mSeekPosition = mMediaPlayer.getCurrentPosition();
			playing = mMediaPlayer.isPlaying();
		}
		if (alFinal)
		{
			// Visto entero: se vuelve al principio y parado.
			mSeekPosition = 0;
			playing = false;
		}
		Intent i = new Intent();
		i.putExtra("movieName", mMovieName);
		i.putExtra("currentSeekPosition", mSeekPosition);
		i.putExtra("playing", playing);
		setResult(RESULT_OK, i);
		// The player is released only after its position was read above; releasing it first would
		// send back stale values.
		releaseMediaPlayer();
		finish();
	}

	@Override
	public void onBackPressed()
	{
		terminar(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Usually finds the player already released by surfaceDestroyed; the null check makes this
		// second call do nothing.
		releaseMediaPlayer();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// After surfaceDestroyed the player is null, so a returning surface builds a new one. For
		// example, a video paused at 42000 ms when the surface went leaves mSeekPosition = 42000
		// and mShouldPlayImmediately = false, so the new player seeks to 42000 and stays paused.
		if (mMediaPlayer == null)
			createMediaPlayer(holder);
		else
			mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		releaseMediaPlayer();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mPrepared = true;
		// A saved position of 0 needs no seek, since preparation starts at the beginning.
		if (mSeekPosition > 0)
			mMediaPlayer.seekTo(mSeekPosition);
		if (mShouldPlayImmediately)
			mMediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		terminar(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e(LOGTAG, "Error " + what + "/" + extra + " reproduciendo " + mMovieName);
		// Cleared first so terminar does not query a player in the error state; returning true
		// also keeps MediaPlayer from calling onCompletion.
		mPrepared = false;
		terminar(false);
		return true;
	}
}
