/*
 * Installs downloaded APKs and reports each outcome as a stat. A record reaches InstallPkgTask on
 * the thread pool in one of two ways: through startInstallService, which sends it to
 * NavigatorService as a bundled parcelable that handleInstallIntent unpacks, or directly through
 * installPackageAsync. That task calls launchInstaller only when the APK is not yet installed.
 * launchInstaller then either starts the installer for a result on the current activity, or does a
 * plain start from the application context that returns no result. In the for-result case the
 * record is parked in pendingRecords under a request code until onInstallResult, fed from the
 * activity's result, removes it, reports a stat and shows a toast. All state is static and shared
 * across calls: the request counter, the pending map, the lazily built installer helper, the
 * cached build.prop and the ROM key list.
 */
package com.alibaba.game.assistant.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import cn.brivovia.library.app.ProcessTypeDetector;
import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.stat.StatReporter;
import cn.brivovia.library.stat.log.NGLog;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.util.StreamUtil;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.alibaba.game.assistant.navigator.NavigatorService;
import com.selberix.framework.basic.AppFramework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/*

    安装Apk的流程说明

    APP 前台安装：Activity#startActivityForResult（由于涉及到安装失败后的错误信息提示，因此需要在activity的onActivityResult函数中处理)
        系统安装：service  -> 系统installer -> 统计
*/

@SuppressWarnings("deprecation")
public class InstallManager {

    /**
     * Package-visible so InstallPkgTask and the installer-start tasks log under this class's name.
     */
    static final NGLog LOG = NGLog.create(InstallManager.class.getName());

    /**
     * Request codes passed to startActivityForResult stay in this window: allocateRequestCode
     * returns 2049 first, climbs to 4097, then wraps to 2048.
     */
    public static final int REQUEST_CODE_BASE = 2048;
    public static final int REQUEST_CODE_LIMIT = 4096;
    private static final AtomicInteger requestCounter = new AtomicInteger(REQUEST_CODE_BASE);
    /**
     * 儲存發送待执行installer的request
     */
    private static final Map<Integer, SimpleDownloadRecord> pendingRecords = new ConcurrentHashMap<>();

    /**
     * Used both as the action_type value that handleInstallIntent checks and as the extras key of
     * the nested bundle that carries the record.
     */
    public static final String INSTALL_ACTION = "InstallManager";


    /**
     * Runs the install through a service start instead of in the caller; handleInstallIntent reads
     * the record back with the same keys.
     */
    public static void startInstallService(SimpleDownloadRecord record) {
        Context context = AppEnvironment.getInstance().getContext();
        Intent intent = new Intent(context, NavigatorService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action_type", INSTALL_ACTION);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SimpleDownloadRecord", record);
        intent.putExtra(INSTALL_ACTION, bundle);
        context.startService(intent);
    }

    /**
     * Intents whose action_type is not INSTALL_ACTION, or that lack the bundle, are ignored; a
     * missing record reaches InstallPkgTask as null, which then does nothing.
     */
    public static void handleInstallIntent(Intent intent) {
        String actionType = intent.getStringExtra("action_type");
        if (INSTALL_ACTION.equals(actionType)) {
            LOG.info("InstallManager#installPkg#intent");
            Bundle extras = intent.getBundleExtra(INSTALL_ACTION);
            if (extras != null) {
                SimpleDownloadRecord record = extras.getParcelable("SimpleDownloadRecord");
                extras.remove("SimpleDownloadRecord");
                installPackageAsync(record);
            }
        }
    }

    /**
     * InstallPkgTask reports stat 1 and launches the installer only when PackageUtil finds the APK
     * at record.filePath not installed.
     */
    public static void installPackageAsync(SimpleDownloadRecord record) {
        ThreadPool.executeTraced(new InstallPkgTask("[installPkg]", NGRunnableEnum.OTHER, record));
    }

