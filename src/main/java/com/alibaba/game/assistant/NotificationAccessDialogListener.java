/*
 * Dialog click handler that opens the system notification access settings through
 * NotificationCollectorService. The which argument is not checked, so every button of the dialog
 * leads there.
 */
package com.alibaba.game.assistant;

import android.content.Context;
import android.content.DialogInterface;

import cn.brivovia.library.optsurvive.NotificationCollectorService;

class NotificationAccessDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final Context context;
	NotificationAccessDialogListener(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		NotificationCollectorService.openNotificationAccessSettings(context);
	}
}
