/*
 * One shared instance whose getters each build a new object on every call, so callers never share
 * the returned parts.
 */
package cn.melbenex.sdk.core;

import cn.melbenex.sdk.model.AccountInfo;
import cn.melbenex.sdk.model.ChannelInfo;
import cn.melbenex.sdk.model.DeviceUtil;
import cn.melbenex.sdk.model.RunInfo;

/**
 * Hands out fresh snapshots of the record's environment parts, so a change made for one record
 * does not reach the next.
 */
public class SdkComponents {
    /**
     * Eager singleton, built when the class loads.
     */
    private static final SdkComponents INSTANCE = new SdkComponents();

    public static SdkComponents getInstance() {
        return INSTANCE;
    }

    public RunInfo getRunInfo() {
        return new RunInfo();
    }

    /**
     * Builds a new ChannelInfo.
     */
    public ChannelInfo getKeyStore() {
        return new ChannelInfo();
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo();
    }

    /**
     * Builds a new DeviceUtil.
     */
    public DeviceUtil getNetworkInfo() {
        return new DeviceUtil();
    }
}
