/*
 * Base class for a module's component: DynamicModuleEntry creates it by reflection, sets the entry
 * and environment, then calls init. The context, path and id getters delegate to the entry; init
 * and destroy are empty here.
 */
package com.selberix.framework.module;

import android.content.Context;

import com.selberix.framework.basic.Environment;

public class ModuleComponent implements IModuleComponent {
	private Environment environment;
	private IModuleEntry moduleEntry;

	public void init() {
	}

	public void destroy() {
	}

	@Override
	public void setModuleEntry(IModuleEntry entry) {
		moduleEntry = entry;
	}

	@Override
	public Context getContext() {
		ensureModuleEntry();
		return moduleEntry.getContext();
	}

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

	@Override
	public String getModuleRootPath() {
		ensureModuleEntry();
		return moduleEntry.getModuleRootPath();
	}

	@Override
	public String getModuleDataPath() {
		ensureModuleEntry();
		return moduleEntry.getModuleDataPath();
	}

	@Override
	public String getModuleSoPath() {
		ensureModuleEntry();
		return moduleEntry.getModuleSoPath();
	}

	public String getModuleId() {
		ensureModuleEntry();
		return moduleEntry.getModuleInfo().getId();
	}

	/**
	 * Each entry-backed getter calls this first, so a component used before setModuleEntry fails
	 * with a RuntimeException naming its class rather than a NullPointerException.
	 */
	private void ensureModuleEntry() {
		if (moduleEntry == null) {
			throw new RuntimeException(String.format("mModuleEntry is null, className = %s", this.getClass().getName()));
		}
	}

}
