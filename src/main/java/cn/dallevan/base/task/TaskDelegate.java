/*
 * Wraps another task and forwards run and callback access to it, so its own callback field stays
 * null and the wrapped task's callback is the one used.
 */
package cn.dallevan.base.task;

/**
 * 任务包装类。<br>可在此基础上实现像 {@link ChainTask} 中的 {@code StopWhenFailedTask} 一样的任务装饰者。
 */
abstract class TaskDelegate extends Task {

  private Task delegate;

  public TaskDelegate(Task delegate) {
    super(null);
    this.delegate = delegate;
  }

  @Override
  Callback getCallback() {
    return delegate.getCallback();
  }

  @Override
  void setCallback(Callback newCallback) {
    delegate.setCallback(newCallback);
  }

  @Override
  public void run() {
    delegate.run();
  }
}
