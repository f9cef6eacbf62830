/*
 * Builds one analytics event as a Gson-mapped object whose JSON keys come from @SerializedName.
 * create stamps the current time, app id and run id, and snapshots run info and key store as JSON.
 * Reserved "sdk."-prefixed entries in the caller's map then override the timestamp, run id,
 * network and account values; those entries are removed and the rest become params. Network and
 * account data are serialized last, so the overrides appear in envInfo.
 */
package cn.melbenex.sdk.config2;

import android.text.TextUtils;

import cn.melbenex.sdk.core.SdkComponents;
import cn.melbenex.sdk.model.AccountInfo;
import cn.melbenex.sdk.foreground.model.AppEnv;
import cn.melbenex.sdk.model.DeviceUtil;
import cn.melbenex.sdk.utils.GsonHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class EventRecord {
	@Expose
	@SerializedName("ts")
	private long timestamp;
	@Expose
	@SerializedName("appId")
	private String appId;
	@Expose
	@SerializedName("event")
	private String eventName;
	@Expose
	@SerializedName("params")
	private JsonObject params;
	@Expose
	@SerializedName("apitoken")
	private String apiToken;
	@Expose
	@SerializedName("envInfo")
	private EnvInfo envInfo;
	
	/**
	 * Changes its inputs: reserved keys are removed from params, and the DeviceUtil and
	 * AccountInfo objects returned by SdkComponents are altered through their setters. A null or
	 * empty map gives an empty params object and no overrides. An empty override value is ignored,
	 * so the environment value stays.
	 */
	public static EventRecord create(String eventName, Map<String, String> params) {
		EventRecord record = new EventRecord();
		record.timestamp = System.currentTimeMillis();
		record.appId = AppEnv.getAppId();
		record.eventName = eventName;
		record.envInfo = new EnvInfo();
		
		record.apiToken = "";
		record.envInfo.runId = AppEnv.getRunId();
		record.envInfo.gmInfo = GsonHolder.toJsonObject(SdkComponents.getInstance().getRunInfo().toString());
		record.envInfo.chInfo = GsonHolder.toJsonObject(SdkComponents.getInstance().getKeyStore().toString());
		
		AccountInfo account = SdkComponents.getInstance().getAccountInfo();
		DeviceUtil network = SdkComponents.getInstance().getNetworkInfo();
		// Sets si from AccountInfo first, so a non-empty "sdk.si" parameter below can replace it.
		network.setSi(AccountInfo.getSi());
		// 以参数中携带的值覆盖环境信息，并从参数中移除
		if (params != null && params.size() > 0) {
			String v;
			v = params.remove("sdk.ts");
			if (!TextUtils.isEmpty(v)) {
				// A non-numeric "sdk.ts" throws NumberFormatException out of create.
				record.timestamp = Long.parseLong(v);
			}
			v = params.remove("sdk.runid");
			if (!TextUtils.isEmpty(v)) {
				record.envInfo.runId = v;
			}
			v = params.remove("sdk.network");
			if (!TextUtils.isEmpty(v)) {
				network.setNetworkType(v);
			}
			v = params.remove("sdk.ipAddr");
			if (!TextUtils.isEmpty(v)) {
				network.setIpAddr(v);
			}
			v = params.remove("sdk.latitude");
			if (!TextUtils.isEmpty(v)) {
				network.setLatitude(v);
			}
			v = params.remove("sdk.longitude");
			if (!TextUtils.isEmpty(v)) {
				network.setLongitude(v);
			}
			v = params.remove("sdk.si");
			if (!TextUtils.isEmpty(v)) {
				network.setSi(v);
			}
			v = params.remove("sdk.accountId");
			if (!TextUtils.isEmpty(v)) {
				account.setAccountId(v);
			}
			v = params.remove("sdk.creator");
			if (!TextUtils.isEmpty(v)) {
				account.setCreator(v);
			}
			v = params.remove("sdk.ucid");
			if (!TextUtils.isEmpty(v)) {
				account.setUcid(v);
			}
			v = params.remove("sdk.userType");
			if (!TextUtils.isEmpty(v)) {
				account.setUserType(v);
			}
			// Example: {"sdk.ts":"1000","level":"5"} sets timestamp to 1000 and leaves params as
			// {"level":"5"}.
			record.params = GsonHolder.toJsonObject(new GsonBuilder().enableComplexMapKeySerialization().create().toJson(params));
		} else {
			record.params = new JsonObject();
		}
		// These are serialized after the overrides, so the parameter values are included.
		record.envInfo.devInfo = GsonHolder.toJsonObject(network.toString());
		record.envInfo.accInfo = GsonHolder.toJsonObject(account.toString());
		return record;
	}
	
	/**
	 * Nested under "envInfo": device and account JSON, the run-info and key-store snapshots, and
	 * the run id.
	 */
	private static class EnvInfo {
		@Expose
		@SerializedName("devInfo")
		private JsonObject devInfo;
		@Expose
		@SerializedName("accInfo")
		private JsonObject accInfo;
		@Expose
		@SerializedName("gmInfo")
		private JsonObject gmInfo;
		@Expose
		@SerializedName("chInfo")
		private JsonObject chInfo;
		@Expose
		@SerializedName("runId")
		private String runId;
	}
}
