/*
 * Two static checks that ask system services about the device's state; they need only a Context,
 * so callers use them without an instance even though the class extends Activity.
 */
package com.jalnelin.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base of the launch screen and the parsers, with the device checks the screens make before they
 * go to the network or the GPS.
 */
public class CheckConnection extends Activity {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkConexaoInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// first to avoid a NullPointerException.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * True when the GPS provider is on.
	 */
	public static boolean checkStatusGPS(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so a device with network location on but GPS off still
		// returns false.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
