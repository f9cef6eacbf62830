/*
 * Public entry point: getInstance returns XDataSdkImpl's instance, and VERSION and BUILD are
 * package-private fields set only by the constructor.
 */
package cn.melbenex.sdk.export;

import cn.melbenex.sdk.core.XDataSdkImpl;

/**
 * 对外暴露的接口，外部使用-该类
 */
public class XDataSdk {
	String VERSION;
	String BUILD;

	public XDataSdk() {
		VERSION = "1.0.3";
		BUILD = String.valueOf(180411154811L);
	}

	public static IXDataSdk getInstance() {
		return XDataSdkImpl.getInstance();
	}
}
