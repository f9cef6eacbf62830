/*
 * Thin AcLogEntry subclass whose package-private create lets only this package, through
 * AcLogFacade, make entries; both overrides just call the parent.
 */
package cn.dallevan.log.cache;

import cn.melbenex.library.aclog.AcLogEntry;
import cn.melbenex.library.aclog.AcLogManager;

public class StatLogEntry extends AcLogEntry {

    private StatLogEntry(AcLogManager manager, String acType) {
        super(manager, acType);
    }

    static StatLogEntry create(AcLogManager manager, String acType) {
        return new StatLogEntry(manager, acType);
    }

    @Override
    protected String buildUploadContent() {
        return super.buildUploadContent();
    }

    @Override
    public void commit() {
        super.commit();
    }
}
