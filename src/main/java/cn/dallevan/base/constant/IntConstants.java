package cn.dallevan.base.constant;

/**
 * Codes of the SDK's internal events. The FT adapter's receiver does not treat them as channel
 * commands.
 */
public class IntConstants {
    /** FT init succeeded (Activity, SDKParams). */
    public static final int FT_INIT_SUCC = 10001;
    /** FT init failed (SDKParams). */
    public static final int FT_INIT_FAILED = 10002;
    /** Order created (Activity, SDKParams). */
    public static final int FT_ORDER_SUCC = 10003;
    /** Order failed (SDKParams). */
    public static final int FT_ORDER_FAILED = 10004;
    /** Login with token succeeded. */
    public static final int FT_LOGIN_TOKEN_SUCC = 10005;
    /** Login with token failed. */
    public static final int FT_LOGIN_TOKEN_FAILED = 10006;
    /** Exit confirmed in the exit dialog. */
    public static final int FT_EXIT_CONFIRMED = 10201;
    /** Exit cancelled in the exit dialog. */
    public static final int FT_EXIT_CANCELED = 10202;
    /** H5 bridge messages (WebView, JSCallJavaProtocol). */
    public static final int H5_REWARD_INFO_GET = 10301;
    public static final int H5_REWARD_WEBVIEW_CLOSE = 10302;
    public static final int H5_REWARD_REPORT = 10303;
    public static final int H5_REWARD_SERVICE_REQUEST = 10304;
    public static final int H5_USER_INFO_GET = 10305;
}
