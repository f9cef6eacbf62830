/*
 * Walks the update dialogs that init opens when the server reports a newer game. The version check
 * points at a local download server that serves a 512 KiB package or holds it back on demand. The
 * tests then click buttons and press back on whatever dialog is latest. Dialogs are found by a
 * view id they hold, by polling the main looper, and downloads land in a fixed file under
 * PathConfig's update folder. FileProvider's static root cache is swapped for each test so install
 * intents resolve over that same folder, then restored.
 */
package cn.dallevan.ftimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.game.assistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.path.PathConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import standin.DownloadServer;

/**
 * Init with res.game.check answering that a newer game is on the stand-in download server: the
 * update dialogs, the download with pause and resume, install, retry, enter game and the
 * cancel dialog on back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateFlowTest {

    private final SdkFlowSupport sdk = new SdkFlowSupport();
    /**
     * 512 * 1024 = 524288 bytes, filled in setUp, so a finished download can be checked by length
     * alone.
     */
    private final byte[] apk = new byte[512 * 1024];
    private DownloadServer downloads;
    /**
     * FileProvider's cached roots from before this test, put back in tearDown.
     */
    private Object providerRoots;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(apk, (byte) 7);
        downloads = new DownloadServer(apk);
        sdk.setUp();
        // One process runs every test: PathConfig keeps the files folder of the first test that
        // read it, and FileProvider the roots it found first. The provider's roots are taken anew
        // over PathConfig's folder, as in one app process, and put back after the test.
        providerRoots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
        // The files folder sits two levels above the update download folder.
        final File filesDir = new File(PathConfig.UPDATE_DOWNLOAD_DIR).getParentFile().getParentFile();
        // The wrapper changes only getFilesDir, so the roots cached by this call point into
        // PathConfig's folder; the returned URI itself is not used.
        FileProvider.getUriForFile(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return filesDir;
            }
        }, "com.alibaba.game.assistant.fileprovider", updateFile());
    }

    @After
    public void tearDown() {
        // Restoring the old cache keeps later test classes in this process on the roots they
        // found.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", providerRoots);
        sdk.tearDown();
        downloads.stop();
    }

    /** Runs init until a dialog holding the view appears, and returns it. */
    private Dialog initUntil(int viewId) throws Exception {
        sdk.adapter.init(sdk.activity, new SDKParams());
        return awaitDialog(viewId);
    }

    private Dialog awaitDialog(int viewId) throws Exception {
        // Polls for up to 15 seconds, idling 20 ms at a time, until the latest dialog is showing
        // and holds the view. On timeout the error lists the recorded event codes.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            sdk.idleFor(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog with " + viewId + "; events " + sdk.codes());
    }

    private static File updateFile() {
        // The folders 1001 and 100001 are the game and channel ids that pre-init reads from the
        // manifest, as InitFlowTest checks.
        return new File(PathConfig.UPDATE_DOWNLOAD_DIR, "1001/100001/update.apk");
    }

    private static void click(Dialog dialog, int viewId) {
        // performClick returns true only when a click listener ran, so this also fails on a view
        // with no handler.
        assertTrue(dialog.findViewById(viewId).performClick());
    }

    private static int visibility(Dialog dialog, int viewId) {
        return dialog.findViewById(viewId).getVisibility();
    }

    private static void pressBack(Dialog dialog) {
        // Only a key-down is sent, so the dialogs must act on it without a following key-up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private Intent nextInstall() {
        // Started activities come off a queue. This skips anything but an ACTION_VIEW intent and
        // returns null when none is left, so a second call finds only a later install.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void optionalUpdateDownloadsWithPauseAndResumeAndInstalls() throws Exception {
        // Offers version 99, named 2.0, at /file with the server's default update type, whose
        // dialog keeps a cancel button.
        sdk.server.setLatestVersion(99, "2.0", downloads.url("/file"));

        Dialog found = initUntil(R.id.flysdk_update_dialog_ok_btn);
        assertEquals(View.VISIBLE, visibility(found, R.id.flysdk_update_dialog_cancel_btn));
        assertEquals("2.0", ((TextView) found.findViewById(R.id.flysdk_update_msg)).getText().toString());

        // The download starts with the downloading dialog; it is paused at once, while the server
        // holds the file back (on loopback it could end before the pause).
        downloads.hold();
        click(found, R.id.flysdk_update_dialog_ok_btn);
        // The ok button replaces the found dialog with the downloading one, which is now the
        // latest dialog.
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertNotSame(found, downloading);
        click(downloading, R.id.flysdk_downloading_dialog_ok_btn);
        sdk.idleFor(200);
        assertEquals(View.VISIBLE, visibility(downloading, R.id.flysdk_downloading_dialog_resume_btn));
        assertEquals(View.GONE, visibility(downloading, R.id.flysdk_downloading_dialog_ok_btn));
        assertTrue(downloading.isShowing());

        // The file is freed before resuming, so the resumed download can finish and the downloaded
        // dialog appears.
        downloads.release();
        click(downloading, R.id.flysdk_downloading_dialog_resume_btn);
        Dialog downloaded = awaitDialog(R.id.flysdk_downloaded_dialog_ok_btn);
        assertTrue(!downloading.isShowing());
        File update = updateFile();
        // All 524288 bytes reached the update file.
        assertEquals(apk.length, update.length());
        // The install screen opens by itself, and again from the dialog's button.
        Intent install = nextInstall();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed through the app's FileProvider, readable by the installer
        assertEquals("content://com.alibaba.game.assistant.fileprovider/update/1001/100001/update.apk",
                install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the size through the content resolver shows the URI leads back to the written
        // file.
        assertEquals(apk.length, RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(install.getData(), "r").getStatSize());
        click(downloaded, R.id.flysdk_downloaded_dialog_ok_btn);
        assertNotNull(nextInstall());
        // No event 1 is recorded on this path, even after install.
        assertNull(sdk.recorder.find(1));
    }

    @Test
    public void forcedUpdateHasNoLaterAndBackAsksBeforeLeaving() throws Exception {
        sdk.server.setLatestVersion(99, "2.0", downloads.url("/file"));
        // Update type 0 gives the forced variant: the found dialog has no cancel button.
        sdk.server.setUpdateType(0);

        Dialog found = initUntil(R.id.flysdk_update_dialog_ok_btn);
        assertEquals(View.GONE, visibility(found, R.id.flysdk_update_dialog_cancel_btn));

        pressBack(found);
        Dialog cancel = ShadowDialog.getLatestDialog();
        // Back swaps the update dialog for the cancel dialog, whose cancel button carries the
        // exit-game text.
        assertTrue(cancel.isShowing() && !found.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.flysdk_download_cancel_dialog_exit_game_str),
                ((TextView) cancel.findViewById(R.id.flysdk_download_cancel_dialog_cancel)).getText().toString());
        // Continue brings back a fresh update dialog, and even after idling init has not finished.
        click(cancel, R.id.flysdk_download_cancel_dialog_continue);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing() && !cancel.isShowing());
        assertNotNull(again.findViewById(R.id.flysdk_update_dialog_ok_btn));
        sdk.idleFor(200);
        assertNull(sdk.recorder.find(1));
    }

    @Test
    public void failedDownloadOffersRetryAndEnterGame() throws Exception {
        // The page that answers is not the package, and the https address is the same.
        sdk.server.setLatestVersion(99, "2.0", downloads.url("/hijack"));

        Dialog found = initUntil(R.id.flysdk_update_dialog_ok_btn);
        click(found, R.id.flysdk_update_dialog_ok_btn);
        Dialog error = awaitDialog(R.id.flysdk_download_error_dialog_ok_btn);
        // Retry fails the same way and shows a new error dialog, which offers enter game on its
        // cancel button.
        click(error, R.id.flysdk_download_error_dialog_ok_btn);
        Dialog again = awaitDialog(R.id.flysdk_download_error_dialog_ok_btn);
        assertNotSame(error, again);

        TextView enterGame = (TextView) again.findViewById(R.id.flysdk_download_error_dialog_cancel_btn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.flysdk_download_error_dialog_enter_game_btn_str),
                enterGame.getText().toString());
        enterGame.performClick();
        // Entering the game finishes init with event 1 and closes the error dialog.
        sdk.await(1);
        assertTrue(!again.isShowing());
    }

    @Test
    public void backWhileDownloadingPausesAndCancelGoesOnWithTheGame() throws Exception {
        sdk.server.setLatestVersion(99, "2.0", downloads.url("/file"));

        Dialog found = initUntil(R.id.flysdk_update_dialog_ok_btn);
        // The server holds the file back until the back press paused the download; then it
        // answers, and the paused download still must not end.
        downloads.hold();
        click(found, R.id.flysdk_update_dialog_ok_btn);
        Dialog downloading = ShadowDialog.getLatestDialog();
        pressBack(downloading);
        downloads.release();
        // Back during the download swaps the downloading dialog for the cancel dialog.
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel.isShowing() && !downloading.isShowing());

        click(cancel, R.id.flysdk_download_cancel_dialog_cancel);
        // Cancel lets init finish with event 1; 300 ms later the paused download still has not
        // written the update file.
        sdk.await(1);
        sdk.idleFor(300);
        assertTrue(!updateFile().exists());
    }

    @Test
    public void continueAfterBackWhileDownloadingEndsWithOnlyTheDownloadedDialog() throws Exception {
        sdk.server.setLatestVersion(99, "2.0", downloads.url("/file"));

        Dialog found = initUntil(R.id.flysdk_update_dialog_ok_btn);
        click(found, R.id.flysdk_update_dialog_ok_btn);
        // Back, then continue, reopens the downloading dialog with its progress bar.
        pressBack(ShadowDialog.getLatestDialog());
        click(ShadowDialog.getLatestDialog(), R.id.flysdk_download_cancel_dialog_continue);
        Dialog downloading = ShadowDialog.getLatestDialog();
        assertNotNull(downloading.findViewById(R.id.flysdk_downloading_progress_bar));

        // The download runs to its end: the downloaded dialog shows and the downloading one is
        // gone.
        awaitDialog(R.id.flysdk_downloaded_dialog_ok_btn);
        assertTrue(!downloading.isShowing());
    }
}
