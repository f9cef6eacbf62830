/*
 * Holds fixed constants for a non-debug release build, version name 1.1.3 with version code 15;
 * Permissions derives a permission name from PACKAGE_NAME.
 */
package com.alibaba.game.assistant;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.selberix.snailgame.wdqk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "1.1.3";
    public static final String SUB_FLAVOR = "";
    public static final String BRAND = "ACME";
}
