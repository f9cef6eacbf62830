/*
 * Tells MainActivity that the UCSdkManager flow has ended by calling onUcSdkFinished for both
 * error and success; a cancel does nothing.
 */
package com.alibaba.game.assistant;

import com.alibaba.game.assistant.ucgamesdk.UCSdkManager;

class UcSdkFinishCallback implements UCSdkManager.FinishCallback {
	final MainActivity activity;
	UcSdkFinishCallback(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(Throwable e) {
		activity.onUcSdkFinished();
	}

	@Override
	public void onSuccess() {
		activity.onUcSdkFinished();
	}
}
