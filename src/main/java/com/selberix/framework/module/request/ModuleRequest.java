/*
 * Enabled request holding a module id, optional extras and a result listener, all stored as given.
 */
package com.selberix.framework.module.request;

import android.os.Bundle;

import com.selberix.framework.basic.IResultListener;

/**
 * 请求处理请求的定义
 */
public class ModuleRequest extends BaseRequest {
	public String moduleId = null;
	public Bundle extras = null;
	public IResultListener listener = null;

	public ModuleRequest(String moduleId, Bundle extras, IResultListener listener) {
		this.setEnabled(true);
		this.moduleId = moduleId;
		this.extras = extras;
		this.listener = listener;
	}

	@Override
	public String getModuleId() {
		return moduleId;
	}
}
