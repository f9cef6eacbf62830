/*
 * Public string constants naming the built-in events, each starting with "sdk."; the javadoc on
 * each gives its meaning, and EVENT_SDK_LIST sits in a separate group of static events. The class
 * has no methods and holds only compile-time constants, so callers get the values inlined.
 */
package cn.melbenex.sdk.export;

public class EventKeys {
	/**
	 * 用户创建
	 */
	public static final String EVENT_USER_CREATE = "sdk.user.create";
	
	/**
	 * 用户上线
	 */
	public static final String EVENT_USER_ONLINE = "sdk.user.online";
	
	/**
	 * 角色创建
	 */
	public static final String EVENT_ROLE_CREATE = "sdk.role.create";
	
	/**
	 * 角色升级
	 */
	public static final String EVENT_ROLE_LEVEL_UP = "sdk.role.levelup";
	
	/**
	 * 角色上线
	 */
	public static final String EVENT_ROLE_ON_LINE = "sdk.role.online";
	
	/**
	 * sdk错误统计
	 */
	public static final String EVENT_SDK_ERROR_STAT = "sdk.error.statinfo";
	
	/**
	 * sdk日志统计
	 */
	public static final String EVENT_SDK_LOG_STAT = "sdk.log.statinfo";
	
	/**
	 * sdk启动
	 */
	public static final String EVENT_SDK_START_UP = "sdk.startup";
	
	/**
	 * 心跳事件
	 */
	public static final String EVENT_SDK_HEART_BEAT = "sdk.heartbeat";
	
	/*======================= 静态事件 ===================*/
	
	/**
	 * 机型信息
	 */
	public static final String EVENT_SDK_LIST = "sdk.list";
}
