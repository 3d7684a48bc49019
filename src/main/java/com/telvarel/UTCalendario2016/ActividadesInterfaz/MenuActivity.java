/*
 * Full-screen menu that opens the AR screen (Calendario) from the start button and WebActivity
 * from the image view. onCreate keeps the top and bottom bands invisible; the first window-focus
 * callback measures them, moves the top band to the end of the full layout with those measured
 * sizes, sets layoutChanged and only then shows both bands. startARActivity disables the start
 * button and shows the spinner, and onResume undoes both when the user comes back, so each return
 * allows one more launch.
 */
package com.telvarel.UTCalendario2016.ActividadesInterfaz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.Utiles.ControlApplication;

/****************************************************************************/
/* MenuActivity                                                              */
/* ============                                                              */
/* Esta clase introduce la información básica y contenidos necesarios para  */
/* explicar el juego.                                                       */
/****************************************************************************/


public class MenuActivity extends Activity implements View.OnClickListener
{
	private Button mStartButton;
    private ImageView webBtn=null;
    private TextView infoTxt=null;
    /**
     * Spinner shown while the AR screen is being opened; onResume hides it again.
     */
    public ProgressBar cargando=null;

    //Datos aplicacion
    ControlApplication aplicacionInstance=null;

    //VUFORIA
    SampleApplicationSession vuforiaAppSession;
    //VUFORIA

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.about_screen);
        layoutFull=(LinearLayout)findViewById(R.id.linearFull);
        layoutTop=(LinearLayout)findViewById(R.id.linearTop);
        layoutBot=(LinearLayout)findViewById(R.id.linearBot);
        mStartButton= (Button)findViewById(R.id.button_start);
        mStartButton.setOnClickListener(this);
        infoTxt=(TextView)findViewById(R.id.info_app);
        infoTxt.setVisibility(View.GONE);

        webBtn=(ImageView)findViewById(R.id.imageView3);
        webBtn.setOnClickListener(this);
        cargando=(ProgressBar)findViewById(R.id.progressBar1);
        // A fresh instance starts with layoutChanged false, so the bands stay hidden until they
        // have been measured and reordered, and the original order is never drawn on screen.
        if (!layoutChanged)
        {
            layoutTop.setVisibility(View.INVISIBLE);
            layoutBot.setVisibility(View.INVISIBLE);
        }
        aplicacionInstance=(ControlApplication)getApplication();
        Log.e("MenuActivity","MenuActivity cant obj="+aplicacionInstance.listadoDiasEspeciales);
    }
    /**
     * The view must hold plain String text or the cast fails; that text is parsed as HTML and its
     * links are drawn in black.
     */
    public void convertText(TextView txtView)
    {
        //First strip the HTML formatting
        String texto=(String)txtView.getText();
        txtView.setText(Html.fromHtml(texto));
        // now convert the text with setLinkTextColor()
        txtView.setLinkTextColor(Color.parseColor("#000000"));
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reverses what startARActivity did, so coming back from the AR screen lets the button be
        // pressed again.
        mStartButton.setEnabled(true);
        cargando.setVisibility(View.INVISIBLE);
    }


    LinearLayout layoutTop=null;
    LinearLayout layoutBot=null;
    LinearLayout layoutFull=null;


    /**
     * Instance field with no saved state, so a recreated activity measures and moves the bands
     * again.
     */
    private boolean layoutChanged=false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes arrive many times (dialogs, returning from other screens); the flag limits
        // the move to the first one.
        if(!layoutChanged)
        {
            //Mueve la franja superior al final fijando el tamaño medido de ambas franjas
            int H1=layoutTop.getHeight();
            int H2=layoutBot.getHeight();
            Log.e("H1","H1="+H1);
            int W1=layoutTop.getWidth();
            int W2=layoutBot.getWidth();
            // Removing and adding again appends layoutTop as the last child of layoutFull, after
            // every other child.
            layoutFull.removeView(layoutTop);
            layoutFull.addView(layoutTop);
            // Fixed params replace those from the XML, so each band keeps its measured size after
            // the move, e.g. a 1080x120 top band stays 1080x120.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(W1,H1);
            layoutTop.setLayoutParams(layoutParams);
            layoutParams=new LinearLayout.LayoutParams(W2,H2);
            layoutBot.setLayoutParams(layoutParams);
            layoutChanged=true;
            layoutTop.setVisibility(View.VISIBLE);
            layoutBot.setVisibility(View.VISIBLE);
        }
    }
    /******************************************************************************/
    /* onClick                    		          	                                        */
    /* ===================         		                                                */
    /* Gestiona las pulsaciones de los botones del menu                           */
    /******************************************************************************/
	@Override
    public void onClick(View v)
    {
		// The start button opens the AR screen and the web button (imageView3) the studio's web page.
		switch (v.getId())
        {
			case R.id.button_start:
                startARActivity();
                break;
            case R.id.imageView3:
                startActivity(new Intent(this, WebActivity.class));
                break;
            default:
                break;
		}
		
	}
	
	//lanzar actividad AR
	private void startARActivity()
    {
        // Disabled before starting so repeated taps cannot open several Calendario screens while
        // it loads.
        mStartButton.setEnabled(false);
        cargando.setVisibility(View.VISIBLE);

        Intent i = new Intent(this, Calendario.class);
        startActivity(i);
	}
}
