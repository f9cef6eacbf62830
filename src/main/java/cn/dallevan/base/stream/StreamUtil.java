/*
 * Static helpers for opening file streams, closing quietly, and moving whole byte arrays in and
 * out of streams; the AndClose variants call read or write and then close the stream whatever the
 * outcome. Errors are printed rather than thrown, so callers see them only as null or false.
 */
package cn.dallevan.base.stream;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 输入输出流操作基类，或继承或使用 static 方法。
 */
public class StreamUtil {

  public static InputStream createInputStream(String filePath) throws Exception {
    return new FileInputStream(filePath);
  }

  public static OutputStream createOutputStream(String filePath, boolean append)
      throws Exception {
    return new FileOutputStream(filePath, append);
  }

  /**
   * Ignores null and prints close failures, so it can sit in finally blocks without a guard.
   */
  public static void close(Closeable resource) {
    if (resource != null) {
      try {
        resource.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads until the end of the stream. Returns null for a null stream, or when the stream yields
   * no bytes.
   */
  public static byte[] read(InputStream inputStream) {
    byte[] result = null;
    if (inputStream != null) {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
          out.write(buffer, 0, length);
        }
        // Skipping toByteArray for zero bytes is what makes an empty stream return null rather
        // than an empty array.
        if (out.size() > 0) {
          result = out.toByteArray();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  public static byte[] readAndClose(InputStream inputStream) {
    byte[] result = read(inputStream);
    close(inputStream);
    return result;
  }

  public static boolean write(byte[] data, OutputStream outputStream) {
    boolean success = false;
    // Null or empty data writes nothing and returns false, so false does not by itself mean an I/O
    // error.
    if (data != null && data.length != 0) {
      try {
        outputStream.write(data);
        success = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return success;
  }

  public static boolean writeAndClose(byte[] data, OutputStream outputStream) {
    boolean success = write(data, outputStream);
    close(outputStream);
    return success;
  }
}
