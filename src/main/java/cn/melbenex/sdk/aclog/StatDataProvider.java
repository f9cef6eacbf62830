/*
 * Appender that adds nothing to log entries: it offers no keys, returns null for any key and
 * ignores the Context.
 */
package cn.melbenex.sdk.aclog;

import android.content.Context;

import cn.melbenex.library.aclog.IAcLogAppender;

public class StatDataProvider implements IAcLogAppender {
    public StatDataProvider(Context context) {}

    @Override
    public String[] appenderKeySets() {
        return new String[0];
    }

    @Override
    public String getAppenderValue(String str) {
        return null;
    }
}
