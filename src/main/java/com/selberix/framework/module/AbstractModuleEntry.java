/*
 * Keeps a module's shared state and turns requests for an unloaded module into a single load
 * request. loadAndRun caches tasks and, for the first one, posts MSG_LOAD_MODULE with the module
 * info to the handler. onLoadStart, onLoadSuccess and onLoadFailed move loadState and tell every
 * listener, and triggerCache runs the tasks that waited. setHandler and setModuleInfo must be
 * called before loadAndRun is used on an unloaded module.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.os.Handler;

import com.selberix.framework.storage.ModuleFileManager;

import java.util.ArrayList;

/**
 * Common state of a module entry. Load states: 0 not loaded, 1 loading, 2 loaded, 3 failed.
 * Work that needs the module waits in a cache until the load succeeds.
 */
public abstract class AbstractModuleEntry implements IModuleEntry {

    protected String applicationId;

    protected ModuleComponent moduleComponent;

    protected Context baseContext;

    protected ModuleInfo moduleInfo;

    /**
     * Written by the load callbacks and read by isLoaded on another thread; volatile makes a
     * written state visible to later reads.
     */
    protected volatile int loadState = 0;

    private Handler handler;

    private final ArrayList<ILoadModuleListener> loadModuleListeners = new ArrayList<ILoadModuleListener>();

    /**
     * Tasks waiting for the load, guarded by the list's own lock; its size tells loadAndRun
     * whether a load was already requested.
     */
    private final ArrayList<Runnable> cachedTasks = new ArrayList<Runnable>();

    /**
     * Loads the module on the loader thread; true on success.
     */
    protected abstract boolean loadModule();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addLoadModuleListener(ILoadModuleListener listener) {
        if (listener != null) {
            loadModuleListeners.add(listener);
        }
    }

    public void setBaseContext(Context context) {
        baseContext = context;
    }

    public void setApplicationID(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    @Override
    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    protected void onLoadStart() {
        loadState = 1;
        for (ILoadModuleListener listener : loadModuleListeners) {
            listener.onLoadStart(moduleInfo.getId());
        }
    }

    protected void onLoadSuccess() {
        loadState = 2;
        for (ILoadModuleListener listener : loadModuleListeners) {
            listener.onLoadSuccess(moduleInfo.getId());
        }
    }

    /**
     * The cached work is dropped; the next request loads again.
     */
    protected void onLoadFailed() {
        loadState = 3;
        synchronized (cachedTasks) {
            cachedTasks.clear();
        }
        for (ILoadModuleListener listener : loadModuleListeners) {
            listener.onLoadFailed(moduleInfo.getId());
        }
    }

    /**
     * Called on the main thread. Runs the task now when the module is loaded; otherwise caches it
     * and, for the first cached task, asks the ModuleManager to load the module.
     */
    public void loadAndRun(Runnable task) {
        // A loaded module runs the task at once on the calling thread, without touching the cache.
        if (isLoaded()) {
            task.run();
            return;
        }
        synchronized (cachedTasks) {
            cachedTasks.add(task);
            // Example: with state 0, task A makes the size 1 and posts the load message; task B
            // makes it 2 and only waits, so one load serves both.
            if (cachedTasks.size() > 1) {
                return;
            }
        }
        // Sent outside the lock; a handler not yet set by setHandler makes this line throw
        // NullPointerException.
        handler.sendMessage(handler.obtainMessage(ModuleManager.MSG_LOAD_MODULE, moduleInfo));
    }

    /**
     * Runs the cached tasks on the main thread once the load has succeeded.
     */
    void triggerCache() {
        ArrayList<Runnable> tasks;
        synchronized (cachedTasks) {
            // The tasks are copied and the cache emptied under the lock, then run outside it, so a
            // task that calls loadAndRun neither waits on the lock nor changes the list being
            // iterated.
            tasks = new ArrayList<Runnable>(cachedTasks);
            cachedTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public boolean isLoaded() {
        return loadState == 2;
    }

    @Override
    public int getLoadState() {
        return loadState;
    }

    @Override
    public void destroy() {
        // A module whose component was never set has nothing to destroy.
        if (moduleComponent != null) {
            moduleComponent.destroy();
        }
    }

    @Override
    public String getModuleRootPath() {
        // All three paths come from ModuleFileManager keyed by the module id, the so path also by
        // version, so moduleInfo must be set first.
        return ModuleFileManager.getInstance().getModuleDir(moduleInfo.getId()).getAbsolutePath();
    }

    @Override
    public String getModuleDataPath() {
        return ModuleFileManager.getInstance().getModuleDataDir(moduleInfo.getId()).getAbsolutePath();
    }

    @Override
    public String getModuleSoPath() {
        return ModuleFileManager.getInstance().getSoDir(moduleInfo.getId(), moduleInfo.getVersion()).getAbsolutePath();
    }
}
