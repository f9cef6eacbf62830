/*
 * Applies a staged plugin update under one module folder and undoes it when a step fails.
 * update.ini names three folders: stable, update and patch. checkUpdate confirms the patch folder
 * first. applyUpdate then runs its steps in order: parse the ini, copy the stable apks into the
 * update folder, repoint the stable link, write .verify, repoint the update link, and clean the
 * old stable folder. Each step passes through checkStep, which ORs the step's bit into mUpdateStep
 * and calls applyRollback if the step fails. The parsed ini and the list of copied files stay on
 * the instance between calls.
 */
package cn.uc.gamesdk.preloader.manager.update;

import android.text.format.DateFormat;

import cn.uc.gamesdk.preloader.consts.UConst;
import cn.uc.gamesdk.preloader.exception.RollbackFailedException;
import cn.uc.gamesdk.preloader.helper.UpdateIniHelper;
import cn.uc.gamesdk.preloader.helper.VersionIniHelper;
import cn.uc.gamesdk.preloader.log.DeployError;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.manager.verify.ModulesVerifier;
import cn.uc.gamesdk.preloader.utils.FileCopy;
import cn.uc.gamesdk.preloader.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 根据update.ini执行插件更新: 拷贝插件、切换stable/update链接、写入校验文件,
 * 任一步骤失败时按已完成的步骤回滚.
 *
 * 此类主要处理更新逻辑，原则上不会被子类改写
 */
public class Updater {

	private static final String CLASS_NAME = Updater.class.getSimpleName();
	/**
	 * Step bits run contiguously from the lowest bit in execution order; normalRollback depends on
	 * that order to find the last step reached.
	 */
	private static final int STEP_PARSE_INI = 0x1;
	private static final int STEP_MOVE_PLGS = 0x1 << 1;
	private static final int STEP_CG_ST_LINK = 0x1 << 2;
	private static final int STEP_UP_VERIFY = 0x1 << 3;
	private static final int STEP_CG_UP_LINK = 0x1 << 4;
	/**
	 * Bitmask of the steps reached in this run, including a step that failed, because checkStep
	 * sets the bit before it tests the result.
	 */
	private int mUpdateStep = 0;

	private String mModulePath = "";
	private String mUpdateIni = "";

	/**
	 * Full paths of the apks that movePlugins newly created in the update folder; normalRollback
	 * drains the list from the front when it deletes them.
	 */
	private LinkedList<String> mHasCopied = null;

	private UpdateIniHelper mUpdateIniHelper = null;
	private static final String UPDATE_INI = "update.ini";
	private static final String FLAG = ".flag";

	/**
	 * Names of the two link entries inside the module folder; changeLink points them at folders
	 * named in update.ini.
	 */
	private final String mStableLink = UConst.LINK_DIR[0];
	private final String mUpdateLink = UConst.LINK_DIR[1];

	public Updater(String modulePath) {
		mModulePath = modulePath;
		mUpdateIni = mModulePath + File.separator + UPDATE_INI;
	}

	public String getUpdateIni() {
		return mUpdateIni;
	}

	public String getStable() {
		return mUpdateIniHelper != null ? mUpdateIniHelper.getStable() : "";
	}

	public String getUpdates() {
		return mUpdateIniHelper != null ? mUpdateIniHelper.getUpdate() : "";
	}

	public String getPatch() {
		return mUpdateIniHelper != null ? mUpdateIniHelper.getPatch() : "";
	}

	/**
	 * Returns the .flag modification time in the given folder as yyyy-MM-dd, or an empty string
	 * when FileUtil.lastModified yields 0.
	 */
	public String readFlag(String folderName) {
		String ret = "";
		long time = FileUtil.lastModified(mModulePath + File.separator + folderName + File.separator
				+ FLAG);
		if (time != 0) {
			ret = DateFormat.format("yyyy-MM-dd", time).toString();
			LogHelper.instance().d(CLASS_NAME, "readFlag",
					".flag文件最后修改时间:" + ret + ", folderName:" + folderName);
		}
		return ret;
	}

	public boolean clearFlag(String folderName) {
		boolean isSuccess = true;
		String flagPath = mModulePath + File.separator + folderName + File.separator + FLAG;
		File flag = new File(flagPath);
		// A missing flag counts as cleared, so true is returned.
		if (!flag.exists()) {
			LogHelper.instance().d(CLASS_NAME, "clearFlag", ".flag文件不存在, folderName:" + folderName);
			return isSuccess;
		}
		isSuccess = flag.delete();
		LogHelper.instance().d(CLASS_NAME, "clearFlag",
				".flag文件删除" + (isSuccess ? "成功" : "失败") + ", folderName:" + folderName);
		return isSuccess;
	}

