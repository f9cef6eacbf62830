/*
 * Holds SDK tuning values: heartbeat and upload intervals in milliseconds, retry count, upload
 * batch size, store limit, expiry days, a backtick-separated blacklist, a discard strategy, and
 * lists of forbidden keys and non-core events. The constructor loads most values from PrefStore,
 * and every setter writes its value back, so settings persist across runs. The Gson names let the
 * same fields be mapped to JSON. getInstance returns one instance built when the class loads.
 */
package cn.melbenex.sdk.config2;

import android.text.TextUtils;

import cn.melbenex.sdk.utils.storage.prefs.PrefStore;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkConfig {
	/**
	 * @see #getUploadTime()
	 */
	public static final int DEFAULT_UPLOAD_TIME = 30000;
	/**
	 * @see #getHeartTime()
	 */
	public static final int DEFAULT_HEART_TIME = 120000;
	public static final int DEFAULT_DELAY = 1000;
	public static final int DEFAULT_UPLOAD_INTERVAL = 30000;
	public static final int DEFAULT_HEART_INTERVAL = 120000;
	/**
	 * @see #getMaxStoreSize()
	 */
	public static final int DEFAULT_STORE_SIZE = 10000;
	/**
	 * @see #isNotCoreEvent(String)
	 */
	public static final String DISCARD_NOT_CORE_EVENT = "NOT_CORE_EVENT";
	
	/**
	 * Created during class initialization, which runs the constructor and reads PrefStore; the SP_
	 * keys declared below are compile-time constants, so they are already set here.
	 */
	private static SdkConfig INSTANCE = new SdkConfig();
	@Expose
	@SerializedName("debuggable")
	private Integer debuggable = 0;
	@Expose
	@SerializedName("heartTime")
	private Integer heartTime;
	@Expose
	@SerializedName("uploadTime")
	private Integer uploadTime;
	@Expose
	@SerializedName("retryCount")
	private Integer retryCount;
	@Expose
	@SerializedName("maxUpload")
	private Integer maxUpload;
	@Expose
	@SerializedName("maxStoreSize")
	private Integer maxStoreSize;
	@Expose
	@SerializedName("expire")
	private Integer expire;
	@Expose
	@SerializedName("blackList")
	private String blackList;
	@Expose
	@SerializedName("discardStrategy")
	private String discardStrategy = "";
	@Expose
	@SerializedName("forbiddenKeys")
	private String forbiddenKeys = "";
	@Expose
	@SerializedName("notCoreEvents")
	private String notCoreEvents = "";
	
	public static SdkConfig getInstance() {
		return INSTANCE;
	}
	/**
	 * If any PrefStore read throws, every value falls back to its default; the blacklist then
	 * becomes "sdk" instead of the empty string used on success.
	 */
	public SdkConfig() {
		try {
			heartTime = PrefStore.getInt(SP_HEART_TIME, DEFAULT_HEART_TIME);
			uploadTime = PrefStore.getInt(SP_UPLOAD_TIME, DEFAULT_UPLOAD_TIME);
			retryCount = PrefStore.getInt(SP_RETRY_COUNT, 3);
			maxUpload = PrefStore.getInt(SP_MAX_UPLOAD, 50);
			maxStoreSize = PrefStore.getInt(SP_MAX_STORE_SIZE, DEFAULT_STORE_SIZE);
			expire = PrefStore.getInt(SP_EXPIRE, 7);
			blackList = PrefStore.getString(SP_BLACK_LIST, "");
		} catch (Throwable e) {
			heartTime = DEFAULT_HEART_TIME;
			uploadTime = DEFAULT_UPLOAD_TIME;
			retryCount = 3;
			maxUpload = 50;
			maxStoreSize = DEFAULT_STORE_SIZE;
			expire = 7;
			blackList = "sdk";
		}
	}
	public Integer getDebuggable() {
		return debuggable;
	}
	/**
	 * @return 返回心跳的间隔时间（毫秒），无效时默认120 * 1000
	 */
	public Integer getHeartTime() {
		// A null or negative value falls back to the default; zero is returned as is.
		if (heartTime == null || heartTime < 0) {
			return DEFAULT_HEART_TIME;
		}
		return heartTime;
	}
	public void setHeartTime(Integer heartTime) {
		this.heartTime = heartTime;
		PrefStore.putInt(SP_HEART_TIME, heartTime);
	}
	/**
	 * @return 返回等待上传的间隔时间（毫秒），无效时默认30 * 1000
	 */
	public Integer getUploadTime() {
		if (uploadTime == null || uploadTime < 0) {
			return DEFAULT_UPLOAD_TIME;
		}
		return uploadTime;
	}
	public void setUploadTime(Integer uploadTime) {
		this.uploadTime = uploadTime;
		PrefStore.putInt(SP_UPLOAD_TIME, uploadTime);
	}
	/**
	 * @return 返回内部存储数据上传失败的重试次数
	 */
	public Integer getRetryCount() {
		// No fallback here: a null from a setter or from JSON is returned unchanged.
		return retryCount;
	}
	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
		PrefStore.putInt(SP_RETRY_COUNT, retryCount);
	}
	/**
	 * @return 返回最大上传tag数量，默认50
	 */
	public Integer getMaxUpload() {
		return maxUpload;
	}
	public void setMaxUpload(Integer maxUpload) {
		this.maxUpload = maxUpload;
		PrefStore.putInt(SP_MAX_UPLOAD, maxUpload);
	}
	/**
	 * @return 返回内部缓存的tag的最大记录数
	 */
	public Integer getMaxStoreSize() {
		return maxStoreSize;
	}
	public void setMaxStoreSize(Integer maxStoreSize) {
		this.maxStoreSize = maxStoreSize;
		PrefStore.putInt(SP_MAX_STORE_SIZE, maxStoreSize);
	}
	/**
	 * @return 返回保存数据的最大天数，默认7天
	 */
	public Integer getExpire() {
		return expire;
	}
	public void setExpire(Integer expire) {
		this.expire = expire;
		PrefStore.putInt(SP_EXPIRE, expire);
	}
	/**
	 * @return 返回黑名单内容列表，分隔符 <code>`</code>
	 */
	public String getBlackList() {
		return blackList;
	}
	/**
	 * @param list 以`分隔的列表
	 */
	public void setBlackList(String list) {
		this.blackList = list;
		PrefStore.putString(SP_BLACK_LIST, list);
	}
	/**
	 * Splits the blacklist on backticks and reports whether file starts with any entry. Example:
	 * "sdk`tmp" matches "tmp/a.log" but not "a/tmp". An empty list or an empty file name gives
	 * false; an empty entry, as from two adjacent backticks, matches every file.
	 */
	public boolean matchesBlackList(String file) {
		if (!TextUtils.isEmpty(blackList) && !TextUtils.isEmpty(file)) {
			String[] list = blackList.split("`");
			for (String n : list) {
				if (file.startsWith(n)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 丢弃策略 {@link #DISCARD_NOT_CORE_EVENT}非核心丢弃
	 */
	public String getDiscardStrategy() {
		return discardStrategy;
	}
	public void setDiscardStrategy(String discardStrategy) {
		this.discardStrategy = discardStrategy;
		PrefStore.putString(SP_DISCARD_STRATEGY, discardStrategy);
	}
	public boolean isDiscardNotCore() {
		String strategy = discardStrategy;
		// The field wins; the stored value is read only when the field is empty.
		if (TextUtils.isEmpty(strategy)) {
			strategy = PrefStore.getString(SP_DISCARD_STRATEGY, "");
		}
		// True only for an exact, case-sensitive match of NOT_CORE_EVENT.
		return !TextUtils.isEmpty(strategy) && DISCARD_NOT_CORE_EVENT.equals(strategy);
	}
	public String getForbiddenKeys() {
		return forbiddenKeys;
	}
	public void setForbiddenKeys(String forbiddenKeys) {
		this.forbiddenKeys = forbiddenKeys;
		PrefStore.putString(SP_FORBIDDEN_KEYS, forbiddenKeys);
	}
	public boolean containsForbiddenKey(String k) {
		// Case-insensitive substring search over the whole string, not per entry: forbiddenKeys
		// "Phone,Email" contains "mail". k must be non-null when forbiddenKeys is non-empty.
		return !TextUtils.isEmpty(forbiddenKeys) && forbiddenKeys.toLowerCase().indexOf(k.toLowerCase()) >= 0;
	}
	public boolean isNotCoreEvent(String ev) {
		// Matches only while the discard strategy is active, using the same substring rule as
		// containsForbiddenKey.
		return isDiscardNotCore() && !TextUtils.isEmpty(notCoreEvents) && notCoreEvents.toLowerCase().indexOf(ev.toLowerCase()) >= 0;
	}
	public String getNotCoreEvents() {
		return notCoreEvents;
	}
	public void setNotCoreEvents(String notCoreEvents) {
		this.notCoreEvents = notCoreEvents;
		PrefStore.putString(SP_NOT_CORE_EVENTS, notCoreEvents);
	}
	/**
	 * PrefStore keys for the persisted values.
	 */
	private static final String SP_HEART_TIME = "cn.melbenex.xdatasdk.pref.heartTime";
	private static final String SP_UPLOAD_TIME = "cn.melbenex.xdatasdk.pref.uploadTime";
	private static final String SP_RETRY_COUNT = "cn.melbenex.xdatasdk.pref.retryCount";
	private static final String SP_MAX_UPLOAD = "cn.melbenex.xdatasdk.pref.maxUpload";
	private static final String SP_MAX_STORE_SIZE = "cn.melbenex.xdatasdk.pref.maxStoreSize";
	private static final String SP_EXPIRE = "cn.melbenex.xdatasdk.pref.expire";
	private static final String SP_BLACK_LIST = "cn.melbenex.xdatasdk.pref.blackList";
	private static final String SP_DISCARD_STRATEGY = "cn.melbenex.xdatasdk.pref.discardStrategy";
	private static final String SP_FORBIDDEN_KEYS = "cn.melbenex.xdatasdk.pref.ForbiddenKeys";
	private static final String SP_NOT_CORE_EVENTS = "cn.melbenex.xdatasdk.pref.notCoreEvents";
}
