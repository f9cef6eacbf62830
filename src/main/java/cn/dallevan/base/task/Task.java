/*
 * Base unit of work: a Runnable holding one Callback that reports success or failure with a typed
 * value.
 */
package cn.dallevan.base.task;

/**
 * SDK 执行的任务实体。
 */
public abstract class Task implements Runnable {

  public Callback callback;

  public Task(Callback callback) {
    this.callback = callback;
  }

  /**
   * Package-private accessors that wrappers such as TaskDelegate override to reach another task's
   * callback.
   */
  Callback getCallback() {
    return callback;
  }

  void setCallback(Callback newCallback) {
    callback = newCallback;
  }

  public interface Callback<T> {

    void onSuccess(T data);

    void onFailed(T error);
  }

  public static class NoOpCallback<T> implements Callback<T> {

    @Override
    public void onSuccess(T data) {}

    @Override
    public void onFailed(T error) {}
  }
}
