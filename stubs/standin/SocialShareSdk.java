/*
 * Stand-in for the social share SDKs (WeChat, QQ and Qzone, Weibo), which no registry serves: not part of the app.
 * Like those SDKs it hands the share to the platform's app (an ACTION_SEND intent aimed at its package) and
 * authorizes through that app; a platform whose app is not installed can neither authorize nor share.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class SocialShareSdk {

    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_URL = "url";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_IMAGE_PATH = "image_path";
    /** session, timeline, qq, qzone or weibo */
    public static final String KEY_TARGET = "share_target";

    public interface AuthListener {
        void onComplete(String token);

        void onCancel();

        void onError(String message);
    }

    private SocialShareSdk() {
    }

    public static boolean isAppInstalled(Context context, String appPackage) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Single sign-on through the installed app; the token names the app and the moment.
     */
    public static void authorize(Context context, String appPackage, AuthListener listener) {
        if (isAppInstalled(context, appPackage)) {
            // This stub completes at once with a token it makes itself and never calls onCancel,
            // while the real SDKs get the token back from the platform's app after the user
            // confirms there, and the user may cancel instead.
            listener.onComplete(appPackage + ":" + System.currentTimeMillis());
        } else {
            listener.onError(appPackage + " is not installed");
        }
    }

    /**
     * Returns false when the app is not installed; otherwise the share is handed to it.
     */
    public static boolean share(Context context, String appPackage, String target, Bundle content) {
        if (!isAppInstalled(context, appPackage)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.setType(content.getString(KEY_IMAGE_PATH) != null ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getString(KEY_TITLE));
        intent.putExtra(Intent.EXTRA_TEXT, content.getString(KEY_TEXT));
        intent.putExtras(content);
        intent.putExtra(KEY_TARGET, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