    /**
     * 安装结果处理
     *
     * @param requestCode requestCode 请求码
     * @param resultCode  resultCode 返回码
     * @param data        data 返回数据{@link Intent}
     */
    public static void onInstallResult(int requestCode, int resultCode, Intent data) {
        // Only request codes from allocateRequestCode have a record; any other code, or a second
        // result for the same code, finds null and is ignored.
        SimpleDownloadRecord record = removePendingRecord(requestCode);
        if (record != null) {
            String message = "";
            // 1004 remains the reported value when a RESULT_FIRST_USER result has no data or no
            // EXTRA_INSTALL_RESULT extra.
            int installed = 1004;
            String recordId = String.valueOf(record.itemId);

            switch (resultCode) {
                case Activity.RESULT_OK:
                    LOG.debug("InstallApp#  Success", new Object[0]);
                    installed = 1000;
                    message = getResourceString(R.string.text_install_success);
                    break;
                case Activity.RESULT_FIRST_USER:
                    if (data != null) {
                        installed = data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, 1004);
                        LOG.warn("InstallApp# Fail the errorCode is = " + installed, new Object[0]);

                        message = getInstallErrorMessage(installed);

                    } else {
                        LOG.debug("InstallApp# Fail but data is null", new Object[0]);
                        message = getResourceString(R.string.text_install_fail_not_install);
                    }
                    break;
                // Any other result code, for example a cancel, reports 0 and leaves the toast
                // message empty.
                default:
                    installed = 0;
                    break;

            }

            // send stat
            StatReporter.report(3, recordId, installed);
            // toast
            NGToast.show(message);
        }
    }

    // errorCode 为系统 PackageManager 返回的安装失败码
    private static String getInstallErrorMessage(int errorCode) {
        String ret;
        switch (errorCode) {
            case -1:
                ret = getResourceString(R.string.text_install_fail_already_install);
                break;
            case -3:
                ret = getResourceString(R.string.text_install_fail_invalid_uri);
                break;
            case -4:
                ret = getResourceString(R.string.text_install_fail_insufficient_storage);
                break;
            case -11:
                ret = getResourceString(R.string.text_install_fail_odex);
                break;
            case -12:
                ret = getResourceString(R.string.text_install_fail_older_sdk);
                break;
            case -13:
            case -112:
                ret = getResourceString(R.string.text_install_fail_pkg_conflict);
                break;
            case -2:
            case -22:
            case -23:
            case -100:
            case -101:
            case -102:
            case -103:
            case -105:
                ret = getResourceString(R.string.text_install_fail_invalid_apk);
                break;
            case -18:
            case -20:
                ret = getResourceString(R.string.text_install_fail_no_secure_container);
                break;
            case -7:
            case -104:
                ret = getResourceString(R.string.text_install_fail_inconsistent_certificates);
                break;
            case -25:
                ret = getResourceString(R.string.text_install_fail_older_pkg);
                break;
            case -24:
                ret = getResourceString(R.string.text_install_fail_uid_change);
                break;
            case -8:
            case -9:
            case -16:
            case -113:
                ret = getResourceString(R.string.text_install_fail_cpu_abi_incompatible);
                break;

            // Unlisted codes, including the 1004 fallback, get the generic not-installed text.
            default:
                ret = getResourceString(R.string.text_install_fail_not_install);
                break;

        }
        // Every branch has the code appended through the install_error_code format; for -4 this
        // gives the insufficient-storage text followed by that format filled with -4.
        return ret + MainApp.getInstance().getString(R.string.install_error_code, errorCode);
    }

    private static String getResourceString(@StringRes int resId) {
        return MainApp.getInstance().getString(resId);
    }

    /**
     * Fire-and-forget start: StartInstallerTask replaces the intent's flags with
     * FLAG_ACTIVITY_NEW_TASK, keeps only a FLAG_GRANT_READ_URI_PERMISSION bit, and no result comes
     * back.
     */
    public static void startActivityAsync(final Context context, final Intent intent) {
        ThreadPool.executeTraced(new StartInstallerTask(NGRunnableEnum.OTHER, intent, context));
    }

    public static void startInstallActivity(final Activity activity, final Intent intent, int code) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Request code 0 or an API level below 14 takes the no-result path. Otherwise
        // StartInstallerForResultTask adds EXTRA_RETURN_RESULT, so the installer reports back with
        // this code.
        if (code == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            startActivityAsync(activity, intent);
        } else {
            ThreadPool.executeTraced(new StartInstallerForResultTask(NGRunnableEnum.OTHER, intent, activity, code));
        }
    }

    /**
     * Creates the install intent.
     *
     * @param file the file
     * @return the intent
     */
    @NonNull
    public static Intent createInstallIntent(final File file) {
        return createInstallIntent(Uri.fromFile(file));
    }

    @NonNull
    public static Intent createInstallIntent(String filePath) {
        return createInstallIntent(Uri.parse("file://" + filePath));
    }

    @NonNull
    public static Intent createInstallIntent(final Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // These flags survive only on the for-result path, because StartInstallerTask overwrites
        // them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }





    // ======系统安装支持=======

    private static PackageInstallerHelper installer;

    /**
     * Built on first use and then reused by every launchInstaller call.
     */
    private static PackageInstallerHelper getInstaller() {
        if (installer == null) {
            installer = new PackageInstallerHelper();
        }

        return installer;
    }

    ////////////////////////////////////////////////////////////
    // 启动系统安装
    ////////////////////////////////////////////////////////////

    /**
     * Install pkg
     *
     * @param record the record
     */
    static void launchInstaller(final SimpleDownloadRecord record) {
        final String path = record.filePath;

        final Intent intent = createInstallIntent(path);
        final Intent prepareIntent = getInstaller().prepareIntent(intent);

        // 主进程、level 14以上且不是特定ROM时，通过startActivityForResult安装
        // 否则采用传统方式安装
        boolean forResult = ProcessTypeDetector.getInstance().isMainProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        forResult = !hasRomProperty() && forResult;
        if (forResult) {
            final int requestCode = allocateRequestCode(record);
            // The record is registered under its code before the activity starts, so
            // onInstallResult can match the result.
            startInstallActivity(AppFramework.getInstance().getApplication().getCurrentActivity(), prepareIntent, requestCode);
        } else {
            Context context = AppFramework.getInstance().getApplication().getApplicationContext();
            // Because no result will arrive, stat 2 is reported as soon as the start is queued,
            // with -1 as the outcome.
            startActivityAsync(context, prepareIntent);
            // invoker installer
            StatReporter.report(2, String.valueOf(record.itemId), -1);
        }
    }

    /**
     * Allocate request code.
     *
     * @param record the record
     * @return the int
     */
    private static int allocateRequestCode(final SimpleDownloadRecord record) {
        int result;
        // Check-then-set on the counter: at 4096 the next call returns 4097, and the call after
        // that sees 4097 > 4096, resets and returns 2048.
        if (requestCounter.get() > REQUEST_CODE_LIMIT) {
            requestCounter.set(REQUEST_CODE_BASE);
            result = requestCounter.get();
        } else {
            result = requestCounter.incrementAndGet();
        }
        // Stored before the code is returned, so the mapping exists before the installer can
        // answer.
        pendingRecords.put(result, record);
        return result;
    }

    /**
     * Remove the pending record.
     *
     * @param requestCode the request code
     */
    private static SimpleDownloadRecord removePendingRecord(int requestCode) {
        // Removing the entry means each request code matches at most once.
        return pendingRecords.remove(requestCode);
    }


    /**
     * Loaded from build.prop in the system root directory on the first hasBuildProp call, then
     * reused.
     */
    private static Properties buildProps;

    // 读取系统 build.prop，判断是否存在指定属性
    private static boolean hasBuildProp(String key) {
        boolean found = false;
        FileInputStream in = null;
        try {
            // Only the first call opens and reads the file; later calls query the cached
            // Properties.
            if (buildProps == null) {
                final File file = new File(Environment.getRootDirectory(), "build.prop");
                buildProps = new Properties();
                in = new FileInputStream(file);
                buildProps.load(in);
            }
            // A key counts as present only when its value is non-empty.
            if (!TextUtils.isEmpty(buildProps.getProperty(key, null))) {
                found = true;
            }
        } catch (IOException e) {
            // A read failure is logged and answered with false, which leaves launchInstaller on
            // the for-result path.
            LOG.error(e.toString(), new Object[0]);
        } finally {
            StreamUtil.closeQuietly(in);
        }
        return found;
    }

    private static ArrayList<String> romPropKeys;

    // 通过 build.prop 中的特定属性判断是否为特定ROM
    private static boolean hasRomProperty() {
        // An empty list is reloaded as well as a null one.
        if (romPropKeys == null || romPropKeys.size() == 0) {
            romPropKeys = loadRomPropKeys();
        }
        boolean found = false;
        if (romPropKeys == null || romPropKeys.size() <= 0) {
            return found;
        }


        Iterator<String> iterator = romPropKeys.iterator();
        String key;
        // Stops at the first key present in build.prop and returns true; running out of keys
        // returns false.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            key = iterator.next();
        } while (!hasBuildProp(key));
        return true;
    }

    private static ArrayList<String> loadRomPropKeys() {
        // Backtick-separated list of three build.prop property names; split turns it into one key
        // per entry.
        String keys = "ro.yunos.build.version`ro.miui.ui.version.code`ro.meizu.product.model";
        return TextUtils.isEmpty(keys) ? (new ArrayList<String>()) : (new ArrayList<String>(Arrays.asList(keys.split("`"))));
    }

}
