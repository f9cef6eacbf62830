/*
 * Keeps a .verify file in a module folder holding the MD5 of a time value derived from the
 * folder's .apk files, so a later check can tell whether those apks still match what was recorded.
 * writeVerify stores the hash and verifyDir recomputes it and compares.
 */
package cn.uc.gamesdk.preloader.manager.verify;

import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.dallevan.base.stream.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 模块目录的.verify校验文件读写: 保存目录中apk最后修改时间的MD5
 */
public class ModulesVerifier {

	private Path mModulePath;

	public ModulesVerifier(String path) {
		mModulePath = new Path(path);
	}

	public boolean writeVerify(long time) {
		Path p = mModulePath.clone().join(".verify");
		boolean ret = false;
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(p.getFullPath());
			// Writes the hash with no line ending; verifyDir reads it back as the first line.
			// Example: time 1000 stores the MD5 of the string "1000".
			fo.write(HashUtil.md5(String.valueOf(time)).getBytes());
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(fo);
		}
		return ret;
	}

	public boolean verifyDir() {
		Path p = mModulePath.clone().join(".verify");
		File verify = new File(p.getFullPath());
		boolean ret = false;
		// A missing .verify or any read error returns false.
		if (verify.exists()) {
			InputStreamReader r = null;
			BufferedReader ir = null;
			try {
				r = new InputStreamReader(new FileInputStream(verify));
				ir = new BufferedReader(r);
				String str = ir.readLine();
				if (HashUtil.md5(String.valueOf(calcLastTime())).equals(str)) {
					ret = true;
				}
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtil.close(ir);
				StreamUtil.close(r);
			}
		}
		return ret;
	}

	public long calcLastTime() {
		return FileUtil.getLastTimeFromDir(mModulePath.getFullPath(), ".apk");
	}

}
