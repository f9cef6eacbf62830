/*
 * A final class that declares no members.
 */
package com.youku.auth.utils;

public final class MiscUtil {


}
