/*
 * Loads the SDK's loader module from app-private storage and returns its Dispatcher, or null on
 * failure. On the first successful pass it lays out the module folders and their symlinks, then
 * verifies the stored files against their records. Next it reconciles any pending patch, or the
 * installed version, with the version bundled in assets, re-releasing from assets when the disk
 * copy must be dropped. It then picks the loader APK and has S1Helper check it and call back
 * loadDispatcher, which opens the APK with DexClassLoader and builds the Dispatcher reflectively.
 * The static singleton caches that Dispatcher, and the static sLoadError carries the failure cause
 * from selectLoader, getDispatcher and loadDispatcher into the failure log. initProductName must
 * run before the first loadBaseLoader, because the module root is fixed from UConst.sProductName
 * when the singleton is constructed.
 */
package cn.uc.gamesdk.preloader.manager;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import cn.uc.gamesdk.preloader.consts.UConst;
import cn.uc.gamesdk.preloader.exception.RollbackFailedException;
import cn.uc.gamesdk.preloader.helper.AppContext;
import cn.uc.gamesdk.preloader.helper.AssetHelper;
import cn.uc.gamesdk.preloader.helper.VersionIniHelper;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;
import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.log.DeployError;
import cn.uc.gamesdk.preloader.log.LoadError;
import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.manager.update.Updater;
import cn.uc.gamesdk.preloader.manager.verify.ModulesVerifier;
import cn.uc.gamesdk.preloader.manager.verify.OdexVerify;
import cn.uc.gamesdk.preloader.manager.verify.OdexVerifyData;
import cn.uc.gamesdk.preloader.natives.S1Helper;
import cn.uc.gamesdk.preloader.natives.SoftLinkHelper;
import cn.uc.gamesdk.preloader.utils.FileUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;
import cn.uc.gamesdk.preloader.utils.Path;
import cn.dallevan.base.stream.StreamUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 
 * <pre>
 * PreLoader.java
 * 模块预加载器
 * 
 * 加载流程:检查目录 -> 模块verify检查 -> 处理更新补丁 -> 签名校验后加载loader -> 创建Dispatcher上下文
 * </pre>
 *
 */
public class PreLoader {

	/**当前类名*/
	private final static String CLASS_NAME = PreLoader.class.getSimpleName();
	/**
	 * Properties file in assets whose product key, when non-empty, replaces UConst.sProductName.
	 */
	private final static String ASSET_SDK_INFO = "ucgamesdk/config/sdk_info.txt";
	private final static String KEY_PRODUCT = "product";
	/**预加载器单例*/
	private static PreLoader sPreLoader = null;
	/**当前应用的Context*/
	private Context mContext;
	/**当前的application*/
	private Application mApplication;
	/**私有文件夹路径*/
	private String mDataDir;
	/**Updater*/
	private Updater mUpdater;
	/**模块在assets中的路径*/
	private String mModuleAssetPath;
	/**模块根目录路径*/
	private String mModuleFullPath;
	/**主文件夹路径*/
	private String mStableDir;
	/**更新文件夹路径*/
	private String mUpdateDir;

	/**创建的Dispatcher实例*/
	private IDispatcher mLoaderDispatcher;
	/** 设置加载阶段的异常信息. */
	private static LoadError sLoadError;

	/**
	 * 初始化ProductName.
	 * @param app 当前应用程序的Application对象.
	 */
	public static void initProductName(final Application app) {
		String productName = readProductNameFromAssets(app);
		// readProductNameFromAssets yields an empty string on a missing file, missing key or read
		// error, so in those cases the existing UConst.sProductName is kept.
		if (productName != null && !productName.isEmpty()) {
			UConst.sProductName = productName;
		}
	}

