/*
 * Reacts to any broadcast it is given by opening AppStartActivity and then starting MyXGService.
 * The intent's action is never checked, so every delivered broadcast triggers both steps.
 */
package com.bribetor.emp.activtiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.service.MyXGService;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent bootIntent = new Intent(context, AppStartActivity.class);
		// The Context passed to a receiver is not an Activity, and Android refuses to start an
		// activity from such a context unless this new-task flag is set.
		bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(bootIntent);
		context.startService(new Intent(context, MyXGService.class));
	}
}
