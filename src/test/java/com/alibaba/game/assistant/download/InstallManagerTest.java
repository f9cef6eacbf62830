/*
 * Checks that InstallManager.installPackageAsync starts the system installer for a result on a
 * content uri of the record's file, and that InstallManager.onInstallResult turns each result into
 * a single toast. setUp writes a four-byte file into the activity's external "download" files dir
 * and points the record at it. install() runs the install and polls the main looper until the
 * shadow activity has seen an intent started for a result, then hands that intent back. result()
 * feeds a result for a request code back in and returns the newest toast's text, so each step
 * reads as one call and one assertion.
 */
package com.alibaba.game.assistant.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.game.assistant.MainApp;
import com.alibaba.game.assistant.R;
import com.selberix.framework.FrameworkTestSupport;
import com.selberix.framework.basic.FrameworkFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class InstallManagerTest {

    private Activity activity;
    /**
     * Shadow of the activity, used to read the intents it was asked to start for a result.
     */
    private ShadowActivity shadow;
    private SimpleDownloadRecord record;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
        // The installer intent is read from this activity's shadow, so this activity must be the
        // framework's current activity before any install starts.
        FrameworkFacade.getInstance().getEnvironment().setCurrentActivity(activity);
        record = new SimpleDownloadRecord(9, "Game", "http://127.0.0.1/game.apk", 4, "", "");
        // The name and folder give the content uri path "/download/game.apk" that the test
        // expects, with the provider's authority in front.
        File apk = new File(activity.getExternalFilesDir("download"), "game.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        // Set after the bytes are written and the stream closed, so the install always finds a
        // complete file.
        record.filePath = apk.getPath();
    }

    /**
     * The install runs asynchronously, so the started intent only shows up after the looper has
     * run; waitFor keeps idling and polling. The one-slot array lets the anonymous Callable hand
     * out the intent it found, since it can only capture final locals.
     */
    private ShadowActivity.IntentForResult install() throws Exception {
        InstallManager.installPackageAsync(record);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        FrameworkTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadow.getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Idling the main looper lets a toast posted by onInstallResult appear before it is read. The
     * result is null when no toast has been shown since the last reset.
     */
    private String result(int requestCode, int resultCode, Intent data) {
        InstallManager.onInstallResult(requestCode, resultCode, data);
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * One test: the file provider keeps the paths of the first test's files dir.
     */
    @Test
    public void installerStartsForAResultAndItsResultIsToastedOnce() throws Exception {
        ShadowActivity.IntentForResult started = install();
        Intent intent = started.intent;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://" + PackageInstallerHelper.AUTHORITY + "/download/game.apk", intent.getDataString());
        // Without the read grant the installer could not open the content uri.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // EXTRA_RETURN_RESULT asks the installer to report back, which is what routes its outcome
        // to onInstallResult.
        assertTrue(intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        assertEquals(activity.getString(R.string.text_install_success), result(started.requestCode, Activity.RESULT_OK, null));

        // Every install gets its own request code, and each code is answered separately.
        int failed = install().requestCode;
        // A result code of 1 carrying install result -4 is expected to give the storage message
        // followed by the formatted error code, for example the message plus the text of
        // install_error_code for -4.
        Intent data = new Intent().putExtra(Intent.EXTRA_INSTALL_RESULT, -4);
        assertEquals(activity.getString(R.string.text_install_fail_insufficient_storage)
                + activity.getString(R.string.install_error_code, -4), result(failed, 1, data));
        // the code is used up: a repeated result is ignored
        ShadowToast.reset();
        // Null means no toast at all was shown after the reset, not just an empty one.
        assertNull(result(failed, 1, data));

        int cancelled = install().requestCode;
        // A cancelled install still toasts, but the text is empty rather than null.
        assertEquals("", result(cancelled, Activity.RESULT_CANCELED, null));
    }
}
