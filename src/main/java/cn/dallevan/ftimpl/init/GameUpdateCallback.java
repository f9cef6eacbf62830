/*
 * Stores the update check result on InitHandler so later steps can read it through the handler's
 * fields or getUpdateParams.
 */
package cn.dallevan.ftimpl.init;

import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.init.checkupdate.UpdateCheckProtocol;

class GameUpdateCallback extends Task.NoOpCallback<UpdateCheckProtocol> {
    final InitHandler handler;

    GameUpdateCallback(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(UpdateCheckProtocol value) {
        applyUpdateInfo(value);
    }

    public void applyUpdateInfo(UpdateCheckProtocol res) {
        // A null response leaves any earlier updateParams unchanged.
        if (res != null) {
            handler.updateParams = res.getParams();
            // When an update is needed the progress dialog is marked ready here, ahead of the
            // update UI task.
            if (handler.updateParams.needsUpdate()) {
                handler.initDialog.postUiReady();
            }
        }
    }
}
