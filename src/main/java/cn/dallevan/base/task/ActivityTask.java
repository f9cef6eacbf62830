/*
 * A UiTask bound to an Activity that captures its WindowManager and a fresh application-type
 * LayoutParams for subclasses to use.
 */
package cn.dallevan.base.task;

import android.app.Activity;
import android.view.WindowManager;

/**
 * UI 任务基类。当 Callback 为 NoOpCallback 的时候，将会丢弃输出和回调。
 */
public abstract class ActivityTask extends UiTask {

  private Activity activity;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;

  /**
   * Uses a NoOpCallback so results are discarded.
   */
  public ActivityTask(Activity activity) {
    this(activity, new NoOpCallback());
  }

  public ActivityTask(Activity activity, Callback callback) {
    super(callback);
    // A null activity leaves the activity, window manager and layout params all null.
    if (activity != null) {
      this.activity = activity;
      windowManager = activity.getWindowManager();
      layoutParams = new WindowManager.LayoutParams();
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    }
  }

  protected WindowManager getWindowManager() {
    return windowManager;
  }

  protected WindowManager.LayoutParams getLayoutParams() {
    return layoutParams;
  }

  protected Activity getActivity() {
    return activity;
  }
}
