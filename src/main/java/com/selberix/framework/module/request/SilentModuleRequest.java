/*
 * Same fields as ModuleRequest, but the request is explicitly created disabled.
 */
package com.selberix.framework.module.request;

import android.os.Bundle;

import com.selberix.framework.basic.IResultListener;

public class SilentModuleRequest extends BaseRequest {
	public String moduleId;
	public Bundle extras;
	public IResultListener listener;

	public SilentModuleRequest(String moduleId, Bundle extras,
			IResultListener listener) {
		this.moduleId = moduleId;
		this.extras = extras;
		this.listener = listener;
		setEnabled(false);
	}

	@Override
	public String getModuleId() {
		return moduleId;
	}
}
