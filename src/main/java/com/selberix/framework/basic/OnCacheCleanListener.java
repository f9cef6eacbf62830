/*
 * Single-method callback that receives one flag, cacheNotExist.
 */
package com.selberix.framework.basic;

public interface OnCacheCleanListener {

    void onCacheClean(boolean cacheNotExist);
}