	/**
	 * 预加载器的入口,加载sdk loader.
	 * <p>
	 * 实际的加载流程:检查目录 -> 模块verify检查 -> 处理更新补丁 -> 签名校验后加载loader -> 创建Dispatcher上下文
	 * </p>
	 * @param application 当前应用程序的Application对象
	 * @return 返回模块的Dispatcher, 加载失败时为null
	 */
	public final static IDispatcher loadBaseLoader(final Application application) {
        // A fresh instance is built whenever no Dispatcher was obtained, so a failed load is
        // retried from scratch on the next call; once loading succeeds, the cached Dispatcher is
        // returned and the new application argument is ignored.
        if (sPreLoader == null || sPreLoader.mLoaderDispatcher == null) {
            sPreLoader = new PreLoader(application);
        }

        if (sPreLoader.mLoaderDispatcher == null) {

            // When this check fails, the whole pipeline is skipped and the method returns whatever
            // Dispatcher is cached, null here.
            if (SoftLinkHelper.instance().checkLoad(sPreLoader.mContext)) {

                // 检查目录格式是否正确
                sPreLoader.checkDir();

                // 模块加载框架的升级，先验证文件的完整性
                sPreLoader.checkVerify();

                // 获取模块Assets里面的版本号
                String defaultVersion = VersionIniHelper.getDefaultVersion(sPreLoader.mModuleAssetPath);

                // isOK true means the on-disk modules are discarded by reset() and re-released
                // from assets.
                boolean isOK = false;

                // With a patch present, a bundled version that compareVersion ranks equal to or
                // above the patch makes the patch stale; it is reported through events 400 and 402
                // and then wiped by reset(). Otherwise the patch is applied and reset() is
                // skipped.
                if (sPreLoader.mUpdater.checkUpdate()) {
                    // 如果发现补丁，查询补丁是否是正确的 update版本低于默认版本(assets中的版本)时，此时应该删除补丁和补丁导致的更新，即update
                    if (sPreLoader.checkPatchVersion(defaultVersion)) {
                        String downTime = sPreLoader.mUpdater.readFlag(sPreLoader.mUpdater.getPatch());
                        HashMap<String, String> paramater = new HashMap<String, String>();
                        paramater.put("sdkVer", sPreLoader.getPatchVersion());
                        paramater.put("downTime", downTime);
                        LogHelper.instance().a(400, paramater);
                        paramater.put("errorCode", DeployError.VERSION_LOWER.getCode());
                        // The same map is reused, so event 402 carries sdkVer, downTime and
                        // errorCode.
                        LogHelper.instance().a(402, paramater);
                        isOK = true;
                    } else {
                        // 处理补丁
                        sPreLoader.mUpdater.applyUpdate(sPreLoader.getPatchVersion());
                    }
                } else {
                	// Without a patch, reset() runs only when the bundled version is strictly
                	// newer than the installed one.
                	isOK = sPreLoader.checkExistVersion(defaultVersion);
                }

                if (isOK) {
                    sPreLoader.reset();
                }

                // Set before loader selection so that a failure with no specific cause logs
                // UNKNOW; selectLoader, getDispatcher and loadDispatcher overwrite it with the
                // actual cause.
                sLoadError = LoadError.UNKNOW;

                // 寻找loader apk(优先查找更新目录)
                Pair<String, String> loaderInfo = sPreLoader.selectLoader();

                String loaderVersion = loaderInfo.first;
                String loaderPath = loaderInfo.second;

                // 获取Dispatcher实例
                IDispatcher dispatcher = TextUtils.isEmpty(loaderPath) ? null : sPreLoader.getDispatcher(loaderPath);

                if (dispatcher == null) {
                    String downTime = sPreLoader.mUpdater.readFlag(sPreLoader.mUpdater.getUpdates());
                    HashMap<String, String> paramater = new HashMap<String, String>();
                    paramater.put("sdkVer", loaderVersion);
                    paramater.put("downTime", downTime);
                    // everLoaded is "1" when the update flag yields an empty download time, and
                    // "0" otherwise.
                    paramater.put("everLoaded", TextUtils.isEmpty(downTime) ? "1" : "0");
                    LogHelper.instance().a(200, paramater);
                    paramater.put("errorCode", sLoadError.getCode());
                    LogHelper.instance().a(202, paramater);
                }

                // The error is cleared, and a null Dispatcher is stored as well, which makes the
                // next call re-enter through the rebuild condition above.
                sLoadError = null;
                sPreLoader.mLoaderDispatcher = dispatcher;
            }
		}

		return sPreLoader.mLoaderDispatcher;
	}

	/**
	 * 私有构造方法,初始化上下文和各路径.
	 * @param application 当前应用程序的Application对象
	 */
	private PreLoader(final Application application) {
		// 1.给自身赋值
		this.mApplication = application;
		// AppContext is initialized before any path is built, so helpers used later can reach the
		// context.
		this.mContext = this.mApplication.getApplicationContext();
		AppContext.initContext(this.mContext);

		// 2.初始化各种路径
		mDataDir = mContext.getFilesDir().getParent();
		mModuleAssetPath = UConst.MODULE_PATH;
		// 模块根目录路径
		mModuleFullPath = new Path(mDataDir).join(UConst.sProductName).join("modules").toString();
        // Both paths point at symlinks created by checkDir, not at real folders.
        mStableDir = mModuleFullPath + File.separator + UConst.LINK_DIR[0]; // 主目录
        mUpdateDir = mModuleFullPath + File.separator + UConst.LINK_DIR[1]; // 更新目录

		// 3.初始化Updater
		mUpdater = new Updater(mModuleFullPath);
	}

