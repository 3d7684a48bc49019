package com.telvarel.UTCalendario2016.Utiles;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs file and URL reads and private-directory writes on an AsyncTask, then hands the result back
 * by calling a named public method on the given Context.
 */
public class ControlFicheros {
	
	
	
	public ControlApplication aplicacionInstance;
	
	public ControlFicheros(ControlApplication aplicacion){
		
		Log.e("Info", "Instancia Control Ficheros");   
		this.aplicacionInstance = aplicacion;
	
	}
	
	
	//---------------------------INICIO FUNCIONES PUBLICAS-------------------------------------------------------
	
		//Lee un archivo Json del almacenamiento interno o de una url y se entrega el objeto JSONObject completo a una funcion especificada
		public void readJsonFile(Context contextObject, String archivo, String ruta, String callback) {
			
			// If neither branch matches, no task starts and the callback never fires.
			if(ruta=="assets"){
				new asyncTaskFile().execute("readAssetsFile", archivo, callback, contextObject, "json"); //	Envia un object al calback con el JSON completo del archivo assets/archivo
			}else if(ruta=="url"){				
				new asyncTaskFile().execute("readURLFile", archivo, callback, contextObject, "json");	//  Envia un object al calback con el JSON completo del archivo especificado en archivo 
			}
		}
		
		//Lee un archivo de texto del almacenamiento interno o de una url y se entrega el contenido String a una funcion especificada
		public void readTextFile(Context contextObject, String archivo, String ruta, String callback) {
			
			if(ruta=="assets"){
				new asyncTaskFile().execute("readAssetsFile", archivo, callback, contextObject, "text"); //	Envia un object al calback con el texto completo del archivo assets/archivo
			}else if(ruta=="url"){				
				new asyncTaskFile().execute("readURLFile", archivo, callback, contextObject, "text");	//  Envia un object al calback con el texto completo del archivo especificado en archivo 
			}
		}
		
		//Escribe un archivo de texto con el nombre del archivo y su contenido en la carpeta privada de la aplicacion
		public void writeTextFileOnDir(Context contextObject, String content, String fileName, String callback){
			
			// Every execute call uses the same order: action, payload, callback name, context,
			// then the type for reads or the file name for writes. Here the payload is the content
			// itself.
			new asyncTaskFile().execute("writeDIRTextFile", content, callback, contextObject, fileName);
		}
	
	
		//Escribe un archivo de texto en la carpeta privada de la aplicacion con el contenido de un objeto json y el nombre de archivo entrados
		public void writeJsonTextFileOnDir(Context contextObject, JSONObject content, String fileName, String callback){
		
			
			new asyncTaskFile().execute("writeDIRTextFile", content.toString(), callback, contextObject, fileName);
		
		}
			
		
	
	//-------------------------------FIN FUNCIONES PUBLICAS--------------------------------------------------
	   
	   public class asyncTaskFile extends AsyncTask<Object, Float, Integer> {
			
			private String contenidoArchivo = null;
			private String onCompleteFunction=null;
			private Context contextObject=null;
			private String tipo=null;
			private String accion=null;		
			private String fichero=null; 

			@Override
		    protected void onPreExecute() {      
		    }


