/*
 * Reads text line by line, handing each line and its zero-based number to a Callback until onLine
 * returns true or the input ends. The path, File and InputStream entry points all funnel into the
 * InputStreamReader loop, which closes the reader before calling onDone. readALine reuses that
 * loop with a callback that keeps the first line and stops.
 */
package cn.dallevan.base.stream;

import cn.dallevan.base.utils.Check;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 按行读取一段文本
 */
public class LineReader {

  private static final int BUFFER_SIZE = 1024;

  /**
   * A missing file is only printed; the callback is never called and false is returned.
   */
  public boolean read(File file, Callback callback) {
    boolean completed = false;
    try {
      completed = read(new FileReader(file), callback);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return completed;
  }

  public boolean read(InputStream inputStream, Callback callback) {
    return read(new InputStreamReader(inputStream), callback);
  }

  public String readALine(InputStream inputStream) {
    ReadALineCallback callback = new ReadALineCallback();
    read(new InputStreamReader(inputStream), callback);
    return callback.getResult();
  }

  /**
   * Returns true when no onLine call returned true, whether the input ran out or an exception cut
   * reading short, and false when the callback stopped early.
   */
  public boolean read(InputStreamReader streamReader, Callback callback) {
    boolean completed = false;

    BufferedReader lineReader = null;
    try {
      lineReader = new BufferedReader(streamReader, BUFFER_SIZE);
      String line;
      int lineNumber = 0;
      while ((line = lineReader.readLine()) != null) {
        completed = notifyListener(callback, line, lineNumber++);
        if (completed) {
          break;
        }
      }
    } catch (Exception e) {
      // 读取出错时结束读取
    } finally {
      StreamUtil.close(lineReader);
    }

    if (callback != null) {
      callback.onDone();
    }
    return !completed;
  }

  public boolean notifyListener(Callback callback, String line, int lineNumber) {
    return callback.onLine(line, lineNumber);
  }

  public boolean read(String filePath, Callback callback) {
    File file = new File(filePath);
    Check.debugCheck(file.exists() && file.isFile());
    return read(file, callback);
  }

  public interface Callback {

    boolean onLine(String line, int lineNumber);

    void onDone();
  }

  private static class ReadALineCallback implements Callback {

    private String mResult;

    @Override
    public boolean onLine(String line, int lineNumber) {
      // Returning true stops the loop, so the stored line is the first one; with no lines it stays
      // null and getResult gives null.
      this.mResult = line;
      return true;
    }

    @Override
    public void onDone() {
      // ignore
    }

    public String getResult() {
      return mResult;
    }
  }
}