	/**
	 * 从assets中的sdk_info配置读取product.
	 * @param application 当前的应用程序.
	 * @return Product name, 读取失败时为空串.
	 */
	private static String readProductNameFromAssets(final Application application) {
	    InputStream is = null;
	    String product = "";
	    try {
            Properties sdkInfo = new Properties();
            is = application.getAssets().open(ASSET_SDK_INFO);
            if (is != null) {
                sdkInfo.load(is);
                product = sdkInfo.getProperty(KEY_PRODUCT);
                if (product == null || product.isEmpty()) {
                    product = "";
                    LogHelper.instance().d(null, null, "Read Product empty");
                }
                LogHelper.instance().d(null, null, "Finally Product:" + product);
            }
        } catch (Throwable x) {
            x.printStackTrace();
        } finally {
            StreamUtil.close(is);
        }
        return product;
	}

	/**
	 * 根据模块Apk路径(loaderApk),加载LoaderDispatcher实例.
	 * @param loaderApk 模块的入口LoaderApk
	 * @return 加载得到的Dispatcher, 失败时为null
	 */
	private final IDispatcher getDispatcher(final String loaderApk) {
		IDispatcher dispatcher = null;
		S1Helper s1Helper = new S1Helper();

		if (s1Helper.checkLoad(this.mContext)) {
			String loaderPath = new File(loaderApk).getAbsolutePath();

			/* 签名校验后回调loadDispatcher方法进行加载,
			 	结果不是IDispatcher时执行回滚动作 */
			try {
				// s1 receives this instance and the method name "loadDispatcher", so renaming or
				// changing that private method's signature ends up in the NoSuchMethodException
				// branch.
				Object result = s1Helper.s1(this.mContext, loaderPath, this, "loadDispatcher",
						loaderPath);

				if (result instanceof IDispatcher) {
					dispatcher = ((IDispatcher) result);
				} else {
					// Any non-Dispatcher result, including null, rolls back updates; the rollback
					// can throw RollbackFailedException.
					mUpdater.applyRollback();
				}
			} catch (NoSuchMethodException e) {
				LogHelper.instance().e(CLASS_NAME, "getDispatcher",
						"获取回调方法:" + "loadDispatcher" + "失败", e,
						2);
            } catch (RollbackFailedException e) {
                LogHelper.instance().e(CLASS_NAME, "getDispatcher",
                        "回滚失败", e, 2);

				// After a failed rollback, the whole module tree is wiped, leaving checkDir and
				// checkVerify on the next call to start from empty folders. sLoadError is left
				// unchanged in these catch branches.
				FileUtil.clean(mModuleFullPath);
			} catch (Exception e) {
                LogHelper.instance().e(CLASS_NAME, "getDispatcher", "获取Dispatcher失败", e,
				        2);
			}
		} else {
			sLoadError = LoadError.SIGNHELPER_NOTEXIST;
		}

		return dispatcher;
	}

	/**
	 * 还原,移除磁盘上的所有模块数据,从资源目录中重新拷贝(release).
	 */
	private final void reset() {
		// 清空modules目录下的各个子目录内容
		String moduleFullPath = this.mModuleFullPath;
		// Cleans each real folder through the module root rather than through the links, so every
		// link target is emptied.
		for (String updateDir : UConst.UPDATE_DIR) {
			FileUtil.clean(moduleFullPath + File.separator + updateDir);
		}

		ModulesVerifier mdv = new ModulesVerifier(mStableDir);
		// The verify record is written only when the asset release succeeds.
		if (AssetHelper.release(new Path(mModuleAssetPath), new Path(mStableDir))) {
		    LogHelper.instance().d(CLASS_NAME, "reset", "release OK");
			mdv.writeVerify(mdv.calcLastTime());
		}
	}

	/**
	 * 比较默认版本与补丁版本.
	 *
	 * @param defaultVersion 默认版本号
	 * @return 默认版本不低于补丁版本时为true
	 */
	private final boolean checkPatchVersion(final String defaultVersion) {
		return VersionIniHelper.compareVersion(defaultVersion, getPatchVersion()) >= 0;
	}

