/*
 * Checks the AR screen's life cycle against the tracking-engine classes. It covers opening from
 * the menu or directly, loading the data set, focus and torch fallbacks driven by CameraDevice
 * flags, and pause, resume and closing. It also checks how saved app data and special-day images
 * shape January's scene. Each test builds its own ArScreen. CameraDevice flags are set between
 * open() and ready(), so they apply while the camera starts. tracker() reaches the image tracker
 * through TrackerManager, and after destroy it is null.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ImageTracker;
import com.qualcomm.vuforia.TrackerManager;
import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.SampleApplicationGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SessionTest
{
	private static ImageTracker tracker()
	{
		// Casts the generic tracker to ImageTracker. Once the screen is destroyed this gives null,
		// which pauseResumeAndBackRunCleanly checks.
		return (ImageTracker) TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
	}

	// The menu's start button opens the AR screen: loading indicator, data set loaded and active, GL view
	// under the overlay, camera started with continuous focus, then the indicator goes; a page in view is tracked.
	@Test
	public void startButtonOpensArScreen()
	{
		// Goes through the menu's start button, so the loading indicator is still visible until
		// ready() runs.
		ArScreen screen = ArScreen.fromMenu();
		Calendario ar = screen.activity;
		View indicador = ar.findViewById(R.id.loading_indicator);
		assertEquals(View.VISIBLE, indicador.getVisibility());

		screen.ready();
		assertEquals(View.GONE, indicador.getVisibility());
		DataSet datos = tracker().getActiveDataSet();
		// An identity check: the tracker's active data set is the very object the activity keeps.
		assertSame(ar.dataCalendario, datos);
		assertEquals("Enero", datos.getTrackable(Calendario.ENERO).getName());
		assertEquals("Febrero", datos.getTrackable(Calendario.FEBRERO).getName());
		ViewGroup contenido = ar.findViewById(android.R.id.content);
		// The GL view becomes the first child of the content view, beneath the overlay that holds
		// the buttons.
		assertTrue(contenido.getChildAt(0) instanceof SampleApplicationGLView);
		// With continuous focus available, the focus button stays hidden, triggered autofocus
		// stays off and no toast appears.
		assertEquals(View.GONE, ar.buttonFocus.getVisibility());
		assertFalse(ar.triggerAutofocus);
		assertNull(ShadowToast.getLatestToast());

		screen.see("Febrero");
		screen.frame();
		assertTrue(ar.mRenderer.isTracking(Calendario.FEBRERO));
		assertFalse(ar.mRenderer.isTracking(Calendario.ENERO));
	}

	// Without continuous focus, triggered autofocus with the focus button (focusing for 2 s); without
	// either, normal focus and a toast.
	@Test
	public void focusFallsBackToTriggeredThenNormal()
	{
		ArScreen screen = ArScreen.open();
		// Set after open() but before ready(), which starts the camera and picks its focus mode.
		CameraDevice.getInstance().setHasContinuousAutofocus(false);
		Calendario ar = screen.ready().activity;
		assertEquals(View.VISIBLE, ar.buttonFocus.getVisibility());
		assertTrue(ar.triggerAutofocus && ar.isAutoFocusing);
		// Advancing the main looper 2 s runs the delayed end of the triggered focus.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(ar.isAutoFocusing);
		assertNull(ShadowToast.getLatestToast());
		// The first screen is fully destroyed before the second one opens.
		screen.controller.pause().stop().destroy();

		screen = ArScreen.open();
		CameraDevice.getInstance().setHasContinuousAutofocus(false);
		CameraDevice.getInstance().setHasTriggerAutofocus(false);
		ar = screen.ready().activity;
		// With neither focus mode, the camera falls back to normal focus and warns with this
		// toast.
		assertEquals("Cámara sin enfoque", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, ar.buttonFocus.getVisibility());
		assertFalse(ar.triggerAutofocus);
	}

	// The flash button turns the torch on and off with its icon; a camera without torch gives the error toast.
	@Test
	public void flashTogglesTorchAndIcon()
	{
		Calendario ar = ArScreen.open().ready().activity;
		ar.buttonFlash.performClick();
		// getCreatedFromResId tells which drawable resource the icon was set from.
		assertEquals(R.drawable.flash_on, shadowOf(ar.buttonFlash.getDrawable()).getCreatedFromResId());
		ar.buttonFlash.performClick();
		assertEquals(R.drawable.flash_off, shadowOf(ar.buttonFlash.getDrawable()).getCreatedFromResId());
		assertNull(ShadowToast.getLatestToast());

		// After two clicks the torch is off, so the next click tries to turn it on and shows the
		// turn-on error.
		CameraDevice.getInstance().setHasTorch(false);
		ar.buttonFlash.performClick();
		assertEquals(ar.getString(R.string.menu_flash_error_on), ShadowToast.getTextOfLatestToast());
	}

	// The reset button closes the AR screen, which takes the user back to the menu.
	@Test
	public void resetClosesArScreen()
	{
		ArScreen screen = ArScreen.open();
		// Before ready() the reset button is not shown.
		assertFalse(screen.activity.buttonReset.isShown());
		Calendario ar = screen.ready().activity;
		assertTrue(ar.buttonReset.isShown());
		ar.buttonReset.performClick();
		assertTrue(ar.isFinishing());
	}

	// Pause releases the camera (a page in view is no longer tracked), resume starts it again, back
	// closes the screen and destroying it releases the data set and the tracker.
	@Test
	public void pauseResumeAndBackRunCleanly()
	{
		ArScreen screen = ArScreen.open().ready();
		screen.see("Enero");
		screen.frame();
		assertTrue(screen.activity.mRenderer.isTracking(Calendario.ENERO));

		screen.pause();
		// The frame after pause reports no tracking even though the page is still in view.
		screen.frame();
		assertFalse(screen.activity.mRenderer.isTracking(Calendario.ENERO));
		screen.resume();
		screen.frame();
		assertTrue(screen.activity.mRenderer.isTracking(Calendario.ENERO));

		screen.activity.onBackPressed();
		assertTrue(screen.activity.isFinishing());
		// finishing does not destroy the activity by itself here, so the controller drives pause,
		// stop and destroy.
		screen.controller.pause().stop().destroy();
		assertNull(tracker());
	}

	// A special day whose image can't be read (neither downloaded nor in the assets) is drawn without texture.
	@Test
	public void dayWithoutImageStillDrawsThePage() throws Exception
	{
		// The saved app data file in the app's private directory. Written before open(), it
		// replaces the default special days.
		File datos = new File(RuntimeEnvironment.getApplication().getDir("com.telvarel.TelvarelCalendario2015", Context.MODE_PRIVATE), "appData.json");
		// One special day on 20 January whose image file exists neither among the downloads nor in
		// the assets.
		Files.write(datos.toPath(), ("{\"fechas_especiales\":[{\"id\":\"9\",\"Nombre\":\"Sin imagen\",\"imagen\":\"falta.png\","
				+ "\"mes\":\"1\",\"dia\":\"20\",\"interaccion\":\"web\",\"url\":\"https://dias.example/20\"}]}").getBytes("UTF-8"));
		ArScreen screen = ArScreen.open().ready();
		screen.see("Enero");
		screen.frame();
		Scene3D enero = screen.activity.mRenderer.scenes.get(1);
		assertEquals(1, enero.objetosEscena.size() - enero.iniDiasEspeciales);
		// The day object is still in the scene, but with GL texture id 0, meaning no texture is
		// bound.
		assertEquals(0, enero.objetosEscena.get(enero.iniDiasEspeciales).textureID);
	}

	// Saved app data that can't be read (empty, no JSON) or has no special days: the AR screen opens all the
	// same, with no special days on January.
	@Test
	public void unreadableAppDataOpensTheScreenWithoutSpecialDays() throws Exception
	{
		File datos = new File(RuntimeEnvironment.getApplication().getDir("com.telvarel.TelvarelCalendario2015", Context.MODE_PRIVATE), "appData.json");
		// Empty content, broken JSON, and an object without fechas_especiales. In each case
		// objetosEscena must end exactly at iniDiasEspeciales.
		for (String contenido : new String[] {"", "{roto", "{}"})
		{
			Files.write(datos.toPath(), contenido.getBytes("UTF-8"));
			ArScreen screen = ArScreen.open().ready();
			// The content is the assertion message, so a failure names its case.
			assertTrue(contenido, screen.activity.buttonReset.isShown());
			screen.see("Enero");
			screen.frame();
			Scene3D enero = screen.activity.mRenderer.scenes.get(1);
			assertEquals(contenido, enero.iniDiasEspeciales, enero.objetosEscena.size());
			// Each round destroys its screen before the next one opens.
			screen.controller.pause().stop().destroy();
		}
	}

	// Leaving the AR screen while a texture loads: destroying it waits for that texture, and the loader
	// stops instead of adding to the lists that destroy empties.
	@Test
	public void leavingWhileATextureLoadsStopsTheLoader() throws Exception
	{
		ArScreen screen = ArScreen.open().ready();
		Calendario ar = screen.activity;
		// Reyes' downloaded image is a pipe: the loader waits on it until it is fed, once the screen is leaving.
		File imagen = new File(Environment.getExternalStorageDirectory(), "Android/data/com.telvarel.TelvarelCalendario2015/files/dias/reyes.png");
		imagen.getParentFile().mkdirs();
		// mkfifo turns the image path into a named pipe, so opening it for reading blocks until a
		// writer appears.
		new ProcessBuilder("mkfifo", imagen.getPath()).start().waitFor();
		Throwable[] fallo = new Throwable[1];
		Thread cargador = new Thread(() -> {
			try
			{
				// Runs doInBackground directly on this thread rather than through an executor, so
				// join can wait for it. Any throwable is kept for the main thread to check.
				ar.new asyncTaskData().doInBackground();
			} catch (Throwable e)
			{
				fallo[0] = e;
			}
		});
		cargador.start();
		while (!Arrays.toString(cargador.getStackTrace()).contains("decodeFile"));
		Thread alimentar = new Thread(() -> {
			try (InputStream png = ar.getAssets().open("dias/reyes.png"))
			{
				// isDestroyed turns true once destroy has begun. The extra 300 ms lets destroy
				// reach its wait for the texture before the image arrives.
				while (!ar.isDestroyed())
					Thread.sleep(10);
				Thread.sleep(300);
				try (OutputStream tuberia = new FileOutputStream(imagen))
				{
					png.transferTo(tuberia);
				}
			} catch (Exception e)
			{
			}
		});
		// A daemon thread, so a feeder that never writes cannot keep the JVM alive.
		alimentar.setDaemon(true);
		alimentar.start();
		screen.controller.pause().stop().destroy();
		// The loader must finish after destroy. A null fallo means it stopped without throwing.
		cargador.join();
		assertNull(fallo[0]);
	}
}
