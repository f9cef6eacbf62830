/*
 * reset takes AcLogFacade back to having no engine. A live manager is switched to manual upload,
 * its persist is closed and the static is cleared, and then the database file is deleted.
 */
package cn.dallevan.log.cache;

import android.content.Context;

import cn.melbenex.library.aclog.AcLogManager;

/**
 * The facade keeps its engine in statics for the whole JVM: each test starts from an empty store.
 */
public class FreshAcLog {
    public static void reset(Context context) {
        if (AcLogFacade.manager != null) {
            AcLogFacade.manager.setUploadMode(AcLogManager.UPLOAD_MODE_MANUAL);
            AcLogFacade.manager.getPersist().close();
            AcLogFacade.manager = null;
        }
        context.deleteDatabase("dallevan_log.db");
    }
}
