package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

// muestra u oculta el dialogo de carga
public final class LoadingDialogHandler extends Handler {
	
	// mensajes enviados a la actividad
	public static final int SHOW_LOADING_DIALOG = 1;
	public static final int HIDE_LOADING_DIALOG = 0;
	
	/**
	 * A weak reference, so queued messages do not keep a finished activity alive.
	 */
	private final WeakReference<Activity> mActivity;
	
	// Aloja la referencia de los componentes de la UI mostrado en la carga
	// del dialogo
	public View mLoadingDialogContainer;
	
    
	public LoadingDialogHandler(Activity activity)
	{
		mActivity = new WeakReference<Activity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Activity activity = mActivity.get();
		// Messages that arrive after the activity has been collected are dropped.
		if (activity == null)
		{
			return;
		}
		
		if (msg.what == SHOW_LOADING_DIALOG)
		{
			// mLoadingDialogContainer must be assigned before any message is sent.
			mLoadingDialogContainer.setVisibility(View.VISIBLE);
		} else if (msg.what == HIDE_LOADING_DIALOG)
		{
			mLoadingDialogContainer.setVisibility(View.GONE);
		}
	}
}
