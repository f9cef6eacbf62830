/*
 * Plain record with three public string fields that callers fill and read directly.
 */
package cn.uc.gamesdk.preloader.manager.verify;

/**
 * One record of odex/.verify: a plugin's name, its MD5 and the MD5 of its odex.
 */
public class OdexVerifyData {
	public String mPluginName;
	public String mPluginMd5;
	public String mOdexMd5;
}
