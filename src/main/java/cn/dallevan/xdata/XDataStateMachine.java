/*
 * Serialises XData SDK calls through four states: not initialised, initialising, initialised and
 * destroying. Outside messages wait, by deferral, until a state that handles them is reached; the
 * SDK's init callback and doDestroy feed internal messages back in to drive the transitions.
 * committedEvents remembers events committed since the last destroy so once-only events go out a
 * single time per cycle. XDataManager builds the machine and sends all outside messages.
 */
package cn.dallevan.xdata;

import android.os.Bundle;
import android.os.Message;

import cn.melbenex.sdk.export.InitCallback;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.export.XDataException;
import cn.melbenex.sdk.export.XDataSdk;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.statemachine.State;
import cn.dallevan.base.utils.statemachine.StateMachine;
import cn.dallevan.util.BundleUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XDataStateMachine extends StateMachine {

    private static final String TAG = "xdata#XDataStateMachine";
    /**
     * Names of events committed successfully since the last destroy, of any kind, not only
     * once-only ones; doDestroy clears it.
     */
    private Set<String> committedEvents = new HashSet<String>();

    // 消息定义初始化
    public static final int MSG_INIT = 1;
    public static final int MSG_RESUME = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_DESTROY = 4;
    public static final int MSG_UPDATE = 5;
    public static final int MSG_COMMIT_EVENT = 6;

    // 内部消息定义
    private static final int MSG_INIT_SUCCESS = 101;
    /**
     * Internal codes, sent only by this class, sit at 101 and up, apart from the public codes 1 to
     * 6.
     */
    private static final int MSG_INIT_FAILED = 102;
    private static final int MSG_DESTROYED = 103;

    // bindle数据key定义
    public static final String EXTRA_EVENT = "event";
    /**
     * Bundle keys shared with XDataManager.buildEventBundle, which writes them for
     * MSG_COMMIT_EVENT.
     */
    public static final String EXTRA_IS_ONLY_ONCE = "isOnlyOnce";
    public static final String EXTRA_PARAM = "param";


    /* 状态机 */
    private NotInitState notInitState = new NotInitState();
    /**
     * One instance per state; transitions pass these objects, and the constructor adds all four
     * with no parent.
     */
    private InitingState initingState = new InitingState();
    private InittedState inittedState = new InittedState();
    private DestroyingState destroyingState = new DestroyingState();

    /**
     * Protected; XDataManager builds it and calls start.
     */
    protected XDataStateMachine(String name) {
        super(name);
        addState(notInitState);
        addState(initingState);
        addState(inittedState);
        addState(destroyingState);
        setInitialState(notInitState);
    }


    /**
     * <p>事件定义</p>
     * <p>  INIT       : 初始化 </p>
     */
    public class NotInitState extends State {

        @Override
        public void enter() {
            LogHelper.d(TAG + "NotInitState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "NotInitState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            // INIT is deferred and then the state changes, so InitingState receives the same INIT
            // and runs doInit; every other message is deferred until then.
            boolean processed = false;
            switch (msg.what) {
                case MSG_INIT:
                    deferMessage(msg);
                    transitionTo(initingState);
                    processed = true;
                    break;
                default:
                    // Other messages return false though deferred; they are replayed after the
                    // next transition, which only INIT causes.
                    deferMessage(msg);
                    break;
            }
            return processed;
        }
    }

    /**
     * 正在初始化状态<br/>
     * <ul>
     * <li>
     * 接收消息：
     * <br/>  MSG_INIT_SUCCESS : 初始化成功
     * <br/>  MSG_INIT_FAILED  :初始化失败
     * <br/>  MSG_INIT        ：初始化
     * <br/>
     * </li>
     * <li>
     * 处理外界消息:
     * <br/>  MSG_INIT         ： 初始化
     * <br/>
     * </li>
     * 处理内部消息:
     * <ul>
     * <li> MSG_INIT_SUCCESS : 初始化成功</li>
     * <li> MSG_INIT_FAILED : 初始化失败</li>
     * </ul>
     * <li>其他消息 : 延后处理</li>
     * <li>转换条件：
     * <ul>
     * <li>  MSG_INIT_SUCCESS : 初始化成功,转到InittedState状态</li>
     * <li>  MSG_INIT_FAILED: 初始化失败,转到NotInitState状态 </li>
     * </ul>
     * </li> </ul>
     */
    public class InitingState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + "InitingState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "InitingState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = false;
            switch (msg.what) {
                case MSG_INIT: {
                    // A null InitParam is replaced by an empty one, so doInit always gets an
                    // object.
                    InitParam param = msg.obj == null ? new InitParam() : (InitParam) (msg.obj);
                    // Another INIT arriving while one is pending calls doInit again; the machine
                    // stays here until a success or failure message.
                    doInit(param);
                    processed = true;
                }
                break;
                case MSG_INIT_SUCCESS:
                    // Deferred messages are replayed on this transition, so queued events reach
                    // InittedState in their original order.
                    transitionTo(inittedState);
                    processed = true;
                    break;
                case MSG_INIT_FAILED:
                    // After a failure the machine waits in NotInitState for a fresh INIT, and the
                    // deferred messages keep waiting with it.
                    transitionTo(notInitState);
                    processed = true;
                    break;

                default:
                    // RESUME, PAUSE, UPDATE, COMMIT_EVENT and DESTROY sent during init wait until
                    // init ends.
                    deferMessage(msg);
                    break;
            }
            return processed;
        }
    }

    /**
     * 已初始化状态
     * <ul>
     * <li>
     * 处理外界消息:
     * <br>  MSG_RESUME                       ： 进入resume采集
     * <br>  MSG_PAUSE                        ： 进入Pause采集
     * <br>  MSG_UPDATE                       ： 更新InitParam
     * <br>  MSG_COMMIT_EVENT                ： 上传事件
     * <br>  MSG_DESTROY                      ： 进入Destroy采集
     * </li>
     * <li>
     * 内部消息 ：没有
     * </li>
     * <li>转换条件：
     * <ul>
     * <li>  MSG_DESTROY : 服务销毁转换到服务销毁状态</li>
     * </ul>
     * </li>
     * </ul>
     */
    public class InittedState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + "InittedState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "InittedState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = false;
            switch (msg.what) {
                case MSG_RESUME:
                    doResume();
                    processed = true;
                    break;
                case MSG_PAUSE:
                    doPause();
                    processed = true;
                    break;
                case MSG_COMMIT_EVENT: {
                    // Reads the Bundle built by XDataManager.buildEventBundle; the param Bundle
                    // becomes a string map for the SDK.
                    Bundle bundle = msg.getData();
                    String event = bundle.getString(EXTRA_EVENT);
                    boolean isOnlyOnce = bundle.getBoolean(EXTRA_IS_ONLY_ONCE);
                    Bundle paramBundle = bundle.getBundle(EXTRA_PARAM);
                    doCommitEvent(event, BundleUtil.toStringMap(paramBundle), isOnlyOnce);
                    processed = true;
                }
                break;
                case MSG_UPDATE: {
                    // As with INIT, a null param becomes an empty InitParam before the SDK update.
                    InitParam params = msg.obj == null ? new InitParam() : (InitParam) msg.obj;
                    doUpdate(params);
                    processed = true;
                }
                break;
                case MSG_DESTROY:
                    // DESTROY is deferred and handled again in DestroyingState, which runs
                    // doDestroy.
                    deferMessage(msg);
                    transitionTo(destroyingState);
                    processed = true;
                    break;

                default:
                    // Anything else, such as a second INIT or an internal message, returns false
                    // and is not deferred, so it is not retried later.
                    break;
            }
            return processed;
        }
    }

    /**
     * Lasts from the replayed DESTROY until doDestroy's own MSG_DESTROYED arrives, then returns to
     * NotInitState.
     */
    public class DestroyingState extends State {
        @Override
        public void enter() {
            LogHelper.d(TAG + " DestroyingState enter >>");
        }

        @Override
        public void exit() {
            LogHelper.d(TAG + "DestroyingState exit >>");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean processed = false;
            // Only DESTROY and DESTROYED are handled here. Everything else, such as an INIT sent
            // right after the destroy, is deferred until the machine is back in NotInitState.
            switch (msg.what) {
                case MSG_DESTROY:
                    // doDestroy queues MSG_DESTROYED itself, so one DESTROY is enough to get back
                    // to NotInitState.
                    doDestroy();
                    processed = true;
                    break;
                case MSG_DESTROYED:
                    transitionTo(notInitState);
                    processed = true;
                    break;
                default:
                    deferMessage(msg);
                    break;
            }
            return processed;
        }
    }

    private void doInit(InitParam param) {
        // Debug mode is switched off before every onCreate call, including repeated ones.
        XDataSdk.getInstance().setDebugMode(false);
        LogHelper.d(TAG + " >> onCreate: " + paramsToString(param));
        // Whatever thread the callback runs on, sendMessage puts the result into this machine's
        // queue; onFailed's code and message are not kept.
        XDataSdk.getInstance().onCreate(param, new InitCallback() {
            @Override
            public void onSuccess() {
                sendMessage(obtainMessage(MSG_INIT_SUCCESS));
                LogHelper.d(TAG + " >> init finish");
            }

            @Override
            public void onFailed(int code, String message) {
                sendMessage(obtainMessage(MSG_INIT_FAILED));
            }
        });
    }

    private void doDestroy() {
        XDataSdk.getInstance().onDestroy();
        // Clearing the set lets once-only events be sent again after the next init.
        committedEvents.clear();
        // MSG_DESTROYED is queued after the SDK call returns, and its arrival ends
        // DestroyingState.
        sendMessage(obtainMessage(MSG_DESTROYED));
        LogHelper.d(TAG + " >> onDestroy finish");
    }

    private void doResume() {
        XDataSdk.getInstance().onResume();
        LogHelper.d(TAG + " >> onResume finish");
    }

    private void doPause() {
        XDataSdk.getInstance().onPause();
        LogHelper.d(TAG + " >> onPause finish");
    }

    private void doUpdate(InitParam param) {
        LogHelper.d(TAG + " >> updateXDataParam: " + paramsToString(param));
        // An update failure is logged and the machine keeps its state.
        try {
            XDataSdk.getInstance().onUpdate(param);
        } catch (XDataException e) {
            LogHelper.e(TAG + " >> updateXDataParam failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void doCommitEvent(String event, Map<String, String> map, boolean isOnlyOnce) {
        // Once-only events whose name is already in committedEvents are dropped, e.g. a second
        // sdk.startup after the first was committed.
        if (isOnlyOnce && committedEvents.contains(event)) {
            LogHelper.w(TAG + " >> commitEvent ignored, is only once msg : " + event);
            return;
        }
        // A missing config counts as enabled; only an explicit open=false stops the commit.
        XDataConfig config = SystemConfig.getInstance().get(XDataConfig.class);
        if (config != null && !config.getEnabled()) {
            LogHelper.w(TAG + " >> commitEvent ignored, xdata is off : " + event);
            return;
        }
        LogHelper.d(TAG + " >> commitEvent: " + event);
        try {
            XDataSdk.getInstance().commitEvent(event, map);
            // Recorded only after a successful commit, so an event whose commit threw can be sent
            // again even when once-only.
            committedEvents.add(event);
        } catch (XDataException e) {
            LogHelper.e(TAG + " >> commitEvent failed: " + e.getMessage());
            e.printStackTrace();
        }
    }


    private String paramsToString(InitParam param) {
        if (param == null) {
            // A null param yields null, which the log line prints as the text null.
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("InitParam> appId:").append(param.appId)
                    .append(", channelId:").append(param.channelId)
                    .append(", subChannelId:").append(param.subChannelId)
                    .append(", si:").append(param.si)
                    .append(", sdkVer:").append(param.sdkVer)
                    .append(", bizSrc:").append(param.bizSrc)

                    .append(", userType:").append(param.userType)
                    .append(", accountId:").append(param.accountId)
                    .append(", creator:").append(param.creator)
                    .append(", gameId:").append(param.gameId)
                    .append(", serverId:").append(param.serverId)
                    .append(", serverName:").append(param.serverName)
                    .append(", roleId:").append(param.roleId)
                    .append(", roleName:").append(param.roleName)
                    .append(", roleLevel:").append(param.roleLevel)
            ;
            return sb.toString();
        }

    }

}
