/*
 * Registers modules from their manifests and keeps one entry per module id. loadModules turns each
 * manifest into a static or dynamic entry, then registers its controllers and fragments with the
 * ControllerManager and FragmentRegistry, which must be set beforehand. Dynamic loads go through a
 * main-looper Handler whose callback hands them to a single-thread executor, so loads run one at a
 * time and caching runs back on the main thread.
 */
package com.selberix.framework.module;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selberix.framework.basic.ControllerData;
import com.selberix.framework.basic.ControllerManager;
import com.selberix.framework.ui.FragmentRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ModuleManager {

	public static final int MSG_LOAD_MODULE = 1001;

	public static final int MSG_CACHE_MODULE = 1002;

	private ILoadModuleListener loadModuleListener;

	private ControllerManager controllerManager = null;

	private FragmentRegistry fragmentRegistry = null;

	/**
	 * Keyed by module id; a later manifest with the same id replaces the earlier entry.
	 */
	private HashMap<String, IModuleEntry> moduleEntries = new HashMap<String, IModuleEntry>(2);

	/**
	 * The first static entry registered becomes the default; getDefaultEntry creates a bare static
	 * entry if none was registered.
	 */
	private IModuleEntry defaultEntry = null;

	ExecutorService executor;

	Handler handler = null;

	public ModuleManager() {
		executor = Executors.newSingleThreadExecutor();
		createHandler();
	}

	private void createHandler() {
		handler = new Handler(Looper.getMainLooper(), new ManagerMessageCallback(this));
	}

	public void setLoadModuleListener(ILoadModuleListener listener) {
		loadModuleListener = listener;
	}

	public void setControllerManager(ControllerManager controllerManager) {
		this.controllerManager = controllerManager;
	}

	public void setFragmentRegistry(FragmentRegistry fragmentRegistry) {
		this.fragmentRegistry = fragmentRegistry;
	}

	public boolean loadModules(IModuleManifest[] manifests) {
		boolean result = false;
		// A null or empty array returns false; any non-empty array returns true, even if no
		// manifest had a known type.
		if (manifests == null || manifests.length == 0) {
			return false;
		}
		result = true;
		for (int i = 0; i < manifests.length; ++i) {
			IModuleManifest manifest = manifests[i];
			AbstractModuleEntry entry = null;
			// Type 1 builds a StaticModuleEntry, and type 2 builds a DynamicModuleEntry wired to
			// the handler and the listener; any other type is skipped and nothing is registered
			// for it.
			switch (manifest.getModuleType()) {
			case 1:
				entry = new StaticModuleEntry();
				if (defaultEntry == null) {
					defaultEntry = entry;
				}
				break;
			case 2:
				entry = new DynamicModuleEntry();
				entry.setHandler(handler);
				entry.addLoadModuleListener(loadModuleListener);
				
				break;
			default:
				break;
			}
			if (entry != null) {
				// controllerManager and fragmentRegistry must be set before this is called.
				entry.setBaseContext(controllerManager.getContext().getApplicationContext());
				entry.setApplicationID(manifest.getModuleApplication());
				entry.setModuleInfo(manifest.getModuleInfo());

				moduleEntries.put(manifest.getModuleInfo().getId(), entry);

				ControllerData[] controllerDatas = manifest.getControllerDatas();
				controllerManager.registerControllers(manifest.getModuleInfo().getId(), controllerDatas);
				String[] fragmentIDs = manifest.getFragmentIDs();
				fragmentRegistry.registerFragments(manifest.getModuleInfo().getId(), fragmentIDs);
				createHandler();
			}
		}

		return result;
	}

	public IModuleEntry getModuleEntry(String moduleID) {
		if (TextUtils.isEmpty(moduleID)) {
			return null;
		}
		return moduleEntries.get(moduleID);
	}

	/**
	 * 无默认 Entry 时创建一个静态模块 Entry
	 */
	public IModuleEntry getDefaultEntry() {
		if (defaultEntry == null) {
			defaultEntry = new StaticModuleEntry();
		}
		return defaultEntry;
	}

	public void destroy() {
		Iterator<IModuleEntry> iterator = moduleEntries.values().iterator();
		while (iterator.hasNext()) {
			IModuleEntry entry = iterator.next();
			if (entry != null) {
				entry.destroy();
			}
		}
		moduleEntries.clear();
	}

	public boolean isLoading() {
		boolean loading = false;

		Iterator<IModuleEntry> iterator = moduleEntries.values().iterator();
		while (iterator.hasNext()) {
			IModuleEntry entry = iterator.next();
			// A state of 1 on any entry counts as loading; ModulePreloader checks this before
			// sending its next message.
			if (entry.getLoadState() == 1) {
				loading = true;
				break;
			}
		}

		return loading;
	}
}
