/*
 * Channel adapter that runs init, login, pay, token login and exit through BizHandler subclasses
 * and turns their Listener callbacks into published events. Most work arrives as event codes.
 * ChannelEventReceiver republishes mapped channel codes as SDKEventKey codes, ignores internal and
 * SDK codes, and dispatches the rest to private methods such as doLogin and requestPay. A
 * successful init creates the lifecycle handler and runs startup, which registers a package
 * receiver that shutdown later unregisters. The login token stays in memory for token login until
 * logout clears it and stops the ticket refresher.
 */
package cn.dallevan.ftimpl;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.SparseArray;

import cn.dallevan.base.adapter.BaseChannelAdapter;
import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.dallevan.base.adapter.InitState;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.reflect.IntConstantCollector;
import cn.dallevan.base.stat.init.StatInit;
import cn.dallevan.base.stat.login.StatLogin;
import cn.dallevan.base.task.TaskSequence;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.crash.CrashManager;
import cn.dallevan.event.SDKEventKey;
import cn.dallevan.ftimpl.core.PackageReceiver;
import cn.dallevan.ftimpl.core.StartupTask;
import cn.dallevan.ftimpl.exit.ExitHandler;
import cn.dallevan.ftimpl.exit.IExitConfig;
import cn.dallevan.ftimpl.init.InitHandler;
import cn.dallevan.ftimpl.login.LoginHandler;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.login.refresh.TicketRefresher;
import cn.dallevan.ftimpl.pay.PurchaseHandler;
import cn.dallevan.log.cache.AcLogFacade;
import cn.dallevan.xdata.XDataManager;

import java.util.Set;

public class FTAdapter extends BaseChannelAdapter {

    /**
     * This is null until init succeeds, and lifeCycle() returns it as is, so callers get null
     * before that.
     */
    IActivityLifeCycle lifeCycleImpl;

    /** 包安装与卸载广播 */
    private PackageReceiver packageReceiver;
    /** 事件总线接收器，负责事件码转换与命令分发 */
    private BaseReceiver eventReceiver = new ChannelEventReceiver();
    /**
     * At most one refresher is kept: handleLoginTicket stops the previous one before replacing it,
     * and logout stops and clears it.
     */
    private TicketRefresher ticketRefresher;
    /** 渠道登录之后，获取的token */
    String token;

    public FTAdapter(IEventPublisher eventPublisher) {
        super(null, eventPublisher);
    }

    @Override
    protected void doInit(final Activity activity, SDKParams params) {
        InitHandler initHandler = new InitHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams sdkParams) {
                // Because INITED is set first, any later init call republishes success instead of
                // running InitHandler again.
                mInitState = InitState.INITED;
                // 初始化成功后，添加生命回调
                lifeCycleImpl = new LifeCycleImpl();
                // 初始化成功之后, 再上报渠道初始化信息
                StatInit.startChannelInit();
                publish(IntConstants.FT_INIT_SUCC, activity, sdkParams);
                startup();
            }

