/*
 * Full-screen in-app browser that loads one fixed site with JavaScript, DOM storage and app cache
 * turned on. The spinner is visible from the layout and is hidden when a page finishes loading;
 * nothing shows it again afterwards.
 */
package com.telvarel.UTCalendario2016.ActividadesInterfaz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvarel.UTCalendario2016.R;

/****************************************************************************/
/* WebActivity                                                                   */
/* ===========                                                              */
/* Esta clase muestra una pagina web en un visor a pantalla completa.       */
/****************************************************************************/


public class WebActivity extends Activity
{
    WebView visorWeb=null;
    ProgressBar loading=null;

    /**
     * Silences the lint warning raised by enabling JavaScript below.
     */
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
        visorWeb.setWebChromeClient(new WebChromeClient());
        visorWeb.getSettings().setJavaScriptEnabled(true);
        visorWeb.getSettings().setAppCacheEnabled(true);
        visorWeb.getSettings().setDomStorageEnabled(true);
        // Adding fix for older api versions
        if (Build.VERSION.SDK_INT < 8)
        {
            // Below API 8 only JavaScript is set again; setPluginState exists from API 8, so it is
            // used only on that branch.
            WebSettings webSettings = visorWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);
        }
        else
        {
            visorWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Setting a WebViewClient keeps links opened inside this WebView instead of an external
        // browser; onPageFinished fires for every page, not only the first.
        visorWeb.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url)
            {
                loading.setVisibility(View.GONE);
            }
        });
        visorWeb.loadUrl("http://www.studio-web.example");
    }
}
