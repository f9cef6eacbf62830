/*
 * Callback that times each stage of an async task by task name and reports rejections with the
 * queue size.
 */
package cn.brivovia.library.thread.monitor;

public interface INGAsyncTaskMonitor {
    void onDoInBackground(String task, long spent);

    void onPreExecute(String task, long spent);

    void onPostExecute(String task, long spent);

    void onRejectedExecution(String task, long queueSize);
}
