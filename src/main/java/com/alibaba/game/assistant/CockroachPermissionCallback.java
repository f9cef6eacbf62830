/*
 * Logs the outcome of CockroachPermission.enforcePermission through CockroachHelper's shared
 * logger: debug on success, error on exception.
 */
package com.alibaba.game.assistant;

import com.pp.assistant.cockroach.PermissionCallback;

final class CockroachPermissionCallback implements PermissionCallback {

	@Override
	public void onSuccess() {
		CockroachHelper.log.debug("CockroachHelper enforcePermission onSuccess");
	}

	@Override
	public void onException() {
		CockroachHelper.log.error("CockroachHelper enforcePermission onException");
	}

}
