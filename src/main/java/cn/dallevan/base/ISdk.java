/*
 * Contract shared by the channel adapter and the FT adapter. FTGameSdk calls it through
 * BaseChannelAdapter and takes each action's outcome from events, not return values.
 */
package cn.dallevan.base;

import android.app.Activity;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.param.SDKParams;

/**
 * What an SDK (or an adapter of one) offers the game.
 */
public interface ISdk {

    void init(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    void setRoleData(Activity activity, SDKParams params);

    void call(String method, Activity activity, SDKParams params);

    /**
     * May return null; GameLifeCycle then skips forwarding for that callback.
     */
    IActivityLifeCycle lifeCycle();

    void checkProtocol() throws IllegalArgumentException;
}
