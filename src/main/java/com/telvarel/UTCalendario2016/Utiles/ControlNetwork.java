/*
 * Answers connectivity questions through the ConnectivityManager of the Activity given at
 * construction: whether any network is connected, and whether it is Wi-Fi or mobile.
 */
package com.telvarel.UTCalendario2016.Utiles;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ControlNetwork {
	
	public Activity activityInstance;
	
	public ControlNetwork(Activity activityCaller) {
		super();
		Log.e("Info","Instancia Control Network");
		activityInstance=activityCaller;
	}

	// Funcion para ver si hay conexion a internet
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activityInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// With no network, getActiveNetworkInfo returns null, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Returns 2 for Wi-Fi, 1 for mobile and 0 for neither. Wi-Fi is checked first, so it wins when
	 * both are connected.
	 */
	public int networkType(){
		int networkType = 0;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) activityInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNetwork != null && wifiNetwork.isConnected()){
			networkType = 2;
		}else if (mobileNetwork != null && mobileNetwork.isConnected()){
			networkType = 1;
		}
		
		return networkType;
		
	}

}
