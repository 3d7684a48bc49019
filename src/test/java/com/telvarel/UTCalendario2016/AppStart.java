/*
 * Drives the app through at most 40 steps under Robolectric. start() sets the network, storage and
 * media, then resolves the launcher activity. Each step builds the pending activity, lets the
 * looper settle through esperar(), and may attach an ArScreen. It prints and captures the screen
 * with mostrar() when the shown activity or dialog changed. It then follows a newly started
 * activity or consumes the next -Dpulsar name. The fields are shared state: pantalla numbers the
 * captures, anteriores is the back stack, and ar is read by esperar() to draw frames and by
 * mostrar() to list the page.
 */
package com.telvarel.UTCalendario2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qualcomm.vuforia.Vuforia;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.RealidadAumentada.ArScreen;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts the app under Robolectric as a user would (see README): launches the manifest's launcher
 * activity and each activity it starts, prints each screen's activity name and visible texts, and
 * saves a PNG of it under target/start/. -Dred=ninguna|movil|wifi sets the network, and
 * -Dpulsar=a,b,... clicks, in order, the view or dialog button whose text, description or id is given.
 * On the AR screen, -Dve=Enero|Febrero makes the stand-in camera see that page: frames are drawn as the
 * GL thread would, the page's objects are listed, and "objeto:N" in -Dpulsar taps object N of its scene.
 * The device's media decoder is not rebuilt: every clip plays for 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	/**
	 * Screens captured so far; mostrar() increments it before naming the PNG, so the first file
	 * starts with 1_.
	 */
	private int pantalla = 0;
	/**
	 * Names still to act on, taken from the head in the order given.
	 */
	private final Deque<String> pulsar = new ArrayDeque<>();
	/**
	 * Activities covered by a newer one; when a click finishes the current activity, the most
	 * recent one is popped back as current.
	 */
	private final Deque<Activity> anteriores = new ArrayDeque<>();
	/**
	 * Empty means no ArScreen is attached; any value other than "Enero" is treated as February by
	 * pagina() and escena().
	 */
	private final String ve = System.getProperty("ve", "");
	/**
	 * Set only while the current activity is a Calendario with a renderer and ve is given; cleared
	 * whenever the current activity changes.
	 */
	private ArScreen ar = null;

	@Test
	public void start() throws Exception
	{
		// The network is set before any activity is built, so its creation already sees the chosen
		// state.
		ponerRed(System.getProperty("red", "wifi"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports a 3000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource fuente) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		String lista = System.getProperty("pulsar", "");
		// Splitting does not trim, so "a, b" queues " b" with its leading space.
		if (!lista.isEmpty())
			pulsar.addAll(Arrays.asList(lista.split(",")));
		Context app = RuntimeEnvironment.getApplication();
		Intent lanzar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first launcher match; with none, get(0) throws and the test fails.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(lanzar, 0).get(0);
		Intent intent = new Intent().setClassName(app, info.activityInfo.name);
		Activity actual = null;
		Object mostrado = null;
		// The bound of 40 stops an activity that keeps starting others, or a long click list, from
		// looping forever; each step opens one activity or consumes at most one name.
		for (int paso = 0; paso < 40; paso++)
		{
			if (intent != null)
			{
				// asSubclass throws if the named class is not an Activity.
				Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				if (actual != null)
					anteriores.push(actual);
				actual = Robolectric.buildActivity(clase, intent).setup().get();
				actual.onWindowFocusChanged(true);
				mostrado = null;
				// Clearing mostrado makes the new activity print; ar belongs to the previous
				// activity.
				ar = null;
			}
			esperar();
			// The renderer may exist only after esperar() runs the activity's work, so this check
			// repeats on every step until it succeeds.
			if (actual instanceof Calendario && ar == null && ((Calendario) actual).mRenderer != null && !ve.isEmpty())
			{
				ar = new ArScreen((Calendario) actual);
				ar.see(ve);
				System.out.println("-- la cámara ve: " + ve);
				esperar();
			}
			// A dismissed dialog can still be the latest one, so only a showing dialog counts;
			// otherwise the activity is the screen.
			Dialog dialogo = ShadowDialog.getLatestDialog();
			if (dialogo != null && !dialogo.isShowing())
				dialogo = null;
			Object ahora = dialogo != null ? dialogo : actual;
			// This is an identity comparison; every action resets mostrado, so the screen prints
			// again even when the object is unchanged.
			if (ahora != mostrado)
			{
				mostrar(actual, dialogo);
				mostrado = ahora;
			}
			// An activity started while settling is followed before any click, so the queue only
			// advances on a screen that stopped navigating.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				continue;
			// The run ends when nothing was started and no names remain.
			if (pulsar.isEmpty())
				break;
			String nombre = pulsar.poll();
			// "objeto:N" only applies while ar is set; otherwise it is searched as literal text.
			// For "objeto:2", substring(7) gives "2", which taps the third object of the scene,
			// and an index out of range throws.
			if (ar != null && nombre.startsWith("objeto:"))
			{
				System.out.println("-- toca: " + nombre);
				ar.tap(escena().objetosEscena.get(Integer.parseInt(nombre.substring(7))));
				esperar();
				// The tap may start an activity; it is picked up here so the next step builds it.
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				mostrado = null;
				continue;
			}
			View boton = buscar(dialogo != null ? dialogo.getWindow().getDecorView() : actual.getWindow().getDecorView(), nombre);
			System.out.println(boton != null ? "-- pulsa: " + nombre : "-- no está: " + nombre);
			// A name that is not found is dropped, and the next step takes the following one.
			if (boton == null)
				continue;
			boton.performClick();
			// The popped activity becomes current without any further lifecycle call here.
			if (actual.isFinishing() && anteriores.size() > 0)
			{
				actual = anteriores.pop();
				ar = null;
			}
			esperar();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			mostrado = null;
		}
		System.out.println("== Fin: " + actual.getClass().getSimpleName());
	}

	/**
	 * Any value besides "wifi" and "movil", such as "ninguna", leaves both network types unset and
	 * no active network.
	 */
	private void ponerRed(String red)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo movil = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, red.equals("wifi") ? wifi : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, red.equals("movil") ? movil : null);
		shadowOf(cm).setActiveNetworkInfo(red.equals("wifi") ? wifi : red.equals("movil") ? movil : null);
		System.out.println("Red: " + red);
	}

	// Lets background tasks, posted work and short delays run, as the screen settles.
	private void esperar() throws InterruptedException
	{
		// Twenty rounds of 100 ms looper time plus a 50 ms real sleep give about 2 s of virtual
		// time and 1 s of wall time, so work on real threads also progresses.
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			// With AR attached, each round draws a frame, and frame() runs what that frame posted.
			if (ar != null)
				ar.frame();
		}
	}

	/**
	 * Prints a heading, the visible texts, the latest toast and the AR page, then renders the root
	 * to a PNG named by counter, activity and dialog flag, for example 3_MenuActivity_dialogo.png.
	 */
	private void mostrar(Activity actividad, Dialog dialogo) throws Exception
	{
		pantalla++;
		View raiz = dialogo != null ? dialogo.getWindow().getDecorView() : actividad.getWindow().getDecorView();
		System.out.println("== Pantalla " + pantalla + ": " + actividad.getClass().getSimpleName() + (dialogo != null ? " (diálogo)" : ""));
		textos(raiz);
		// This is the latest toast ever shown, so the same notice can repeat on later screens.
		if (ShadowToast.getLatestToast() != null)
			System.out.println("   aviso: " + ShadowToast.getTextOfLatestToast());
		// The page is listed only for the activity itself, not when a dialog is on top.
		if (ar != null && dialogo == null)
			pagina();
		int ancho = actividad.getResources().getDisplayMetrics().widthPixels;
		int alto = actividad.getResources().getDisplayMetrics().heightPixels;
		// AT_MOST lets the root take its wrapped size up to the display size; Math.max(1, ...)
		// keeps createBitmap from receiving a zero size, which it rejects.
		raiz.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.AT_MOST));
		raiz.layout(0, 0, Math.max(1, raiz.getMeasuredWidth()), Math.max(1, raiz.getMeasuredHeight()));
		Bitmap imagen = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		File carpeta = new File("target/start");
		carpeta.mkdirs();
		File png = new File(carpeta, pantalla + "_" + actividad.getClass().getSimpleName() + (dialogo != null ? "_dialogo" : "") + ".png");
		try (FileOutputStream salida = new FileOutputStream(png))
		{
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("   imagen: " + png.getPath());
	}

	// The page in view: its scene's objects, whether they show and how opaque they are.
	private void pagina()
	{
		Calendario calendario = ar.activity;
		// Any ve other than "Enero" selects FEBRERO; the heading prints target + 1 as the scene
		// number.
		int target = ve.equals("Enero") ? Calendario.ENERO : Calendario.FEBRERO;
		System.out.println("   página " + ve + " en vista: " + calendario.mRenderer.isTracking(target) + ", escena " + (target + 1));
		for (int i = 0; i < escena().objetosEscena.size(); i++)
		{
			Object3D objeto = escena().objetosEscena.get(i);
			System.out.println("     objeto " + i + ": " + objeto.getClass().getSimpleName() + (objeto.visibility ? " visible" : " oculto")
					+ ", opacidad " + objeto.getTransparency() + ", " + objeto.objetosInternos.size() + " internos");
		}
	}

	/**
	 * Scene 1 for Enero and scene 2 otherwise; requires ar to be set.
	 */
	private Scene3D escena()
	{
		return ar.activity.mRenderer.scenes.get(ve.equals("Enero") ? 1 : 2);
	}

	/**
	 * Depth-first and in child order; isShown() is false when the view or any ancestor is hidden,
	 * so hidden subtrees print nothing. Each view prints at most one line, from the first kind
	 * that matches, and an empty TextView prints none.
	 */
	private void textos(View v)
	{
		if (!v.isShown())
			return;
		String texto = null;
		if (v instanceof WebView)
			texto = "web: " + shadowOf((WebView) v).getLastLoadedUrl();
		else if (v instanceof VideoView)
			texto = "vídeo: " + shadowOf((VideoView) v).getVideoURIString() + (((VideoView) v).isPlaying() ? ", reproduciendo" : "");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texto = ((TextView) v).getText().toString();
		else if (v instanceof ImageView && v.getContentDescription() != null)
			texto = "[" + v.getContentDescription() + "]";
		if (texto != null)
			System.out.println("   " + v.getClass().getSimpleName() + ": " + texto);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				textos(((ViewGroup) v).getChildAt(i));
	}

	/**
	 * Depth-first pre-order. Returns the first clickable view whose text, content description or
	 * id entry name equals nombre; a matching view that is not clickable is passed over and its
	 * children are searched. contentEquals compares characters, so styled text still matches.
	 */
	private View buscar(View v, String nombre)
	{
		if (!v.isShown())
			return null;
		boolean mismo = (v instanceof TextView && nombre.contentEquals(((TextView) v).getText()))
				|| (v.getContentDescription() != null && nombre.contentEquals(v.getContentDescription()))
				|| (v.getId() > 0 && nombre.equals(nombreId(v)));
		if (mismo && v.isClickable())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				View hallado = buscar(((ViewGroup) v).getChildAt(i), nombre);
				if (hallado != null)
					return hallado;
			}
		return null;
	}

	/**
	 * Ids that are not resources make getResourceEntryName throw; returning null makes the id
	 * comparison fail.
	 */
	private String nombreId(View v)
	{
		try
		{
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e)
		{
			return null;
		}
	}
}
