/*
 * Probes a download URL over HTTP and hands the transfer to a worker based on the response code.
 * run() builds one DownloadTask.Worker, opens a connection through HttpUtils and loops over
 * responses. A 301, 302 or 303 follows Location, a 200 starts a single StreamDownloadTask on the
 * whole body, and a 206 hands off to the worker's range download. Codes 202, 204 and 205 clear
 * saved data and request again. Any exception disconnects and asks the owner to recover, or else
 * to fail with the last response code.
 */
package cn.uc.downloadlib.logic;

import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.util.DownloadUtils;
import cn.uc.downloadlib.util.HttpUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 探测下载地址并开始下载
 */
final class HttpDownloadTask implements Runnable {
	private DownloadTask owner = null;

	HttpDownloadTask(DownloadTask owner){
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The Worker carries this attempt's connection, response code and future; on a 200 it
		// becomes the task's only worker.
		DownloadTask.Worker attempt = owner.new Worker();
		try {
			DownloadTask.logger.debug("Download#DownloadTask - tryDownloadHttpHead called");

			// The counter is compared before it is incremented, so the body runs maxRedirectCount
			// times; with 5 it runs for counter values 0 through 4, and every redirect or
			// cleared-data retry uses one pass.
			for(int redirect = 0; redirect++ < DownloadConfig.getInstance().maxRedirectCount; ) {
				attempt.connection = (HttpURLConnection)HttpUtils.openConnection(attempt.owner.url);
				attempt.owner.stats.add(attempt.owner.statId, "ConnectCount", 1L,true);
				// When the URL names a raw IP address, the Host header carries owner.host so the
				// request still names the host.
				if(DownloadUtils.isIpAddress(attempt.owner.url.getHost()))
					attempt.connection.setRequestProperty("Host", attempt.owner.host);
				if(attempt.owner.probeRange){
					attempt.setupRequest(attempt.connection);
					// A two-byte range request tests whether the server answers 206 to range
					// requests.
					attempt.connection.setRequestProperty("Range", "bytes=0-1");
				}else{
					attempt.setupRequest(attempt.connection);
				}
				attempt.responseCode = attempt.connection.getResponseCode();
				DownloadTask.logger.debug("Download#DownloadTask - tryDownloadHttpHead called responseCode:"
						+ attempt.responseCode);

				switch (attempt.responseCode) {
				case 301:
				case 302:
				case 303:
					String location = attempt.connection.getHeaderField("Location");
					// Location is resolved against the current URL, so a relative value such as
					// /f.bin keeps the old scheme and host; the next pass connects to the result.
					attempt.owner.url = new URL(attempt.owner.url, location);
					owner.onRedirect(attempt.owner.url);
					DownloadTask.logger.debug("Download#DownloadTask - redirecting to: "
							+ attempt.owner.url.toString());
					attempt.disconnect();
					attempt.owner.stats.add(attempt.owner.statId, "RedirectTimes", 1L,true);
					break;
				case 200:
					if(!attempt.isValidContentType(attempt.connection.getContentType())){
						throw new DownloadException(302, "wrong content type");
					}
					owner.setContentLength(attempt.connection.getContentLength());
					// A saved total must equal the new length; for example a saved 1000 and a
					// reported 1200 throws 309 instead of mixing data from two bodies.
					if(attempt.owner.progress.getTotalLength() != 0L && attempt.owner.progress.getTotalLength() != attempt.owner.contentLength)
						throw new DownloadException(309,"saved file length is not match with content length");
					// A 200 body starts at byte 0, so saved progress is reset before the new total
					// is set.
					attempt.owner.progress.reset();
					attempt.owner.progress.setTotalLength(attempt.owner.contentLength);

					DownloadTask.logger.debug("Download#DownloadTask - singleThreadDownload called");
					owner.setStartOffset(0L);
					if (attempt.owner.listener != null) {
						attempt.owner.listener.onReceiveFileLength(attempt.owner.taskId, attempt.owner.contentLength);
					}
					// 不使用多线程
					if (attempt.owner.workers == null) {
						attempt.owner.workers = new ArrayList<DownloadTask.Worker>(1);
					} else {
						attempt.owner.workers.clear();
					}
					// The future is stored on the worker before it joins the list, so the list
					// holds one worker with its running stream.
					attempt.future = owner.submit(new StreamDownloadTask(attempt));
					attempt.owner.workers.add(attempt);
					return;
				case 206:
					if(!attempt.isValidContentType(attempt.connection.getContentType())){
						throw new DownloadException(302, "wrong content type");
					}
					owner.setContentLength(attempt.getRangeContentLength());
					if(attempt.owner.progress.getTotalLength() != 0L && attempt.owner.progress.getTotalLength() != attempt.owner.contentLength)
						throw new DownloadException(309,"saved file length is not match with content length");
					attempt.owner.progress.setTotalLength(attempt.owner.contentLength);
					attempt.startRangeDownload();
					return;
				case 202:
				case 204:
				case 205:
					// The body is not used; saved data is cleared, the connection closed, and the
					// loop requests again.
					owner.clearDownloaded(false);
					attempt.disconnect();
					break;
				default:
					// While probing a new task, any other code is taken as no range support: data
					// is cleared and the next pass retries. A continued task keeps its saved data,
					// so it fails instead.
					if(attempt.owner.probeRange && attempt.owner.createMode != Constant.CreateTaskMode.CONTINUE_TASK){
						//假设服务器不支持206，开始重新下载。
						owner.clearDownloaded(false);
						attempt.disconnect();
					}else{
						throw new DownloadException(300,
								"wrong response code:" + attempt.responseCode);
					}
					break;
				}
			}
			throw new DownloadException(300,
					"redirect count over 5,wrong response code:" + attempt.responseCode);
		} catch (Exception e) {
			DownloadTask.logger.debug(e);
			attempt.disconnect();
			if(!owner.tryRecover(e)){
				owner.fail(e, attempt.responseCode);
			}
		}
	}
}
