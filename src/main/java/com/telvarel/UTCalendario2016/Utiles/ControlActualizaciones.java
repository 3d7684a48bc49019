/*
 * Runs the start-up data update as a chain of callbacks. checkUpdate asks ControlFicheros for the
 * server descriptor, and completeCheckUpdate compares its date with the one in shared preferences
 * and tells the loading activity to offer or skip the update. An accepted update goes through
 * startActualizacion and completeReadNewData, then one descargaSiguienteImagen and
 * completeDownloadImage pair per image, then completeWriteData. Each async step reports back
 * through a method named by a string, so those names and the literals that pass them must change
 * together. A failure or cancel at any step ends in abandonaActualizacion.
 */
package com.telvarel.UTCalendario2016.Utiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.telvarel.UTCalendario2016.ActividadesInterfaz.LoadingAndUpdateAppActivity;
import com.telvarel.UTCalendario2016.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Busca en el servidor de actualizaciones (R.string.update_server_url) un descriptor
 * actualizacion.json {"fecha","texto","permiso"} y, si su fecha no es la ultima aplicada en el
 * dispositivo, ofrece la actualizacion: descarga appData.json, las imagenes de sus
 * dias especiales a la carpeta "dias" y guarda los datos y la fecha. Extiende Activity solo para
 * ser el Context al que ControlFicheros y ControlImagen devuelven sus callbacks por reflection.
 */
public class ControlActualizaciones extends Activity{
	
	
	
	public ControlApplication aplicacionInstance;
	private ControlFicheros controlFicheros=null;
	private ControlImagen controlImagen=null;
	
	//Actividad de carga que muestra la actualizacion
	public LoadingAndUpdateAppActivity contextActivityUpdate=null;
	public boolean actualizando=false;
	public boolean checkingUpdates=false;
	public AlertDialog dialogActualizacion=null;
	/**
	 * Set by cancelUpdate and read only when the next download step reports back, so a request
	 * that is already running finishes first.
	 */
	private boolean cancelado=false;
	
	//Datos del descriptor del servidor
	public boolean firstUpdateOnApp=false;
	public String textoUpdateURL=null;
	public String fechaUpdateURL=null;
	public String permisoUpdateURL=null;
	
	//Direccion base del servidor de actualizaciones, acabada en "/"
	public String urlServidor;
	
	//Datos de la actualizacion en curso
	private String fechaActualizacion=null;
	private JSONObject datosNuevos=null;
	private ArrayList<String> imagenesNuevas=null;
	/**
	 * Index of the image being downloaded. It advances only on success, so after a failure it
	 * still names the failing image.
	 */
	private int imagenActual=0;
	
	//Fecha de la ultima actualizacion aplicada, guardada en el dispositivo
	private static final String PREFERENCIAS="actualizaciones";
	private static final String FECHA_APLICADA="fechaUpdate";
	
	public ControlActualizaciones(ControlFicheros controlFicherosMain, ControlImagen controlImagenMain, ControlApplication aplicacion){
		this.controlFicheros = controlFicherosMain;
		this.controlImagen = controlImagenMain;
		this.aplicacionInstance = aplicacion;
		// Read here once; the address must end in "/" because file names are appended to it
		// directly.
		this.urlServidor = aplicacion.getResources().getString(R.string.update_server_url);
		
		Log.e("Info", "Instancia ControlActualizaciones "+urlServidor);
	}
	
	
	/**
	 * Lee el descriptor del servidor; la respuesta llega a completeCheckUpdate.
	 */
	public void checkUpdate(LoadingAndUpdateAppActivity activityCaller){
		
		Log.e("checkUpdate", "checkUpdate en "+urlServidor);
		contextActivityUpdate=activityCaller;
		checkingUpdates=true;
		// The fourth argument is the name of the method that ControlFicheros calls back on this
		// object.
		controlFicheros.readJsonFile(this, urlServidor+"actualizacion.json", "url", "completeCheckUpdate");
	}
	
	/**
	 * Invocado por nombre desde ControlFicheros. value es el descriptor, o null si no se pudo leer:
	 * entonces no hay actualizacion.
	 */
	public void completeCheckUpdate(Object value){
		
		checkingUpdates=false;
		JSONObject descriptor = (JSONObject) value;
		if(descriptor==null){
			Log.e("completeCheckUpdate", "Sin respuesta del servidor de actualizaciones");
			controlFicheros.disparaCallBack(contextActivityUpdate, "noUpdate", null);
			return;
		}
		// A descriptor missing any of the three keys counts as no update.
		try {
			fechaUpdateURL=descriptor.getString("fecha");
			textoUpdateURL=descriptor.getString("texto");
			permisoUpdateURL=descriptor.getString("permiso");
		} catch (JSONException e) {
			e.printStackTrace();
			controlFicheros.disparaCallBack(contextActivityUpdate, "noUpdate", null);
			return;
		}
		
		// Preferences come through the Application because this object is built with new and never
		// attached as an Activity, so it has no Context of its own.
		String fechaAplicada=aplicacionInstance.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString(FECHA_APLICADA, null);
		firstUpdateOnApp=(fechaAplicada==null);
		Log.e("completeCheckUpdate", "fecha servidor="+fechaUpdateURL+" aplicada="+fechaAplicada+" permiso="+permisoUpdateURL);
		
		// Hay actualizacion si la fecha del servidor no es la ultima aplicada en el dispositivo.
		if(!fechaUpdateURL.equals(fechaAplicada)){
			// Only equality is tested, not order: no stored date, or any different one such as
			// "2015-12-01", offers the update, since equals with a null argument is false.
			controlFicheros.disparaCallBack(contextActivityUpdate, "launchUpdateAdvice", null);
		}else{
			controlFicheros.disparaCallBack(contextActivityUpdate, "noUpdate", null);
		}
	}
	
