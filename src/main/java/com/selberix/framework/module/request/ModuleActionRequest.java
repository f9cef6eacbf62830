/*
 * Module action request whose type records which constructor built it. Both constructors enable
 * the request.
 */
package com.selberix.framework.module.request;

import android.os.Bundle;

import com.selberix.framework.basic.IResultListener;

/**
 * 请求处理请求的定义
 */
public class ModuleActionRequest extends BaseRequest {
	public final static int TYPE_NO_LISTENER = 1;
	public final static int TYPE_WITH_LISTENER = 2;
	public int type = 0;
	public String moduleId = null;
	public Bundle extras = null;
	public IResultListener listener = null;
	public boolean force;
    public int timeout;
    public int retryInterval;

	public ModuleActionRequest(String moduleId, Bundle extras, boolean force,
			int retryInterval) {
		// Without a listener: retryInterval is set, timeout stays 0 and listener stays null.
		this.type = TYPE_NO_LISTENER;
		this.setEnabled(true);
		this.moduleId = moduleId;
		this.extras = extras;
		this.force = force;
		this.retryInterval = retryInterval;
	}

	public ModuleActionRequest(String moduleId, Bundle extras,
			IResultListener listener, boolean force, int timeout) {
		// With a listener: timeout is set, and retryInterval stays 0.
		this.type = TYPE_WITH_LISTENER;
		this.setEnabled(true);
		this.moduleId = moduleId;
		this.extras = extras;
		this.listener = listener;
		this.force = force;
		this.timeout = timeout;
	}

	@Override
	public String getModuleId() {
		return moduleId;
	}
}