	public boolean checkUpdate() {

		File iniFile = new File(mUpdateIni);

		boolean success = false;
		// With no update.ini nothing is pending and nothing is deleted; with one, any failure
		// below removes the ini so the same patch is not checked again.
		if (iniFile.exists()) {
			if (parseIni()) {

				String patchPath = mModulePath + File.separator + mUpdateIniHelper.getPatch();

				// The patch folder must pass VersionIniHelper.check and its .verify must match its
				// current apks; otherwise the patch folder is cleaned.
				if (VersionIniHelper.check(patchPath)) {
					ModulesVerifier verifier = new ModulesVerifier(patchPath);
					if (verifier.verifyDir()) {
						success = true;
					}
				}

				if (!success) {
					FileUtil.clean(patchPath);
				}
			}

			if (!success) {
				FileUtil.delete(iniFile);
			}
		}

		return success;
	}

	private boolean checkStep(int step, boolean ret) {
		// The bit is recorded even when ret is false, so the rollback also covers the step that
		// just failed.
		mUpdateStep |= step;
		if (!ret) {
			LogHelper.instance().a(300);
			try {
				if (applyRollback()) {
					LogHelper.instance().a(301);
				} else {
					LogHelper.instance().a(302);
				}
			} catch (RollbackFailedException e) {
				LogHelper.instance().e(CLASS_NAME, "checkStep", "回滚失败", e, 2);
				LogHelper.instance().a(302);
			}
		}
		return ret;
	}

	/*
	 * 回滚策略,即使是用于处理回滚当前更新的逻辑:
	 *
	 * stable link, 有以下几种状态
	 *
	 * 1-->N, 2-->N, ...
	 *
	 * update link, 有以下几种状态
	 *
	 * 1-->N, 2-->N, ...
	 */
	public boolean applyRollback() throws RollbackFailedException {
		// With no recorded steps, no applyUpdate step ran on this instance, so only the forced
		// reset applies.
		if (mUpdateStep == 0) {
			return forceRollback();
		} else {
			// forceRollback either returns true or throws, so this line likewise returns true or
			// throws.
			return normalRollback() || forceRollback();
		}
	}



	private boolean forceRollback() throws RollbackFailedException {
		boolean ret = true;

		// With a parsed ini, the update link goes back to the update folder and the stable link
		// goes back to the stable folder; without one, only the cleaning below runs.
		if (mUpdateIniHelper != null) {
			ret = changeLink(mUpdateIniHelper.getUpdate(), mUpdateLink)
					&& changeLink(mUpdateIniHelper.getStable(), mStableLink);
		}

		if (ret) {
			File updateLink = new File(mModulePath + File.separator + mUpdateLink);
			String[] vers = updateLink.list();
			if (vers != null && vers.length > 0) {
				ret &= FileUtil.clean(updateLink);
			} else {
				ret &= FileUtil.clean(mModulePath + File.separator + mStableLink);
			}
		}

		// Any failure throws, so this method never returns false.
		if (!ret) {
			throw new RollbackFailedException("强制回滚失败,客户端严重异常!");
		}
		return ret;
	}

	/**
	 * 按已完成的步骤逆序回滚: 恢复update link、stable link, 删除已拷贝的插件, 重写.verify
	 */
	private boolean normalRollback() {

		int step = mUpdateStep;

		int bit = 0x1;

		// Finds the lowest unset bit and steps back one, which gives the last step of the unbroken
		// run from STEP_PARSE_INI. Example: mUpdateStep 0b111 after a failed stable-link change
		// gives 0b1000, then 0b100, which is STEP_CG_ST_LINK.
		while ((step & bit) != 0) {
			bit = bit << 1;
		}

		bit = bit >> 1;

		boolean ret = true;
		//按序回溯
		switch (bit) {
		// The cases fall through, so starting at the last step reached undoes that step and every
		// earlier step in reverse order; STEP_UP_VERIFY has no undo of its own and shares the
		// stable-link restore.
		case STEP_CG_UP_LINK:
			LogHelper.instance().d(CLASS_NAME, "normalRollback", "recover updates link");
			ret = changeLink(mUpdateIniHelper.getUpdate(), mUpdateLink);
		case STEP_UP_VERIFY:
		case STEP_CG_ST_LINK:
			LogHelper.instance().d(CLASS_NAME, "normalRollback", "recover stable link");
			// 若失败，则会强制回滚后续代码会处理
			ret &= changeLink(mUpdateIniHelper.getStable(), mStableLink);
		case STEP_MOVE_PLGS:
			LogHelper.instance().d(CLASS_NAME, "normalRollback",
					"delete plugins from stable folder");
			// Copied plugins are deleted only if the link restores succeeded. Deletion stops at
			// the first file that fails to delete and leaves the rest in the list.
			if (ret && mHasCopied != null) {
				String path = null;
				while (ret) {
					if ((path = mHasCopied.pollFirst()) != null) {
						LogHelper.instance().i(CLASS_NAME, "normalRollback", "rollback plugin: " + path);
						ret &= FileUtil.delete(path);
					} else {
						break;
					}
				}
			}
			// When the verify step was reached, .verify in the update folder is rewritten from its
			// apks, which the deletions above have changed.
			if (ret && bit >= STEP_UP_VERIFY) {
				LogHelper.instance().d(CLASS_NAME, "normalRollback", "recover .verify in updates");
				ModulesVerifier verifier = new ModulesVerifier(mModulePath + File.separator
						+ mUpdateIniHelper.getUpdate());
				ret &= verifier.writeVerify(verifier.calcLastTime());
			}
		case STEP_PARSE_INI:
		default:
			break;
		}
		return ret;
	}

