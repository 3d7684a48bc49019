/*
 * Drives LoadingAndUpdateAppActivity against a local HTTP server that serves the
 * stubs/update-server folder. The tests cover first load, same and different dates, refusal,
 * cancel, failing images and each network case. Async tasks run inline and the main looper is
 * stepped by hand, so each test controls when callbacks fire. Each test points
 * ControlActualizaciones at the server's port, launches the screen with a chosen network and
 * answers the latest dialog. It ends by checking that the menu starts and the splash finishes.
 */
package com.telvarel.UTCalendario2016.ActividadesInterfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.Utiles.ControlApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Start-up check and data update through LoadingAndUpdateAppActivity, with the update
 * server stand-in's folder (stubs/update-server) served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest
{
	/**
	 * Relative to the working directory the tests run in.
	 */
	private static final File SERVIDOR = new File("stubs/update-server");
	/**
	 * The images named by the stub appData.json; the first-load test expects each one on the
	 * device, byte for byte.
	 */
	private static final String[] IMAGENES = {"anio_nuevo.png", "reyes.png", "san_anton.png", "dia_paz.png"};
	private HttpServer servidor;
	private ControlApplication app;
	private ActivityController<LoadingAndUpdateAppActivity> pantalla;
	// How the server fails reyes.png: null serves it, "404" answers not found, "cortada" cuts it short.
	private String falloReyes = null;

	@Before
	public void arrancar() throws Exception
	{
		// AsyncTasks the app starts run at once on the calling thread, so each network step
		// completes inside the looper step that triggered it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Mounted external storage lets the downloaded images be written under the external files
		// folder that imagenEnDispositivo checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 takes any free port; its number is read back when the server address is built.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", ex -> {
			File f = new File(SERVIDOR, ex.getRequestURI().getPath());
			if (f.getName().equals("reyes.png") && "404".equals(falloReyes))
				f = new File(SERVIDOR, "falta");
			// A missing file gets status 404 and the three-byte body "no", which is also the
			// non-JSON reply used by the unreadable-descriptor case.
			byte[] datos = f.isFile() ? Files.readAllBytes(f.toPath()) : "no".getBytes();
			boolean cortada = f.getName().equals("reyes.png") && "cortada".equals(falloReyes);
			// In "cortada" mode the header promises twice the bytes actually written, so a
			// 1000-byte image announces 2000 and the client sees the body end early.
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, cortada ? datos.length * 2 : datos.length);
			ex.getResponseBody().write(datos);
			ex.close();
		});
		servidor.start();
		app = (ControlApplication) RuntimeEnvironment.getApplication();
		// Set after the Application's onCreate has built ControlActualizaciones, since that
		// constructor takes its address from resources.
		app.controlActualizaciones.urlServidor = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
	}

	@After
	public void parar()
	{
		servidor.stop(0);
	}

	@Test
	public void wifiPrimeraVezDescargaDatosEImagenesYAbreMenu() throws Exception
	{
		LoadingAndUpdateAppActivity act = lanzar("wifi");
		AlertDialog aviso = aviso(R.string.upd_first_load);
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The progress texts show the finished state, and the stored data must equal the stub
		// parsed and printed again by JSONObject, not the stub's own bytes.
		assertEquals(act.getString(R.string.upd_end), texto(act, R.id.ProgresoGeneral));
		assertEquals("Descargando archivo 100%", texto(act, R.id.ProgresoArchivo));
		// The new data is where ControlDatos (the AR screen) reads first, and the images are in "dias".
		assertEquals(new JSONObject(leer(new File(SERVIDOR, "appData.json"))).toString(), app.controlFicheros.readFileFromAssets("appData.json"));
		for (String imagen : IMAGENES)
			assertArrayEquals(imagen, Files.readAllBytes(new File(SERVIDOR, "dias/" + imagen).toPath()), Files.readAllBytes(imagenEnDispositivo(imagen).toPath()));
		assertTrue(act.actualizado);
		assertMenuAbierto(act);
	}

	@Test
	public void mismaFechaNoAvisaYAbreMenu() throws Exception
	{
		// Storing the descriptor's own date makes the check find nothing new.
		fechaAplicada(new JSONObject(leer(new File(SERVIDOR, "actualizacion.json"))).getString("fecha"));
		LoadingAndUpdateAppActivity act = lanzar("wifi");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertMenuAbierto(act);
	}

	@Test
	public void fechaAnteriorMuestraTextoDelServidorYRechazarAbreMenu() throws Exception
	{
		// Any date other than the descriptor's would do, because the check only tests equality.
		fechaAplicada("2015-12-01");
		LoadingAndUpdateAppActivity act = lanzar("wifi");
		String texto = new JSONObject(leer(new File(SERVIDOR, "actualizacion.json"))).getString("texto");
		aviso(texto).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertMenuAbierto(act);
		assertFalse(datosEnDispositivo().exists());
	}

	@Test
	public void cancelarParaAntesDelSiguientePasoYConservaLosDatos() throws Exception
	{
		LoadingAndUpdateAppActivity act = lanzar("wifi");
		aviso(R.string.upd_first_load).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();	// the accept button: the new data is being read
		assertEquals(View.VISIBLE, act.buttonCancel.getVisibility());
		// leaving and coming back while the update runs neither opens the menu nor checks again
		pantalla.pause().resume();
		assertNull(shadowOf(act).getNextStartedActivity());
		// The cancel takes effect when the pending step reports back, which idle then lets happen.
		act.buttonCancel.performClick();
		idle();
		assertMenuAbierto(act);
		assertFalse(datosEnDispositivo().exists());
		assertFalse(imagenEnDispositivo(IMAGENES[0]).exists());
		assertFalse(app.controlActualizaciones.actualizando);
	}

	// An image the server answers with an error, or cuts short, is not kept and stops the update: the old
	// data stays, the date is not applied and the menu opens.
	@Test
	public void imagenQueFallaParaLaActualizacionSinGuardarla() throws Exception
	{
		for (String fallo : new String[] {"404", "cortada"})
		{
			falloReyes = fallo;
			LoadingAndUpdateAppActivity act = lanzar("wifi");
			aviso(R.string.upd_first_load).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(fallo, imagenEnDispositivo("reyes.png").exists());
			assertFalse(fallo, datosEnDispositivo().exists());
			assertFalse(act.actualizado);
			assertMenuAbierto(act);
		}
	}

	@Test
	public void sinRedAvisaYAbreMenu()
	{
		LoadingAndUpdateAppActivity act = lanzar("ninguna");
		aviso(R.string.no_internet).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertMenuAbierto(act);
	}

	@Test
	public void redMovilPreguntaAntesDeBuscar()
	{
		LoadingAndUpdateAppActivity act = lanzar("movil");
		aviso(R.string.internet_3g).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After mobile data is accepted, the check runs and offers the first load, while the menu
		// is not started yet.
		idle();
		aviso(R.string.upd_first_load);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void servidorInaccesibleODescriptorIlegibleAbreMenuSinAviso() throws Exception
	{
		int puertoCerrado;
		// Opening and closing a socket yields a port with no listener, so the connection is
		// refused.
		try (ServerSocket s = new ServerSocket(0))
		{
			puertoCerrado = s.getLocalPort();
		}
		String servidorPrueba = app.controlActualizaciones.urlServidor;
		app.controlActualizaciones.urlServidor = "http://127.0.0.1:" + puertoCerrado + "/";
		LoadingAndUpdateAppActivity act = lanzar("wifi");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertMenuAbierto(act);
		// checkingUpdates must drop back to false even when the read fails.
		assertFalse(app.controlActualizaciones.checkingUpdates);

		// A reply that is no JSON at all (the server's "no" for a missing descriptor)
		app.controlActualizaciones.urlServidor = servidorPrueba + "sin-descriptor/";
		// The sin-descriptor folder does not exist on the stub server, so the descriptor request
		// gets the 404 "no" body.
		act = lanzar("wifi");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertMenuAbierto(act);
	}

	private LoadingAndUpdateAppActivity lanzar(String red)
	{
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo movil = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// "wifi" and "movil" each set one connected network and make it active; any other value,
		// such as "ninguna", leaves none.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, red.equals("wifi") ? wifi : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, red.equals("movil") ? movil : null);
		shadowOf(cm).setActiveNetworkInfo(red.equals("wifi") ? wifi : red.equals("movil") ? movil : null);
		pantalla = Robolectric.buildActivity(LoadingAndUpdateAppActivity.class).setup();
		// Lets the start-up network check and its callbacks run before the test looks at dialogs.
		idle();
		return pantalla.get();
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog aviso(int mensaje)
	{
		return aviso(app.getString(mensaje));
	}

	private AlertDialog aviso(String mensaje)
	{
		// Only the most recent dialog is checked: it must be showing and carry exactly this
		// message.
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(mensaje, shadowOf(aviso).getMessage().toString());
		return aviso;
	}

	private void assertMenuAbierto(LoadingAndUpdateAppActivity act)
	{
		// Advances the paused looper clock by one second so that posts delayed up to then also
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent menu = shadowOf(act).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// the splash leaves the back stack: back from the menu doesn't come to it again
		assertTrue(act.isFinishing());
	}

	private void fechaAplicada(String fecha)
	{
		// Uses the same preferences file and key as ControlActualizaciones, so renaming either
		// side breaks these tests.
		app.getSharedPreferences("actualizaciones", Context.MODE_PRIVATE).edit().putString("fechaUpdate", fecha).commit();
	}

	private String texto(LoadingAndUpdateAppActivity act, int id)
	{
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private File datosEnDispositivo()
	{
		return new File(app.getDir("com.telvarel.TelvarelCalendario2015", Context.MODE_PRIVATE), "appData.json");
	}

	private File imagenEnDispositivo(String imagen)
	{
		// The external files folder of the package named in the path, where images of the "dias"
		// folder are stored.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.telvarel.TelvarelCalendario2015/files/dias/" + imagen);
	}

	private static String leer(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
