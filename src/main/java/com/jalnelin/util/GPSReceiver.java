/*
 * Broadcast receiver whose onReceive body is empty, so delivered intents are ignored.
 */
package com.jalnelin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context arg0, Intent arg1) {

	}
}
