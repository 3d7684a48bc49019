/*
 * Opens the URL from the movieName extra in a full-screen WebView with JavaScript and DOM storage
 * on, and shows a progress indicator until the page finishes loading. No result is ever set, so
 * the launcher gets RESULT_CANCELED when the user leaves with back.
 */
package com.telvarel.UTCalendario2016.RealidadAumentada.Actividades;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvarel.UTCalendario2016.R;

/****************************************************************************/
/* VisorWebActivity                                                         */
/* ================                                                         */
/* Muestra a pantalla completa la página web de un día especial, recibida   */
/* en el extra "movieName".                                                 */
/****************************************************************************/

public class VisorWebActivity extends Activity
{
    WebView visorWeb=null;
    ProgressBar loading=null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.web_screen);
        visorWeb=(WebView)findViewById(R.id.web_visor);
        loading=(ProgressBar)findViewById(R.id.loading_indicator);
        // A WebChromeClient gives the page a handler for browser UI calls such as JavaScript
        // dialogs.
        visorWeb.setWebChromeClient(new WebChromeClient());
        visorWeb.getSettings().setJavaScriptEnabled(true);
        visorWeb.getSettings().setDomStorageEnabled(true);
        // El indicador de carga se quita cuando la página ha terminado de cargar.
        visorWeb.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url)
            {
                // onPageFinished can fire again for later navigations; hiding a view that is
                // already gone changes nothing.
                loading.setVisibility(View.GONE);
            }
        });
        // Because a WebViewClient is set, links the page follows load in this WebView instead of
        // being passed to another app.
        visorWeb.loadUrl(getIntent().getStringExtra("movieName"));
    }
}
