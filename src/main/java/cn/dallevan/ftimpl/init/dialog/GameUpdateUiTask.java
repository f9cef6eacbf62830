/*
 * Drives the in-game update prompt. It reads update parameters from a provider and starts the
 * package download at once. It then guides the user through a chain of modal dialogs: update
 * found, downloading with progress and pause/resume, downloaded with install, and download error.
 * Control enters through executeWith, which chooses between the found and downloaded dialogs;
 * button handlers and the download task's state listener then replace one dialog with the next.
 * The dialogs, progress widgets, updateParams and downloadTaskId are shared fields that each new
 * dialog overwrites, and a back press on any stage dialog pauses the download and opens a confirm
 * dialog whose choices are logged with a stage code.
 */
package cn.dallevan.ftimpl.init.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.download.DownloadController;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.AppUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.downloadlib.UCDownloadManager;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.downloadlib.parameter.TaskParam;
import cn.dallevan.ftimpl.game.GameExit;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.checkupdate.UpdateParams;
import cn.dallevan.log.cache.AcLogFacade;

import java.io.File;

public class GameUpdateUiTask extends ActivityTask {

    private static final String TAG = "GameUpdateUITask";

    /**
     * Stage codes are sent under STAGE_KEY with the quit-dialog statistics, so the log shows which
     * dialog the back press came from: found, downloading, downloaded or error.
     */
    private static final String STAGE_KEY = "stage";
    private static final String STAGE_FOUND = "1";
    private static final String STAGE_DOWNLOADING = "2";
    private static final String STAGE_DOWNLOADED = "3";
    private static final String STAGE_ERROR = "4";


    /**
     * Source of UpdateParams; it is read once for each executeWith call.
     */
    private GameUpdateParamsProvider paramsProvider = null;

    /**
     * onFailed(null) ends the task when there is nothing to update, when the user declines, or
     * when the found dialog can't be built. onSuccess(null) is called only from the error dialog's
     * enter-game button.
     */
    Task.Callback<Void> resultCallback = null;


    /**
     * Stores only the provider; resultCallback stays null until executeWith assigns the callback
     * it receives.
     */
    public GameUpdateUiTask(Activity activity, GameUpdateParamsProvider provider, Task.Callback<Void> callback) {
        super(activity, callback);

        paramsProvider = provider;
    }

    private void logDownload(String msg){
        LogHelper.d("download", msg);
    }

