/*
 * Cache-clean listener that holds a ModuleLoader; onCacheClean takes no action for either value of
 * cacheNotExist.
 */
package com.selberix.framework.module;

import com.selberix.framework.basic.OnCacheCleanListener;

class LoaderCacheCleanListener implements OnCacheCleanListener {

    final ModuleLoader loader;

    LoaderCacheCleanListener(ModuleLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCacheClean(boolean cacheNotExist) {
    }
}
