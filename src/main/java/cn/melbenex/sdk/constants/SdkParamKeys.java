/*
 * String constants naming the keys of reported parameters: run and account values under an sdk.
 * prefix, and role, source and event keys without it. DB_NAME is a database file name kept here
 * rather than a key.
 */
package cn.melbenex.sdk.constants;

public class SdkParamKeys {
    //public runInfo
    public static final String KEY_TS = "sdk.ts";
    public static final String KEY_RUN_ID = "sdk.runid";
    public static final String KEY_NETWORK = "sdk.network";
    public static final String KEY_IP_ADDR = "sdk.ipAddr";
    public static final String KEY_LONGITUDE = "sdk.longitude";
    public static final String KEY_LATITUDE = "sdk.latitude";
    public static final String KEY_SI = "sdk.si";

    //Account info
    public static final String KEY_ACCOUNT_ID = "sdk.accountId";
    public static final String KEY_CREATOR = "sdk.creator";
    public static final String KEY_USER_TYPE = "sdk.userType";
    public static final String KEY_UCID = "sdk.ucid";

    //玩家角色信息ext
    public static final String KEY_SERVER_ID = "serverId";
    public static final String KEY_SERVER_NAME = "serverName";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_ROLE_NAME = "roleName";
    public static final String KEY_ROLE_LEVEL = "roleLevel";

    public static final String KEY_APPS = "apps";

    /**
     * Plain source names; AccountInfo.init compares bizSrc with the same dssdk text directly
     * rather than through this constant.
     */
    public static final String KEY_DSSDK = "dssdk";
    public static final String KEY_JFSDK = "jfsdk";
    public static final String KEY_HSSDK = "hssdk";

    //事件相关
    public static final String KEY_COMMIT_EVENT = "commit_event";
    public static final String KEY_EVENT = "event";

    //数据库相关
    public static final String DB_NAME = "agalog_stat.db";
}
