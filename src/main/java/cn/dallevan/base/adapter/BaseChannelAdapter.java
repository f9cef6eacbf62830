/*
 * Default ISdk for channels. init is guarded by mInitState and hands on to the wrapped FT adapter,
 * pay posts an order command on the shared event bus, and setRoleData both reports the role and
 * persists it. Login, logout, exit and call do nothing here, so a channel subclass overrides them
 * to act.
 */
package cn.dallevan.base.adapter;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.model.RoleData;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.xdata.XDataManager;

/**
 * Base of the SDK adapters. A channel adapter wraps the FT adapter (mFTAdapter): its init runs
 * the FT init, and its pay asks the FT adapter for an order (command 20014) on the bus.
 */
public abstract class BaseChannelAdapter implements ISdk {

    protected InitState mInitState = InitState.NO_INIT;
    protected IEventPublisher mEventPublisher;
    protected ISdk mFTAdapter;

    public BaseChannelAdapter(ISdk ftSdk, IEventPublisher eventPublisher) {
        this.mFTAdapter = ftSdk;
        this.mEventPublisher = eventPublisher;
    }

    protected void publish(int code, Object... params) {
        mEventPublisher.publish(code, params);
    }

    /**
     * Runs doInit once; an init after success publishes the channel's init success (20001)
     * again; an init while one runs is dropped.
     */
    @Override
    public void init(Activity activity, SDKParams params) {
        // The state moves to INITING before doInit, so an init re-entered from inside doInit falls
        // to default and is ignored.
        switch (mInitState) {
            case NO_INIT:
                mInitState = InitState.INITING;
                doInit(activity, params);
                break;
            case INITED:
                publish(20001);
                break;
            default:
                break;
        }
    }

    /**
     * Subclasses override this to init the channel SDK; the default only hands on to the FT
     * adapter with the same activity and params.
     */
    protected void doInit(Activity activity, SDKParams params) {
        mFTAdapter.init(activity, params);
    }

    @Override
    public void login(Activity activity, SDKParams params) {
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
    }

    /**
     * Asks the FT adapter to create the order (command 20014).
     */
    @Override
    public void pay(Activity activity, SDKParams params) {
        // put stores the activity in the caller's own params object and returns it, so the game's
        // SDKParams now also holds "activityMain".
        publish(20014, params.put("activityMain", activity));
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
    }

    /**
     * Keeps the role for the H5 pages, which read it as "ft_role_data", and reports it to XData.
     */
    @Override
    public void setRoleData(Activity activity, SDKParams params) {
        // Fields missing from params are stored as empty strings.
        XDataManager.getInstance().reportRole(params);
        Persist.put("ft_role_data", new RoleData(SDKParams.get(params, "roleId", ""),
                SDKParams.get(params, "roleName", ""), SDKParams.get(params, "zoneId", ""),
                SDKParams.get(params, "zoneName", "")));
    }

    @Override
    public void call(String method, Activity activity, SDKParams params) {
    }

    @Override
    public void checkProtocol() throws IllegalArgumentException {
    }
}
