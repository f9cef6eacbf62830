/*
 * Copies an HTTP response body from the worker's connection into the owner's temp file and reports
 * progress. run() fills one buffer before each write, checks it with owner.verifyData, then
 * updates progress. At the end it reports completion, restarts from offset 0, or reports an error.
 * The finally block closes both streams and disconnects the worker in every case.
 */
package cn.uc.downloadlib.logic;

import cn.uc.downloadlib.util.DownloadUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通过HTTP协议对网络资源进行读取
 */
final class StreamDownloadTask implements Runnable {
	private DownloadTask.Worker state;

	StreamDownloadTask(DownloadTask.Worker state) {
		this.state = state;
	}

	@Override
	public final void run() {
		InputStream is = null;
		FileOutputStream os = null;
		BufferPool.Buffer bufferData = new BufferPool.Buffer();
		int lastRead = 0;
		int totalRead = 0;
		long downloaded = 0L;
		try {
			os = new FileOutputStream(state.owner.tempFile);
			is = state.connection.getInputStream();
			// Leaves the loop once the worker stops or the stream reports end of data.
			while (state.running  && (lastRead >= 0)) {
				// Reads append after the bytes already held, so the buffer fills before a write;
				// with an 8192-byte buffer already holding 5000 bytes, the next read asks for at
				// most 3192.
				lastRead = is.read(bufferData.data, totalRead, bufferData.data.length
						- totalRead);
				// 如果可以读到数据,写入到文件
				if (lastRead > 0) {
					// 记录首字节耗时
					if(state.owner.awaitingFirstByte){
						state.owner.stats.add(state.owner.statId, "GetFirstByteDuration", state.owner.stats.elapsed(state.owner.statId),false);
						state.owner.setAwaitingFirstByte(false);
					}

					totalRead += lastRead;
					// 如果读到的字节数没超出bufferData的容量,则继续读
					if (totalRead < bufferData.data.length)
						continue;
				} else if (lastRead == 0) {
					// A zero-byte read writes nothing and reads again.
					continue;
				}
				// 现在totalRead == bufferData.data.length或无法继续读到数据

				// 读到了数据，就写入
				if(state.owner.isRunning() && state.owner.verifyData(bufferData.fileOffset, bufferData.bytesWritten,bufferData.data)){
					os.write(bufferData.data, 0, totalRead);
					// 更新下载状态
					downloaded += totalRead;
					// Progress receives the running total from this stream, not an increment.
					state.owner.progress.setDownloadedLength(downloaded);
					bufferData.fileOffset += totalRead;
					bufferData.bytesWritten += totalRead;
					state.owner.onProgress(totalRead);
					totalRead = 0;
				}else{
					state.owner.onCancelled();
					return;
				}
			}
			// 判断文件是否下载完成
			if (state.owner.progress.isComplete()) {
				state.owner.onComplete();
			} else if (state.running) {
				// A stopped task ends without a report. An empty body while probing is taken as no
				// range support: data is cleared and the task restarts at offset 0.
				if(state.owner.progress.getDownloadedLength() == 0 && state.owner.probeRange){
					//假设服务器不支持206，开始重新下载。
					state.owner.clearDownloaded(false);
					state.owner.scheduleRestart(0L);
				}else{
					state.owner.onError(new DownloadException(314, ""));//文件出错
				}
			}
		} catch (Exception e) {
			DownloadTask.logger.error(e);
			// Keeps the worker's response code on the owner; IO failures are reported as code 308
			// and other exceptions pass through unchanged.
			state.owner.lastResponseCode = state.responseCode;
			// IO异常，设定错误代码。
			if(e instanceof IOException){
				state.owner.onError(new DownloadException(308, e));
			}else{
				// 下载过程异常，设定错误代码。
				state.owner.onError(e);
			}
		} finally {
			DownloadUtils.closeQuietly(is);
			DownloadUtils.closeQuietly(os);
			state.disconnect();
		}
	}
}
