/*
 * Reports server ("ds") and channel ("ch") login timings as stat events. startDsLogin starts the
 * server timer, reports FT_LOCAL_LOGIN and always goes on to startChLogin. reportChLoginResult
 * reports REMOTE_LOGIN_TECH and keeps chCostTime and chEx for later. reportDsLoginResult then
 * reports FT_REMOTE_LOGIN with its own figures plus those channel values and the duplicate-login
 * counters, and resets everything. A result arriving without its start marks the flow with
 * isBrush. All state is static and shared across calls.
 */
package cn.dallevan.base.stat.login;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.log.channel.ChannelBizStat;
import cn.dallevan.base.utils.NetworkUtil;

/**
 * 登录相关的埋点统计
 */
public class StatLogin {
    private static final String TAG = "stat#login";
    private static boolean isBrush = false; // 是否刷单标识
    private static long dsLoginStartTime = 0; // 服务端登录开始时间
    private static int dsDupCount = 0; // 重复调用服务端登录次数
    private static long chLoginStartTime = 0; // 渠道登录开始时间
    private static int chDupCount = 0; // 重复调用渠道登录次数
    private static int dupLoginSuccCount = 0; // 重复调用登录验证成功的次数
    private static long lastDupLoginTime = 0; // 上一次重复调用的时间
    private static long chCostTime = 0; // 渠道登录时耗
    private static String chExMessage = null; // 渠道登录扩展信息
    private static long avgDupLoginCost = 0; // 重复调用登录的间隔时间
    private static int dupLoginIntervalMs = 1000; // 重复调用登录的间隔毫秒

    /**
     * 发起服务端登录位置埋点 已包含渠道登录
     */
    public static void startDsLogin() {
        // A repeat is only counted, but startChLogin still runs; example: two calls leave
        // dsDupCount 1 and, via startChLogin, chDupCount 1.
        if (dsLoginStartTime > 0) {
            LogHelper.w(TAG + " >> invokeDsLogin call, is duplicate and return!");
            dsDupCount++;
        } else {
            // Reset happens only on a fresh start, wiping figures left from an earlier flow.
            reset();
            dsLoginStartTime = System.currentTimeMillis();
            LogHelper.d(TAG + " >> invokeDsLogin add stat FT_LOCAL_LOGIN");
            LogHelper.statSucc(BizStat.FT_LOCAL_LOGIN);
        }

        startChLogin();
    }

    /**
     * 渠道登录发起 渠道技术指标
     */
    public static void startChLogin() {
        // chLoginStartTime is not cleared by the channel result, so until the server result resets
        // it, a later channel start counts as a duplicate.
        if (chLoginStartTime > 0) {
            LogHelper.w(TAG + " >> invokeChLogin call, is duplicate and return!");
            chDupCount++;
        } else {
            chLoginStartTime = System.currentTimeMillis();
            LogHelper.d(TAG + " >> invokeChLogin add stat LOCAL_LOGIN");
            LogHelper.statSucc(ChannelBizStat.LOCAL_LOGIN_TECH);
        }
    }

    /**
     * 渠道登录结果上报
     *
     * @param chEx 渠道登录扩展信息
     */
    public static void chLoginSuccess(String chEx) {
        reportChLoginResult(true, 0, null, chEx);
    }

    /**
     * 渠道登录结果上报
     *
     * @param chEx 渠道登录扩展信息
     */
    public static void reportChLoginResult(boolean success, int code, String msg, String chEx) {
        if (chLoginStartTime == 0) {
            // 没有调用startChLogin的情况
            isBrush = true;
        }

        chExMessage = chEx;
        // Kept in a field for the server report; example: start at 2000 and result at 2600 give
        // 600, and no start gives 0.
        chCostTime = chLoginStartTime > 0 ? (System.currentTimeMillis() - chLoginStartTime) : 0;
        LogHelper.StatBuilder builder = LogHelper.stat(ChannelBizStat.REMOTE_LOGIN_TECH).putExtra("chCostTime", String.valueOf(chCostTime)).putExtra("chDupCount", String.valueOf(chDupCount)).putExtra("chEx", chExMessage).putExtra("code", String.valueOf(code)).putExtra("netType", NetworkUtil.getNetworkType().getName()).putExtra("isBrush", String.valueOf(isBrush));
        if (success) {
            LogHelper.d(TAG + " >> chLoginResult REMOTE_LOGIN, success, " + "costTime:" + chCostTime + ", chDupCount:" + chDupCount + ", sIsBrush:" + isBrush);
            builder.markSuccess();
        } else {
            LogHelper.e(TAG + " >> chLoginResult REMOTE_LOGIN, failed, " + "costTime:" + chCostTime + ", chDupCount:" + chDupCount + ", sIsBrush:" + isBrush + ", code:" + code + " , msg:" + msg);
            builder.putExtra("reason", msg).markFail();
        }
        builder.report();
    }

