/*
 * Runs the purchase flow. requestPurchase sends pay.order.create with the stored token. On success
 * it fills the caller's params with the server order and hands them to the listener for channel
 * payment. It also leaves a PayResultReceiver waiting for that order's channel result, which
 * reports the outcome through pay.notify.pay and then detaches. loginWithToken is a separate path
 * that exchanges a token and stores the new one under the same "ft_token" key the purchase flow
 * reads.
 */
package cn.dallevan.ftimpl.pay;

import android.app.Activity;

import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.channel.protocol.AcceptAllChannelProtocol;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.login.token.TokenExchangeResponse;
import cn.dallevan.ftimpl.pay.order.OrderCreateResponse;

/**
 * 支付：先用 pay.order.create 创建订单，成功后交给渠道支付；渠道支付结果用 pay.notify.pay 通知服务端
 */
public class PurchaseHandler extends BizHandler {
    private static final String TAG = "PurchaseHandler";

    public PurchaseHandler(IEventPublisher eventPublisher, Listener listener) {
        super(eventPublisher, listener);
    }

    @Override
    protected void start(Activity activity, SDKParams params) {
        requestPurchase(activity, params);
    }

    public void requestPurchase(Activity activity, final SDKParams params) {
        // The caller's params object is changed in place. The token added here, the order fields
        // added on success and "reason" added on failure all reach the listener through that same
        // object.
        params.put("token", Persist.get("ft_token", ""));
        RemoteTask<OrderCreateResponse> task = new RemoteTask<>("pay.order.create", OrderCreateResponse.class,
                new Task.Callback<OrderCreateResponse>() {
                    @Override
                    public void onSuccess(OrderCreateResponse response) {
                        LogHelper.statSucc(BizStat.FT_REMOTE_PAY);
                        // fill must run before the receiver is built and before the listener is
                        // told, because it puts dsOrderId, amount and the product fields into
                        // params. The receiver is tied to that dsOrderId, so only results for this
                        // order are reported.
                        new PayResultReceiver(SDKParams.get(response.fill(params), "dsOrderId", ""));
                        listener.onSuccess(params);
                    }

                    @Override
                    public void onFailed(OrderCreateResponse response) {
                        LogHelper.statFail(BizStat.FT_REMOTE_PAY);
                        listener.onFailed(params.put("reason", response.composeMsg()));
                    }
                });
        task.setParams(params);
        task.run();
    }

    /**
     * 用当前 token 换取新的 token
     */
    public void loginWithToken(Activity activity, final SDKParams params) {
        // params must carry "token", which TokenExchangeRequest reads. On success the new token is
        // both stored and written back into params for the listener.
        RemoteTask<TokenExchangeResponse> task = new RemoteTask<>("token.exchange", TokenExchangeResponse.class,
                new Task.Callback<TokenExchangeResponse>() {
                    @Override
                    public void onSuccess(TokenExchangeResponse response) {
                        Persist.put("ft_token", response.getToken());
                        listener.onSuccess(params.put("token", response.getToken()));
                    }

                    @Override
                    public void onFailed(TokenExchangeResponse response) {
                        listener.onFailed(params.put("reason", response.composeMsg()));
                    }
                });
        task.setParams(params);
        task.run();
    }

    /**
     * 等待该订单的渠道支付结果（20008 成功 / 20009 失败），通知服务端后解除监听
     */
    private static class PayResultReceiver extends BaseReceiver {
        private final String dsOrderId;

        PayResultReceiver(String dsOrderId) {
            this.dsOrderId = dsOrderId;
        }

        @Subscribe(event = 20008)
        private void onPaySucc(SDKParams params) {
            notifyResult(params, 1);
        }

        @Subscribe(event = 20009)
        private void onPayFailed(SDKParams params) {
            notifyResult(params, 0);
        }

        private void notifyResult(SDKParams params, int result) {
            if (!dsOrderId.equals(SDKParams.get(params, "dsOrderId", ""))) {
                return;
            }
            // Detaching before the notify request means a second result event for the same order
            // is not reported again. Event 20008 maps to payResult 1 and event 20009 to 0.
            detach();
            RemoteTask<AcceptAllChannelProtocol> task = new RemoteTask<>("pay.notify.pay", AcceptAllChannelProtocol.class, new Task.NoOpCallback<AcceptAllChannelProtocol>() {
                @Override
                public void onFailed(AcceptAllChannelProtocol response) {
                    LogHelper.w(TAG, "pay notify failed: " + response.composeMsg());
                }
            });
            task.setParams(new SDKParams("dsOrderId", dsOrderId).put("payResult", result));
            task.run();
        }
    }
}
