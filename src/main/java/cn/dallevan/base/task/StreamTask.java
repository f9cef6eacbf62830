/*
 * Opens an input stream from an InputStreamable, lets the subclass parse it, and reports the
 * parsed result to the callback, with run handing that work to TaskPool.execute.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.taskpool.TaskPool;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

/**
 * 有输入流的任务。<br>输入流的生成、输出、回调在此处已预置。
 */
public abstract class StreamTask<Result> extends Task {

  private InputStreamable streamable;

  public StreamTask(InputStreamable stream, Callback<Result> callback) {
    super(callback);
    Check.debugCheck(stream != null);
    streamable = stream;
  }

  protected abstract Result parse(InputStream inputStream);

  protected boolean isValid(Result result) {
    return result != null;
  }

  protected void deliver(Result result) {
    Callback<Result> callback = getCallback();
    if (callback != null) {
      if (isValid(result)) {
        callback.onSuccess(result);
      } else {
        callback.onFailed(result);
      }
    }
  }

  protected void readAndDeliver() {
    Result result = null;
    InputStream stream = null;
    // Any exception from opening or parsing leaves result null; the finally block still closes the
    // stream and delivers, so a non-null callback gets exactly one call, which with the default
    // isValid is onFailed(null) on error.
    try {
      stream = streamable.toInputStream();
      result = parse(stream);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      StreamUtil.close(stream);
      deliver(result);
    }
  }

  @Override
  public void run() {
    TaskPool.execute(new Runnable() {
      @Override
      public void run() {
        readAndDeliver();
      }
    });
  }
}
