/*
 * Keeps the login token fresh by exchanging it through token.exchange at 80% of each validity
 * period. start posts the first refresh on the UI handler, using the ticket's timeout. Each
 * successful exchange stores the new token under "ft_token" and schedules the next run from the
 * reply's timeout. A failed exchange only logs and schedules nothing, so the cycle ends until
 * start is called again. The running flag is checked inside a UI-thread post, so a reply that
 * lands after stop neither stores a token nor reschedules.
 */
package cn.dallevan.ftimpl.login.refresh;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.login.token.TokenExchangeResponse;

/**
 * 登录期间，在票据过期前用 token.exchange 换取新的 token
 */
public class TicketRefresher {
    private static final String TAG = "TicketRefresher";
    // 在有效期的 4/5 处刷新
    private static final int REFRESH_PERCENT = 80;

    private final LoginTicket ticket;
    private boolean running;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public TicketRefresher(LoginTicket ticket) {
        this.ticket = ticket;
    }

    public void start() {
        if (ticket == null) {
            return;
        }
        running = true;
        schedule(ticket.getTimeout());
    }

    public void stop() {
        running = false;
        UIHandler.removeCallbacks(refreshRunnable);
    }

    private void schedule(long timeoutSeconds) {
        if (running && timeoutSeconds > 0) {
            // Seconds times 10 times the percentage gives milliseconds at that share of the
            // period: a 3600 s timeout gives 3600*10*80 = 2,880,000 ms, which is 48 minutes. A
            // timeout of 0, which an exchange reply without one yields, schedules nothing.
            UIHandler.postDelayed(refreshRunnable, timeoutSeconds * 10 * REFRESH_PERCENT);
        }
    }

    void refresh() {
        RemoteTask<TokenExchangeResponse> task = new RemoteTask<>("token.exchange", TokenExchangeResponse.class,
                new Task.Callback<TokenExchangeResponse>() {
                    @Override
                    public void onSuccess(final TokenExchangeResponse response) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (running) {
                                    Persist.put("ft_token", response.getToken());
                                    schedule(response.getTimeout());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(TokenExchangeResponse response) {
                        LogHelper.w(TAG, "refresh ticket failed: " + response.composeMsg());
                    }
                });
        // The request is built from the stored token, not from the ticket field; the ticket only
        // supplies the first delay.
        task.setParams(new SDKParams("token", Persist.get("ft_token", "")));
        task.run();
    }
}
