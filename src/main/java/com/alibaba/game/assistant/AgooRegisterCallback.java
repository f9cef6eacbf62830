package com.alibaba.game.assistant;

import android.util.Log;

import cn.brivovia.library.stat.AccsStat;

final class AgooRegisterCallback extends com.taobao.agoo.h {
	@Override
	public void a(String deviceToken) {
		Log.e("gameAssistant", "ACCS register onSuccess deviceToken=" + deviceToken);
		AccsStat.statRegisterSuccess(deviceToken, "");
	}

	@Override
	public void a(String errorCode, String errorMsg) {
		Log.e("gameAssistant", "ACCS register onFailure errorCode=" + errorCode + ", errorMsg=" + errorMsg);
		AccsStat.statRegisterFailure(errorCode, errorMsg);
	}
}
