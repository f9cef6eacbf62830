/*
 * Plain mutable holder of initialization values: public string fields plus an Android Context,
 * with no validation or defaults, so every field starts null.
 */
package cn.melbenex.sdk.export;

import android.content.Context;

public class InitParam {
	public String accountId;
	public String roleId;
	public String appId;
	public String serverId;
	public String channelId;
	public String roleName;
	public String serverName;
	public String roleLevel;
	public String apiToken;
	public String creator;
	public String bizSrc;
	public String userType;
	public String ucId;
	public String gameId;
	public String sdkVer;
	public String si;
	public String subChannelId;
	public Context context;
}
