/*
 * Turns a push-notification bundle into a browser page request.
 */
package com.alibaba.game.assistant.navigator.notification;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.library.navigator.Navigation;
import cn.brivovia.uikit.browser.TabParam;

import java.util.ArrayList;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    public static boolean hasTargetLocation(Bundle bundle) {
        return bundle != null && !TextUtils.isEmpty(bundle.getString("notifications_targert_location"));
    }

    public static void openTargetLocation(Bundle bundle) {
        if (bundle != null) {
            String targetUrl = bundle.getString("notifications_targert_location");
            // Only values starting with "http" are opened.
            if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("http")) {
                // Removing the key from the caller's bundle stops a second call from opening the
                // page again.
                bundle.remove("notifications_targert_location");
                Bundle bundleToUse = new Bundle();
                ArrayList<TabParam> params = new ArrayList<TabParam>();
                params.add(new TabParam("Push Message", targetUrl));
                bundleToUse.putParcelableArrayList("tabParam", params);
                // Opens a single "Push Message" tab through the "browser" page type, which
                // PageConverter maps to BrowserFragment.
                Navigation.getInstance().toggle("browser", bundleToUse);
            }
        }
    }
}
