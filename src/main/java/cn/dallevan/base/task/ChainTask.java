/*
 * Runs tasks one after another, starting each only when the previous one reports back through its
 * callback. Before a task runs, ChainCallback takes its place as that task's callback, forwards
 * each result to the task's own callback, then pulls the next task. An empty list ends the chain
 * with onSuccess(null), while a failing flagged task aborts it with onFailed(null). The builder
 * wraps flagged tasks in StopWhenFailedTask so the failure handler can tell them apart.
 */
package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

/**
 * "责任链模式"任务，可用于前置任务和主任务结合使用的情况。<br> 可通过 {@code append} 方法多次加入需执行的任务。<br>链中标记了
 * {@code stopWhenFailed} 的任务执行失败时，整个链将执行失败（即回调 {@code onFailed} 方法）。<br> 由于构造方法是私有的，需要使用
 * {@code ChainBuilder} 来创建本类的对象。
 */
public class ChainTask extends Task {

  private final ChainCallback listener;
  private List<Task> tasks;
  private boolean stopped;

  private ChainTask(List<Task> tasks, Callback callback) {
    super(callback);
    listener = new ChainCallback();
    this.tasks = tasks;
  }

  public int getTaskCount() {
    return tasks.size();
  }

  /**
   * Each finished task calls back into run, so tasks that report synchronously nest deeper on the
   * stack, and each task starts on the thread the previous one reported on.
   */
  @Override
  public void run() {
    Task task = nextTask();
    if (task != null) {
      listener.attach(task);
      task.run();
    } else {
      stopped = true;
      if (getCallback() != null) {
        getCallback().onSuccess(null);
        finish();
      }
    }
  }

  public synchronized void abort() {
    if (!stopped) {
      tasks.clear();
      if (getCallback() != null) {
        getCallback().onFailed(null);
        finish();
      }
    }
  }

  /**
   * Synchronized so that abort clearing the list and this removal from the front do not
   * interleave.
   */
  private synchronized Task nextTask() {
    return !tasks.isEmpty() ? tasks.remove(0) : null;
  }

  private void runNext() {
    run();
  }

  private void finish() {
    setCallback(null);
    listener.detach();
  }

  public static class ChainBuilder {

    private List<Task> tasks = new ArrayList<>();
    private Task pending;
    private Callback callback;

    public ChainBuilder append(Task task) {
      if (tasks.contains(task)) {
        throw new IllegalArgumentException("Do not append the same task.");
      }
      pending = task;
      tasks.add(pending);
      return this;
    }

    /**
     * Replaces the last appended task with a flagged wrapper; e.g.
     * append(A).stopWhenFailed().append(B) gives [wrapped A, B], so A failing aborts before B
     * runs, while B failing still ends in onSuccess.
     */
    public ChainBuilder stopWhenFailed() {
      if (pending == null) {
        throw new IllegalAccessError("Must call append() before stopWhenFailed method.");
      }
      StopWhenFailedTask stopTask = new StopWhenFailedTask(pending);
      stopTask.markStopWhenFailed();
      tasks.set(tasks.size() - 1, stopTask);
      pending = null;
      return this;
    }

    public ChainBuilder setCallback(Callback callback) {
      this.callback = callback;
      return this;
    }

    public ChainTask build() {
      if (tasks.isEmpty()) {
        throw new IllegalAccessError("Must call append() before build method.");
      }
      ChainTask chainTask = new ChainTask(tasks, callback);
      // The list now belongs to the chain, so a new one lets the builder be reused without
      // altering it.
      tasks = new ArrayList<>();
      pending = null;
      return chainTask;
    }
  }

  private class ChainCallback implements Callback<Object> {

    private Task current;
    private Callback outerCallback;

    /**
     * Because StopWhenFailedTask forwards getCallback and setCallback to the wrapped task, the
     * wrapped task reports to this listener while current keeps the wrapper for the instanceof
     * check.
     */
    public void attach(Task task) {
      current = task;
      outerCallback = current.getCallback();
      current.setCallback(this);
    }

    @Override
    public void onSuccess(Object data) {
      if (outerCallback != null) {
        outerCallback.onSuccess(data);
      }
      if (!stopped) {
        runNext();
      }
    }

    @Override
    public void onFailed(Object error) {
      if (outerCallback != null) {
        outerCallback.onFailed(error);
      }
      if (!stopped) {
        if (current instanceof StopWhenFailedTask && ((StopWhenFailedTask) current)
            .isStopWhenFailed()) {
          ChainTask.this.abort();
        } else {
          runNext();
        }
      }
    }

    private void detach() {
      outerCallback = null;
      current = null;
    }
  }

  private static class StopWhenFailedTask extends TaskDelegate {

    private boolean flagged;

    private StopWhenFailedTask(Task delegate) {
      super(delegate);
    }

    void markStopWhenFailed() {
      flagged = true;
    }

    boolean isStopWhenFailed() {
      return flagged;
    }
  }
}
