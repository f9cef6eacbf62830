/*
 * Copies a request connection's input stream into the owner's target file, on whatever thread runs
 * this Runnable. Bytes collect in one SegmentPool.Block until its array is full or the stream
 * ends. The owner must be active and owner.checkBlock must accept the block before it is written
 * and counted through progress and onBytesWritten. After the loop, the owner is told it finished,
 * is asked to retry from 0 for an allowed empty download, or gets error 314. Exceptions go to
 * onError, and the streams and the request are released on every path.
 */
package cn.dallevan.downloadlib.logic;

import cn.dallevan.downloadlib.util.IoUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class SegmentDownloadTask implements Runnable {

    private Downloader.Request request;

    /**
     * @param request 申请对象
     */
    SegmentDownloadTask(Downloader.Request request) {
        this.request = request;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        int bytesRead;
        SegmentPool.Block buffer = new SegmentPool.Block();
        int bufferSize = buffer.data.length;
        long bytesWritten = 0L;
        int bufferOffset = 0;
        FileOutputStream fos = null;
        try {
            // The file is opened without append, so any existing target file is truncated.
            fos = new FileOutputStream(this.request.owner.targetFile);
            inputStream = this.request.connection.getInputStream();
            bytesRead = 0;
            while (this.request.running && bytesRead >= 0) {
                // Reads fill only the free tail of the array. A -1 at end of stream falls through
                // to write the partial block, and then the loop ends.
                bytesRead = inputStream.read(buffer.data, bufferOffset, bufferSize - bufferOffset);
                if (bytesRead > 0) {
                    if (this.request.owner.awaitingFirstByte) {
                        this.request.owner.stat.add(this.request.owner.statKey, "GetFirstByteDuration", this.request.owner.stat.elapsed(this.request.owner.statKey), false);
                        // The flag is cleared here so the first-byte duration is recorded only
                        // once.
                        this.request.owner.setAwaitingFirstByte(false);
                    }
                    bufferOffset += bytesRead;
                    if (bufferOffset < bufferSize) {
                        continue;
                    }
                } else if (bytesRead == 0) {
                    continue;
                }
                // A rejected block or an inactive owner cancels the download and returns; the
                // finally block still closes both streams.
                if (this.request.owner.isActive() && this.request.owner.checkBlock(buffer.offset, buffer.segmentOffset, buffer.data)) {
                    fos.write(buffer.data, 0, bufferOffset);
                    bytesWritten += bufferOffset;
                    this.request.owner.progress.update(bytesWritten);
                    buffer.offset += bufferOffset;
                    buffer.segmentOffset += bufferOffset;
                    this.request.owner.onBytesWritten(bufferOffset);
                    bufferOffset = 0;
                } else {
                    this.request.owner.onCancelled();
                    return;
                }
            }
            if (this.request.owner.progress.isFinished()) {
                this.request.owner.onFinished();
            } else if (this.request.owner.progress.getTotal() == 0 && this.request.owner.allowEmpty) {
                this.request.owner.setDownloading(false);
                this.request.owner.retryFrom(0L);
            } else {
                this.request.owner.onError(new DownloadException(314, ""));
            }
        } catch (Exception e) {
            Downloader.Logger.error(e);
            this.request.owner.failedSegment = this.request.segment;
            if (e instanceof IOException) {
                this.request.owner.onError(new DownloadException(308, e));
            } else {
                this.request.owner.onError(e);
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fos);
            this.request.release();
        }
    }
}