    /**
     * 重复调用登录时统计
     */
    public static void recordDupLogin() {
        long now = System.currentTimeMillis();

        // Only the else branch moves lastDupLoginTime, so gaps are measured from the last call
        // that fell outside the interval. Example: first call at 5000 with lastDupLoginTime 0 sets
        // it to 5000; a call at 5400 gives a gap of 400, which stores 400 and counts one success;
        // a call at 6100 gives 1100 and moves the mark.
        long tmpCost = now - lastDupLoginTime;
        if (tmpCost <= dupLoginIntervalMs) {
            avgDupLoginCost = tmpCost;
            dupLoginSuccCount++;
        } else {
            lastDupLoginTime = now;
        }

        // 重复调用登录当做是一次登录成功
        chLoginSuccess("");
    }

    /**
     * 服务端登录成功后调用 统计服务端登录结果
     */
    public static void dsLoginSuccess() {
        reportDsLoginResult(true, 0, null);
    }

    /**
     * 统计服务端登录结果
     *
     * @param success 登录结果
     * @param code    登录非成功错误码
     * @param msg     登录异常信息
     */
    public static void reportDsLoginResult(boolean success, int code, String msg) {
        if (dsLoginStartTime == 0) {
            // 没有调用startDsLogin的情况
            isBrush = true;
        }

        long costTime = 0;
        if (dsLoginStartTime > 0) {
            costTime = (System.currentTimeMillis() - dsLoginStartTime);
        }

        LogHelper.StatBuilder builder = LogHelper.stat(BizStat.FT_REMOTE_LOGIN).putExtra("costTime", String.valueOf(costTime)).putExtra("dsDupCount", String.valueOf(dsDupCount)).putExtra("chDupCount", String.valueOf(chDupCount)).putExtra("isBrush", String.valueOf(isBrush));

        // Channel figures come from the last reportChLoginResult; without one they are still 0 and
        // null.
        builder.putExtra("chCostTime", String.valueOf(chCostTime)).putExtra("chEx", chExMessage).putExtra("dupLoginSuccCount", String.valueOf(dupLoginSuccCount)).putExtra("avgDupLoginCost", String.valueOf(avgDupLoginCost)).putExtra("netType", NetworkUtil.getNetworkType().getName()).putExtra("code", String.valueOf(code));

        if (success) {
            LogHelper.d(TAG + " >> dsLoginResult FT_REMOTE_LOGIN, success, " + "costTime:" + costTime + ", dupCount:" + dsDupCount + ", sIsBrush:" + isBrush);
            builder.markSuccess();
        } else {
            LogHelper.e(TAG + " >> dsLoginResult FT_REMOTE_LOGIN, failed, " + "costTime:" + costTime + ", dupCount:" + dsDupCount + ", sIsBrush:" + isBrush + ", code:" + code + " , msg:" + msg);
            builder.putExtra("reason", msg).markFail();
        }
        builder.report();
        // Runs after success and failure alike, so the next startDsLogin begins a fresh flow.
        reset();
    }

    private static void reset() {
        // Every counter and timestamp returns to its initial value; dupLoginIntervalMs is not
        // touched.
        dsLoginStartTime = 0; // 服务端登录开始时间戳
        chLoginStartTime = 0; // 渠道登录开始时间戳

        chCostTime = 0;
        dsDupCount = 0;
        chDupCount = 0;

        dupLoginSuccCount = 0;
        lastDupLoginTime = 0;
        avgDupLoginCost = 0;
        chExMessage = null;

        isBrush = false;
    }
}
