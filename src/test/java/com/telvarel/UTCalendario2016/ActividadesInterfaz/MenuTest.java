/*
 * Robolectric tests of the entry screens. One follows the launcher activity with no network
 * through its notice into the menu and on to Calendario. The other follows the web button to
 * WebActivity and checks the address its WebView loads.
 */
package com.telvarel.UTCalendario2016.ActividadesInterfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	// The manifest's launcher shows the splash screen, then the menu comes up with its start button.
	@Test
	public void appStartsWithSplashThenMenu() throws Exception
	{
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network the splash shows its notice, whose neutral button lets it
		// continue to the menu.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent lanzar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is looked up in the manifest rather than named, so the test
		// follows whatever the manifest launches.
		String inicio = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lanzar, 0).get(0).activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(inicio).asSubclass(Activity.class)).setup().get();
		assertEquals(splash.getString(R.string.loading_data), ((TextView) splash.findViewById(R.id.ProgresoGeneral)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs what the click posted to the main looper, including the start of the menu activity.
		shadowOf(Looper.getMainLooper()).idle();

		// The menu is built from the very intent the splash started, extras included.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		menu.onWindowFocusChanged(true);
		Button start = menu.findViewById(R.id.button_start);
		assertTrue(start.isShown() && start.isEnabled());
		start.performClick();
		assertEquals(Calendario.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The loading view becomes visible when Calendario is started.
		assertEquals(View.VISIBLE, menu.cargando.getVisibility());
	}

	// The web button opens WebActivity, which asks its WebView for the studio page.
	@Test
	public void webButtonOpensStudioPage()
	{
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.imageView3).performClick();
		// The click only records the started intent; the activity is built from it below.
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

		WebActivity pagina = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		WebView visor = pagina.findViewById(R.id.web_visor);
		assertEquals("http://www.studio-web.example", shadowOf(visor).getLastLoadedUrl());
	}
}
