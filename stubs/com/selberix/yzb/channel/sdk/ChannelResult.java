// Stand-in for the APK channel reader SDK, which no registry serves: the outcome of one read.
package com.selberix.yzb.channel.sdk;

public final class ChannelResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_IO_ERROR = 1;
    /**
     * ChannelReader here never returns this code; a missing signing block gives CODE_IO_ERROR.
     */
    public static final int CODE_NO_SIGNING_BLOCK = 2;
    public static final int CODE_NO_CHANNEL = 3;
    public static final int CODE_BAD_CHANNEL = 4;

    private final int code;
    private final String message;
    private final ChannelInfo channelInfo;

    ChannelResult(int code, String message, ChannelInfo channelInfo) {
        this.code = code;
        this.message = message;
        this.channelInfo = channelInfo;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