			@Override
			protected Integer doInBackground(Object... params) {
				
				
				
				accion=(String)params[0];
				
				
				if(accion.equals("readURLFile")){  
					
					fichero = (String) params[1];
					onCompleteFunction = (String) params[2];
					contextObject = (Context) params[3];
					tipo = (String)params[4];	
					
					// Any failure is swallowed and leaves contenidoArchivo null, which
					// onPostExecute reports as a null callback.
					try {		
						contenidoArchivo=getStringContent(fichero); // Lee el contenido del archivo descargado de la URL
					} catch (Exception e) {
					
					}   
					
				}else if(accion.equals("readAssetsFile")){ //Lee el archivo de la carpeta privada o, si no existe, de assets
					
					fichero = (String) params[1];
					onCompleteFunction = (String) params[2];
					contextObject = (Context) params[3];
					tipo = (String)params[4];
					
					contenidoArchivo=readFileFromAssets(fichero);
					
				}else if(accion.equals("writeDIRTextFile")){ //Se encarga de escribir un archivo en la carpeta privada de la aplicacion con el nombre entregado. 
					
					contenidoArchivo=(String) params[1];
					onCompleteFunction = (String) params[2];
					contextObject = (Context) params[3];					
					fichero = (String)params[4];
					
					
					// This is the same directory name used in readFileFromAssets, so a file
					// written here takes precedence over an asset of the same name on later reads.
					File mydir = aplicacionInstance.getDir("com.telvarel.TelvarelCalendario2015", Context.MODE_PRIVATE); //Creating an internal dir;
					
					File fileWithinMyDir = new File(mydir, fichero); //Getting a file within the dir.
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(fileWithinMyDir);
						byte[] contentBytes;
						
						try {
							contentBytes = contenidoArchivo.getBytes("UTF-8");
							try {
								out.write(contentBytes); //Write the Bytes of the string to the FileOutputStream
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} 
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					
				}
				
				// Always 0; onPostExecute ignores it.
				return 0;
			}

			@Override
			protected void onProgressUpdate(Float... valores) {
				
			}

			@Override
			protected void onPostExecute(Integer bytes) {
				
				//Si se completó el proceso de lectura leemos el String leido y lo convertimos en JSONObject y se lo entregamos a la funcion donde se disparó el archivo
				if (accion.equals("readURLFile")){
					if (contenidoArchivo!=null){ //Comprobamos que se haya descargado algo para procesarlo si no llamamos al callback con null
						
						if(tipo=="json"){
							//Creando el objeto JSONObject con los datos descargados
							JSONObject archivo=null;			
							try {
								// Keeps only the text from the first opening brace to the last
								// closing one, so "cb({"a":1});" parses as {"a":1}. On a
								// JSONException, or a reply with no braces, the callback receives null.
								archivo = new JSONObject(contenidoArchivo.substring(contenidoArchivo.indexOf("{"), contenidoArchivo.lastIndexOf("}")+1));
							} catch (JSONException | StringIndexOutOfBoundsException e) {
								e.printStackTrace();
							} 
							
							disparaCallBack(contextObject, onCompleteFunction, archivo); //realizamos la llamada de vuelta a la actividad que inicio la descarga con el objeto JSONObject obtenido
							
						}else{ // si no pedimos JSON enviamos la cadena sin remover cosas
							
							disparaCallBack(contextObject, onCompleteFunction, contenidoArchivo); //realizamos la llamada de vuelta a la actividad que inicio la descarga con el contenido String obtenido
							
						}
						
					}else{
						
						disparaCallBack(contextObject, onCompleteFunction, null); //realizamos la llamada de vuelta a la actividad que inicio la descarga  enviando nulo
						
					}
					
				}else if(accion.equals("readAssetsFile")){
					
					// readFileFromAssets never returns null, so this branch has no null case. An empty
					// read or a text with no braces gives the callback null, as in the URL branch.
					if(tipo=="json"){
						//Creando el objeto JSONObject con los datos leidos
						JSONObject archivo=null;			
						try {
							archivo = new JSONObject(contenidoArchivo.substring(contenidoArchivo.indexOf("{"), contenidoArchivo.lastIndexOf("}")+1));
						} catch (JSONException | StringIndexOutOfBoundsException e) {
							e.printStackTrace();
						} 
						
						disparaCallBack(contextObject, onCompleteFunction, archivo); //realizamos la llamada de vuelta a la actividad que inicio la lectura con el objeto JSONObject obtenido
						
					}else{
						
						disparaCallBack(contextObject, onCompleteFunction, contenidoArchivo); //realizamos la llamada de vuelta a la actividad que inicio la lectura con el contenido String obtenido
					}			
					
				}else if(accion.equals("writeDIRTextFile")){
					
					
					// Reports null whether or not the write succeeded.
					disparaCallBack(contextObject, onCompleteFunction, null); //realizamos la llamada de vuelta a la actividad que inicio la escritura enviando nulo
				}
			}		
		}
	   
	   
	   
	    /**
	     * Reads from the private directory when the file exists there, otherwise from assets. Both
	     * are decoded as UTF-8, and the result is "" if the file cannot be opened.
	     */
	    public String  readFileFromAssets(String archivo) {
	    	InputStream is = null;
			int size=0;
			
			File mydir = aplicacionInstance.getDir("com.telvarel.TelvarelCalendario2015", Context.MODE_PRIVATE); //Creating an internal dir;
			File fileWithinMyDir = new File(mydir, archivo); //Getting a file within the dir.
			
			byte[] buffer=null;
			String stringLeido="";
			
			if (fileWithinMyDir.exists()) { //si el archivo esta en el almacenamiento lo lee desde alli y si no lo lee de assets
				
				
				try {
					is = new FileInputStream(fileWithinMyDir);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return "";
				}

		        try {
					size = is.available();
				}  catch (IOException e) {
					e.printStackTrace();
				}
				
				 buffer= new byte[size];
		        try {
					is.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
		        
		        try {
					is.close();
				} catch (IOException e) {				
					e.printStackTrace();
				}
				
		        try {
					stringLeido = new String(buffer, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			
			} else {  
				  AssetManager assetManager = aplicacionInstance.getAssets();
			      try {
					is = assetManager.open(archivo);
				} catch (IOException e) {
					e.printStackTrace();
					return "";
				}
			      
			      size=0;

			        try {
						size = is.available();
					}  catch (IOException e) {
						e.printStackTrace();
					}
					
					 buffer= new byte[size];
			        try {
						is.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
					}
			        
			        try {
						is.close();
					} catch (IOException e) {				
						e.printStackTrace();
					}
					
			        try {
						stringLeido = new String(buffer, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			      
			    }
		    
		    return stringLeido;
	        
	    }
	    
	    
	    /**
	     * Exceptions propagate to the caller; asyncTaskFile treats any of them as a null result.
	     */
	    public String getStringContent(String url)  throws Exception {
			
			
			HttpClient client = new DefaultHttpClient();		
			HttpGet request = new HttpGet();	
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			
			// Get the response
			BufferedReader buf = null;
	        InputStream ips = response.getEntity().getContent(); 
	        buf = new BufferedReader(new InputStreamReader(ips,"UTF-8"));
	 
	        StringBuilder sb = null;   
	        String s;
	        sb = new StringBuilder();
	 
	        // readLine drops each line terminator and a "\n" is appended instead, so "a\r\nb"
	        // comes back as "a\nb\n".
	        while (true){
		        s = buf.readLine();
		        if (s == null)
		            break;    
		        sb.append(s + "\n");                  
	        }       
	        buf.close(); 
	        ips.close(); 
	        
	        return sb.toString();
			
		}
	
		 //LLama por medio de reflection a el objeto del context con el nombre de la funcion entregado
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
