package com.youku.auth.statistics;

/**
 * @description : UT常量定义
 */
public final class UTConstants {
}