	public DeployError applyUpdate(String curVersion) {

		DeployError ret = null;

		// getPatch is empty unless this instance already parsed the ini, for example through
		// checkUpdate; only then does downTime come from the patch folder's .flag.
		String downTime = readFlag(getPatch());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sdkVer", curVersion);
		params.put("downTime", downTime);

		LogHelper.instance().a(400, params);
		
		// Each step runs only if the one before it succeeded; a failed step is rolled back inside
		// checkStep and sets the matching DeployError.
		if (!checkStep(STEP_PARSE_INI, parseIni())) {
			ret = DeployError.PARSE_UPDATE_FAIL;
		} else if (!checkStep(STEP_MOVE_PLGS,
				movePlugins(mUpdateIniHelper.getStable(), mUpdateIniHelper.getUpdate()))) {
			ret = DeployError.MOVE_PLUGS_FAIL;
		} else if (!checkStep(STEP_CG_ST_LINK,
				changeLink(mUpdateIniHelper.getUpdate(), mStableLink))) {
			ret = DeployError.CH_ST_LINK_FAIL;
		} else {
			// .verify is written through the stable link, which now points at the update folder
			// holding the copied apks.
			ModulesVerifier verifier = new ModulesVerifier(mModulePath + File.separator + mStableLink);
			if (!checkStep(STEP_UP_VERIFY, verifier.writeVerify(verifier.calcLastTime()))) {
				ret = DeployError.UP_VERIFY_FAIL;
			} else if (!checkStep(STEP_CG_UP_LINK,
					changeLink(mUpdateIniHelper.getPatch(), mUpdateLink))) {
				ret = DeployError.CH_UP_LINK_FAIL;
			} else {
				// 此处更新stable目录被清理干净
				FileUtil.clean(mModulePath + File.separator + mUpdateIniHelper.getStable());
			}
		}

		// 更新完成后删除升级记录
		FileUtil.delete(mUpdateIni);

		// null means success; otherwise the error code is added to the logged params.
		if (ret == null) {
			LogHelper.instance().a(401, params);
		} else {
			params.put("errorCode", ret.getCode());
			LogHelper.instance().a(402, params);
		}
		return ret;
	}

	/**
	 * Parses update.ini once and caches the helper; a failed read drops the helper so the next
	 * call reads the file again.
	 */
	private boolean parseIni() {
		boolean ret = true;
		if (mUpdateIniHelper == null) {
			mUpdateIniHelper = new UpdateIniHelper(mUpdateIni);
			ret = mUpdateIniHelper.readIni();
			if (!ret) {
				mUpdateIniHelper = null;
			}
		}

		return ret;
	}

	/**
	 * 将stable目录中的apk插件拷贝到updates目录, 记录新拷贝的文件以便回滚.
	 * stable目录或updates目录不存在时返回false.
	 */
	private boolean movePlugins(String stable, String updates) {
		String stable_path = mModulePath + File.separator + stable;
		String updates_path = mModulePath + File.separator + updates;

		int state = 0;

		final File stable_ = new File(stable_path);
		File updates_;
		if (stable_.exists() && stable_.isDirectory()) {
			if (!(updates_ = new File(updates_path)).exists()) {
				// 当前更新中的插件被清
				return false;
			}

			state = 0;
			File[] al_for_move = stable_.listFiles();

			if (al_for_move == null) {
				return false;
			}

			// Only .apk files are copied. A copy result below 1 stops the loop and fails the
			// method; a result of exactly 1 records dest for rollback, and higher results are not
			// recorded.
			for (File f : al_for_move) {
				if (f.getName().endsWith(".apk")) {
					String dest = updates_path + File.separator + f.getName();
					state = FileCopy.copy(f.getAbsolutePath(), dest, false);
					if (state < 1) {
						LogHelper.instance().e(CLASS_NAME, "movePlugins",
								String.format("copy %s failed", f.getAbsolutePath()), null,
								2);
						break;
					} else {
						if (state < 2) {
							if (mHasCopied == null) {
								mHasCopied = new LinkedList<String>();
							}
							mHasCopied.addLast(dest);
						}
					}
				}
			}
		}
		// Also false when the stable folder is missing or holds no .apk, because state then stays
		// 0.
		return state > 0;
	}

	private boolean changeLink(String src, String dest) {
		boolean ret = true;

		String src_path = mModulePath + File.separator + src;
		String dest_path = mModulePath + File.separator + dest;

		String src_version = FileUtil.readSymlink(src_path);
		File dest_ = new File(dest_path);
		String dest_version = FileUtil.readSymlink(dest_path);

		// Does nothing when both entries already resolve to the same target; otherwise it replaces
		// dest with a symlink to the absolute form of src's resolved target.
		if (!src_version.equals(dest_version)) {
			if (dest_.exists()) {
				dest_.delete();
			}
			if (!FileUtil.createSymlink(new File(src_version).getAbsolutePath(), dest_path)) {
				ret = false;
			}
		}
		return ret;
	}
}
