/*
 * Loads bitmaps for the app, downloads image files into the app's folder on external storage, and
 * deletes them there, reporting each outcome through a callback method looked up by name. Asset
 * loads run one at a time. cargarImagen either starts an asyncTaskImage or, while one is running,
 * queues the request in imagesQueueArray. Each finished load calls tryQueueImage, which starts the
 * next request or clears loadingAnImage. A download is two chained tasks: readURLImage, then
 * saveImage. Image loads prefer a file under files/<carpeta> on external storage over the bundled
 * asset. disparaCallBack invokes the callback on the caller object or, when that is null, on the
 * Context.
 */
package com.telvarel.UTCalendario2016.Utiles;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.telvarel.UTCalendario2016.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ControlImagen {
	
	/**
	 * Supplies the assets, the resources, the controlActualizaciones progress text and the
	 * controlImagenCache used below.
	 */
	public ControlApplication aplicacionInstance;
	/**
	 * Set when an asset load starts and cleared only by tryQueueImage when it finds the queue
	 * empty; while it is true, new requests wait in the queue.
	 */
	private boolean loadingAnImage = false;
	/**
	 * Pending asset loads in arrival order; index 0 is started next.
	 */
	private ArrayList<ImagesQueue> imagesQueueArray = new ArrayList<ImagesQueue>();
	
	public ControlImagen(ControlApplication aplicacion) {
		super();
		Log.e("Info","Instancia ControlImagen");
		aplicacionInstance = aplicacion;
	}
	
	/**
	 * Only ruta "assets" does anything; any other value returns with no task and no callback. The
	 * callback named by callbackFunction gets an Object[4] on objetoCaller, or on contextObject
	 * when objetoCaller is null.
	 */
	public void cargarImagen(Context contextObject, String archivo,
			String ruta, String carpeta, Object objetoCaller,
			String callbackFunction, int numRow, Object objetoCarga,
			int[] dimensions, boolean saveToCache) {
		if ("assets".equals(ruta)){
			if (loadingAnImage){
				ImagesQueue imageQueue = new ImagesQueue(contextObject, archivo,
						ruta, carpeta, objetoCaller,
						callbackFunction, numRow, objetoCarga, dimensions, saveToCache);
				
				//comprobamos si ya la tenemos en la cola de imagenes
				boolean encontrada = false;
				ImagesQueue imagesQueueCompara;
				for (int i=0;i<imagesQueueArray.size();i++){
					imagesQueueCompara = imagesQueueArray.get(i);
					// A request counts as a duplicate when archivo, ruta and carpeta are equal and
					// objetoCarga is the very same instance (== rather than equals). A duplicate
					// is not queued, so it gets no callback of its own.
					if ((imagesQueueCompara.archivo.equals(imageQueue.archivo)) &&
					(imagesQueueCompara.ruta.equals(imageQueue.ruta)) &&
					(imagesQueueCompara.carpeta.equals(imageQueue.carpeta)) &&
					(imagesQueueCompara.objetoCarga == imageQueue.objetoCarga)){
						encontrada = true;
						break;
					}
				}
				if (!encontrada)
					imagesQueueArray.add(imageQueue);
				
				return;
			}
			// The argument order must match the indexes read in doInBackground. numRow travels as
			// a String, and saveToCache is boxed so params[10] can be cast to Boolean.
			new asyncTaskImage().execute("cargarImagenFromAssets",
					contextObject, archivo, ruta, carpeta, objetoCaller,
					callbackFunction, String.valueOf(numRow), objetoCarga,
					dimensions, saveToCache);
			// AsyncTask runs onPostExecute on the main thread after execute returns there, so
			// tryQueueImage cannot clear the flag before this assignment sets it.
			loadingAnImage= true;
		}
	}

	/**
	 * Runs after every asset load. It starts the oldest queued request and leaves loadingAnImage
	 * true. With an empty queue it clears the flag, so the next cargarImagen starts at once.
	 */
	public void tryQueueImage() {
		if (imagesQueueArray.size()>0){
			ImagesQueue imagesQueue = imagesQueueArray.get(0);
			imagesQueueArray.remove(0);
			new asyncTaskImage().execute("cargarImagenFromAssets",
					imagesQueue.context, imagesQueue.archivo, imagesQueue.ruta, imagesQueue.carpeta, imagesQueue.objetoCaller,
					imagesQueue.callbackFunction, String.valueOf(imagesQueue.numRow), imagesQueue.objetoCarga,
					imagesQueue.dimensions, imagesQueue.saveToCache);
		}else{
			loadingAnImage= false;
		}
	}

	/**
	 * Decodes on the calling thread, without scaling or cache. It returns null for any ruta but
	 * "assets", or when no source decodes.
	 */
	public Bitmap cargarImagenSincrona(Context contextObject, String archivo,
			String ruta, String carpeta) {
		Bitmap bitmap = null;
		if ("assets".equals(ruta)) {
			bitmap = cargarImagenFromAssets(contextObject, archivo, ruta,
					carpeta);
		}
		return bitmap;
	}

	/**
	 * A file at files/<carpeta>/<archivo> on external storage takes precedence over the asset. For
	 * example, carpeta "fotos" and archivo "a.png" give
	 * .../Android/data/com.telvarel.TelvarelCalendario2015/files/fotos/a.png. The asset is opened by
	 * archivo alone, without carpeta. Returns null when neither source yields a bitmap.
	 */
	public Bitmap cargarImagenFromAssets(Context contextObject, String archivo,
			String ruta, String carpeta) {
		Bitmap bitmap = null;
		String localPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ "com.telvarel.TelvarelCalendario2015"
				+ "/files/"
				+ carpeta
				+ "/" + archivo;
		File archivoFile = new File(localPath);
		if (archivoFile.exists()) {
			bitmap = BitmapFactory.decodeFile(localPath);
		} else {

			AssetManager assetManager = aplicacionInstance.getAssets();
			try {
				InputStream istr = assetManager.open(archivo);
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * When the file is missing the callback gets false at once. Otherwise the deletion runs in the
	 * background and the callback gets null, whatever delete returned.
	 */
	public void deleteImagesFileFromFolder(Context contextObject,
			String imagen, String callback, String carpeta) {
		String localPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ "com.telvarel.TelvarelCalendario2015"
				+ "/files/"
				+ carpeta + "/" + imagen;
		File archivoFile = new File(localPath);
		if (archivoFile.exists()) {
			new asyncTaskImage().execute("deleteDIRImage", imagen, callback,
					contextObject, carpeta);
		} else {
			disparaCallBack(contextObject, callback, false, null);
		}
	}

	/**
	 * The callback gets false when the file is already present, and no download is made. Otherwise
	 * a readURLImage task is followed by a saveImage task, and the callback fires after the save:
	 * true when the image was saved, null when it could not be downloaded or saved.
	 */
	public void loadImagesFileFromDestination(Context contextObject,
			String imagen, String callback, String ruta, String carpeta) {
		String localPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ "com.telvarel.TelvarelCalendario2015"
				+ "/files/"
				+ carpeta + "/" + imagen;
		File archivoFile = new File(localPath);
		if (archivoFile.exists()) {
			disparaCallBack(contextObject, callback, false, null);
		} else {
			// Download the image
			aplicacionInstance.controlActualizaciones.changeAdviceStateMini("Descargando archivo 0%");
			// readURLImage reads fileName, callback, context, ruta and carpeta from params[1] to
			// params[5], in this order.
			new asyncTaskImage().execute("readURLImage", imagen, callback,
					contextObject, ruta, carpeta);
		}
	}

	/**
	 * Each instance runs one action, named by params[0], which also fixes the layout of the
	 * remaining params. doInBackground stores in fields what onPostExecute needs. An AsyncTask can
	 * execute only once, so every call site creates a new one.
	 */
	public class asyncTaskImage extends
			AsyncTask<Object, Float, Integer> {
		private Bitmap contenidoImagen = null;
		private String onCompleteFunction = null;
		private String ruta = null;
		private String carpeta = null;
		private String fileName = null;
		private String numRow;
		private Context contextObject = null;
		private String accion = null;
		private Object objetoCaller = null;
		private Object objetoCarga = null;
		private int[] dimensions =  null;
		private boolean saveToCache = false;
		private InputStream contenidoFichero = null;
		/**
		 * Stays null unless the whole copy succeeds, and is handed to the callback as it is.
		 */
		private Boolean guardada = null;

		@Override
		protected void onPreExecute() {
		}

		protected Integer doInBackground(Object... params) {
			accion = (String) params[0];
			if (accion.equals("readURLImage")){
				//Peticion con url
				fileName = (String) params[1];
				onCompleteFunction = (String) params[2];
				contextObject = (Context) params[3];
				ruta = (String) params[4];
				carpeta = (String) params[5];
				publishProgress((float) 10);
				// Any failure, including a non-200 status, is swallowed here and leaves
				// contenidoFichero null, which onPostExecute reports as a null callback.
				try {
					// The URL is ruta + carpeta + "/" + fileName with no other separator. For
					// example, ruta "R/", carpeta "fotos" and fileName "a.png" give
					// "R/fotos/a.png".
					contenidoFichero = getISContent(fileName,
							ruta + carpeta + "/");
				} catch (Exception e) {
				}
			}else if (accion.equals("saveImage")){
				// Procuedemos a guardadr el fichero
				contenidoFichero = (InputStream) params[1];
				// The stream is the open response body handed over by readURLImage's onPostExecute
				// and read here on a new background thread.
				onCompleteFunction = (String) params[2];
				contextObject = (Context) params[3];
				fileName = (String) params[4];
				carpeta = (String) params[5];
				
					publishProgress((float)60);
					//Guardar la imagen
					Log.e("readURLFile ","Guardo la imagen  "+carpeta+"/"+fileName);
					String localPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/Android/data/"
									+ "com.telvarel.TelvarelCalendario2015"
									+ "/files/"
									+ carpeta
									+ "/";
					// The file is written only when external storage is mounted writable.
					// Otherwise nothing is saved, and the callback fires with null.
					if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
						File myDir = new File(localPath);
						if (!myDir.exists()) {
							myDir.mkdirs();
						}
						publishProgress((float)70);
						FileOutputStream fOut = null;
						try {
							// Opened in append mode. The download path reaches this only after
							// loadImagesFileFromDestination found no file at this path.
							fOut = new FileOutputStream(localPath+fileName, true);
							publishProgress((float)80);
							byte[] buffer = new byte[1024];
							int len = 0;
							// read returns -1 at end of stream, which stops the loop. Each pass
							// copies up to 1024 bytes.
							while ((len = contenidoFichero.read(buffer)) > 0) {
								fOut.write(buffer, 0, len);
							}
							fOut.close();
							guardada = true;
							publishProgress((float)90);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							// A copy cut short is not kept, so a later download fetches the image again.
							try {
								fOut.close();
							} catch (IOException e2) {
							}
							new File(localPath+fileName).delete();
						}
					}
					// The response stream is closed whether or not anything was written, including
					// when storage is unavailable.
					try {
						contenidoFichero.close();
					} catch (IOException e) {
					}
				
			}else if (accion.equals("deleteDIRImage")){
				fileName = (String) params[1];
				onCompleteFunction = (String) params[2];
				contextObject = (Context) params[3];
				carpeta = (String) params[4];
				
				String localPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ "com.telvarel.TelvarelCalendario2015"
						+ "/files/"
						+ carpeta + "/" + fileName;
				File file = new File(localPath);
				// The result of delete is not checked.
				file.delete();
			}else if (accion.equals("cargarImagenFromAssets")) {
				contextObject = (Context) params[1];
				fileName = (String) params[2];
				ruta = (String) params[3];
				carpeta = (String) params[4];
				objetoCaller = params[5];
				onCompleteFunction = (String) params[6];
				numRow = (String) params[7];
				objetoCarga = params[8];
				dimensions = (int[]) params[9];
				saveToCache = (Boolean) params[10];

				String localPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/Android/data/"
						+ "com.telvarel.TelvarelCalendario2015"
						+ "/files/"
						+ carpeta + "/" + fileName;
				File archivoFile = new File(localPath);
				// The external file takes precedence, and only it is scaled to dimensions. An
				// asset is decoded at full size.
				if (archivoFile.exists()) {
					if (dimensions != null) {
						contenidoImagen = reescalaBitmap(localPath, dimensions);
					} else {
						contenidoImagen = BitmapFactory.decodeFile(localPath);
					}
				} else {
					AssetManager assetManager = aplicacionInstance.getAssets();
					try {
						InputStream istr = assetManager.open(fileName);
						contenidoImagen = BitmapFactory.decodeStream(istr);
						istr.close();
					} catch (IOException e) {
						// An asset that cannot be opened is replaced by the noimage drawable, so
						// this path yields a bitmap where cargarImagenSincrona would return null.
						contenidoImagen = BitmapFactory.decodeResource(
								aplicacionInstance.getResources(),
								R.drawable.noimage);
					}
				}
			}

			return 0;
		}

		/**
		 * valores[0] is a Float, so the text reads e.g. "Descargando archivo 60.0%".
		 */
		protected void onProgressUpdate(Float... valores) {
			aplicacionInstance.controlActualizaciones.changeAdviceStateMini("Descargando archivo "+valores[0]+"%");
		}

		/**
		 * Runs on the main thread and finishes whichever action doInBackground ran.
		 */
		protected void onPostExecute(Integer bytes) {
			Object[] retorna;
			if (accion.equals("readURLImage")){
				Log.e("Descargada imagen","Descargada imagen "+carpeta+" "+fileName);
				//Comprobamos si tenemos contenido
				if (contenidoFichero!=null){
					//Procedemos a guardarlo en memoria de forma asincrona
					Log.e("Descarga con contenido","Descarga con contenido ");
					// Second half of the download. The still-open stream moves to a new task,
					// which writes it to storage.
					new asyncTaskImage().execute("saveImage",contenidoFichero,onCompleteFunction,contextObject,fileName,carpeta);
				}else{
					//Hacemos un callback pasando un null para indicar que no se obtuvo el fichero
					Log.e("Descarga sin contenido","Descarga sin contenido");
					disparaCallBack(contextObject,onCompleteFunction,null,null);
				}
			}else if (accion.equals("saveImage")){
				aplicacionInstance.controlActualizaciones.changeAdviceStateMini("Descargando archivo 100%");
				// The callback receives true once the image is saved, or null (as for a failed
				// download) when it could not be saved.
				disparaCallBack(contextObject, onCompleteFunction, guardada, null);			
			}else if (accion.equals("deleteDIRImage")){
				disparaCallBack(contextObject, onCompleteFunction, null, null);				
			}else if (accion.equals("cargarImagenFromAssets")){
				// Callback payload: [0] bitmap, [1] numRow as a String, [2] the caller's
				// objetoCarga, [3] the file name.
				retorna = new Object[4];
		        retorna[0] =  contenidoImagen;
		        retorna[1] =  numRow;
		        retorna[2] =  objetoCarga;
		        retorna[3] =  fileName;
		        // The cache key is fileName alone, without carpeta or dimensions.
		        if (saveToCache){
					aplicacionInstance.controlImagenCache.put(fileName, contenidoImagen);
				}
				disparaCallBack(contextObject,onCompleteFunction,retorna,objetoCaller);
				// Runs only after the callback has returned, and starts the next queued load or
				// clears loadingAnImage.
				tryQueueImage();
			}
		}
	}

	/**
	 * Runs on the background thread of a readURLImage task. It returns the live response body,
	 * which is read later by saveImage. Any failure is thrown to the caller.
	 */
	public InputStream getISContent(String imagenFile, String ruta)
			throws Exception {
		aplicacionInstance.controlActualizaciones.changeAdviceStateMini("Descargando archivo 20%");
		String url = ruta + imagenFile;
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(new URI(url));
		HttpResponse response = client.execute(request);
		// An error answer (404, 500...) is no image: it counts as a failed download.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + url);
		InputStream ips = response.getEntity().getContent();
		aplicacionInstance.controlActualizaciones.changeAdviceStateMini("Descargando archivo 35%");
		return ips;
	}

	/**
	 * Finds a public method named callback that takes a single Object, on instancia's class or on
	 * the context's class when instancia is null; getMethod also finds inherited public methods.
	 * Invocation errors are only logged.
	 */
	public void disparaCallBack(Context context, String callback, Object param,
			Object instancia) {
		Method unMetodo = null;
		try {
			if (instancia == null) {
				unMetodo = context.getClass().getMethod(callback, Object.class);
			} else {
				unMetodo = instancia.getClass().getMethod(callback,
						Object.class);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			if (instancia == null) {
				unMetodo.invoke(context, param);
			} else {
				unMetodo.invoke(instancia, param);
			}
		} catch (IllegalArgumentException e) {
			Log.e("Error", "IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.e("Error", "IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.e("Error", "InvocationTargetException");
		}
	}

	// Lectura de imagenes
	public Bitmap reescalaBitmap(String localPath, int[] dimensions) {
		Bitmap btmArchivo = null;
		System.gc();
		// Decode image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Sample factor used to read the original size; the decoder takes powers of two only
		int scale = 8;

		// Cargo la imagen y la reescalo
		options.inSampleSize = scale;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		// Bounds are read at a sample size of 8 and then multiplied back, so the original size is
		// estimated in steps of 8. For example, an outHeight of 100 gives iniH 800.
		float iniH = options.outHeight * scale;
		float iniW = options.outWidth * scale;
		options.inSampleSize = 1;

		options.inJustDecodeBounds = false;
		// Full decode at sample size 1; this bitmap is the source for the scaling below.
		Bitmap myBitmap = BitmapFactory.decodeFile(localPath, options);
		float proporcion = iniH / iniW;
		int destW = dimensions[0];
		int destH = dimensions[1];

		// Targets larger than the estimated original are clamped first, then a zero side is
		// derived from the ratio. For example, dimensions {200, 0} with bounds 50x100 at sample 8
		// give iniW 400, iniH 800 and proporcion 2; destH becomes round(200*2) = 400, so the
		// result is 200x400. Likewise, {1000, 0} clamps destW to 400 and then gives destH 800.
		if (destH > iniH) {
			destH = (int) iniH;
		}
		if (destW > iniW) {
			destW = (int) iniW;
		}
		if (destH == 0) {
			destH = Math.round(destW * proporcion);
		}
		if (destW == 0) {
			destW = Math.round(destH / proporcion);
		}

		// Fin calculo de invocacion a resize
		if (myBitmap != null) {
			btmArchivo = Bitmap.createScaledBitmap(myBitmap, destW, destH, true);
		} else {
			// If the file cannot be decoded, the unscaled noimage drawable is returned instead.
			btmArchivo = BitmapFactory.decodeResource(
					aplicacionInstance.getResources(), R.drawable.noimage);
		}
		return btmArchivo;
	}

	/**
	 * Sizes a drawable resource with the same clamping and ratio rules as reescalaBitmap, but has
	 * no noimage fallback when the decode fails.
	 */
	public Bitmap reescalaBitmapFromResources(int idBitmap, int[] dimensions,
			Resources res) {
		System.gc();
		// Decode image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Sample factor used to read the original size; the decoder takes powers of two only
		int scale = 8;
		options.inSampleSize = scale;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, idBitmap, options);
		float iniH = options.outHeight * scale;
		float iniW = options.outWidth * scale;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		Bitmap myBitmap = BitmapFactory
				.decodeResource(res, idBitmap, options);
		float proporcion = iniH / iniW;
		int destW = dimensions[0];
		int destH = dimensions[1];

		if (destH > iniH) {
			destH = (int) iniH;
		}
		if (destW > iniW) {
			destW = (int) iniW;
		}
		if (destH == 0) {
			destH = Math.round(destW * proporcion);
		}
		if (destW == 0) {
			destW = Math.round(destH / proporcion);
		}
		Log.e("Sabemos ", iniH+" "+iniW+" "+destH+" "+destW+" "+proporcion);
		return Bitmap.createScaledBitmap(myBitmap, destW, destH, true);
	}

	// Checks if external storage is available for read and write
	public boolean isExternalStorageAvailable() {
		boolean state = false;
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			state = true;
		}
		return state;
	}

	// Checks if external storage is mounted read-only
	public boolean isExternalStorageReadOnly() {
		boolean state = false;
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			state = true;
		}
		return state;
	}
	
	/**
	 * Holds the arguments of a deferred cargarImagen call; tryQueueImage passes them to a new task
	 * in the same order cargarImagen uses.
	 */
	public class ImagesQueue{
		
		Context context;
		String archivo;
		String ruta;
		String carpeta;
		Object objetoCaller;
		String callbackFunction;
		int numRow;
		Object objetoCarga;
		int[] dimensions;
		boolean saveToCache;
		
		public ImagesQueue(Context context, String archivo, String ruta,
				String carpeta, Object objetoCaller, String callbackFunction,
				int numRow, Object objetoCarga, int[] dimensions,
				boolean saveToCache) {
			super();
			this.context = context;
			this.archivo = archivo;
			this.ruta = ruta;
			this.carpeta = carpeta;
			this.objetoCaller = objetoCaller;
			this.callbackFunction = callbackFunction;
			this.numRow = numRow;
			this.objetoCarga = objetoCarga;
			this.dimensions = dimensions;
			this.saveToCache = saveToCache;
		}
		
	}

}