	/**
	 * 获取补丁的版本号如 x.x.x .
	 * @return 补丁版本号
	 */
	private final String getPatchVersion() {
		// The patch location is the module root joined with the name the Updater reports for the
		// patch.
		String patchAPKPath = this.mModuleFullPath + File.separator + mUpdater.getPatch();
		return VersionIniHelper.getDataVersion(patchAPKPath);
	}

	/**
	 * 比较默认版本与存在的版本.
	 *
	 * @param defaultVersion 默认版本号如 x.x.x
	 * @return 默认版本高于已存在的版本时为true
	 */
	private final boolean checkExistVersion(final String defaultVersion) {
		// The installed version comes from the update folder, falling back to the stable folder
		// when the update folder yields an empty string.
		String dataVersion = VersionIniHelper.getDataVersion(this.mUpdateDir);
		if ("".equals(dataVersion))
			dataVersion = VersionIniHelper.getDataVersion(this.mStableDir);

		return VersionIniHelper.compareVersion(defaultVersion, dataVersion) > 0;
	}

	/**
	 * verify主要是对modules目录下的所有功能文件有效性的检查.
	 */
	private final void checkVerify() {
		ModulesVerifier mdv = new ModulesVerifier(mStableDir);
		// A stable folder that fails verification discards everything, including the update ini,
		// and re-releases assets. The update folder is checked only when the stable folder passes,
		// and on failure only it and the update ini are dropped. The links must already exist from
		// checkDir.
		if (!mdv.verifyDir()) {
			FileUtil.delete(mUpdater.getUpdateIni());
			FileUtil.clean(this.mUpdateDir);
			FileUtil.clean(this.mStableDir);
			if (AssetHelper.release(new Path(UConst.MODULE_PATH), new Path(mStableDir))) {
                LogHelper.instance().d(CLASS_NAME, "checkVerify", "release OK");
				mdv.writeVerify(mdv.calcLastTime());
			}
		} else {
            LogHelper.instance().d(CLASS_NAME, "checkVerify", "verify OK");
			ModulesVerifier mdv2 = new ModulesVerifier(this.mUpdateDir);
			if (!mdv2.verifyDir()) {
				FileUtil.delete(mUpdater.getUpdateIni());
				FileUtil.clean(this.mUpdateDir);
			}
		}
	}

	/**
	 * 选择Loader的加载路径.
	 * @return 第一个值是Loader版本，第二个值是Loader路径。
	 */
	private final Pair<String, String> selectLoader() {
		String loaderVersion = "";
		// 1.先在更新目录中查找loader apk
		String matchLoaderApk = mUpdateDir + File.separator
				+ "cn.uc.gamesdk.loader.apk";
		File moduleFile = new File(matchLoaderApk);

		// 2.如果更新目录中找不到,再在主目录中查找
		if (moduleFile.exists()) {
			// The reported version comes from the folder where the APK was found. When neither
			// folder has the APK, the version is still read from the stable folder while the path
			// is set empty.
			loaderVersion = VersionIniHelper.getDataVersion(mUpdateDir);
		} else {
			loaderVersion = VersionIniHelper.getDataVersion(mStableDir);
			matchLoaderApk = mStableDir + File.separator + "cn.uc.gamesdk.loader.apk";
			moduleFile = new File(matchLoaderApk);
			// 3.如果还是找不到此文件,置空路径输出日志标记此错误
            if (!moduleFile.exists()) {
            	LogHelper.instance().e(CLASS_NAME, "selectLoader",
						"can not find loader plugin: cn.uc.gamesdk.loader.apk",
						null, 2);
            	matchLoaderApk = "";
            }
		}
		Pair<String, String> retValue = Pair.create(loaderVersion, matchLoaderApk);

		if (TextUtils.isEmpty(matchLoaderApk)) {
			sLoadError = LoadError.LOAD_PLUG_NOT_FOUND;
		}

		return retValue;
	}

