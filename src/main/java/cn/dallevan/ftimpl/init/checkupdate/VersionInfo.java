/*
 * A request body that carries the host app's version code, version name and package name, read
 * from PackageManager when the object is built. If the lookup fails or the version name is null or
 * empty, all three fields keep their defaults of 0 and null. The fields are serialized under the
 * public key constants.
 */
package cn.dallevan.ftimpl.init.checkupdate;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.ftimpl.protocol.FtRequest;

public class VersionInfo extends FtRequest {
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String KEY_PACKAGE_NAME = "packageName";
    @Expose
    @SerializedName(KEY_VERSION_CODE)
    private int versionCode;
    @Expose
    @SerializedName(KEY_VERSION_NAME)
    private String versionName;
    @Expose
    @SerializedName(KEY_PACKAGE_NAME)
    private String packageName;

    public VersionInfo() {
        PackageInfo info = null;
        // Any exception is printed and passed to Check.d. That leaves info null, so the
        // constructor returns early.
        try {
            info = AppContextHelper.packageManager().getPackageInfo(AppContextHelper.packageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        }

        if (info == null || info.versionName == null || info.versionName.isEmpty()) {
            return;
        }
        versionCode = info.versionCode;
        versionName = info.versionName;
        packageName = info.packageName;
    }

}
