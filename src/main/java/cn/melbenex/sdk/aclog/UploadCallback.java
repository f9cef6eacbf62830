/*
 * Relays the result of one log upload request: marks success or failure in ConfigCenter, then
 * tells the listener StatUploader passed in, if there is one.
 */
package cn.melbenex.sdk.aclog;

import cn.melbenex.library.aclog.IAcLogReportListener;
import cn.melbenex.sdk.api.callback.TaskResultCallback;
import cn.melbenex.sdk.model.ConfigCenter;
import cn.melbenex.sdk.net.UploadResponse;

class UploadCallback extends TaskResultCallback<UploadResponse> {
    final StatUploader owner;
    final IAcLogReportListener listener;

    UploadCallback(StatUploader uploader, IAcLogReportListener listener) {
        this.owner = uploader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(UploadResponse uploadResponse) {
        StatUploader.LOG.debug("UploadResponse onSuccess", new Object[0]);
        ConfigCenter.getInstance().markUploadSuccess();
        if (this.listener != null) {
            this.listener.onUploadSuccess();
        }
    }

    @Override
    public void onFailed(UploadResponse uploadResponse) {
        StatUploader.LOG.debug("UploadResponse onFailed", new Object[0]);
        ConfigCenter.getInstance().markUploadFailed();
        if (this.listener != null) {
            // The server's error message becomes the failure exception's message.
            this.listener.onUploadFailed(new RuntimeException(uploadResponse.getErrorMessage()));
        }
    }
}
