/*
 * Holds string keys suited to StatBuilder's putExtra and integer codes suited to setErrCode, as
 * two nested interfaces whose fields are implicitly public static final.
 */
package cn.dallevan.base.log;

public class StatConstants {
    public interface KEY {
        String KEY_COST_TIME = "costTime"; // 耗时
        String KEY_CH_COST_TIME = "chCostTime"; // 子渠道获取耗时
        String KEY_CODE = "code"; // 错误码
        String KEY_MSG = "reason"; // 错误信息
        String KEY_IS_ACTIVE = "isActive"; // 是否为首次激活
        String KEY_NET_TYPE = "netType"; // 网络类型
        String KEY_DUP_COUNT = "dupCount"; // 请求查重次数
        String KEY_IS_BRUSH = "isBrush"; // 是否为被刷的设备
    }


    /**
     * SUCCESS equals StatBuilder's default errCode of 0. Failure codes are grouped by hundreds:
     * 70xx for network, 71xx for init, 72xx for login.
     */
    public interface ERR_CODE {
        int SUCCESS = 0; // 成功
        int NETWORK_ERR = 7001; // 网络错误
        int INIT_ERR_PRE_INIT_FAILED = 7101; // 状态机init失败
        int INIT_ERR_CREATE_CHANNEL_IMPL_FAILED = 7102; // 创建渠道实例失败
        int INIT_ERR_FT_ADAPTER_NULL = 7103; // 无可用初始化渠道
        int INIT_ERR_BASE_ADAPTER_INIT_FAILED = 7104; // 基础包init调用失败
        int INIT_ERR_INIT_HANDLER_FAILED =7105; // 精灵工作线程init失败
        int INIT_CHANNEL_INIT_FAILED = 7106; // 渠道init调用失败
        int LOGIN_CHANNEL_FAILED = 7201; // 渠道login失败
        int LOGIN_INVOKE_CHANNEL_FAILED = 7202; // 执行渠道登录失败
        int LOGIN_FT_FAILED = 7203; // 远程登录失败
    }
}
