/*
 * A plain data holder for one module entry of a manifest file. Every field stays null until its
 * setter is called, and the array getters return the stored arrays themselves, so callers share
 * them.
 */
package com.selberix.framework.module;

import com.selberix.framework.basic.ControllerData;

/**
 * One module of a manifest file.
 */
public class Module {

    private String id;

    private String version;

    private String signature;

    private String application;

    private ControllerData[] controllers;

    private String[] fragments;

    /**
     * Creates an empty holder; each field is filled later through its setter.
     */
    public Module() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public ControllerData[] getControllers() {
        return controllers;
    }

    public void setControllers(ControllerData[] controllers) {
        this.controllers = controllers;
    }

    public String[] getFragments() {
        return fragments;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setFragments(String[] fragments) {
        this.fragments = fragments;
    }
}
