package com.telvarel.UTCalendario2016.ActividadesInterfaz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.Utiles.ControlActualizaciones;
import com.telvarel.UTCalendario2016.Utiles.ControlApplication;
import com.telvarel.UTCalendario2016.Utiles.ControlNetwork;

/****************************************************************************/
/* LoadingAndUpdateAppActivity                                                  */
/* ===========                                                              */
/* Esta clase proporciona un marco sobre la carga de la aplicacion y la com-*/
/* probacion de disponibilidad de una actualización para la app.            */
/****************************************************************************/


public class LoadingAndUpdateAppActivity extends Activity
{
    /**
     * The update controller and the application object both hold references to this activity; the
     * flags below are reset on every onCreate.
     */
    private ControlNetwork controlRed;
    public boolean actualizado=false;
    public boolean cancelado=false;

    //Barra de progreso achachada de la pantalla de carga inicial
    ProgressBar loadingBar=null;

    //Progreso de la actualización de la aplicacion
    public ProgressBar progressBar=null;
    TextView progresoGeneral=null;
    public TextView progresoArchivo=null;

    //Botón de cancelación actualizacion
    public Button buttonCancel=null;

    //Controlador de actualizaciones
    ControlActualizaciones controlActualizaciones=null;

    //Instancia a la aplciación principal
    ControlApplication aplicacionInstance=null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        //Control del estado de la red
        controlRed= new ControlNetwork(this);
        actualizado=false;
        cancelado=false;

        //Inicializacion de los elementos
        progresoGeneral=(TextView)findViewById(R.id.ProgresoGeneral );
        progresoArchivo=(TextView)findViewById(R.id.ProgresoArchivo);
        loadingBar=(ProgressBar)findViewById(R.id.LoadingBar);
        progressBar=(ProgressBar)findViewById(R.id.ProgressBar);
        buttonCancel=(Button)findViewById(R.id.ButtonCancel);
        // The cancel button starts hidden and stays hidden until an update is running.
        buttonCancel.setVisibility(View.GONE);
        buttonCancel.setOnClickListener(v -> cancelUpdate());

