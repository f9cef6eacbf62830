/*
 * Collects environment and hardware values into fields that Gson maps to short JSON names, with
 * HardwareInfo nested under ex. Every value is read when the object is built, and getInstance()
 * keeps the first instance, so later changes such as a new si or network type are not seen by it.
 * Build it only after AccountInfo.init() if si should be included.
 */
package cn.melbenex.sdk.model;

import android.os.Build;

import cn.melbenex.sdk.core.XDataSdkImpl;
import cn.melbenex.sdk.utils.AppContextUtil;
import cn.dallevan.ut.device.UTDevice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备信息。
 */
public class DeviceInfo {

	// env相关
	@SerializedName("ve")
	@Expose
	private String version = XDataSdkImpl.getVersion();
	@SerializedName("os")
	@Expose
	private String os = DeviceUtil.getOs();
	/**
	 * Build.VERSION.SDK is the level as a string, so level 21 gives API Level-21.
	 */
	@SerializedName("fr")
	@Expose
	private String frameworkLevel = "API Level-" + Build.VERSION.SDK;
	@SerializedName("gameId")
	@Expose
	private String gameId = RunInfo.getGameId();
	@SerializedName("src")
	@Expose
	private String source = RunInfo.getSource();
	@SerializedName("country")
	@Expose
	private String country = DeviceUtil.getCountry();

	/**
	 * A null si is stored as an empty string.
	 */
	@SerializedName("si")
	@Expose
	private String si = AccountInfo.getSi() == null ? "" : AccountInfo.getSi();

	// 硬件参数相关
	@SerializedName("ex")
	@Expose
	private HardwareInfo extraInfo = new HardwareInfo();

	public HardwareInfo getExtraInfo() {
		return extraInfo;
	}

	public String getVersion() {
		return version;
	}

	public String getOs() {
		return os;
	}

	public String getFrameworkLevel() {
		return frameworkLevel;
	}

	public String getGameId() {
		return gameId;
	}

	public String getSi() {
		return si;
	}

	/**
	 * getOsName and getFrameworkLevelName return the same fields as getOs and getFrameworkLevel.
	 */
	public String getOsName() {
		return os;
	}

	public String getFrameworkLevelName() {
		return frameworkLevel;
	}

	private static DeviceInfo instance;

	/**
	 * Created lazily on first call and then reused; nothing here resets it.
	 */
	public static DeviceInfo getInstance(){
		if(instance == null){
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * Built as part of each DeviceInfo; device, screen, network and app version values are fixed
	 * at that moment.
	 */
	public static class HardwareInfo {

		@SerializedName("imei")
		@Expose
		private String imei = DeviceUtil.getImei();
		@SerializedName("imsi")
		@Expose
		private String imsi = DeviceUtil.getImsi();
		@SerializedName("model")
		@Expose
		private String model = Build.MODEL;
		@SerializedName("mf")
		@Expose
		private String manufacturer = Build.MANUFACTURER;
		@SerializedName("net")
		@Expose
		private String network = DeviceUtil.getNetworkType();
		/**
		 * Always sent as an empty string.
		 */
		@SerializedName("mobile")
		@Expose
		private String mobileNumber = "";
		@SerializedName("resX")
		@Expose
		private String resolutionX = DeviceUtil.getScreenWidth();
		@SerializedName("resY")
		@Expose
		private String resolutionY = DeviceUtil.getScreenHeight();
		@SerializedName("mac")
		@Expose
		private String macAddress = DeviceUtil.getMacAddress();
		@SerializedName("orient")
		@Expose
		private String orientation = RunInfo.getOrientation();
		@SerializedName("subChannelId")
		@Expose
		private String subChannelId = RunInfo.getSubChannelId();
		@SerializedName("dpfr")
		@Expose
		private String releaseVersion = Build.VERSION.RELEASE;
		@SerializedName("utdid")
		@Expose
		private String utdid = UTDevice.getUtdid(AppContextUtil.getContext());
		/**
		 * Version name and code are read from the app context through RunInfo when this object is
		 * built.
		 */
		@SerializedName("versionName")
		@Expose
		private String appVersionName = RunInfo.getVersionName(AppContextUtil.getContext());
		@SerializedName("versionCode")
		@Expose
		private String appVersionCode = RunInfo.getVersionCode(AppContextUtil.getContext());

		public String getNetwork() {
			return network;
		}

		public String getImei() {
			return imei;
		}

		public String getImsi() {
			return imsi;
		}

		public String getMacAddress() {
			return macAddress;
		}

		public String getModel() {
			return model;
		}
	}
}