            @Override
            public void onFailed(SDKParams sdkParams) {
                // reason is null when params lack the key. Both the internal failure code and
                // ON_INIT_FAILED with that reason are published, and then AcLogFacade.flushAsync
                // is called.
                String reason = sdkParams.contains("reason") ? sdkParams.get("reason", "未知错误") : null;
                mInitState = InitState.NO_INIT;
                publish(IntConstants.FT_INIT_FAILED, sdkParams);
                publish(SDKEventKey.ON_INIT_FAILED, reason);
                AcLogFacade.flushAsync();
            }
        });
        // 实现执行初始化的调用
        mInitState = InitState.INITING;
        initHandler.start(activity, params);
    }

    @Override
    public void init(final Activity activity, SDKParams params) {
        // Example: after a failed init the state is NO_INIT, so the next call runs doInit again. A
        // call made during INITING returns without publishing anything itself.
        switch (mInitState) {
            case INITED:  // 已经初始化的, 直接回调成功
                LogHelper.statSucc(BizStat.INIT);
                publish(IntConstants.FT_INIT_SUCC, activity, params);
                break;
            case NO_INIT:
                doInit(activity, params);
                break; // 支持重复初始化, 即初始化未成功的, 重新尝试初始化
            case INITING:
                break;
            default:
                break;
        }
    }

    final void startup() {
        // startup handler should run first.
        new TaskSequence.SequenceBuilder().append(new StartupTask(false)).build().run();
        registerPackageReceiver();
    }

    private void registerPackageReceiver() {
        // The receiver instance is created once and reused; shutdown unregisters it and sets the
        // field back to null.
        if (null == packageReceiver) {
            packageReceiver = new PackageReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(android.content.Intent.ACTION_PACKAGE_REMOVED);
        // Package add and remove broadcasts carry a package: data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        AppContextHelper.appContext().registerReceiver(packageReceiver, filter);
    }

    /**
     * This does nothing; channel login starts from event code 20003, which dispatchCommand sends
     * to doLogin.
     */
    @Override
    public void login(final Activity activity, SDKParams params) {
    }

    private void doLogin(final Activity activity, SDKParams params) {
        Check.debugCheck(activity != null);
        StatLogin.recordDupLogin();
        LoginHandler loginHandler = new LoginHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams params) {
                // The token is kept for loginWithToken until logout. The published params hold the
                // token and, only when a ticket was returned, its CP user id.
                token = params.get("token", null);
                LoginTicket loginTicket = SDKParams.get(params, "LoginHandler_LoginTicket", null);

                Check.debugCheck(!StringUtil.isEmpty(token));
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("token", token);
                if (loginTicket != null) {
                    sdkParams.put("userId", loginTicket.getCpUserId());
                }
                StatLogin.dsLoginSuccess();
                publish(SDKEventKey.ON_LOGIN_SUCC, sdkParams);
                // This runs after ON_LOGIN_SUCC is published and replaces any refresher from an
                // earlier login with one for this ticket.
                handleLoginTicket(loginTicket);
            }

            @Override
            public void onFailed(SDKParams params) {
                // The message falls back to 登录失败 when desc is missing, and the failure is reported
                // to StatLogin with code 0 before it is published.
                String errorMsg = SDKParams.get(params, "desc", "登录失败");
                StatLogin.reportDsLoginResult(false, 0, errorMsg);
                publish(SDKEventKey.ON_LOGIN_FAILED, errorMsg);
            }
        });
        // 实现登录
        loginHandler.startLogin(activity, params);
    }

    final void handleLoginTicket(LoginTicket loginTicket) {
        if (ticketRefresher != null) {
            ticketRefresher.stop();
        }
        ticketRefresher = new TicketRefresher(loginTicket);
        ticketRefresher.start();
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        // Clears the credentials, persisted and in memory, and stops refreshing before announcing
        // logout.
        Persist.put("ft_token", null);
        Persist.put("ft_user_id", null);
        token = null;
        if (ticketRefresher != null) {
            ticketRefresher.stop();
            ticketRefresher = null;
        }
        publish(SDKEventKey.ON_LOGOUT);
    }

    /**
     * This does nothing; code 20013 routes here, while order requests arrive as 20014 and go to
     * requestPay.
     */
    @Override
    public void pay(Activity activity, SDKParams params) {
    }

    private void requestPay(final Activity activity, SDKParams params) {
        // Adds the persisted pay type to the caller's params, with 0 as the default passed to
        // Persist.get, before the purchase request.
        params.put("payType", Persist.get("ft_pay_type", 0).intValue());
        PurchaseHandler purchaseHandler = new PurchaseHandler(mEventPublisher, new BizHandler.Listener() {
            @Override
            public void onSuccess(SDKParams sdkParams) {
                // Success is published with the activity as an extra argument; failure is
                // published with the params only.
                publish(IntConstants.FT_ORDER_SUCC, activity, sdkParams);
            }

            @Override
            public void onFailed(SDKParams sdkParams) {
                publish(IntConstants.FT_ORDER_FAILED, sdkParams);
            }
        });
        purchaseHandler.requestPurchase(activity, params);
    }

    /**
     * Uses the token from the last successful doLogin, until logout. Without one, 10006 is published
     * with the caller's params.
     */
    private void loginWithToken(final Activity activity, SDKParams params) {
        if (token != null) {
            // The token travels in the caller's params to PurchaseHandler.loginWithToken, and
            // results come back as token-login success or failure codes.
            params.put("token", token);
            PurchaseHandler purchaseHandler = new PurchaseHandler(mEventPublisher, new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams sdkParams) {
                    publish(IntConstants.FT_LOGIN_TOKEN_SUCC, activity, sdkParams);
                }

                @Override
                public void onFailed(SDKParams sdkParams) {
                    publish(IntConstants.FT_LOGIN_TOKEN_FAILED, sdkParams);
                }
            });
            purchaseHandler.loginWithToken(activity, params);
        } else {
            LogHelper.d("login token is null");
            publish(IntConstants.FT_LOGIN_TOKEN_FAILED, params);
        }
    }

    @Override
    public void call(String command, Activity activity, SDKParams params) {
    }

    /**
     * A second call skips unregistering because the field has been cleared, but the crash and
     * XData managers are still called each time.
     */
    final void shutdown() {
        if (packageReceiver != null) {
            AppContextHelper.appContext().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        CrashManager.getInstance().exit();
        XDataManager.getInstance().onDestroy();
    }

    @Override
    public void exit(final Activity activity, SDKParams params) {
        // Without an enabled exit config, ExitHandler is skipped: shutdown runs and the exit
        // finishes at once.
        IExitConfig exitConfig = SystemConfig.getInstance().get(IExitConfig.class);
        if (exitConfig != null && exitConfig.isEnabled()) {
            ExitHandler exitHandler = new ExitHandler(mEventPublisher, new BizHandler.Listener() {
                @Override
                public void onSuccess(SDKParams sdkParams) {
                    // A missing exitStatus counts as canceled. The raw status is published first.
                    // Only FT_EXIT_CONFIRMED leads to shutdown and finishExit, FT_EXIT_CANCELED
                    // also publishes ON_EXIT_CANCELED, and any other value publishes nothing more.
                    int exitStatus = sdkParams.get("exitStatus", Integer.valueOf(IntConstants.FT_EXIT_CANCELED)).intValue();
                    publish(exitStatus);
                    if (exitStatus == IntConstants.FT_EXIT_CONFIRMED) {
                        shutdown();
                        finishExit();
                    } else if (exitStatus == IntConstants.FT_EXIT_CANCELED) {
                        publish(SDKEventKey.ON_EXIT_CANCELED); // FT框架事件View取消
                    }
                }

                @Override
                public void onFailed(SDKParams sdkParams) {
                    // When the handler fails, exit still finishes and publishes ON_EXIT_CONFIRMED,
                    // but shutdown is not called.
                    finishExit();
                }
            });
            exitHandler.start(activity, params);
        } else {
            shutdown();
            finishExit();
        }
    }

    final void finishExit() {
        LogHelper.exit();
        // ON_EXIT_CONFIRMED goes out on every path that finishes exit, after LogHelper.exit.
        publish(SDKEventKey.ON_EXIT_CONFIRMED); // FT框架事件View退出确认
    }

    @Override
    public void checkProtocol() {
        // do nothing
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) {
        // do nothing
    }

    @Override
    public IActivityLifeCycle lifeCycle() {
        return lifeCycleImpl;
    }

    /**
     * Receives bus events for this adapter. Mapped channel codes are republished as SDKEventKey
     * codes, some command codes run adapter methods directly, and a true result means the code was
     * handled here.
     */
    private class ChannelEventReceiver extends BaseReceiver {

        /**
         * Each key is a channel event code, and its value is the SDKEventKey code it is
         * republished as.
         */
        private SparseArray<Integer> codeMap = new SparseArray<>();
        /** 内部事件，不在此处处理 */
        private Set<Integer> internalEvents = new IntConstantCollector(IntConstants.class.getName()).getIntConstants();
        /** SDKEventKey 中的事件，不在此处处理 */
        private Set<Integer> sdkEventKeys = new IntConstantCollector(SDKEventKey.class.getName()).getIntConstants();

        public ChannelEventReceiver() {
            // There is no entry for login success, because doLogin publishes ON_LOGIN_SUCC itself
            // along with the token.
            codeMap.append(20001, SDKEventKey.ON_INIT_SUCC);
            codeMap.append(20002, SDKEventKey.ON_INIT_FAILED);
            codeMap.append(20004, SDKEventKey.ON_LOGIN_FAILED);
            codeMap.append(20008, SDKEventKey.ON_PAY_SUCC);
            codeMap.append(20009, SDKEventKey.ON_PAY_FAILED);
            codeMap.append(20006, SDKEventKey.ON_EXIT_CONFIRMED);
            codeMap.append(20007, SDKEventKey.ON_EXIT_CANCELED);
            codeMap.append(20010, SDKEventKey.ON_CALL_SUCC);
            codeMap.append(20011, SDKEventKey.ON_CALL_FAILED);
        }

        @Override
        protected boolean handle(int code, Object... params) {
            // Code 20015 calls detach and counts as handled before any other lookup.
            if (20015 == code) {
                detach();
                return true;
            }
            // If either constant set is null, no code, mapped or not, is handled.
            if (null == internalEvents || null == sdkEventKeys) return false;
            // Trace: 20002 maps to ON_INIT_FAILED (2) and is republished with the same params,
            // returning true. An unmapped code that appears in neither constant set goes to
            // dispatchCommand, and its result is returned.
            Integer codeKey = codeMap.get(code);
            if (null == codeKey) {
                if (internalEvents.contains(// 内部事件以下都是不处理
                        code) || sdkEventKeys.contains(// SDK发布的新事件SDKEventKey、不处理
                        code)) {
                    return false;
                } else {
                    return dispatchCommand(code, params);
                }
            } else {
                FTAdapter.this.publish(codeKey, params);// 转换后发布
            }
            return true;
        }

        private boolean dispatchCommand(int code, Object... params) {
            // params[0] must be SDKParams: an empty array throws ArrayIndexOutOfBoundsException
            // and any other type throws ClassCastException. The activity under activityMain may be
            // null, and only doLogin debug-checks it.
            SDKParams sdkParams = (SDKParams) params[0];
            Activity activity = sdkParams.get("activityMain", null);
            switch (code) {
                case 20003:// 不调用login方法，直接走渠道自身的登录流程
                    doLogin(activity, sdkParams);
                    return true;
                case 20005:
                    logout(activity, sdkParams);
                    return true;
                case 20012:
                    exit(activity, sdkParams);
                    return true;
                case 20013:
                    pay(activity, sdkParams);
                    return true;
                case 20014:
                    requestPay(activity, sdkParams);
                    return true;
                case 20016:
                    loginWithToken(activity, sdkParams);
                    return true;
                default:
                    break;
            }
            // Codes without a case return false, so this receiver leaves the event unhandled.
            return false;
        }

    }
}
