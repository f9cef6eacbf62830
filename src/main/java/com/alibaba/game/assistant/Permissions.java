/*
 * Holds the custom MIPUSH_RECEIVE permission name, formed by appending a suffix to
 * AppBuildConfig.PACKAGE_NAME.
 */
package com.alibaba.game.assistant;

public final class Permissions {


public static final class Permission {
    /**
     * 自定义权限，用于接受mipush
     */
    public static final String mipushReceivePermission = AppBuildConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";

}


}