	/**
	 * Aceptada la actualizacion: muestra el progreso y descarga los nuevos datos. Los datos antiguos
	 * no se tocan hasta que los nuevos y sus imagenes estan descargados.
	 */
	public void startActualizacion(String fecha, String permiso, Object objeto){
		
		Log.e("startActualizacion", "fecha="+fecha+" permiso="+permiso);
		actualizando=true;
		cancelado=false;
		// Kept to be stored once the data is written; it is the date the caller passes, not one
		// read from the descriptor fields here.
		fechaActualizacion=fecha;
		// contextActivityUpdate must have been set by checkUpdate before this runs.
		contextActivityUpdate.progressBar.setProgress(0);
		contextActivityUpdate.progressBar.setVisibility(View.VISIBLE);
		contextActivityUpdate.buttonCancel.setVisibility(View.VISIBLE);
		contextActivityUpdate.actualizaEstado(aplicacionInstance.getString(R.string.loading_app_new_data), 0);
		controlFicheros.readJsonFile(this, urlServidor+"appData.json", "url", "completeReadNewData");
	}
	
	/**
	 * Invocado por nombre desde ControlFicheros con el nuevo appData.json (o null).
	 */
	public void completeReadNewData(Object value){
		
		if(cancelado){
			abandonaActualizacion("cancelada");
			return;
		}
		datosNuevos = (JSONObject) value;
		if(datosNuevos==null){
			abandonaActualizacion("sin datos nuevos");
			return;
		}
		// A new list is built on each run; an empty fechas_especiales array sends
		// descargaSiguienteImagen straight to writing the data.
		imagenesNuevas=new ArrayList<String>();
		try {
			JSONArray diasEspeciales = datosNuevos.getJSONArray("fechas_especiales");
			for (int i = 0; i < diasEspeciales.length(); i++) {
				imagenesNuevas.add(diasEspeciales.getJSONObject(i).getString("imagen"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			abandonaActualizacion("datos nuevos no validos");
			return;
		}
		imagenActual=0;
		descargaSiguienteImagen();
	}
	
	/**
	 * Descarga las imagenes una a una en la carpeta "dias" (URL: servidor + "dias/" + imagen); con
	 * todas descargadas guarda appData.json en la carpeta privada.
	 */
	private void descargaSiguienteImagen(){
		
		if(imagenActual<imagenesNuevas.size()){
			// Progress spans 10 to 90. With 4 images it shows 10, 30, 50 and 70 before each
			// download, then 90 while writing; 80f keeps the division in float.
			contextActivityUpdate.actualizaEstado(aplicacionInstance.getString(R.string.upd_down_images, imagenActual+1, imagenesNuevas.size()), 10+80f*imagenActual/imagenesNuevas.size());
			controlImagen.loadImagesFileFromDestination(this, imagenesNuevas.get(imagenActual), "completeDownloadImage", urlServidor, "dias");
		}else{
			contextActivityUpdate.actualizaEstado(aplicacionInstance.getString(R.string.upd_generating_data), 90);
			controlFicheros.writeJsonTextFileOnDir(this, datosNuevos, "appData.json", "completeWriteData");
		}
	}
	
	/**
	 * Invocado por nombre desde ControlImagen al acabar cada imagen (false si ya estaba en el
	 * dispositivo, null si no se pudo descargar o guardar: se conservan los datos antiguos).
	 */
	public void completeDownloadImage(Object value){
		
		if(cancelado){
			abandonaActualizacion("cancelada");
			return;
		}
		// false, meaning the file was already there, counts as success; only null stops the
		// update.
		if(value==null){
			abandonaActualizacion("imagen no descargada "+imagenesNuevas.get(imagenActual));
			return;
		}
		imagenActual++;
		descargaSiguienteImagen();
	}
	
	/**
	 * Invocado por nombre desde ControlFicheros con appData.json ya escrito: se guarda la fecha y
	 * termina la actualizacion.
	 */
	public void completeWriteData(Object value){
		
		// commit writes the preference before returning, so the date is saved before the activity
		// hears that the update ended, and the next check finds equal dates.
		aplicacionInstance.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().putString(FECHA_APLICADA, fechaActualizacion).commit();
		actualizando=false;
		contextActivityUpdate.actualizaEstado(aplicacionInstance.getString(R.string.upd_end), 100);
		contextActivityUpdate.endUpdate();
	}
	
	/**
	 * Pide parar la actualizacion: se para antes del siguiente paso y se conservan los datos antiguos.
	 */
	public void cancelUpdate(){
		
		Log.e("cancelUpdate", "cancelUpdate");
		cancelado=true;
	}
	
	//Para la actualizacion sin guardar nada y sigue a la aplicacion
	private void abandonaActualizacion(String motivo){
		
		Log.e("abandonaActualizacion", "Actualizacion parada: "+motivo);
		// The stored date is left as it was, so the next check offers the same update again.
		actualizando=false;
		cancelado=false;
		controlFicheros.disparaCallBack(contextActivityUpdate, "noUpdate", null);
	}
	
	public void changeAdviceStateMini(String texto){
		
		contextActivityUpdate.actualizaEstadoMini(texto);
	}

}
