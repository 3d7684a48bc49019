/*
 * Streams the URL from the movieName extra in a VideoView with standard media controls and reports
 * back the same three extras as FullscreenPlayback. Completion, a player error, an empty URL and
 * the back button all end in terminar, which sets the result before stopping playback and
 * finishing.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Actividades;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.telvarel.UTCalendario2016.R;

/****************************************************************************/
/* YoutubePlayerActivity                                                    */
/* =====================                                                    */
/* Reproduce el vídeo de un día especial (URL en el extra "movieName") y al */
/* terminar devuelve su posición y si se estaba reproduciendo.              */
/****************************************************************************/

public class YoutubePlayerActivity extends Activity
{
	private static final String LOGTAG = "YoutubePlayerActivity";

	VideoView reproductor = null;
	String laUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playerview_demo);

		reproductor = (VideoView) findViewById(R.id.youtube_view);
		laUrl = getIntent().getStringExtra("movieName");
		if (laUrl == null)
			laUrl = "";	// Calendario.onActivityResult compara el nombre devuelto
		// An empty URL ends the activity before any listener or source is set.
		if (laUrl.length() == 0)
		{
			errorReproductor();
			return;
		}

		reproductor.setMediaController(new MediaController(this));
		reproductor.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				terminar();
			}
		});
		// Devolviendo true no sale el diálogo del sistema: se avisa con error_player.
		reproductor.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				Log.e(LOGTAG, "Error " + what + "/" + extra + " reproduciendo " + laUrl);
				errorReproductor();
				return true;
			}
		});
		reproductor.setVideoURI(Uri.parse(laUrl));
		// start is called before the video is prepared; VideoView keeps the request and begins
		// playing once preparation completes.
		reproductor.start();
	}

	private void errorReproductor()
	{
		// The toast stays on screen after the activity that shows it has finished.
		Toast.makeText(this, getResources().getString(R.string.error_player), Toast.LENGTH_LONG).show();
		terminar();
	}

	// Devuelve movieName, currentSeekPosition y playing a quien lanzó la actividad.
	private void terminar()
	{
		Intent i = new Intent();
		i.putExtra("movieName", laUrl);
		// Position and playing state are read before stopPlayback, which releases the player.
		i.putExtra("currentSeekPosition", reproductor.getCurrentPosition());
		i.putExtra("playing", reproductor.isPlaying());
		setResult(RESULT_OK, i);
		reproductor.stopPlayback();
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back does not call super, so the activity always finishes through terminar with a result
		// set.
		terminar();
	}
}
