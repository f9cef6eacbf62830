/*
 * Loads the cached version string from preferences into VersionManager, using an empty string when
 * none is stored. It then reports success to the callback even if loading threw.
 */
package cn.dallevan.ftimpl.init.imageverify;

import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.version.VersionManager;

public class CacheVersionTask extends Task {
    public CacheVersionTask() {
        super(null);
    }

    @Override
    public void run() {
        try {
            String version;
            version = Prefs.OF_VER.get("cn.dallevan.pref.cver", "");
            VersionManager.getInstance().setVersion(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When there is no callback, Check.d(false) flags the call.
        if (callback != null) {
            callback.onSuccess(null);
        } else {
            Check.d(false);
        }
    }
}
