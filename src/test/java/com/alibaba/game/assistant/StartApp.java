/*
 * Boots the app in Robolectric and prints what each screen shows, as a manual run rather than a
 * check: it asserts nothing. The game SDK plugin's archive is first given a signature built from
 * Xcrypt.PLUGIN_CERTIFICATE. Then the launcher activity is resolved and built, the clock is
 * advanced through the splash, and the activity the splash started is built in turn. Between
 * steps, print lists the activity, its current fragment, its visible texts, images and web pages,
 * and any dialogs still showing.
 */
package com.alibaba.game.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.uikit.framework.AGBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in its host: Robolectric boots MainApp as the manifest declares, the launcher
 * starts LaunchActivity, the splash hands over to MainActivity, and what is shown is printed.
 * Run: mvn -q -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The device's package parser would read the game SDK plugin's signature from its file.
        android.content.pm.PackageInfo plugin = new android.content.pm.PackageInfo();
        plugin.signatures = new android.content.pm.Signature[] {
                new android.content.pm.Signature(cn.uc.gamesdk.preloader.natives.Xcrypt.PLUGIN_CERTIFICATE)};
        // Registers that PackageInfo with the shadow package manager for the loader apk's path
        // beside the app's files directory, so getPackageArchiveInfo for that path returns it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(
                RuntimeEnvironment.getApplication().getFilesDir().getParent()
                        + "/ucgamesdk/modules/stable/cn.uc.gamesdk.loader.apk", plugin);

        // The intent is limited to this package so resolving it finds the app's own launcher
        // activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launch = Robolectric.buildActivity(activityFor(launcher), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(launch);

        // the splash image comes after 1 s, the main screen after another 1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        print(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // If the splash has started nothing by now, the run prints that and stops without failing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("launch finishing: " + launch.isFinishing() + ", started: " + next);
        if (next == null) {
            return;
        }
        Activity main = Robolectric.buildActivity(activityFor(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(main);

        // the game SDK's init runs against the game server (cn.dallevan.serverUrl) meanwhile
        for (int i = 0; i < 50; i++) {
            // Each round advances the looper 100 ms and also sleeps 100 ms of real time, about 5 s
            // of each, so background work and the callbacks it posts to the main thread both get
            // to run; an interrupt ends the wait early.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        System.out.println("after the game SDK's init: init " + cn.dallevan.FTGameSdk.isInitSuccess()
                + ", logged in " + com.alibaba.game.assistant.ucgamesdk.UCSdkManager.getInstance().isLoggedIn());
        print(main);
    }

    private static Class<? extends Activity> activityFor(Intent intent) {
        // A null resolveActivity result throws a NullPointerException on the next line, a missing
        // class becomes IllegalStateException, and a class that is not an Activity fails in
        // asSubclass.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("activity: " + activity.getClass().getName());
        if (activity instanceof AGBaseActivity) {
            Fragment fragment = ((AGBaseActivity) activity).getCurrentFragment();
            System.out.println("  fragment: " + (fragment != null ? fragment.getClass().getName() : null));
        }
        printTexts(activity.getWindow().getDecorView(), "  ");
        // getShownDialogs keeps every dialog ever shown, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog:");
                printTexts(dialog.getWindow().getDecorView(), "    ");
            }
        }
    }

    private static void printTexts(View view, String indent) {
        // Walks the view tree depth first with one indent for all depths; children are always
        // visited, and isShown, which also checks ancestors, decides what gets printed.
        if (view instanceof WebView) {
            // the page shows once it has loaded; until then the loading view covers it
            System.out.println(indent + "web page: " + ((WebView) view).getUrl() + (view.isShown() ? "" : " (loading)"));
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof Button ? "button" : "text";
            System.out.println(indent + kind + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null
                && view.getId() != View.NO_ID) {
            // Only images with an id are printed, since the id's resource entry name is the label.
            System.out.println(indent + "image: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
