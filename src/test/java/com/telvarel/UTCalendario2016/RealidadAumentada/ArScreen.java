/*
 * Drives the Calendario AR activity for tests. The private constructor queues AsyncTasks in
 * pendientes, and ready() drains them between main-looper idles. see() puts a page in view using
 * pose(). frame() sends the renderer's surface callbacks once, then draws. tap() turns an object
 * into a screen point and sends touch events. superficie records whether the surface callbacks
 * have run, and pause() clears it. The adopting constructor leaves controller null and never
 * overrides the executor, so pause() and resume() only work on screens made by fromMenu() or
 * open().
 */
package com.telvarel.UTCalendario2016.RealidadAumentada;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Matrix34F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.Vuforia;
import com.telvarel.UTCalendario2016.ActividadesInterfaz.MenuActivity;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Test driver for the AR screen: opens it as the app does, runs its background work, says which page the
 * camera sees, draws frames through the renderer and taps points of the screen.
 */
public class ArScreen
{
	/**
	 * Null for an adopted screen.
	 */
	public final ActivityController<Calendario> controller;
	public final Calendario activity;
	// AsyncTasks wait here until ready() runs them, so a test can look at the screen before they do.
	private final ArrayList<Runnable> pendientes = new ArrayList<Runnable>();
	/**
	 * Whether onSurfaceCreated and onSurfaceChanged were sent; frame() sends them when this is
	 * false.
	 */
	private boolean superficie = false;

	private ArScreen(Intent intent)
	{
		// The executor is overridden before the activity is built, so tasks started during setup
		// are queued too.
		ShadowPausedAsyncTask.overrideExecutor(pendientes::add);
		// A camera with every focus mode and a torch, seeing no page
		CameraDevice.getInstance().setHasContinuousAutofocus(true);
		CameraDevice.getInstance().setHasTriggerAutofocus(true);
		CameraDevice.getInstance().setHasTorch(true);
		Vuforia.clearTargetsInView();
		controller = Robolectric.buildActivity(Calendario.class, intent).setup();
		activity = controller.get();
	}

	/** An AR screen already open, whose background work runs on its own (the README start). */
	public ArScreen(Calendario abierta)
	{
		// pendientes stays empty here, so ready() only idles the looper, and pause() or resume()
		// would throw a NullPointerException on controller.
		controller = null;
		activity = abierta;
	}

	/** The AR screen as the menu's start button opens it. */
	public static ArScreen fromMenu()
	{
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.button_start).performClick();
		// Uses the intent that the click started, so whatever the menu put in it reaches the
		// activity.
		return new ArScreen(shadowOf(menu).getNextStartedActivity());
	}

	/** The AR screen started directly (the Application comes from the manifest). */
	public static ArScreen open()
	{
		return new ArScreen(new Intent(RuntimeEnvironment.getApplication(), Calendario.class));
	}

	/** Runs the background tasks and the main looper until nothing is left: app data, AR init, data set, textures and shapes. */
	public ArScreen ready()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Tasks run one at a time from the head, with the looper idled after each; a task's
		// completion is posted to the main thread and can queue further tasks.
		while (!pendientes.isEmpty())
		{
			pendientes.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}

	/** The camera sees this page ("Enero", "Febrero") upright and whole, 700 page units away (portrait screen). */
	public void see(String target)
	{
		Vuforia.setTargetInView(target, pose(700));
	}

	/** Facing the camera, page up towards the screen's top in portrait: camera (x, y, z) = (-page y, -page x, distance - page z). */
	public static Matrix34F pose(float distance)
	{
		Matrix34F pose = new Matrix34F();
		// Row-major 3x4 matrix: rotation rows (0,-1,0), (-1,0,0) and (0,0,-1), plus translation
		// (0,0,distance). The page point (10,20,0) lands at camera (-20,-10,700).
		pose.setData(new float[] {0, -1, 0, 0, -1, 0, 0, 0, 0, 0, -1, distance});
		return pose;
	}

	public void pause()
	{
		controller.pause();
		// The next frame() sends the surface callbacks again.
		superficie = false;
	}

	public void resume()
	{
		controller.resume();
		// ready() lets the work started on resume finish.
		ready();
	}

	/** Draws one frame (creating the GL surface first when there is none), then runs what it posted. */
	public void frame()
	{
		DisplayMetrics dm = metrics();
		if (!superficie)
		{
			activity.mRenderer.onSurfaceCreated(null, null);
			// The surface size is the display size; null stands for the GL and config arguments,
			// which are not used here.
			activity.mRenderer.onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
			superficie = true;
		}
		activity.mRenderer.onDrawFrame(null);
		ready();
	}

	/** Screen point of the object's centre: the inverse of PositionRotationClick's screen-to-video-background mapping. */
	public float[] screenPoint(Object3D objeto)
	{
		float[] eye = new float[4];
		float[] clip = new float[4];
		// Takes the object's origin into eye space, then clip space. The result is scaled to
		// pixels like enPantalla in EngineTest: NDC times half the video background size about the
		// screen centre, with y flipped.
		Matrix.multiplyMV(eye, 0, objeto.getModelViewMatrix(), 0, new float[] {0, 0, 0, 1}, 0);
		Matrix.multiplyMV(clip, 0, activity.vuforiaAppSession.getProjectionMatrix().getData(), 0, eye, 0);
		int[] video = Renderer.getInstance().getVideoBackgroundConfig().getSize().getData();
		DisplayMetrics dm = metrics();
		return new float[] {dm.widthPixels / 2f + clip[0] / clip[3] * video[0] / 2f,
				dm.heightPixels / 2f - clip[1] / clip[3] * video[1] / 2f};
	}

	public void tap(Object3D objeto)
	{
		float[] punto = screenPoint(objeto);
		tap(punto[0], punto[1]);
	}

	/** A single tap (down and up), confirmed once the double-tap time has passed. */
	public void tap(float x, float y)
	{
		// Both events share down time t; the up event comes 50 ms later, so it reads as a tap
		// rather than a long press.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		activity.onTouchEvent(down);
		activity.onTouchEvent(up);
		// Idling past the double-tap timeout lets the single-tap confirmation fire; ready() then
		// runs any tasks it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
		ready();
	}

	private DisplayMetrics metrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