	/**
	 * 检查目录格式是否正确.
	 */
	private final void checkDir() {
		String moduleFullPath = this.mModuleFullPath;
		// Ensures each real target folder exists before any link is pointed at one.
		for (String updateDir : UConst.UPDATE_DIR) {
			FileUtil.checkOrCreate(moduleFullPath + File.separator + updateDir);
		}

		// indexConstant starts past the last link and drops to the first missing link's index,
		// after which every later link is rebuilt even if it exists. For example, with two links
		// where link 0 exists and link 1 is missing, link 0 and its target are kept and only link
		// 1 is rebuilt.
		int indexConstant = UConst.LINK_DIR.length;
		List<String> update = new ArrayList<String>(Arrays.asList(UConst.UPDATE_DIR));

		for (int i = 0, len = UConst.LINK_DIR.length; i < len; ++i) {
			String linkPath = moduleFullPath + File.separator + UConst.LINK_DIR[i];
			File path = new File(linkPath);

			// 前面的链接都存在时跳过,从第一个缺失的链接开始全部重建
			if (i < indexConstant) {
				if (!path.exists()) {
					indexConstant = i;
				} else {
					// The folder a kept link points to is not handed to a rebuilt link.
					update.remove(new File(FileUtil.readSymlink(linkPath)).getName());
					continue;
				}
			}

			// The old link is removed first so createSymlink can place the new one at the same
			// path.
			FileUtil.removeSymlink(path.getAbsolutePath());

			// Each rebuilt link takes the next entry of UPDATE_DIR in list order that no kept link
			// points to. UPDATE_DIR must hold at least as many entries as links, or remove(0) throws.
			String upd = update.remove(0);
			FileUtil.createSymlink(moduleFullPath
					+ File.separator + upd, linkPath);
			// 清空文件
			FileUtil.clean(linkPath);
		}
	}

	/**
	 * 在签名校验回调时执行, 完成odex校验及创建模块Dispatcher的动作.
	 *
	 * @param sign
	 *            1 签名校验成功 ; 其它值 签名校验失败 ;
	 * @param loaderApk 模块loaderApk的路径
	 * @return 返回模块的Dispatcher
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@KeepMe
	private final IDispatcher loadDispatcher(final int sign, final String loaderApk) {
		IDispatcher dispatcher = null;
		// The callback receives 1 only on a successful signature check; any other value records
		// SIGN_VERIFY_FAIL and returns null, which makes getDispatcher roll back.
		if (sign == 1) {
            LogHelper.instance().d(CLASS_NAME, "loadDispatcher", "签名校验成功");
			// Created if absent; it serves as DexClassLoader's optimized-output folder and holds
			// the .verify record keyed by APK name.
			String bundleDir = mModuleFullPath + File.separator + "odex";
			File bundleFile = new File(bundleDir);
			if (!bundleFile.exists()) {
				bundleFile.mkdirs();
			}
			// odex verify.
			String apkName = new File(loaderApk).getName();
			OdexVerify verify = new OdexVerify(bundleDir + File.separator + ".verify");
			OdexVerifyData record = verify.readRecord(apkName);
			boolean odexed = verify.odexVerify(record, loaderApk, bundleDir);
			// The parent is PreLoader's own class loader, so IDispatcher resolves to the same
			// class on both sides and the instanceof check below can succeed.
			DexClassLoader pluginLoader = new DexClassLoader(loaderApk,
					bundleDir + File.separator, null, getClass().getClassLoader());
			// 更新重写.
			if (!odexed) {
				String odexEName = bundleDir + File.separator + "cn.uc.gamesdk.loader.dex";
				record.mOdexMd5 = HashUtil.getFileMD5(new File(odexEName));
				verify.updateRecord(record);
				verify.writeVerify();
			}

			String dispatcherClassName = String.format("%s.%s", "cn.uc.gamesdk.loader",
					"Dispatcher");
			try {
				Class<?> dispatcherClass = pluginLoader.loadClass(dispatcherClassName);
				// Expects a public static createInstance(Application, String), invoked with a null
				// receiver.
				Method createInstance = dispatcherClass.getMethod("createInstance",
						Application.class, String.class);
				Object result = createInstance.invoke(null, this.mApplication, loaderApk);
				if (result instanceof IDispatcher) {
					dispatcher = (IDispatcher) result;
				} else {
					// A wrong result type is turned into an exception so that it is logged and
					// mapped to CREATE_DISPATCHER_FAIL like any other creation failure.
					throw new Exception("创建加载模块上下文失败");
				}
			} catch (Exception that) {
                LogHelper.instance().e(CLASS_NAME, "loadDispatcher", "加载模块dispatcher失败",
                        that, 2);
				sLoadError = LoadError.CREATE_DISPATCHER_FAIL;
			}
		} else {
            LogHelper.instance().e(CLASS_NAME, "loadDispatcher", "签名校验失败", null,
                    2);
			sLoadError = LoadError.SIGN_VERIFY_FAIL;
		}

		return dispatcher;
	}
}
