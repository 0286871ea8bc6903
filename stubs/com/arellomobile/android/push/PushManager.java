/*
 * Stand-in for the Pushwoosh push SDK's PushManager and its server, which can't be reached here.
 * Registering answers at once as the server would: the registration broadcast with a new
 * REGISTER_EVENT id. Push messages come as the broadcast <package>.action.PUSH_MESSAGE_RECEIVE.
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private final Context context;

	private PushManager(Context context) {
		this.context = context;
	}

	public static PushManager getInstance(Context context) {
		return new PushManager(context);
	}

	public void onStartup(Context context) {
		Log.i("PushManager", "started for " + context.getPackageName());
	}

	public void registerForPushNotifications() {
		Intent intent = new Intent(context.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
		intent.putExtra("REGISTER_EVENT", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
