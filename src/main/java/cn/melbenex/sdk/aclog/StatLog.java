/*
 * Log entry tied to a core and a module name, made through StatEvents.newLogger; its upload
 * content is the entry's parameter string as it stands.
 */
package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.AcLogCore;
import cn.melbenex.library.aclog.AcLogEntry;

public class StatLog extends AcLogEntry {
    private StatLog(AcLogCore core, String module) {
        super(core, module);
    }

    static StatLog create(AcLogCore core, String module) {
        return new StatLog(core, module);
    }

    @Override
    protected String buildUploadContent() {
        return super.getParamString();
    }
}
