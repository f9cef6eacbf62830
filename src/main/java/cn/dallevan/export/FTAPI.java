/*
 * Developer-facing static API. createCustomLogFile forwards to CrashManager only once it reports
 * initialized; true means the write was handed over, and false means nothing was attempted.
 */
package cn.dallevan.export;

import cn.dallevan.crash.CrashManager;

/**
 * 开发者使用API集合
 */
public class FTAPI {

    /**
     * 上报自定义运行日志信息
     *
     * @param filesName 日志文件名称，命名规范如下：xxx.txt
     * @param message   上报日志内容
     * @return 日志模块可用并已写入为true，否则为false
     */
    public static boolean createCustomLogFile(String filesName, String message) {
        boolean flag = false;
        if (CrashManager.getInstance().isInitialized()) {
            CrashManager.getInstance().createCustomLogFile(filesName, message);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
