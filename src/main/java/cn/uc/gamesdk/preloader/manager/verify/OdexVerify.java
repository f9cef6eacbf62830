/*
 * Keeps a properties file that maps each plugin name to "pluginMd5~odexMd5" and checks a plugin
 * and its loader dex against that record. The constructor loads the file, and readRecord and
 * odexVerify work on the in-memory properties. writeVerify must be called to save any change.
 */
package cn.uc.gamesdk.preloader.manager.verify;

import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 *
 * OdexVerify.java
 *
 * 插件与odex文件的MD5校验记录
 *
 */

public class OdexVerify {
	private String mVerifyFilePath = null;
	private Properties properties = null;
	private static final String DELIMITATION = "~";

	public OdexVerify(String verifyFilePath) {
		mVerifyFilePath = verifyFilePath;
		readVerify();
	}

	public OdexVerifyData readRecord(String pluginName) {
		OdexVerifyData record = null;
		// An unknown plugin gets a record holding only its name; a value that does not split into
		// exactly two parts returns null. Example: "abc~" splits into one part because split drops
		// trailing empty strings, so the result is null.
		if(properties.containsKey(pluginName)) {
			String value = properties.getProperty(pluginName);
			String[] values = value.split(DELIMITATION);

			if (values.length == 2) {
				record = new OdexVerifyData();
				record.mPluginName = pluginName;
				record.mPluginMd5 = values[0];
				record.mOdexMd5 = values[1];
			}
		}
		else {
			record = new OdexVerifyData();
			record.mPluginName = pluginName;
		}

		return record;
	}

	private void readVerify() {
		properties = new Properties();
		File file = new File(mVerifyFilePath);

		// A missing file leaves the properties empty; load errors are only printed.
		if (file.exists()) {
			FileInputStream finputstream = null;

			try {
				finputstream = new FileInputStream(file);
				properties.load(finputstream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtil.close(finputstream);
			}
		}
	}

	public void deleteRecord(String pluginName) {
		properties.remove(pluginName);
	}

	public void updateRecord(OdexVerifyData record) {
		String sBuffer = String.format(
				"%s%s%s",
				record.mPluginMd5,
				DELIMITATION,
				record.mOdexMd5);
		properties.setProperty(
				record.mPluginName,
				sBuffer);
	}

	public void writeVerify() {
		FileOutputStream foutputstream = null;
		try {
			foutputstream = new FileOutputStream(mVerifyFilePath);
			properties.store(foutputstream, "");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(foutputstream);
		}
	}

	public boolean odexVerify(OdexVerifyData record, String pluginPath, String dexPath) {
		boolean ret = false;

		// The record's plugin MD5 is replaced by the file's current hash before the comparison, so
		// the caller can pass the record to updateRecord whatever the result.
		String pluginMD5 = record.mPluginMd5;
		record.mPluginMd5 = HashUtil.getFileMD5(new File(pluginPath));;

		// With no stored plugin hash, this fails without removing the record.
		if (pluginMD5 == null || "".equals(pluginMD5)) {
			ret = false;
		}
		else {
			if (record.mPluginMd5.equals(pluginMD5)) {
				String dexLoaderPath = dexPath + File.separator + "cn.uc.gamesdk.loader.dex";
				File odex = new File(dexLoaderPath);

				// Passes only when the plugin hash is unchanged, the dex file exists and its hash
				// equals the stored one; a dex file with a mismatched hash is cleaned.
				if (odex.exists()) {
					String loaderMD5 = HashUtil.getFileMD5(odex);
					if (record.mOdexMd5.equals(loaderMD5)) {
						ret = true;
						record.mOdexMd5 = loaderMD5;
					}
					else {
						//odex校验失败，删除
						FileUtil.clean(dexLoaderPath);
					}
				}
			}

			// Every other failure removes the record, in memory only, until writeVerify runs.
			if (!ret) {
				//将插件记录删除
				deleteRecord(record.mPluginName);
			}
		}

		return ret;
	}

}