        //Referencia al control de la aplicacion y a las actualizaciones
        aplicacionInstance=(ControlApplication)getApplication();
        // Registering this activity lets the application and the update controller reach it
        // through their own fields.
        aplicacionInstance.actividadEntrada=this;
        controlActualizaciones=aplicacionInstance.controlActualizaciones;
        controlActualizaciones.contextActivityUpdate=this;
        progresoGeneral.setText(getResources().getString(R.string.loading_data));
        // Logs whether an update is running or being checked at the moment the activity is
        // created.
        Log.e("onCreate","LoadingAppActivity "+controlActualizaciones.actualizando+"  "+controlActualizaciones.checkingUpdates);
    }

    /**
     * Inicio de la carga de la aplicacion
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e("onResume","LoadingAppActivity "+aplicacionInstance.dataLoaded);
        Log.e("onResume","LoadingAppActivity "+controlActualizaciones.actualizando+"  "+controlActualizaciones.checkingUpdates);
        // The update views are hidden only when nothing is updating or checking. If a run is in
        // progress, its progress views stay as they were.
        if(!controlActualizaciones.actualizando && !controlActualizaciones.checkingUpdates)
        {
            //La aplicacion ha vuelto del fondo y no estaba actualizando
            //nada
            Log.e("onResume","ENTRO AL IF "+controlActualizaciones.actualizando+"  "+controlActualizaciones.checkingUpdates);
            progressBar.setVisibility(View.GONE);
            progresoArchivo.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            // Nothing is running, so the start-up check runs; each of its paths ends by opening the menu.
            startLoadingAppActivity();
        }
    }
    @Override
    public void onPause()
    {
        Log.e("onPause","LoadingAppActivity ");
        super.onPause();
        // Closing the update dialog on pause keeps it from outliving the window. The field still
        // points at the closed dialog afterwards.
        if(controlActualizaciones.dialogActualizacion!=null)
        {
            controlActualizaciones.dialogActualizacion.dismiss();
        }
    }
    /**
     * Si la red esta disponible, inicamos el proceso de inicialización de la aplicación sino
     * directamente inicializamos la aplicacion.
     */
    public void startLoadingAppActivity()
    {
        Log.e("startLoadingAppActivity","startLoadingAppActivity");
        // There are three paths. With no network, a notice is shown and then the menu opens. A
        // network type other than 2 asks the user first. Otherwise the update check starts at
        // once.
        if(!controlRed.isNetworkAvailable())
        {
            //Si no estamos conectados, avisamos y comenzamos con la aplicación curiosa!
            launchAdviceNoInternet(getResources().getString(R.string.no_internet), getResources().getString(R.string.aviso_tit));
        }
        else
        {
            if(controlRed.networkType()!=2)
            {
                //Preguntamos que se quiere hacer
                launchAdvice3G(getResources().getString(R.string.internet_3g),getResources().getString(R.string.aviso_tit));
            }
            else
            {
                //Conexion adecuada, buscamos actualizaciones.
                startUpdate();
            }
        }

    }
    //-------------------------------------------------------------------------------------
    // Gestion de errores en la conexion
    //-------------------------------------------------------------------------------------
    /******************************************************************************/
    /* launchAdviceNoInternet            		             	                                  */
    /* ====================   		                                                               */
    /* Lanza el mensjae de no internet                                            */
    /******************************************************************************/
    public void launchAdviceNoInternet(String aviso, String titulo)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so its button is the only way out and the menu is always
        // started.
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(aviso);
        builder.setNeutralButton(getResources().getString(R.string.initApp_btn),new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                startApplication();
            }
        });
        builder.show();
    }
    /******************************************************************************/
    /* launchAdvice3G            		             	                                  */
    /* ====================   		                                                               */
    /* Lanza el mensaje de poco ancho de banda                                    */
    /******************************************************************************/
    void launchAdvice3G(String aviso, String titulo)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must choose between updating and opening the
        // menu.
        builder.setCancelable(false);
        builder.setTitle(titulo);
        builder.setMessage(aviso);
        builder.setPositiveButton(getResources().getString(R.string.initAct_btn),new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                startUpdate();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.initApp_btn),new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                startApplication();
            }
        });
        builder.show();

    }
    /**
     * Lanza directamente el menu principal de la aplicacion.
     */
    private void startApplication()
    {
        //Inicia la aplicacion directamente
        Intent i = new Intent(this, MenuActivity.class);
        // The splash leaves the back stack, so back from the menu leaves the app instead of
        // running the start-up check and opening another menu.
        startActivity(i);
        finish();
    }
    //-------------------------------------------------------------------------------------
    // Fin Gestion de errores en la conexion
    //-------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------
    // Gestion de la actualizacion en ejecución
    //-------------------------------------------------------------------------------------
    /******************************************************************************/
    /* startUpdate  		                                                                  */
    /* ==============   		                                                              */
    /* Entrada en el sistema de actualización                                     */
    /******************************************************************************/
    private void startUpdate()
    {
        Log.e("startUpdate","startUpdate");
        // The status text is changed before the check begins, so it is shown while the check runs.
        progresoGeneral.setText(getResources().getString(R.string.searching_updates));
        controlActualizaciones.checkUpdate(this);
    }
    public void hideEstadoMini()
    {
    }
    public void endUpdate()
    {
        // Hides the update views, marks the update as done and opens the menu after 500 ms.
        Log.e("endUpdate","endUpdate");
        progressBar.setVisibility(View.GONE);
        progresoArchivo.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);
        actualizado=true;
        cancelado=false;
        startDeferApplication(500);
    }
    /******************************************************************************/
    /* cancelUpdate										                                          */
    /* ==================================================================         */
    /* Cancela el proceso de actualizacion										            */
    /******************************************************************************/
    public void cancelUpdate()
    {
        // The flag is set before the controller is told to cancel. This method does not open the
        // menu itself.
        cancelado=true;
        progressBar.setVisibility(View.GONE);
        progresoArchivo.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);
        controlActualizaciones.cancelUpdate();
    }
    public void actualizaEstado(final String texto, final float theProgress)
    {
        // This may be called from a worker thread, so the view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                progresoGeneral.setText(texto);
                // A progress of -1 changes only the text. Other values are rounded, for example
                // 42.6 becomes 43.
                if(theProgress!=-1)
                {
                    progressBar.setProgress(Math.round(theProgress));
                }
            }
        });
    }
    public void actualizaEstadoMini(final String texto)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The file-level text is made visible on every call, because onResume or endUpdate
                // may have hidden it.
                progresoArchivo.setVisibility(View.VISIBLE);
                progresoArchivo.setText(texto);
            }
        });
    }
    //-------------------------------------------------------------------------------------
    // Fin Gestion de la actualizacion en ejecución
    //-------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------
    // Gestion del estado de la actualizacion
    //-------------------------------------------------------------------------------------
    AlertDialog.Builder builder=null;

    /**
     * Informacion de actualizacion utilizando el controlador de actualizaciones
     * para obtener si ha habido una actualización o no.
     * @param object
     */
    public void launchUpdateAdvice(Object object)
    {
        Log.e("launchUpdateAdvice","launchUpdateAdvice");
        builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Actualizaci\u00f3n");
        // The first update shows a fixed message. Later updates show the text stored in the
        // controller.
        if(!aplicacionInstance.controlActualizaciones.firstUpdateOnApp)
        {
            builder.setMessage(aplicacionInstance.controlActualizaciones.textoUpdateURL);
        }
        else
        {
            builder.setMessage(getResources().getString(R.string.upd_first_load));
        }
        builder.setPositiveButton(R.string.initAct_btn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                // The reference is cleared so that onPause does not dismiss a dialog that is
                // already closed.
                aplicacionInstance.controlActualizaciones.dialogActualizacion=null;
                //Lanzamos
                Log.e("Llamada","Empiezo a actualizar");
                // Starts the update with the date and permission values the controller already
                // holds; the last argument is null.
                aplicacionInstance.controlActualizaciones.startActualizacion(aplicacionInstance.controlActualizaciones.fechaUpdateURL,aplicacionInstance.controlActualizaciones.permisoUpdateURL,null);
            }
        });
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                aplicacionInstance.controlActualizaciones.dialogActualizacion=null;
                Log.e("Llamada","Empiezo aplicacion");
                startApplication();
            }
        });
        // The shown dialog is kept in the controller so that onPause can dismiss it.
        aplicacionInstance.controlActualizaciones.dialogActualizacion=builder.show();
    }
    /**
     * Gestion de la actualización de aplicacion no realizada. Se trata de un tiempo de espera
     * para la eliminación del cuadro de diálogo y abandono.
     * @param object
     */
    public void noUpdate(Object object)
    {
        // When there is no update, the menu opens after the same 500 ms delay used by endUpdate.
        Log.e("noUpdate","noUpdate");
        startDeferApplication(500);
    }
    /******************************************************************************/
    /* startDeferApplication          		                                            */
    /* =====================      		                                                */
    /* Este método espera un intervalo de tiempo antes de lanzar la aplicacion         */
    /******************************************************************************/
    void startDeferApplication(int tiempo)
    {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the UI thread. The Runnable runs on that thread.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                startApplication();
            }
        },tiempo);
    }
    //-------------------------------------------------------------------------------------
    // Fin Gestion de estado de la actualizacion
    //-------------------------------------------------------------------------------------
}
