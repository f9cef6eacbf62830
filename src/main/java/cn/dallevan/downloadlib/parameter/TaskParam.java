/*
 * Settings of one download; UCDownloadManager builds the target file from mFilePath and mFileName
 * and reports to mTaskStateEvent.
 */
package cn.dallevan.downloadlib.parameter;

public class TaskParam {
    public String mFileName;

    /**
     * The directory, with a trailing separator.
     */
    public String mFilePath;

    public String mUrl;

    public ITaskStateEvent mTaskStateEvent;

    public TaskParamExtra mExtra;
}
