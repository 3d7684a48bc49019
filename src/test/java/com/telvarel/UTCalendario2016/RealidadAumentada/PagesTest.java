/*
 * Drives the AR calendar screen through ArScreen under Robolectric. Each test opens a ready
 * screen, puts a page target in view with see, draws frames with frame and taps scene objects. It
 * then checks the renderer's scenes, textures, media players and started activities. The set-up
 * gives every player a 300 s clip and records each MediaPlayer in creation order; the February
 * tests count back from the end of that list to reach the tracks initMes opens. Page animations
 * run on wall-clock time, so esperar sleeps for real before drawing the frame that shows the
 * change. Fixed indices into objetosEscena tie the tests to each scene's layout.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qualcomm.vuforia.Vuforia;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DAgostoJuego;
import com.telvarel.UTCalendario2016.Engine3D.Objects.obj3DDia;
import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.VisorWebActivity;
import com.telvarel.UTCalendario2016.RealidadAumentada.Actividades.YoutubePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

// The calendar pages as the stand-in camera sees them.
@RunWith(RobolectricTestRunner.class)
public class PagesTest
{
	/**
	 * Filled by the create listener across the whole test. Players made while the screen opens
	 * come first, so the tests index from the end to reach the newest ones.
	 */
	private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ArScreen screen;

	/**
	 * Runs before each test. Both hooks are installed before ArScreen.open, so no player the
	 * screen creates escapes the provider or the list.
	 */
	@Before
	public void abrir()
	{
		// Every sound or video the app opens can be prepared; players are kept in creation order.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(300000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// ready() is chained, so every test starts with the renderer and its scenes in place.
		screen = ArScreen.open().ready();
	}

	private Scene3D escena(int numEscena)
	{
		// Index 1 is January's scene and 2 is February's, as the tests use them. There is no
		// bounds check, so a scene that was never added throws.
		return screen.activity.mRenderer.scenes.get(numEscena);
	}

	// Real time passes for the page animations, with a frame drawn after it.
	private void esperar(long ms) throws InterruptedException
	{
		// A real sleep rather than idling the looper, because the animations read the system clock
		// (the needle test shifts a currentTimeMillis value). Only the frame drawn afterwards
		// applies the elapsed time.
		Thread.sleep(ms);
		screen.frame();
	}

	private Object3D infoEnero()
	{
		// The info panel's index shifts by one with on-page video: 5 when playOnTextures is true,
		// 4 otherwise. So that mode adds one object ahead of it in scene 1.
		return escena(1).objetosEscena.get(screen.activity.playOnTextures ? 5 : 4);
	}

	// January in view draws scene 1; the info panel fades in; a tap makes the two text units appear and
	// a second tap flips them to the other text.
	@Test
	public void januaryInfoPanelFadesInAndItsTextsAppearAndFlip() throws Exception
	{
		screen.see("Enero");
		screen.frame();
		// see alone does not change tracking; the frame drawn after it is what makes the renderer
		// report the target.
		assertTrue(screen.activity.mRenderer.isTracking(Calendario.ENERO));
		Object3D info = infoEnero();
		// Before any tap, only the panel's first inner object exists. That frame has already given
		// it a model-view matrix, while the panel is still fully transparent.
		assertNotNull(info.objetosInternos.get(0).getModelViewMatrix());
		assertEquals(0.0f, info.getTransparency(), 0.0f);
		// The two waits total 1.4 s with two frames drawn. The check needs only that the fade has
		// started, not that it has finished.
		esperar(1100);
		esperar(300);
		assertTrue(info.getTransparency() > 0.0f);

		// The tap goes to the panel's first inner object. After two 1.1 s waits the panel holds 3
		// inner objects: that one plus the two text units.
		screen.tap(info.objetosInternos.get(0));
		esperar(1100);
		esperar(1100);
		assertEquals(3, info.objetosInternos.size());
		// Renderer textures 10 and 11 hold the two texts, and the first text unit starts on
		// texture 10's GL id.
		int texto1 = screen.activity.mRenderer.mTextures.get(10).mTextureID[0];
		int texto2 = screen.activity.mRenderer.mTextures.get(11).mTextureID[0];
		assertEquals(texto1, info.objetosInternos.get(1).textureID);

		screen.tap(info.objetosInternos.get(0));
		// 450 ms plus at most 10 polls of 40 ms, so the swap must show within about 850 ms of the
		// second tap.
		esperar(450);
		// the text swaps on a frame drawn between 146 and 500 ms into the unit's flip
		for (int i = 0; i < 10 && info.objetosInternos.get(1).textureID != texto2; i++)
			esperar(40);
		assertEquals(texto2, info.objetosInternos.get(1).textureID);
	}

	// On both info panels a second tap before the two texts are out waits for them, and a flip
	// turns the two texts without adding them again.
	@Test
	public void infoPanelTapBeforeTheTextsAreOutWaitsAndFlipsKeepTwoTexts() throws Exception
	{
		for (String pagina : new String[] {"Enero", "Febrero"})
		{
			// Clears the previous round's page, so each round has only the current page in view.
			Vuforia.clearTargetsInView();
			screen.see(pagina);
			screen.frame();
			// February's info panel is object 8 of scene 2.
			Object3D info = pagina.equals("Enero") ? infoEnero() : escena(2).objetosEscena.get(8);
			screen.tap(info.objetosInternos.get(0));
			// The second tap comes before any text exists. The count of 3 after 2.2 s shows it
			// waited rather than adding a second pair.
			screen.tap(info.objetosInternos.get(0));
			esperar(1100);
			esperar(1100);
			assertEquals(3, info.objetosInternos.size());
			screen.tap(info.objetosInternos.get(0));
			esperar(450);
			esperar(450);
			// Two 450 ms waits after the flip tap cover the flip, and the count still being 3
			// shows no text was added again.
			assertEquals(3, info.objetosInternos.size());
		}
	}

	// The January special days sit on their 2016 dates (day 1 a Friday, day 6 the Wednesday below it);
	// a tap opens the web viewer or the video player with the day's URL.
	@Test
	public void specialDayTapOpensItsViewerWithItsUrl()
	{
		screen.see("Enero");
		screen.frame();
		Scene3D enero = escena(1);
		// Special days follow iniDiasEspeciales in objetosEscena. The default data gives January
		// two: the web day first, then the video day.
		obj3DDia web = (obj3DDia) enero.objetosEscena.get(enero.iniDiasEspeciales);
		obj3DDia video = (obj3DDia) enero.objetosEscena.get(enero.iniDiasEspeciales + 1);
		assertEquals(2, enero.objetosEscena.size() - enero.iniDiasEspeciales);
		// Half the x gap between the two days. Day 1 on a Friday and day 6 on the next row's
		// Wednesday sit two columns apart, so the gap is two column widths and pasoX is one. A
		// positive pasoX and a lower y for day 6 confirm that layout.
		float pasoX = (web.myPosition[0] - video.myPosition[0]) / 2;
		assertTrue(pasoX > 0 && video.myPosition[1] < web.myPosition[1]);

		Intent anioNuevo = abiertaAlTocar(web);
		assertEquals(VisorWebActivity.class.getName(), anioNuevo.getComponent().getClassName());
		// Both viewers receive the day's URL under the extra key movieName.
		assertEquals("https://www.example.com/anio-nuevo", anioNuevo.getStringExtra("movieName"));
		Intent reyes = abiertaAlTocar(video);
		assertEquals(YoutubePlayerActivity.class.getName(), reyes.getComponent().getClassName());
		assertEquals("https://videos.example/reyes", reyes.getStringExtra("movieName"));
	}

	// The last activity a tap on this object started (the list is read newest first).
	private Intent abiertaAlTocar(Object3D objeto)
	{
		screen.tap(objeto);
		Intent ultima = shadowOf(screen.activity).getNextStartedActivity();
		while (shadowOf(screen.activity).getNextStartedActivity() != null);
		return ultima;
	}

	// February in view: a button starts its track and the needle sweeps from 27 degrees; another button
	// changes track, a second tap on it stops it; the February info panel fades in and answers a tap.
	@Test
	public void februaryButtonsPlayAndStopTracksAndNeedleSweeps() throws Exception
	{
		screen.see("Febrero");
		screen.frame();
		Scene3D febrero = escena(2);
		// Object 5 is the needle, 6 the help shown while no track plays, and 8 the info panel.
		// Buttons 1 to 4 start tracks 1 to 4.
		Object3D aguja = febrero.objetosEscena.get(5);
		Object3D ayuda = febrero.objetosEscena.get(6);
		// initMes opened the click and the four tracks
		MediaPlayer pista1 = players.get(players.size() - 4);
		MediaPlayer pista3 = players.get(players.size() - 2);
		// At rest the needle sits at 35 degrees. Once a track starts it jumps to 27 and decreases.
		assertEquals(35.0f, aguja.myRotation[0], 0.0f);

		screen.tap(febrero.objetosEscena.get(1));
		screen.frame();
		assertTrue(pista1.isPlaying());
		assertFalse(ayuda.visibility);
		float angulo = aguja.myRotation[0];
		// The check is <= rather than == because some time passes between the tap and the frame.
		assertTrue(angulo <= 27.0f);
		esperar(60);
		// After 60 ms the angle is lower, so the needle follows elapsed playback time.
		assertTrue(aguja.myRotation[0] < angulo);

		// A different button stops the playing track and starts its own within the tap itself,
		// with no frame needed.
		screen.tap(febrero.objetosEscena.get(3));
		assertFalse(pista1.isPlaying());
		assertTrue(pista3.isPlaying());
		// A second tap on the playing button stops it. The following frame puts the needle back at
		// 35 and shows the help again.
		screen.tap(febrero.objetosEscena.get(3));
		screen.frame();
		assertFalse(pista3.isPlaying());
		assertEquals(35.0f, aguja.myRotation[0], 0.0f);
		assertTrue(ayuda.visibility);

		Object3D info = febrero.objetosEscena.get(8);
		esperar(1100);
		esperar(300);
		assertTrue(info.getTransparency() > 0.0f);
		screen.tap(info.objetosInternos.get(0));
		esperar(1100);
		// After one 1.1 s wait only the first text unit is out (2 inner objects), as in
		// lostPageIsReset.
		assertEquals(2, info.objetosInternos.size());
	}

	// A track left playing past its duration (track 4 lasts 137 s) keeps the needle at 27 - 67 = -40.
	@Test
	public void needleStaysAtItsEndOnceTheTrackHasRunItsDuration()
	{
		screen.see("Febrero");
		screen.frame();
		screen.tap(escena(2).objetosEscena.get(4));
		// Object 0 keeps the start time of the playing track. Moving it 200 s into the past,
		// beyond track 4's 137 s, makes the next frame compute the needle's end position.
		ReflectionHelpers.setField(escena(2).objetosEscena.get(0), "timeInitAudio", System.currentTimeMillis() - 200000);
		screen.frame();
		assertEquals(-40.0f, escena(2).objetosEscena.get(5).myRotation[0], 0.0f);
	}

	// The game of a month with no page (lives in scene 8): two aliens that run out of time in one frame
	// both go, each taking a life.
	@Test
	public void expiredAliensAreTheOnesRemoved()
	{
		CalendarioRenderer r = screen.activity.mRenderer;
		// Empty scenes are appended until index 8 exists, because the game works with scene 8.
		while (r.scenes.size() < 9)
			r.scenes.add(new Scene3D(r, false));
		for (int i = 0; i < 5; i++)
			r.scenes.get(8).addObject(plano());
		obj3DAgostoJuego juego = new obj3DAgostoJuego(null, 0, new float[3], new float[3], new float[4], 1, true, true, screen.activity, screen.activity.vuforiaAppSession);
		// A plain first inner object, so exactly one object remains once both aliens are removed.
		juego.addObject(plano());
		juego.initMes();
		juego.setAccion(0);
		for (int i = 0; i < 2; i++)
		{
			obj3DAgostoJuego.obj3DAgostoMarciano marciano = juego.new obj3DAgostoMarciano(null, 0, new float[3], new float[3], new float[4], 1, true, true, screen.activity, screen.activity.vuforiaAppSession);
			// Moving iniTimeAnim 5 s back makes each alien already out of time when it is
			// pre-rendered.
			marciano.iniTimeAnim -= 5000;
			juego.addObject(marciano);
			marciano.preRenderObject(null, null, 1, true, false, false);
		}
		juego.preRenderObject(null, null, 1, true, false, false);
		// A single game pass takes the list from 3 to 1, so both expired aliens went in the same
		// frame.
		assertEquals(1, juego.objetosInternos.size());
		assertFalse(r.scenes.get(8).objetosEscena.get(3).visibility);
	}

	private Object3D plano()
	{
		// A bare Object3D with zeroed position and rotation arrays and scale 1, used only as
		// filler.
		return new Object3D(null, 0, new float[3], new float[3], new float[4], 1, true, true, screen.activity, screen.activity.vuforiaAppSession);
	}

	// Losing a page resets it: January's info texts go, February's track stops and its sounds are released.
	@Test
	public void lostPageIsReset() throws Exception
	{
		screen.see("Enero");
		screen.frame();
		Object3D info = infoEnero();
		screen.tap(info.objetosInternos.get(0));
		esperar(1100);
		// One tap and one 1.1 s wait bring out only the first text.
		assertEquals(2, info.objetosInternos.size());
		Vuforia.clearTargetsInView();
		// The frame drawn with nothing in view runs the loss handling. The panel drops back to its
		// first inner object alone.
		screen.frame();
		assertFalse(screen.activity.mRenderer.isTracking(Calendario.ENERO));
		assertEquals(1, info.objetosInternos.size());

		screen.see("Febrero");
		screen.frame();
		// Track 2 is the third player from the end.
		MediaPlayer pista2 = players.get(players.size() - 3);
		screen.tap(escena(2).objetosEscena.get(2));
		assertTrue(pista2.isPlaying());
		Vuforia.clearTargetsInView();
		screen.frame();
		// END means the player was released, not just stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(pista2).getState());
		screen.see("Febrero");
		screen.frame();
		// Once February comes back after the reset, the needle is at rest again.
		assertEquals(35.0f, escena(2).objetosEscena.get(5).myRotation[0], 0.0f);
	}

	// A playing track whose player fails is unloaded: its button and the page's loss go on without it.
	@Test
	public void failedTrackIsUnloadedAndThePageStillResets()
	{
		screen.see("Febrero");
		screen.frame();
		MediaPlayer pista2 = players.get(players.size() - 3);
		screen.tap(escena(2).objetosEscena.get(2));
		assertTrue(pista2.isPlaying());
		// Fires the player's error listener as a server-died error would.
		shadowOf(pista2).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// A tap on the failed track's button must not throw.
		screen.tap(escena(2).objetosEscena.get(2));
		Vuforia.clearTargetsInView();
		screen.frame();
		screen.see("Febrero");
		screen.frame();
		screen.tap(escena(2).objetosEscena.get(2));
		// Counting from the end again picks up the players opened when February came back, and its
		// track 2 plays on tap.
		assertTrue(players.get(players.size() - 3).isPlaying());
	}

	// A swipe, a double tap and a pinch reach the screen's handlers.
	@Test
	public void gesturesReachTheScreenHandlers()
	{
		Calendario ar = screen.activity;
		long t = SystemClock.uptimeMillis();
		// A 400 px horizontal drag in 40 ms, with only 10 px vertical drift, reads as a right
		// swipe.
		ar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
		ar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 805, 0));
		ar.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 810, 0));
		assertTrue(logs("Swipe").contains("onSwipeRight"));

		// Each gesture starts 1 s later, so the detectors do not join it to the previous one.
		t += 1000;
		// Two taps 150 ms apart at the same point fall within GestureDetector's double-tap
		// timeout.
		for (long d : new long[] {t, t + 150})
		{
			ar.onTouchEvent(MotionEvent.obtain(d, d, MotionEvent.ACTION_DOWN, 300, 300, 0));
			ar.onTouchEvent(MotionEvent.obtain(d, d + 50, MotionEvent.ACTION_UP, 300, 300, 0));
		}
		assertTrue(logs("onDoubleTap").contains("onDoubleTap"));

		t += 1000;
		ar.onTouchEvent(dosDedos(t, t, MotionEvent.ACTION_DOWN, 1, 400));
		// The second finger's down event carries pointer index 1, shifted into the action bits.
		ar.onTouchEvent(dosDedos(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 400));
		// Five moves widen the span from 400 to 400 + 80 × 5 = 800 px. The span doubles, so the
		// accumulated scale factor passes 1.5.
		for (int i = 1; i <= 5; i++)
			ar.onTouchEvent(dosDedos(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, 400 + 80 * i));
		assertTrue(ar.mScaleListener.mScaleFactor > 1.5f);
		// The handler logs the factor under tag SCALE, and the message must match its exact float
		// text.
		assertTrue(logs("SCALE").contains("onscale " + ar.mScaleListener.mScaleFactor));
	}

	// Fingers on a horizontal line, span px apart around x = 540.
	private static MotionEvent dosDedos(long down, long t, int action, int dedos, float span)
	{
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dedos];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dedos];
		for (int i = 0; i < dedos; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Finger 0 goes left of centre and finger 1 right. For span 400 that gives x = 340 and
			// 740; with one finger only the left point exists.
			coords[i].x = 540 + (i == 0 ? -span / 2 : span / 2);
			coords[i].y = 900;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Meta and button state are 0, x and y precision are 1, and device id, edge flags, source
		// and flags are all 0.
		return MotionEvent.obtain(down, t, action, dedos, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static String logs(String tag)
	{
		StringBuilder texto = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			texto.append(item.msg).append('\n');
		return texto.toString();
	}
}
