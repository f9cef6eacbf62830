/*
 * A UI task that shows a non-cancelable, indeterminate progress dialog and reports success right
 * away, so later steps can run while it is visible. The dialog appears only when showProgress is
 * true. That is always so with the one-argument constructor, but with SDKParams only when
 * showSplash is set. Set the title and message before execution. onUiReady dismisses the dialog if
 * one was created.
 */
package cn.dallevan.ftimpl.init.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiTask;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.RHelper;

public class ProgressDialogTask extends UiTask {
    private String title;
    private String message;
    private ProgressDialog dialog = null;
    private Activity activity = null;
    private boolean showProgress;

    public ProgressDialogTask(Activity activity) {
        // Starts with a no-op callback, so the callback is not null at construction.
        super(new Task.NoOpCallback<>());
        Check.d(activity != null);
        this.showProgress = true;
        this.activity = activity;
    }

    public ProgressDialogTask(Activity activity, SDKParams params) {
        super(new Task.NoOpCallback<>());
        Check.d(activity != null);
        this.showProgress = params.get("showSplash", false);
        this.activity = activity;
    }

    private String loadString(int resId)
    {
        // Returns an empty string if the id lookup or getString throws, so a bad id gives a blank
        // title or message instead of an exception.
        String str = "";
        try {
            str = activity.getString(RHelper.getRawId(resId));
        } catch (Exception e) {

        }
        return str;
    }

    public void setTitleRes(int resId) {
        this.title = loadString(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessageRes(int resId) {
        this.message = loadString(resId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Closes the progress dialog once the work it covers is done.
     */
    public void showProgress() {
        postUiReady();
    }

    @Override
    protected void executeWith(Task.Callback callback) {
        try {
            if (showProgress) {
                // The dialog is indeterminate and not cancelable. The two calls below repeat the
                // no-cancel rule and also block touches outside it.
                dialog = ProgressDialog.show(activity, this.title, message, true, false);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when showing the dialog fails, so the steps after this one never wait on
        // the dialog.
        this.callback.onSuccess(null);
    }

    @Override
    protected void onUiReady() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
