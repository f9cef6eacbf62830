// Stand-in for the APK channel reader SDK, which no registry serves: the channel entry's values.
package com.selberix.yzb.channel.sdk;

import java.util.Map;

public final class ChannelInfo {

    private final Map<String, String> extras;

    ChannelInfo(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
