package cn.dallevan.ftimpl.exit;

import cn.dallevan.base.config.ConfigObj;

/**
 * 退出弹窗配置，来自系统配置的 "exitConfig"
 */
@ConfigObj("exitConfig")
public interface IExitConfig {

    /** 是否显示退出弹窗 */
    boolean isEnabled();

    /** 弹窗提示语 */
    String getMessage();
}
