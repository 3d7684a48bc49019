/*
 * Builds the app-wide controllers once in onCreate and keeps the data the activities share, which
 * they reach through this Application object.
 */
package com.telvarel.UTCalendario2016.Utiles;

import android.app.Application;
import android.util.Log;

import com.telvarel.UTCalendario2016.ActividadesInterfaz.LoadingAndUpdateAppActivity;
import com.telvarel.UTCalendario2016.RealidadAumentada.Varios.ObjetoDiasEspeciales;

import java.util.ArrayList;

/****************************************************************************/
/* ControlApplication                                                       */
/* ==================                                                       */
/* Aplicacion principal: crea los controladores de ficheros, datos, imagenes*/
/* y actualizaciones, y guarda los datos compartidos entre actividades.     */
/****************************************************************************/
public class ControlApplication extends Application
{
	//Actividad de entrada, registrada por LoadingAndUpdateAppActivity
	public LoadingAndUpdateAppActivity actividadEntrada = null;

	//Controladores
	public ControlFicheros controlFicheros = null;
	public ControlDatos controlDatos = null;
	public ControlImagen controlImagen = null;
	public ControlImagenCache controlImagenCache = null;
	public ControlActualizaciones controlActualizaciones = null;

	//Datos de la aplicacion
	public ArrayList<ObjetoDiasEspeciales> listadoDiasEspeciales = null;
	public boolean dataLoaded = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.e("Info", "Instancia ControlApplication");
		// ControlFicheros comes first because ControlDatos and ControlActualizaciones are given
		// it.
		controlFicheros = new ControlFicheros(this);
		controlDatos = new ControlDatos(controlFicheros, this);
		controlImagen = new ControlImagen(this);
		// The cache is measured in KB, as ControlImagenCache.sizeOf counts; it takes an eighth of the heap.
		int memoriaMaxima = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// For example, a 256 MB heap gives 262144 KB and a cache of 32768 KB.
		controlImagenCache = new ControlImagenCache(memoriaMaxima / 8);
		// Built last; its constructor reads the server address from resources, which the
		// Application can already reach in onCreate.
		controlActualizaciones = new ControlActualizaciones(controlFicheros, controlImagen, this);
	}
}
