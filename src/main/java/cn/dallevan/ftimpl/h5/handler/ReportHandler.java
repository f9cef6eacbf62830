/*
 * Receives H5 report events and turns the page's bizId, bizType and optional bizResult into one of
 * three LogHelper stat calls. The static receiver is the only entry point. Each report helper
 * wraps the id pair in its own IStatData class, so the logger gets distinct success, failure and
 * plain stat records.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.protocol.JSCallJavaProtocolList.JSCallJavaProtocol;

import org.json.JSONObject;

public class ReportHandler  {
    private static final String TAG = "H5Report";

    private static BaseReceiver receiver = new BaseReceiver() {
        @Subscribe(event = IntConstants.H5_REWARD_REPORT)
        private void onReportRequest(final WebView view, JSCallJavaProtocol protocol){
            log("h5端打点");
            JSONObject data = protocol.getArgs();
            int bizType = data.optInt("bizType", -1);
            int bizId = data.optInt("bizId", -1);
            // -1 is the default for a missing or non-numeric key, so a request lacking either id
            // is dropped without logging anything.
            if(bizType != -1 && bizId != -1){
                // Without bizResult the report counts as a success. A value other than 0, 1 or 99
                // logs nothing: bizResult 2 falls through every branch.
                if(data.has("bizResult")){
                    int bizResult = data.optInt("bizResult");//0失败、1成功
                    if(bizResult == 1){
                        reportSuccess(bizId, bizType);
                    } else if(bizResult == 0){
                        reportFailure(bizId, bizType);
                    } else if(bizResult == 99){
                        reportStat(bizId, bizType);
                    }
                } else {
                    reportSuccess(bizId, bizType);
                }
            }
        }
    };

    static void reportSuccess(int bizId, int bizType) {
        LogHelper.statSucc(new ReportSuccessData(bizId, bizType));
    }

    static void reportFailure(int bizId, int bizType) {
        LogHelper.statFail(new ReportFailureData(bizId, bizType));
    }

    static void reportStat(int bizId, int bizType) {
        LogHelper.stat(new ReportStatData(bizId, bizType)).withoutResult().commit();
    }


    static void log(String msg) {
        LogHelper.d(TAG, msg);
    }
}
