package com.youku.auth.statistics;

/**
 * @description : 统计类
 */
public final class Statistics {

}
