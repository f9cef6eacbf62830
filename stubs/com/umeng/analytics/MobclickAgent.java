// Stand-in for the analytics SDK (Umeng analytics), which no registry serves. There is no
// analytics server here, so nothing is cached to save before the process ends.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onKillProcess(Context context) {
    }
}
