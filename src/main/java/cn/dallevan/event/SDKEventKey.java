/*
 * Public SDK event codes 1 to 11 for init, login, logout, pay, exit and FT call results.
 * FTAdapter's channel receiver republishes mapped channel codes as these, and declines to handle
 * them when they arrive directly.
 */
package cn.dallevan.event;

public class SDKEventKey {
    /** 初始化成功(通用) */
    public static final int ON_INIT_SUCC = 1;
    /** 初始化失败(通用) */
    public static final int ON_INIT_FAILED = 2;
    /** 登录成功(通用) */
    public static final int ON_LOGIN_SUCC = 3;
    /** 登录失败(通用) */
    public static final int ON_LOGIN_FAILED = 4;
    /** 登出(通用) */
    public static final int ON_LOGOUT = 5;
    /** 支付成功(通用) */
    public static final int ON_PAY_SUCC = 6;
    /** 支付失败(通用) */
    public static final int ON_PAY_FAILED = 7;
    /** 退出确认(通用) */
    public static final int ON_EXIT_CONFIRMED = 8;
    /** 退出取消(通用) */
    public static final int ON_EXIT_CANCELED = 9;
    /** FT方法调用成功 */
    public static final int ON_CALL_SUCC = 10;
    /** FT方法调用失败 */
    public static final int ON_CALL_FAILED = 11;
}
