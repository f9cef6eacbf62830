/*
 * Receives the result of the Agoo registration started in AccsInitTask, logs it, and forwards
 * either the device token or the error code and message to AccsStat.
 */
package com.alibaba.game.assistant;

import android.util.Log;

import cn.brivovia.library.stat.AccsStat;

final class AgooRegisterCallback extends com.taobao.agoo.IRegister {
	@Override
	public void onSuccess(String deviceToken) {
		Log.e("gameAssistant", "ACCS register onSuccess deviceToken=" + deviceToken);
		AccsStat.statRegisterSuccess(deviceToken, "");
	}

	@Override
	public void onFailure(String errorCode, String errorMsg) {
		Log.e("gameAssistant", "ACCS register onFailure errorCode=" + errorCode + ", errorMsg=" + errorMsg);
		AccsStat.statRegisterFailure(errorCode, errorMsg);
	}
}
