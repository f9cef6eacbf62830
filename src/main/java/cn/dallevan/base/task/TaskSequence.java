/*
 * Starts every listed task in order on the calling thread, without waiting for or looking at
 * results; it has no callback of its own.
 */
package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务序列。<br>可通过链式调用的方式，设定任务开始顺序。<br>注意所有任务均会开始执行，而不考虑任务的回调结果。<br>
 * 如需依据结果判定执行顺序，可参考 {@link ChainTask}。
 */
public class TaskSequence extends Task {

  private List<Task> tasks;

  public TaskSequence(List<Task> tasks) {
    super(null);
    this.tasks = tasks;
  }

  @Override
  public void run() {
    // Tasks that work asynchronously return at once, so later tasks may start before earlier ones
    // finish.
    for (Task task : tasks) {
      task.run();
    }
  }

  public static class SequenceBuilder {

    private List<Task> tasks = new ArrayList<>();
    private Task last;

    public SequenceBuilder append(Task task) {
      if (tasks.contains(task)) {
        throw new IllegalArgumentException("Do not append the same task.");
      }
      last = task;
      tasks.add(last);
      return this;
    }

    public TaskSequence build() {
      return new TaskSequence(tasks);
    }
  }
}
