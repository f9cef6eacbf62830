/*
 * Defers work to UIHandler.post: run posts executeWith with the current callback, and postUiReady
 * separately posts onUiReady.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.utils.UIHandler;

/**
 * UI 任务基类。
 */
public abstract class UiTask extends Task {

  public UiTask(Callback callback) {
    super(callback);
  }

  @Override
  public void run() {
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        // The callback field is read when the posted runnable executes, not when run is called.
        executeWith(callback);
      }
    });
  }

  protected abstract void executeWith(Callback callback);

  public void postUiReady() {
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        onUiReady();
      }
    });
  }

  protected abstract void onUiReady();
}