    /**
     * Entry point. It loads the parameters, clears a stale package on first launch and starts the
     * download right away. It then shows the downloaded dialog if the package is already complete,
     * or the update-found dialog otherwise.
     */
    @Override
    protected void executeWith(Task.Callback callback) {

        resultCallback = callback;

        // updateParams must be set before any dialog is built, because isForceUpdate and every
        // dialog builder read it.
        updateParams = paramsProvider.getUpdateParams();
        if(updateParams == null){
            resultCallback.onFailed(null);
            return;
        }

        // The same taskStateListener instance receives every download event, including those of
        // the restart issued in onComplete.
        TaskParam param = updateParams.buildTaskParam(taskStateListener);
        final File pkgFile = new File(updateParams.getDownloadFile().toString());

        LogHelper.d(TAG, "mUpdateParams:" + updateParams.toString());

        // On a fresh or overwriting install, a package left from before would otherwise be
        // measured against the new expected size below; deleting it forces a new download.
        if(AppUtil.isFirstStartNewInstall() || AppUtil.isFirstStartAfterOverWrite()){ // 如果是首次启动
            LogHelper.d(TAG, "首次启动或覆盖安装");
            if(pkgFile.exists()&&pkgFile.isFile()){
                LogHelper.d(TAG, "删除已安装游戏更新包");
                FileUtil.deleteIfExist(pkgFile.getAbsolutePath());
            }
        }
        AppUtil.saveUpLastTime();

        // A need-update flag and a non-empty URL are both required; otherwise the task fails
        // through the callback without showing anything.
        if(updateParams.isNeedUpdate() && !StringUtil.isEmpty(updateParams.getUrl())){
            // A full update is logged as success and any other update as fail under the same stat
            // key; the same flag also decides isForceUpdate.
            if(updateParams.isFullUpdate()){
                LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_UPDATE_TYPE);
            }else{
                LogHelper.statFail(BizStat.DOWNLOAD_PAGE_UPDATE_TYPE);
            }
            // The download starts before the user has chosen anything; dialog buttons later only
            // pause or resume this task through downloadTaskId.
            downloadTaskId = DownloadController.getInstance().startDownload(param, updateParams.getHttpsUrl());
            LogHelper.d(TAG, "apkFile.length():" + pkgFile.length());
            // Completion is judged by exact byte length. A 10,000,000-byte file with getFileSize()
            // of 10,000,000 goes straight to the install dialog, while 9,999,999 bytes counts as
            // partial and shows the found dialog.
            if(pkgFile.exists() && pkgFile.isFile() && pkgFile.length() == updateParams.getFileSize()){ //下载完成, 弹出安装对话框
                LogHelper.d(TAG, "提示安装界面");
                LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);
                Dialog downloadedDialog = createDownloadedDialog(updateParams.getDownloadFile());
                if(downloadedDialog == null){
                    LogHelper.statFail(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);
                }else{
                    downloadedDialog.show();
                    LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_SHOW);

                }
            }else{//未下载完成，显示更新对话框
                LogHelper.statFail(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);
                // A non-empty partial file is only logged as a resumed download; whether the bytes
                // are actually reused is left to the download layer.
                if(pkgFile.exists() && pkgFile.isFile() && pkgFile.length()>0){
                    LogHelper.d(TAG, "断点续传");
                    LogHelper.statSucc(BizStat.DOWNLOADING_IS_CONTINUE_DOWNLOAD);
                }else{
                    LogHelper.d(TAG, "初次下载");
                    LogHelper.statFail(BizStat.DOWNLOADING_IS_CONTINUE_DOWNLOAD);
                }
                showUpdateFoundDialog();
            }
        }else{//不需要更新
            resultCallback.onFailed(null);
            return;
        }
    }

    /**
     * Called when the UI is ready, and also directly by the found dialog's buttons to close it.
     * Any exception from dismiss is logged and swallowed.
     */
    @Override
    protected void onUiReady() {
        try{
            if(updateFoundDialog!=null){
                updateFoundDialog.dismiss();
            }
        }catch (Exception e){
            LogHelper.e(TAG, "清除UI失败"+e.getMessage());
        }

    }


    /**
     * The current update-found dialog; it is replaced each time showUpdateFoundDialog runs.
     */
    private Dialog updateFoundDialog = null;
    UpdateParams updateParams;

    /**
     * An exception after the Dialog is created is printed, and the dialog is returned as built so
     * far. null is returned only if resource lookup or Dialog creation itself throws.
     */
    private Dialog createUpdateFoundDialog(boolean isForceUpdate){

        final Activity activity = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog dialog  = null;
        try{
            int updateFoundLayoutResId   = RHelper.getLayout("flysdk_update_found");
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            // Touching outside and pressing back do not close it. It is left only through its
            // buttons or, for forced updates, through the key listener.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout layout = (FrameLayout)inflater.inflate(updateFoundLayoutResId, null);
            dialog.setContentView(layout);

            Button okButton = (Button)layout.findViewById(RHelper.getId("flysdk_update_dialog_ok_btn"));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_RIGHTNOW_CLICK);
                    // urlOpenType chooses how to fetch. Empty or "0" use the in-app download; "1"
                    // opens the URL in a browser chooser; any other value falls through to the
                    // in-app download.
                    if(StringUtil.isEmpty(updateParams.getUrlOpenType())){
                        logDownload("未下发强更方式,普通强更");
                    }else{
                        if("0".equals(updateParams.getUrlOpenType())){
                            logDownload("直接下载");
                        }else if("1".equals(updateParams.getUrlOpenType())){
                            LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_OTHER_WEB_CLICK);
                            logDownload("拉起外部浏览器");
                            // The browser path returns early, so the found dialog stays open and
                            // no downloading dialog is created.
                            Intent downloadIntent = new Intent();
                            downloadIntent.setAction(Intent.ACTION_VIEW);
                            Uri downloadUri = Uri.parse(updateParams.getUrl());
                            downloadIntent.setData(downloadUri);
                            activity.startActivity(Intent.createChooser(downloadIntent,"请选择浏览器"));
                            return;
                        }else{
                            logDownload("未知情况");
                        }
                    }

                    onUiReady();     //销毁对话框

                    //新的对话框
                    downloadingDialog = createDownloadingDialog();
                    // The downloading dialog goes into the shared field so that download callbacks
                    // and later handlers can reach it. checkPausedDownload then asks the
                    // controller to resume the task started in executeWith.
                    if(downloadingDialog!=null){
                        LogHelper.statSucc(BizStat.DOWNLOADING_SHOW_PROGRESS);
                        downloadingDialog .show();
                        checkPausedDownload();
                    }

                }
            });

            TextView msgText = (TextView)layout.findViewById(RHelper.getId("flysdk_update_msg"));
            msgText.setText(updateParams.getDesc());

            Button cancelBtn = (Button)layout.findViewById(RHelper.getId("flysdk_update_dialog_cancel_btn"));
            // Forced updates hide the later button entirely. Optional updates let the user end the
            // task through onFailed and close the dialog.
            if(isForceUpdate){
                cancelBtn.setVisibility(View.GONE);
            }else{
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_LATER_CLICK);
                        resultCallback.onFailed(null);
                        onUiReady();
                    }
                });
            }


            // Only forced updates get a back-key handler here. Its continue choice rebuilds this
            // dialog through showUpdateFoundDialog, and its exit choice calls GameExit.exit.
            if(isForceUpdate()){
                ExitKeyListener exitKeyListener = new ExitKeyListener(STAGE_FOUND, createContinueClickListener(STAGE_FOUND), createExitClickListener(STAGE_FOUND));
                exitKeyListener.setButtonTexts(RHelper.getString("flysdk_download_cancel_dialog_msg_exit_confirm")
                ,RHelper.getString("flysdk_download_cancel_dialog_back_str")
                ,RHelper.getString("flysdk_download_cancel_dialog_exit_game_str"));
                dialog.setOnKeyListener(exitKeyListener);

            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return dialog;
    }


    /**
     * Continue choice for the found stage: it logs the stage and shows a new found dialog, because
     * the key listener already dismissed the old one.
     */
    private View.OnClickListener createContinueClickListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).begin().put(STAGE_KEY, stage).commit();
                showUpdateFoundDialog();
            }
        };
    }

    /**
     * Stores the dialog in updateFoundDialog so that onUiReady can dismiss it; a null dialog fails
     * the task.
     */
    void showUpdateFoundDialog() {
        updateFoundDialog = createUpdateFoundDialog(isForceUpdate());
        if(updateFoundDialog==null){
            LogHelper.statFail(BizStat.DOWNLOAD_PAGE_UPDATE_SHOW);
            resultCallback.onFailed(null);
        }else{
            LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_UPDATE_SHOW);
            updateFoundDialog.show();
        }
    }


    /**
     * Views of the latest downloading dialog. The download listener writes progress into
     * progressBar and progressText and toggles pauseButton and resumeButton, so all four always
     * refer to the most recent createDownloadingDialog result.
     */
    Dialog downloadingDialog = null;
    ProgressBar progressBar = null;
    TextView progressText;
    Button pauseButton;
    /**
     * Continue choice for the downloading stage: it rebuilds the downloading dialog and requests a
     * resume of the paused task, even if the dialog could not be built.
     */
    private View.OnClickListener createDownloadingClickListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).begin().put(STAGE_KEY, stage).commit();
                downloadingDialog = createDownloadingDialog();
                if(downloadingDialog!=null){
                    LogHelper.statSucc(BizStat.DOWNLOADING_SHOW_PROGRESS);
                    downloadingDialog.show();
                }else{
                    LogHelper.statFail(BizStat.DOWNLOADING_SHOW_PROGRESS);

                }
                checkPausedDownload();
            }
        };
    }

    /**
     * Exit choice used by forced updates at every stage; it leaves the game through GameExit.exit
     * and does not report to the callback.
     */
    private View.OnClickListener createExitClickListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONFIRM_CLICK).begin().put(STAGE_KEY, stage).commit();
                GameExit.exit();
            }
        };
    }

    /**
     * Cancel choice for optional updates: it reports onFailed(null) and leaves the download
     * paused, as the key listener paused it before asking.
     */
    private View.OnClickListener createCancelClickListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONFIRM_CLICK).begin().put(STAGE_KEY, stage).commit();
                resultCallback.onFailed(null);
            }
        };
    }

    /**
     * Builds the progress dialog with pause and resume buttons and stores those views in the
     * shared fields. Unlike the other builders, any exception here yields null.
     */
    Dialog createDownloadingDialog(){
        final Activity activity = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog dialog  = null;
        try{
            int layoutId   = RHelper.getLayout("flysdk_update_downloading");
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout layout = (FrameLayout)inflater.inflate(layoutId, null);
            dialog.setContentView(layout);

            pauseButton = (Button)layout.findViewById(RHelper.getId("flysdk_downloading_dialog_ok_btn"));
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.statSucc(BizStat.DOWNLOADING_PAUSE_CLICK);
                    // The click only asks the controller to pause; the listener's onPause then
                    // swaps the buttons.
                    DownloadController.getInstance().pauseTask(downloadTaskId);
                }
            });

            resumeButton = (Button)layout.findViewById(RHelper.getId("flysdk_downloading_dialog_resume_btn"));
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LogHelper.statSucc(BizStat.DOWNLOADING_CONTINUE_CLICK);
                    // A resume is only a request: if the controller reports it could not resume,
                    // checkPausedDownload keeps the resume button visible.
                    checkPausedDownload();
                }
            });

            progressText = (TextView)layout.findViewById(RHelper.getId("flysdk_downloading_msg"));

            progressBar = (ProgressBar)layout.findViewById(RHelper.getId("flysdk_downloading_progress_bar"));
            // Starts at zero; real percentages arrive through the listener's length and progress
            // callbacks.
            progressBar.setProgress(0);




            // A back press pauses the download and offers two choices: continue, which rebuilds
            // this dialog and resumes, and a second choice that exits the game for forced updates
            // or cancels through the callback otherwise.
            ExitKeyListener downloadingKeyListener = new ExitKeyListener(STAGE_DOWNLOADING, createDownloadingClickListener(STAGE_DOWNLOADING), isForceUpdate() ? createExitClickListener(STAGE_DOWNLOADING) : createCancelClickListener(STAGE_DOWNLOADING) );

            downloadingKeyListener.setButtonTexts(RHelper.getString("flysdk_download_cancel_dialog_msg_downloading"),
                    RHelper.getString("flysdk_download_cancel_dialog_ok_btn_str"),
                            RHelper.getString("flysdk_download_cancel_dialog_cancel_btn_str"));
            dialog.setOnKeyListener(downloadingKeyListener);

        }catch (Exception e){
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }


    /**
     * Continue choice for the downloaded stage: it rebuilds the install dialog for the same file.
     * The new dialog is kept only in a local, not in downloadedDialog.
     */
    private View.OnClickListener createDownloadedClickListener(final FilePath downloadedFile, final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).begin().put(STAGE_KEY, stage).commit();
                Dialog downloadedDialog = createDownloadedDialog(downloadedFile);
                if(downloadedDialog!=null){
                    downloadedDialog.show();
                }
            }
        };
    }

    /**
     * Holds the install dialog shown from onComplete; the ones built in executeWith and in the
     * continue choice are kept only in locals.
     */
    Dialog downloadedDialog = null;
    /**
     * Builds the install prompt for downloadedFile. Its only button starts the system installer
     * and the dialog stays open afterwards, so the user can press it again.
     */
    private Dialog createDownloadedDialog(final FilePath downloadedFile) {
        final Activity activity = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog dialog = null;
        try{
            int layoutId   = RHelper.getLayout("flysdk_update_downloaded");
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout layout = (FrameLayout)inflater.inflate(layoutId, null);
            dialog.setContentView(layout);

            Button okButton = (Button)layout.findViewById(RHelper.getId("flysdk_downloaded_dialog_ok_btn"));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_INSTALL_CLICK);
                    installApk(downloadedFile.toString());
                }
            });


            // The third button text follows isForceUpdate the same way the listener does: exit
            // game for forced updates, cancel otherwise.
            ExitKeyListener downloadedKeyListener = new ExitKeyListener(STAGE_DOWNLOADED, createDownloadedClickListener(downloadedFile,STAGE_DOWNLOADED), isForceUpdate() ? createExitClickListener(STAGE_DOWNLOADED) : createCancelClickListener(STAGE_DOWNLOADED) );
            downloadedKeyListener.setButtonTexts(RHelper.getString("flysdk_download_cancel_dialog_msg_downloaded_str")
                    ,RHelper.getString("flysdk_download_cancel_dialog_back_str")
                    ,isForceUpdate()? RHelper.getString("flysdk_download_cancel_dialog_exit_game_str"):RHelper.getString("flysdk_download_cancel_dialog_cancel_btn_str"));

            dialog.setOnKeyListener(downloadedKeyListener);



        }catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Error dialog; its own button handlers dismiss it through this field, so the field must point
     * at the dialog those handlers belong to.
     */
    Dialog errorDialog = null;

    /**
     * Builds the failure dialog. Retry rebuilds the downloading dialog and resumes the task; the
     * second button enters the game for optional updates or exits for forced ones.
     */
    Dialog createErrorDialog() {
        final Activity activity = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        Dialog dialog = null;
        try{
            int layoutId   = RHelper.getLayout("flysdk_download_error");
            dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout layout = (FrameLayout)inflater.inflate(layoutId, null);
            dialog.setContentView(layout);

            Button okBtn = (Button)layout.findViewById(RHelper.getId("flysdk_download_error_dialog_ok_btn"));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_RETRY_CLICK);
                    errorDialog.dismiss();

                    // A fresh downloading dialog is created because onError already dismissed the
                    // previous one.
                    downloadingDialog = createDownloadingDialog();
                    if(downloadingDialog!=null){
                        downloadingDialog.show();
                        checkPausedDownload();
                    }
                }
            });

            Button cancelBtn = (Button)layout.findViewById(RHelper.getId("flysdk_download_error_dialog_cancel_btn"));
            // The second button's label is replaced only for optional updates; forced updates keep
            // the layout's own text.
            if(!isForceUpdate()){
                cancelBtn.setText(activity.getString(RHelper.getString("flysdk_download_error_dialog_enter_game_btn_str")));
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_ENTER_GAME_CLICK);
                        // The only path that reports success: the user chose to go into the game
                        // without the update.
                        resultCallback.onSuccess(null);
                        errorDialog.dismiss();
                    }
                });
            }else{
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      try{
                          LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_EXIT_GAME_CLICK);
                      }catch (Exception ex){
                          ex.printStackTrace();
                      }finally {
                          // finally makes sure the game exits even if the stat call throws.
                          GameExit.exit();
                      }

                    }
                });


            }

            // The continue choice here recreates the error dialog instead of retrying, so a back
            // press returns the user to the same failure screen.
            ExitKeyListener errorKeyListener = new ExitKeyListener(STAGE_ERROR, createErrorClickListener(STAGE_ERROR), isForceUpdate() ? createExitClickListener(STAGE_ERROR) : createCancelClickListener(STAGE_ERROR) );
            errorKeyListener.setButtonTexts(RHelper.getString("flysdk_download_cancel_dialog_msg_exit_confirm")
                    ,RHelper.getString("flysdk_download_cancel_dialog_back_str")
                    ,isForceUpdate()?RHelper.getString("flysdk_download_cancel_dialog_exit_game_str"): RHelper.getString("flysdk_download_cancel_dialog_cancel_btn_str"));
            dialog.setOnKeyListener(errorKeyListener);

        }catch (Exception e){
            e.printStackTrace();
        }
        return dialog;

    }

    /**
     * Forced means a full update, so this requires updateParams to have been assigned by
     * executeWith.
     */
    private boolean isForceUpdate(){
        return updateParams.isFullUpdate();
    }

    /**
     * Continue choice for the error stage: it logs the stage and shows a new error dialog stored
     * in errorDialog, which keeps that dialog's button handlers pointed at it.
     */
    private View.OnClickListener createErrorClickListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).begin().put(STAGE_KEY, stage).commit();
                errorDialog = createErrorDialog();
                if(errorDialog != null){
                    LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);
                    errorDialog.show();
                }
            }
        };
    }


   /**
    * Back-key handler shared by all stage dialogs. It holds the two choices and three string
    * resource ids for the confirm dialog it builds on each back press.
    */
   private class ExitKeyListener implements DialogInterface.OnKeyListener{
        private View.OnClickListener continueListener;
        private View.OnClickListener exitListener;
        private String stageName;
        private int messageRes; // 退出提示
        private int positiveRes; // 继续
        private int negativeRes; // 取消或退出游戏
        public ExitKeyListener(String stageName, View.OnClickListener continueListener , View.OnClickListener exitListener){
            this.stageName = stageName;
            this.continueListener = continueListener;
            this.exitListener = exitListener;

        }

        /**
         * Takes resource ids from RHelper.getString. Call it before the first back press, since
         * the fields otherwise stay 0.
         */
        public void setButtonTexts(int messageRes,int positiveRes,int negativeRes){
            this.messageRes = messageRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
        }

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Only the key-down of back is handled; key-up and all other keys return false and
            // keep their default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // The download is paused before asking, whatever the user then picks. Only the
                // downloading-stage continue and the paths that lead to retry or the found
                // dialog's button resume it, through checkPausedDownload.
                DownloadController.getInstance().pauseTask(downloadTaskId);
                Dialog dialog = new DownloadCancelDialog(getActivity())
                        .setContinueListener(continueListener)
                        .setCancelListener(exitListener)
                        .setMessageRes(messageRes)
                        .setContinueText(positiveRes)
                        .setCancelText(negativeRes)
                        .getDialog();
                // The stage dialog is dismissed only when the confirm dialog exists. Continue
                // choices build a new stage dialog instead of reshowing this one.
                if(dialog!=null){
                    dialogInterface.dismiss();

                    LogHelper.stat(BizStat.DOWNLOAD_QUIT_SHOW).begin().put(STAGE_KEY, stageName).commit();

                    dialog.show();
                }
                // Returns true even when no confirm dialog could be built, so the back press is
                // consumed and the stage dialog stays open.
                return true;
            }else{
               return false;
            }
        }
    }


    /**
     * Receives the download events. UI changes are posted through UIHandler and read the shared
     * view fields when they run, so they reach whichever dialog is current.
     */
    ITaskStateEvent taskStateListener = new ITaskStateEvent() {


        @Override
        public void onRetry(int times, int seconds) {
            LogHelper.d(TAG,"【onRetry】"+"\ntimes:" + times + "\nseconds:" + seconds);

        }



        @Override
        public void onReceiveFileLength(long downloadedBytes, long fileLength) {

            // A zero length is skipped, which avoids division by zero.
            if(fileLength == 0){
                return;
            }

            LogHelper.d(TAG,"【onReceiveFileLength】"+"\ndownloadedBytes:" + downloadedBytes + "\nfileLength:" + fileLength);
            // Computed in long before the int cast. For 2,500,000 of 10,000,000 bytes, 250,000,000
            // / 10,000,000 gives 25; multiplying by 100 first keeps small fractions from
            // truncating to 0.
            final int percent = (int)(100 * downloadedBytes / fileLength);

            // The null checks cover events that arrive before any downloading dialog has been
            // built.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(percent);
                    }
                    if (progressText != null) {
                        try {
                            String str = AppContextHelper.resources().getString(RHelper.getString("flysdk_downloading_dialog_msg_str"));
                            progressText.setText(str + "(" + percent + "%)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        }

        // Applies the same percentage and text update as onReceiveFileLength; speed is ignored.
        @Override
        public void onProgressUpdate(final long downloadedBytes, final long fileLength, long speed) {

            if(fileLength == 0){
                return;
            }
            final int percent = (int)(100 * downloadedBytes / fileLength);
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(percent);
                    }
                    if (progressText != null) {
                        try {
                            String str = AppContextHelper.resources().getString(RHelper.getString("flysdk_downloading_dialog_msg_str"));
                            progressText.setText(str + "(" + percent + "%)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        @Override
        public void onPrepare() {
            LogHelper.d(TAG,"【onPrepare】");

            // When the task prepares to run, pause is shown and resume is hidden, using the
            // buttons of the latest downloading dialog.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    resumeButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            });
        }

        // Delegates to showResumeButton, which swaps the buttons through UIHandler.
        @Override
        public void onPause() {
            LogHelper.d(TAG,"【doPause】");
            showResumeButton();
        }

        // Reads the task's error code from the download manager and stops the task. It then either
        // restarts the task or shows the error dialog.
        @Override
        public void onError(long retryTimes, Throwable error, int httpCode) {

            LogHelper.d(TAG,"【onError】"+"\nhttpCode:" + httpCode+ "\nerrmessage:" +  error.getMessage() );

            TaskInfo taskInfo = new TaskInfo(  );
            UCDownloadManager.getInstance().getTaskInfo( downloadTaskId, taskInfo);
            DownloadController.getInstance().stopTask(downloadTaskId);
            
            LogHelper.d(TAG,"ERRORCODE:" + taskInfo.mErrorCode );

            // Error code 309 is handled without the user: the task is deleted and resumed under
            // the same id. Every other code replaces the downloading dialog with the error dialog.
            if(taskInfo.mErrorCode == 309){
                DownloadController.getInstance().deleteTask(downloadTaskId);
                DownloadController.getInstance().resumeTask(downloadTaskId);
            }else{

                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(downloadingDialog !=null){
                            downloadingDialog.dismiss();
                        }

                        errorDialog = createErrorDialog();
                        errorDialog.show();

                        LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);
                    }
                });

            }



        }

        @Override
        public void onComplete(long downloadedBytes, long fileLength, long costMillis) {

            LogHelper.d(TAG,"【onComplete】");
            LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_COMPLETE);

            // On completion the task is stopped and finished, then the expected file is checked on
            // disk.
            final FilePath file = updateParams.getDownloadFile();

            DownloadController.getInstance().stopTask(downloadTaskId);
            DownloadController.getInstance().finishTask(downloadTaskId);
            // If the file exists, the downloading dialog gives way to the install dialog and the
            // installer is launched at once. The dialog stays behind so the user can try again.
            if(new File(file.toString()).exists()){
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadingDialog.dismiss();
                        downloadedDialog = createDownloadedDialog(file);
                        if(downloadedDialog!=null){
                            LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_SHOW);
                            downloadedDialog.show();
                        }else{
                            LogHelper.statFail(BizStat.DOWNLOAD_SUCCESS_SHOW);
                        }

                        //自动拉起安装界面
                        installApk(file.toString());
                        // Pending statistics are flushed after the outcome is on screen.
                        AcLogFacade.flushAsync();
                    }
                });
            }else{
                // A missing file starts a new download with fresh task parameters and shows the
                // error dialog. The task id returned by startDownload here is not stored in
                // downloadTaskId.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadController.getInstance().startDownload(updateParams.buildTaskParam(taskStateListener), updateParams.getHttpsUrl());
                        downloadingDialog .dismiss();

                        errorDialog = createErrorDialog();
                        if(errorDialog != null){
                            LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);
                            errorDialog.show();
                        }else{
                            LogHelper.statFail(BizStat.DOWNLOAD_FAIL_SHOW);
                        }
                        AcLogFacade.flushAsync();

                    }
                });
            }

        }
    };


    /**
     * Launches the system package installer for apkPath through a content URI. The authority is
     * the app package name plus ".fileprovider", which must match a FileProvider declared for the
     * app, and the file must lie inside one of its configured paths or getUriForFile throws.
     */
    void installApk(String apkPath) {
        Context context = AppContextHelper.appContext();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK is required because an application context starts the activity; the read grant
        // lets the installer open the content URI.
        i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION );
        context.startActivity( i );
    }

    /**
     * Id of the download started in executeWith; pause, resume, stop, delete and finish all
     * address the task by this value.
     */
    long downloadTaskId;
    Button resumeButton;
    void showResumeButton() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * resumeTask returning false is taken to mean the task stays paused, so the resume button is
     * shown. On true the button state is left to onPrepare.
     */
    void checkPausedDownload() {
        boolean isPause = !DownloadController.getInstance().resumeTask(downloadTaskId);
        if (isPause) {
            showResumeButton();
        }
    }
}
