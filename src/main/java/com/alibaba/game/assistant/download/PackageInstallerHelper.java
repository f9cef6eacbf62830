/*
 * Rewrites the data of an install intent in place and returns the same intent, keeping the MIME
 * type already set. On every version, the app's package name is added as the installer package.
 */
package com.alibaba.game.assistant.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.brivovia.library.env.AppEnvironment;

import java.io.File;

/**
 * 系统安装器的 intent：Android 7.0 起 file:// 不能交给其它应用，改用 FileProvider 的 content:// 并授予读权限
 */
public class PackageInstallerHelper {

    /**
     * Must match the provider's authority in the manifest.
     */
    public static final String AUTHORITY = "com.alibaba.game.assistant.fileprovider";

    public Intent prepareIntent(Intent intent) {
        Context context = AppEnvironment.getInstance().getContext();
        Uri uri = intent.getData();
        // Content uris and other schemes, as well as file uris before 7.0, pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            Uri contentUri = FileProvider.getUriForFile(context, AUTHORITY, new File(uri.getPath()));
            intent.setDataAndType(contentUri, intent.getType());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, context.getPackageName());
        return intent;
    }
}
