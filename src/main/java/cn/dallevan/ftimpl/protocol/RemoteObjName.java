/*
 * Maps each remote command name to the class that handles it through the RemoteRequestKey
 * annotation. PreInitializer passes this class to the RemoteManager configuration, and
 * FtRequest.getURL appends the command name as a path segment.
 */
package cn.dallevan.ftimpl.protocol;

import cn.dallevan.base.remote.RemoteRequestKey;
import cn.dallevan.ftimpl.init.config.ConfigCheckRequest;
import cn.dallevan.ftimpl.init.checkupdate.VersionInfo;
import cn.dallevan.ftimpl.login.account.AccountLoginRequest;
import cn.dallevan.ftimpl.login.token.TokenExchangeRequest;
import cn.dallevan.ftimpl.pay.order.OrderCreateRequest;
import cn.dallevan.ftimpl.pay.notify.PayNotifyRequest;
import cn.dallevan.ftimpl.protocol.dynamic.DynamicRequest;
import cn.dallevan.channel.protocol.ChannelDataProtocol;

public class RemoteObjName {

    // security key
    @RemoteRequestKey(clasz = FtRequest.class)
    public static final String SECURITY_KEY = "system.getSecurityKey";

    // 其他服务配置
    @RemoteRequestKey(clasz = ConfigCheckRequest.class)
    public static final String CONFIG_CHECK = "system.config.check";

    // 游戏版本及更新信息
    @RemoteRequestKey(clasz = VersionInfo.class)
    public static final String GAME_CHECK = "res.game.check";

    // 日志记录
    @RemoteRequestKey(clasz = ChannelDataProtocol.class)
    public static final String SDK_LOG_COLLECT = "log.collect.sdklog";

    // 账号登录
    @RemoteRequestKey(clasz = AccountLoginRequest.class)
    public static final String ACCOUNT_LOGIN = "account.login";

    // Token校验
    @RemoteRequestKey(clasz = TokenExchangeRequest.class)
    public static final String TOKEN_EXCHANGE = "token.exchange";

    // 订单创建
    @RemoteRequestKey(clasz = OrderCreateRequest.class)
    public static final String ORDER_CREATE = "pay.order.create";

    // 支付结果通知
    @RemoteRequestKey(clasz = PayNotifyRequest.class)
    public static final String PAY_NOTIFY = "pay.notify.pay";

    /**
     * Command handled by DynamicRequest; like every constant here, the string is the path segment
     * FtRequest appends to the host.
     */
    @RemoteRequestKey(clasz = DynamicRequest.class)
    public static final String DYNAMIC_REQUEST = "dynamic.request";

    /**
     * Throwing means no instance is ever returned, even through reflection; the class only holds
     * constants.
     */
    private RemoteObjName() {
        throw new IllegalAccessError("Do not call constructor of RemoteObjName.");
    }
}
