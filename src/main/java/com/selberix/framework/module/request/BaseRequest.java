/*
 * Base for module requests: each reports a module id and carries an enabled flag that only classes
 * in this package can set.
 */
package com.selberix.framework.module.request;

public abstract class BaseRequest {
	private boolean enabled = false;

	public boolean getEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	abstract public String getModuleId();
}
