/*
 * Holds two public string constants used as configuration names.
 */
package com.wa.base.wa.config;

public class ConfigNames {
    public static final String NAME_PRIMARY = "";
    public static final String NAME_SECONDARY = "";
}
