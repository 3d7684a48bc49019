package com.telvarel.UTCalendario2016.Utiles;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telvarel.UTCalendario2016.RealidadAumentada.Varios.ObjetoDiasEspeciales;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlDatos extends Activity{
	
	
	
	public ControlApplication aplicacionInstance;
	private ControlFicheros controlFicheros=null;
	public Activity actividadLectora;
		
	public ControlDatos(ControlFicheros controlFicherosMain, ControlApplication aplicacion){
		this.controlFicheros = controlFicherosMain;
		this.aplicacionInstance = aplicacion;
		
		Log.e("Info", "Instancia ControlDatos");
		
	
	}
	
	
	/**
	 * The reader activity is stored after the read starts. When called from the main thread this
	 * still happens before the callback, which arrives through onPostExecute.
	 */
	public void loadAppData(Activity activityCaller){
		
		Log.e("loadAppData", "loadAppData en controlDatos");
		controlFicheros.readJsonFile(this, "appData.json", "assets", "completeReadAppData");
		this.actividadLectora=activityCaller;
		
		
		
	}
	
	/**
	 * Invoked by name through reflection, so it must stay public, keep this exact name and take a
	 * single Object. value is the JSONObject parsed from appData.json, or null if it can't be read.
	 */
	public void completeReadAppData(Object value) throws JSONException{
		
		Log.e("completeReadAppData", "completeReadAppData");
		
		
		JSONObject archivo = (JSONObject) value;
		
		// Datos ilegibles (null) o sin "fechas_especiales" dejan la lista vacia.
		JSONArray diasEspeciales=new JSONArray();
		
		try {
			if(archivo!=null)
				diasEspeciales = archivo.getJSONArray("fechas_especiales");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The list is replaced on every call rather than appended to.
		aplicacionInstance.listadoDiasEspeciales=new ArrayList<ObjetoDiasEspeciales>();
		
		for (int i = 0; i < diasEspeciales.length(); i++) {
			
			 // An entry lacking any of the seven string keys is skipped and the loop continues.
			 try {
				 JSONObject obj=null;
				obj = diasEspeciales.getJSONObject(i);
				ObjetoDiasEspeciales elemento = new ObjetoDiasEspeciales(obj.getString("id"), obj.getString("Nombre"), obj.getString("imagen"), obj.getString("mes"), obj.getString("dia"), obj.getString("interaccion"), obj.getString("url"));
				aplicacionInstance.listadoDiasEspeciales.add(elemento);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		
		// The reader must declare a public loadedAppData(Object); it receives Boolean false.
		disparaCallBack(actividadLectora, "loadedAppData", false);
	}
	
	
	//LLama por medio de reflection a el objeto del context con el nombre de la funcion entregado y se le envia un parametro
	public void disparaCallBack(Context contextObject, String callback, Object param){
		Log.e("disparaCallBack", "disparaCallBack "+callback+" en el obj context="+contextObject);  
				
		
		Method method = null;
		try {
			method = contextObject.getClass().getMethod(callback, Object.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}   
		
		
		try {
			method.invoke(contextObject, param);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
	}

}
