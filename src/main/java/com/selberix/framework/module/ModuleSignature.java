/*
 * Reads and writes a module's stored signature in the per-module signature file given by
 * ModuleFileManager, using the module id as the key within that file. getSignature returns null
 * when the file doesn't exist; updateSignature creates the parent directories and the file first,
 * then writes the value.
 */
package com.selberix.framework.module;

import android.util.Log;

import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;

import java.io.File;
import java.io.IOException;

public class ModuleSignature {

	private static final String TAG = "ModuleSignature";

	private String moduleId;

	public ModuleSignature(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getSignature() {
		File signatureFile = ModuleFileManager.getInstance().getSignatureFile(moduleId);
		if (signatureFile.exists()) {
			return FileUtils.readValue(signatureFile, moduleId);
		}
		return null;
	}

	public void updateSignature(String sign) {
		Log.d(TAG, String.format("updateSignature, moduleId=%s, signature=%s", moduleId, sign));
		File signatureFile = ModuleFileManager.getInstance().getSignatureFile(moduleId);
		if (!signatureFile.exists()) {
			File parent = signatureFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			try {
				signatureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileUtils.writeValue(signatureFile, moduleId, sign);
	}
}
