/*
 * Bundles parallel arrays of module ids, extras and priorities into one enabled request.
 */
package com.selberix.framework.module.request;

import android.os.Bundle;

import java.util.Arrays;

public class BatchRequest extends BaseRequest {

	public String[] moduleIds;
	public Bundle[] extras;
	public int[] priorities;

	public BatchRequest(String[] moduleIds, Bundle[] extras, int[] priorities) {
		this.moduleIds = moduleIds;
		this.extras = extras;
		this.priorities = priorities;
		setEnabled(true);
	}

	@Override
	public String getModuleId() {
		// Joins the ids as one string, e.g. {"a","b"} gives "[a, b]", and null gives "null".
		return Arrays.toString(moduleIds);
	}
}
