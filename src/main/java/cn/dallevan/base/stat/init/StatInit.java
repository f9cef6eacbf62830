/*
 * Reports the timing of one SDK initialization attempt as stat events. startInit stamps the start
 * and reports START_INIT, startChannelInit stamps the channel start once, and reportResult reports
 * INIT with total and channel durations, duplicate starts, network type and code, then resets. All
 * state is static and shared; a success sets hasInit, which blocks any further starts, while a
 * failure leaves the way open for a new attempt.
 */
package cn.dallevan.base.stat.init;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.NetworkUtil;

public class StatInit {
    private static final String TAG = "stat#init";
    private static boolean isActive = false;
    private static long startTime = 0;
    private static long channelStartTime = 0;
    /**
     * Counts startInit calls made while an attempt is already in progress.
     */
    private static int dupCount = 0;
    private static boolean hasInit = false;//初始化是否提示成功

    /**
     * 开始统计初始化埋点
     *
     * @param isActive SDK页面加载是否触发了初始化
     */
    public static void startInit(boolean isActive) {
        if (hasInit) {
            LogHelper.w(TAG + " >> invokeStat has init, return!");
            return;
        }
        // A non-zero startTime means an attempt is in progress, so the call is only counted.
        if (startTime > 0) {
            LogHelper.w(TAG + " >> invokeStat initting, is duplicate and return!");
            dupCount++;
            return;
        }
        
        // Clears leftovers such as an old channel start before the new attempt begins.
        reset();
        StatInit.isActive = isActive;
        startTime = System.currentTimeMillis();
        LogHelper.d(TAG + " >> stat START_INIT, " + "isActive:" + isActive);
        LogHelper.stat(BizStat.START_INIT).putExtra("isActive", String.valueOf(isActive)).report();
    }

    /**
     * 开始渠道初始化
     */
    public static void startChannelInit() {
        if (hasInit) {
            LogHelper.w(TAG + " >> invokeStat has init, return!");
            return;
        }
        // Only the first channel start of an attempt is kept, until reportResult resets it.
        if (channelStartTime > 0) {
            return;
        }
        channelStartTime = System.currentTimeMillis();
        LogHelper.stat(BizStat.START_CHANNEL_INIT).report();
    }
    
    /**
     * 初始化完成 统计
     */
    public static void reportSuccess() {
        reportResult(true, 0, null);
    }
    
    /**
     * 初始化完成 统计
     *
     * @param success 初始化结果
     * @param code    初始化非成功错误码
     * @param msg     初始化异常信息
     */
    public static void reportResult(boolean success, int code, String msg) {
        // Ignored when startInit was never called or a success was already reported.
        if (startTime == 0 || hasInit) {
            // 成功 只统计一次
            LogHelper.w(TAG + " >> resultStat, state err return, beginTime:" + startTime + ", hasInit:" + hasInit);
            return;
        }
        long endTime = System.currentTimeMillis();
        // Example: startInit at 1000, startChannelInit at 1500, result at 3000 give costTime 2000
        // and chCostTime 1500; without a channel start chCostTime stays 0.
        long costTime = endTime - startTime;
        long chCostTime = 0;
        if (channelStartTime > 0) {
            chCostTime = endTime - channelStartTime;
        }
        LogHelper.StatBuilder builder = LogHelper.stat(BizStat.INIT).putExtra("isActive", String.valueOf(isActive)).putExtra("costTime", String.valueOf(costTime)).putExtra("chCostTime", String.valueOf(chCostTime)).putExtra("dupCount", String.valueOf(dupCount)).putExtra("netType", NetworkUtil.getNetworkType().getName()).putExtra("code", String.valueOf(code));
        if (success) {
            LogHelper.d(TAG + " >> resultStat INIT, success, " + "isActive:" + isActive + ", costTime:" + costTime + ", dupCount:" + dupCount);
            builder.markSuccess();
        } else {
            LogHelper.e(TAG + " >> resultStat INIT, failed, " + "isActive:" + isActive + ", costTime:" + costTime + ", dupCount:" + dupCount + ", code:" + code + " , msg:" + msg);
            builder.putExtra("reason", msg).markFail();
        }
        builder.report();
        
        // hasInit is set after reset because reset clears it; a failure leaves it false so
        // startInit can begin a new attempt.
        reset();
        hasInit = success;
    }

    private static void reset() {
        startTime = 0;
        isActive = false;
        dupCount = 0;
        channelStartTime = 0;
        hasInit = false;
    }
}
