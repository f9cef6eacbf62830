/*
 * Static holders for the official channel's ids, which stay 0 until assigned, and two fixed
 * debugMode values.
 */
package cn.dallevan.channel.official;

/**
 * 官方渠道参数
 */
public class Constants {

    public static class Config {
        // 来自meta-data CPID / GAMEID / SERVERID
        public static int CPID;
        public static int GAMEID;
        public static int SERVERID;
        // 调试模式与正式模式的debugMode值
        public static final boolean DEBUGMODE = true;
        public static final boolean RELEASE = false;
    }
}
