/*
 * UCDownloadManager passes headMd5 and hashSize to the engine's head check whenever this object is
 * set.
 */
package cn.dallevan.downloadlib.parameter;

/**
 * Anti-hijack data of a download: the MD5 of the first hashSize bytes and the expected size.
 */
public class TaskParamExtra {
    public String headMd5;
    public int hashSize;
    public String tailCrc;
    public long fileSize;
    public Integer packageId;
    public int contentType;
}
