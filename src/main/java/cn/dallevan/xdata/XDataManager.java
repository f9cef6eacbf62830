/*
 * Front door for XData reporting: every public call turns into a message for one
 * XDataStateMachine, so calls return at once and take effect in send order. Events may be sent
 * before init; the machine holds them until initialisation succeeds. reportRole turns a game role
 * report into a parameter update plus a role event.
 */
package cn.dallevan.xdata;

import android.os.Bundle;
import android.os.Message;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.util.BundleUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 数据上报入口类<p/>
 * <ul>
 * <li>角色创建 sdk.role.create</li>
 * <li>角色上线 sdk.role.online</li>
 * <li>角色升级 sdk.role.level.up</li>
 * </ul>
 */
public class XDataManager {

    private static final String moduleName = "xdata";
    /**
     * Eager singleton: the machine is built and started when the class loads, before any init
     * call.
     */
    private static final XDataManager INSTANCE = new XDataManager();
    private XDataStateMachine stateMachine;

    private XDataManager() {
        stateMachine = new XDataStateMachine(moduleName);
        stateMachine.start();
    }

    public static XDataManager getInstance() {
        return INSTANCE;
    }


    public void init(InitParam param) {
        stateMachine.sendMessage(XDataStateMachine.MSG_INIT, param);
    }

    /**
     * sdk.startup
     */
    public void onStartup() {
        // Sent as once-only, so a second onStartup call is dropped until the machine is destroyed
        // and its committed set cleared.
        commitOnlyOnceEvent("sdk.startup");
    }

    /**
     * sdk.startup.success
     */
    public void onStartupSuccess() {
        commitOnlyOnceEvent("sdk.startup.success");
    }


    /*
     * 上报角色信息
     */
    public void reportRole(SDKParams paramModel) {
        String opportunityType = paramModel.get("opportunityType", "");
        String serverId = paramModel.get("zoneId", "");
        String serverName = paramModel.get("zoneName", "");
        String roleId = paramModel.get("roleId", "");
        // Whitespace is stripped from the role name, so "Ace Hero" is reported as "AceHero";
        // missing fields become empty strings, and a missing level becomes 1.
        String roleName = stripWhitespace(paramModel.get("roleName", ""));
        String roleLevel = paramModel.get("roleLevel", "1");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("roleLevel", roleLevel);

        InitParam param = new InitParam();
        param.serverId = serverId;
        param.serverName = serverName;
        param.roleId = roleId;
        param.roleName = roleName;
        param.roleLevel = roleLevel;
        // The update is queued before the event, so the SDK has the new role data when the event
        // is committed.
        onUpdate(param);
        // Only createRole, enterGame and updates send an event; any other opportunityType updates
        // the parameters and nothing more.
        if ("createRole".equals(opportunityType)) {
            XDataManager.getInstance().commitEvent("sdk.role.create", map);
        } else if ("enterGame".equals(opportunityType)) {
            XDataManager.getInstance().commitEvent("sdk.role.online", map);
        } else if ("updates".equals(opportunityType)) {
            XDataManager.getInstance().commitEvent("sdk.role.level.up", map);
        }
    }

    public void onResume() {
        LogHelper.d("xdata >> onResume call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_RESUME);
    }


    public void onPause() {
        LogHelper.d("xdata >> onPause call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_PAUSE);
    }

    public void onDestroy() {
        LogHelper.d("xdata >> onDestroy call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_DESTROY);
    }

    /**
     * 更新XData的InitParam
     *
     * @param params initParam
     */
    public void onUpdate(InitParam params) {
        LogHelper.d("xdata >> onUpdate call begin");
        stateMachine.sendMessage(XDataStateMachine.MSG_UPDATE, params);
    }

    /**
     * 上报事件
     * 前置条件 : 初始化XData成功
     *
     * @param event 事件名
     * @param param 事件参数
     */
    public void commitEvent(String event, Map<String, Object> param) {
        // Not once-only: the same event name may be committed again and again.
        dispatchEvent(event, param, false);
    }

    private void dispatchEvent(String event, Map<String, Object> param, boolean isOnlyOnce) {
        Bundle eventBundle = buildEventBundle(event, param, isOnlyOnce);
        // The event travels in the message's data Bundle, read back by the machine under the
        // EXTRA_ keys.
        Message msg = stateMachine.obtainMessage(XDataStateMachine.MSG_COMMIT_EVENT);
        msg.setData(eventBundle);
        stateMachine.sendMessage(msg);
    }

    private void commitSimpleEvent(String event) {
        dispatchEvent(event, null, false);
    }

    private void commitOnlyOnceEvent(String event) {
        dispatchEvent(event, null, true);
    }

    private static String stripWhitespace(String line) {
        if (line != null) {
            // \s matches tab, CR and LF too, so every whitespace character is removed.
            line = Pattern.compile("\\s*|\t|\r|\n").matcher(line).replaceAll("");
        } else {
            line = "";
        }
        return line;
    }

    private Bundle buildEventBundle(String event, Map<String, Object> param, boolean isOnlyOnce) {
        if (event == null) {
            // A null event name fails here, on the caller's thread, before anything is queued.
            throw new RuntimeException("event key should not be null!");
        }
        Bundle bundle = new Bundle();
        bundle.putString(XDataStateMachine.EXTRA_EVENT, event);
        bundle.putBoolean(XDataStateMachine.EXTRA_IS_ONLY_ONCE, isOnlyOnce);

        Bundle paramBundle = BundleUtil.toBundle(param);
        bundle.putBundle(XDataStateMachine.EXTRA_PARAM, paramBundle);
        return bundle;
    }


}
