/*
 * Three callbacks, one per load state change, each given only the module id.
 */
package com.selberix.framework.module;

/**
 * Told of a dynamic module's load, on the loader thread, with the module id.
 */
public interface ILoadModuleListener {

    void onLoadStart(String moduleId);

    void onLoadSuccess(String moduleId);

    void onLoadFailed(String moduleId);
}
