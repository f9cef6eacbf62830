// Stand-in for the WA SDK's sampling seed: the app's WA id.
package com.wa.base.wa.config;

import cn.brivovia.library.module.WaConfig;

public class SeedProvider {
    public static String getSeed() {
        return WaConfig.getInstance().getWaId();
    }
}
